/*
 * Robolectric tests of AppFlowModule's media jobs: a download that first asks for storage, app and
 * audio shares through the chooser, and colour or image backgrounds. setUp launches a fresh
 * MainActivity for each test. Permission answers go back through the activity-result path the
 * system uses, and async image loads are awaited before results are checked.
 */
package com.google.android.appflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.techzit.zebraprintwallpapers.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Downloads, sharing and backgrounds, with the storage permission flow. */
@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest {

    private MainActivity activity;
    private AppFlowModule module;

    @Before
    public void setUp() {
        activity = TestSupport.launch();
        module = AppContainer.getInstance().getAppFlowModule();
    }

    private void grantStorage() {
        // Grants at application level, so the module's later permission checks pass without a
        // request.
        shadowOf(activity.getApplication()).grantPermissions(activity.getStoragePermission());
    }

    /** Answers the pending storage request the way the system does. */
    private void answerStorageRequest(boolean granted) {
        if (granted) {
            grantStorage();
        }
        // Built like the system's reply: the permission names with one result each, 0 for
        // PERMISSION_GRANTED and -1 for PERMISSION_DENIED.
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{activity.getStoragePermission()})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{granted ? 0 : -1});
        // The who-string routes the result to onRequestPermissionsResult with code 102, the code
        // downloadFile used. PermissionActivity then hands it to the parked callback.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", 102, Activity.RESULT_OK, answer);
    }

    /** The ACTION_SEND intent inside the chooser that the app started. */
    private Intent sharedIntent(String chooserTitle) {
        // getNextStartedActivity takes the intent off the queue, unlike peekNextStartedActivity,
        // so each call checks a new start.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(chooserTitle, chooser.getStringExtra(Intent.EXTRA_TITLE));
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void downloadAsksForStorageThenEnqueuesAndToastsCompletion() {
        String url = "https://downloads.example/f.jpg";
        module.downloadFile(activity, url, "f.jpg", "Title", "Description");
        // No download yet: downloadFile first asks for storage with request code 102.
        assertEquals(102, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Denied: a toast asks for permission and nothing is enqueued.
        answerStorageRequest(false);
        assertEquals(activity.getString(R.string.please_provide_permission_to_download_file), ShadowToast.getTextOfLatestToast());
        DownloadManager downloads = (DownloadManager) activity.getSystemService(DownloadManager.class);
        assertEquals(0, shadowOf(downloads).getRequestCount());

        module.downloadFile(activity, url, "f.jpg", "Title", "Description");
        // Granted: the same call now enqueues with the URL, title, description and a destination
        // named f.jpg in the public Downloads folder.
        answerStorageRequest(true);
        ShadowDownloadManager.ShadowRequest enqueued = shadowOf(shadowOf(downloads).getRequest(0));
        assertEquals(url, enqueued.getUri().toString());
        assertEquals("Title", enqueued.getTitle());
        assertEquals("Description", enqueued.getDescription());
        assertEquals(Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "f.jpg")),
                enqueued.getDestination());
        assertEquals("Downloading…", ShadowToast.getTextOfLatestToast());

        // A completion broadcast for id 0 toasts the downloaded file's name.
        completeDownload(0);
        assertEquals("f.jpg downloaded.", ShadowToast.getTextOfLatestToast());

        // A later download toasts its own name once; the finished one's receiver is gone.
        module.downloadFile(activity, url, "g.jpg", "Title", "Description");
        // Storage is already granted, so g.jpg enqueues at once as id 1 without a new request.
        // Counting toasts first shows whether more than one receiver answers.
        int toasts = ShadowToast.shownToastCount();
        completeDownload(1);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("g.jpg downloaded.", ShadowToast.getTextOfLatestToast());
    }

    private void completeDownload(long id) {
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Registered receivers run on the main looper, so the looper is idled before toasts are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void shareAppWithoutLogoSharesTheLauncherIconAndTinyUrl() throws Exception {
        // Only tinyUrl is set. The launcher icon is saved and shared as a content Uri, and the
        // text ends with the short link.
        TestSupport.setConfig("{tinyUrl: 'https://tiny.example/app'}");
        grantStorage();
        module.shareApp(activity, false);

        Intent send = sharedIntent("Share app");
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.techzit.zebraprintwallpapers.fileprovider", stream.getAuthority());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://tiny.example/app"));
    }

    @Test
    public void shareAppWithLogoSharesTheLogoUnlessAsFile() throws Exception {
        TestSupport.setConfig("{logo: '" + TestSupport.IMAGE_URL + "'}");
        grantStorage();
        // Given true, shareApp starts no chooser. The wait on the latest dialog closing marks the
        // end of its work.
        module.shareApp(activity, true);
        TestSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        module.shareApp(activity, false);
        // The logo loads asynchronously. Peeking waits for the start without taking it, leaving it
        // for sharedIntent.
        TestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent send = sharedIntent("Share app");
        // With no tinyUrl, the text ends with the store listing link built from the package name.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=com.techzit.zebraprintwallpapers"));
        assertEquals("image/*", send.getType());
    }

    @Test
    public void shareAudioSharesArtworkElseFallsBackToText() throws Exception {
        grantStorage();
        // The launcher icon cannot be saved where the shared folder should be: a text share follows.
        File shared = new File(activity.getCacheDir(), "shared");
        // mkdirs cannot make the folder over this file, so opening the image file throws and save
        // returns null.
        assertTrue(shared.createNewFile());
        module.shareAudio(activity, "Rain", null);
        Intent send = sharedIntent("Share Rain from Zebra Print Wallpapers: HD images Free download");
        assertEquals("text/plain", send.getType());
        assertFalse(send.hasExtra(Intent.EXTRA_STREAM));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Hey, check out Rain"));

        // With the blocking file deleted, the artwork URL is loaded and saved, so this share
        // carries a stream.
        assertTrue(shared.delete());
        module.shareAudio(activity, "Rain", TestSupport.IMAGE_URL);
        TestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        send = sharedIntent("Share Rain from Zebra Print Wallpapers: HD images Free download");
        assertTrue(send.hasExtra(Intent.EXTRA_STREAM));
        // The mask picks out the read-grant bit that lets the receiving app open the content Uri,
        // whatever other flags are set.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    @Test
    public void backgroundsLoadImagesElseShowTheirColour() throws Exception {
        View view = new View(activity);
        // A blank URL leaves the section its own colour, section_bg_color.
        module.applySectionBackground(view, activity, " ");
        assertEquals(activity.getColor(R.color.section_bg_color), ((ColorDrawable) view.getBackground()).getColor());
        module.applyMenuBackground(view, activity, null);
        assertEquals(activity.getColor(R.color.sections_list_bg_color), ((ColorDrawable) view.getBackground()).getColor());
        // A scheme-less path fails resolveUrl. This case gets sections_list_bg_color, unlike the
        // blank one.
        module.applySectionBackground(view, activity, "no-scheme/bg.png");
        assertEquals(activity.getColor(R.color.sections_list_bg_color), ((ColorDrawable) view.getBackground()).getColor());

        // applyBackground reads bgImageUrl from the config. The wait ends when the loaded image
        // replaces the colour as a BitmapDrawable.
        TestSupport.setConfig("{bgImageUrl: '" + TestSupport.IMAGE_URL + "'}");
        module.applyBackground(view, activity);
        TestSupport.idleUntil(() -> view.getBackground() instanceof BitmapDrawable);
    }
}
