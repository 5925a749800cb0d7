package com.google.android.appflow;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import org.json.JSONObject;
import androidx.core.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Map;
import java.util.function.BooleanSupplier;

final class TestSupport {

    /** A PNG on this machine, as the file:// URL that runs use instead of the network. */
    static final String IMAGE_URL = Uri.fromFile(new File("src/main/res/mipmap/launcher.png").getAbsoluteFile()).toString();

    static MainActivity launch() {
        // FileProvider keeps its roots statically, and each test here has its own cache folder.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void setConfig(String json) throws Exception {
        AppContainer.getInstance().setAppConfig(new AppConfig(new JSONObject(json)));
    }

    /** Idles the main looper until done holds; Glide and the fonts thread answer after a few rounds. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }
}
