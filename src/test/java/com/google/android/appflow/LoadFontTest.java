/*
 * Tests AppFlowModule.loadFont against FontsProviderStub. The provider is created under the fonts
 * authority and package and installed in Robolectric's package manager with a signature from the
 * app's certificate resources. A family the provider serves must call back with success and a
 * typeface. An unknown family, or no registered provider, must call back with failure and null.
 */
package com.google.android.appflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.util.Base64;

import com.techzit.zebraprintwallpapers.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Font loading against the stand-in fonts provider (stubs/), registered as the real one would be. */
@RunWith(RobolectricTestRunner.class)
public class LoadFontTest {

    /**
     * Each callback adds {success, typeface}. The list is cleared between loads, so index 0 holds
     * the latest result.
     */
    private final List<Object[]> results = new ArrayList<>();

    private void loadFont(MainActivity activity, String family) throws InterruptedException {
        AppContainer.getInstance().getAppFlowModule().loadFont(activity, family,
                (success, typeface) -> results.add(new Object[]{success, typeface}));
        // The assertions read results.get(0), so the test waits until the callback has added an
        // entry.
        TestSupport.idleUntil(() -> !results.isEmpty());
    }

    private void registerProvider(MainActivity activity) {
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.google.android.gms.fonts";
        info.packageName = "com.google.android.gms";
        Robolectric.buildContentProvider(FontsProviderStub.class).create(info);
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = info.packageName;
        packageInfo.providers = new ProviderInfo[]{info};
        // The first certificate in the app's array signs the installed package. Downloadable fonts
        // accept a provider only when its signature matches a listed certificate.
        String cert = activity.getResources().getStringArray(R.array.stand_in_fonts_provider_certs)[0];
        packageInfo.signatures = new Signature[]{new Signature(Base64.decode(cert, Base64.DEFAULT))};
        shadowOf(activity.getPackageManager()).installPackage(packageInfo);
    }

    @Test
    public void servedFamilyLoadsAndUnknownFamilyFails() throws InterruptedException {
        MainActivity activity = TestSupport.launch();
        registerProvider(activity);

        loadFont(activity, "DejaVuSans");
        assertEquals(true, results.get(0)[0]);
        assertNotNull(results.get(0)[1]);

        results.clear();
        loadFont(activity, "NoSuchFamily");
        assertEquals(false, results.get(0)[0]);
        assertNull(results.get(0)[1]);
    }

    @Test
    public void withoutProviderTheFontFails() throws InterruptedException {
        // No provider is installed here, so the request cannot be answered.
        loadFont(TestSupport.launch(), "DejaVuSans");
        assertEquals(false, results.get(0)[0]);
        assertNull(results.get(0)[1]);
    }
}
