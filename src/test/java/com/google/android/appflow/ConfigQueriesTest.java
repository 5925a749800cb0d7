/*
 * Checks AppFlowModule's config-driven queries on the module from the app's own container. Config
 * is replaced through TestSupport.setConfig between assertions. The assertions expect the new
 * results at once, so the module must read the config on each call.
 */
package com.google.android.appflow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.techzit.dtos.entity.Menu;
import com.techzit.dtos.entity.Section;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

/** Config and tag queries and the store-install check, on the container that the app built. */
@RunWith(RobolectricTestRunner.class)
public class ConfigQueriesTest {

    private final AppFlowModule module = AppContainer.getInstance().getAppFlowModule();

    @Test
    public void shippedConfigGivesTheFallbacks() {
        // With the config as shipped, tags fall back to the single WALLPAPERS, there are no quote
        // ids and likes are off.
        assertEquals(Collections.singletonList("WALLPAPERS"), module.getDefaultTags());
        assertTrue(module.isDefaultTag("WALLPAPERS"));
        assertNull(module.getQuoteUuids2());
        assertFalse(module.isLikeEnabled());
    }

    @Test
    public void configChangesAreSeenAtOnce() throws Exception {
        // Lenient JSON, with unquoted keys and single quotes, which org.json parses. An empty tags
        // array overrides the fallback, and 'a<>b<>' splits on <> into a and b without a trailing
        // empty item.
        TestSupport.setConfig("{tags: [], quoteUuids: 'a<>b<>', likeEnabledSectionTypes: 'QUOTES'}");
        assertEquals(Collections.emptyList(), module.getDefaultTags());
        assertFalse(module.isDefaultTag("WALLPAPERS"));
        assertArrayEquals(new String[]{"a", "b"}, module.getQuoteUuids2());
        assertTrue(module.isLikeEnabled());

        // Blank values count as absent.
        TestSupport.setConfig("{quoteUuids: '  ', likeEnabledSectionTypes: ' '}");
        assertNull(module.getQuoteUuids2());
        assertFalse(module.isLikeEnabled());
    }

    @Test
    public void menuAndSectionTags() {
        Menu menu = new Menu();
        // An untagged menu gives an empty list, not null, and a null menu has no tag.
        assertEquals(Collections.emptyList(), module.getMenuTags(menu));
        assertFalse(module.hasMenuTag(null, "TOP"));
        menu.setTags(Arrays.asList("TOP", "NEW"));
        assertTrue(module.hasMenuTag(menu, "NEW"));

        Section section = new Section();
        // With null as the first argument, only a section tagged LIKES is liked; a null or
        // untagged section is not.
        assertFalse(module.isLiked(null, section));
        assertFalse(module.isLiked(null, null));
        section.setTags(Collections.singletonList("LIKES"));
        assertEquals(Collections.singletonList("LIKES"), module.getSectionTags(section));
        assertTrue(module.isLiked(null, section));
        assertFalse(module.hasSectionTag(section, "TOP"));
    }

    @Test
    public void storeVersionOnlyWhenTheStoreInstalledIt() {
        Application app = RuntimeEnvironment.getApplication();
        // Only the installer name com.android.vending counts. No installer, or any other
        // installer, gives false.
        assertFalse(module.isStoreVersion(app));
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.example.installer");
        assertFalse(module.isStoreVersion(app));
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        assertTrue(module.isStoreVersion(app));
    }
}
