/*
 * Robolectric tests of the launched MainActivity and AppFlowModule's screen helpers. They cover no
 * title bar and a colour background at start, the exit confirmation on back, fragment replacement
 * and its skip while finishing, and the pixel and context helpers. Dialogs and fragment
 * transactions run on the main looper, so the tests idle it before checking.
 */
package com.google.android.appflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.techzit.zebraprintwallpapers.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The start, with what runs on its screen: exit, fragments and the screen helpers. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsLayoutWithoutTitleAndConfiguredBackground() {
        MainActivity activity = TestSupport.launch();

        // The application's onCreate has built the container by the time the activity launches.
        assertNotNull(AppContainer.getInstance());
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        // The launch config has no background image, so the container gets a ColorDrawable in
        // menus_list_bg_color.
        ColorDrawable background = (ColorDrawable) activity.findViewById(R.id.container).getBackground();
        assertEquals(activity.getColor(R.color.menus_list_bg_color), background.getColor());
    }

    @Test
    public void backAsksToExitAndOnlyYesFinishes() {
        MainActivity activity = TestSupport.launch();

        activity.onBackPressed();
        // The confirm dialog is a DialogFragment added by a transaction, so it only exists after
        // the looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to exit?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("No", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // No closes the dialog and leaves the activity running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Yes", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Yes, the positive button, finishes the activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void replaceFragmentTagsItInTheContainerAndDropsItWhenFinishing() {
        MainActivity activity = TestSupport.launch();
        AppFlowModule module = AppContainer.getInstance().getAppFlowModule();
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        Fragment fragment = new Fragment();

        module.replaceFragment(activity, R.id.container, fragment);
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is tagged with its class name and placed in the given container.
        assertSame(fragment, fragmentManager.findFragmentByTag(Fragment.class.getName()));
        assertSame(fragment, fragmentManager.findFragmentById(R.id.container));

        activity.finish();
        // Once the activity is finishing, replaceFragment commits nothing, so the first fragment
        // stays.
        module.replaceFragment(activity, R.id.container, new Fragment());
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(fragment, fragmentManager.findFragmentById(R.id.container));
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void screenHelpersTruncatePixelsAndAvoidFinishingActivities() {
        MainActivity activity = TestSupport.launch();
        AppFlowModule module = AppContainer.getInstance().getAppFlowModule();

        // hdpi density is 1.5, so 3 dp is 4.5 px, truncated to 4 rather than rounded to 5.
        assertEquals(4, module.dpToPx(3, activity));
        // A live activity is returned as is.
        assertSame(activity, module.getSafeContext(activity));
        activity.finish();
        // A finishing activity gives the application context instead.
        assertSame(activity.getApplication(), module.getSafeContext(activity));
    }
}
