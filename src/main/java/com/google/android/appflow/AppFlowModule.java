/*
 * Provides shared UI and sharing helpers that screens call with their activity: permission-gated
 * file downloads through the system DownloadManager, app and audio sharing with an image attached,
 * downloadable-font loading, Glide-backed backgrounds, tag lookups on config, menus and sections,
 * an exit dialog and fragment replacement. Most methods read settings from the AppContainer
 * singleton's app config and route image loading, saving and sharing through its media helper. The
 * three permission-gated methods (download, share app, share audio) request the storage
 * permission, return at once, and re-invoke themselves from the permission callback once it is
 * granted. The only mutable state is a lazily read display density and a lazily started font
 * handler thread.
 */
package com.google.android.appflow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.techzit.base.PermissionActivity;
import com.techzit.dtos.entity.Menu;
import com.techzit.dtos.entity.Section;
import com.techzit.zebraprintwallpapers.R;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AppFlowModule {

    /**
     * Tag passed with every message this class sends to the AppContainer logger.
     */
    private final String logTag = "AppFlowModule";
    /**
     * Null until the first loadFont call; from then on every font request reuses this one handler
     * and its thread.
     */
    private Handler fontsHandler = null;
    /**
     * Boxed so that null means the density has not been read yet; once set by dpToPx it is never
     * refreshed.
     */
    private Float density;
    Context context;

    public AppFlowModule(Context context) {
        this.context = context;
    }

    /**
     * Lazily starts a HandlerThread named "fonts" and binds a Handler to its looper, so font
     * fetching runs off the caller's thread; every later call returns that same handler.
     */
    private Handler getFontsHandler() {
        if (fontsHandler == null) {
            HandlerThread handlerThread = new HandlerThread("fonts");
            // The thread must be started before getLooper, since getLooper returns null for a
            // thread that is not alive.
            handlerThread.start();
            fontsHandler = new Handler(handlerThread.getLooper());
        }
        return fontsHandler;
    }

    /**
     * Checks the storage permission named by the activity; if it is missing, asks for it with
     * request code 102 and returns, and the callback either repeats this call with the same
     * arguments or shows a toast. With permission, queues the URL for download into the public
     * Downloads folder and toasts when that download completes.
     */
    @SuppressLint("Range")
    public void downloadFile(final BaseActivity activity, final String url, final String fileName, String titleForDM, String descForDM) {
        boolean isGranted = (ContextCompat.checkSelfPermission(activity,
                activity.getStoragePermission()) == PackageManager.PERMISSION_GRANTED);
        if (!isGranted) {
            activity.requestPermission(activity, 102,
                    activity.getResources().getString(R.string.please_provide_permission_to_download_file), new PermissionActivity.PermissionCallback() {
                        @Override
                        public void onPermissionResult(boolean isGranted, int requestCode) {
                            if (isGranted) {
                                downloadFile(activity, url, fileName, titleForDM, descForDM);
                            } else {
                                Toast.makeText(activity, activity.getResources().getString(R.string.please_provide_permission_to_download_file), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
        }
        // The download itself only starts in the re-entrant call made after the permission is
        // granted.
        if (!isGranted) {
            return;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(titleForDM);
        request.setDescription(descForDM);
        // Keeps the system notification visible both while downloading and after it finishes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // fileName is resolved relative to the shared Downloads directory, not the app's private
        // storage.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

        DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // The id returned here is captured by the receiver below to tell this download's broadcast
        // apart from others.
        final long downloadId = downloadManager.enqueue(request);

        Toast.makeText(activity, activity.getResources().getString(R.string.downloading), Toast.LENGTH_SHORT).show();
        // The completion toast comes from this receiver; enqueue returns as soon as the request is
        // queued. It answers only this download's completion, then unregisters itself.
        activity.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A completion broadcast for another download leaves the receiver registered,
                // still waiting for this one.
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
                    return;
                }
                activity.unregisterReceiver(this);
                Toast.makeText(activity, activity.getResources().getString(R.string.file_downloading_complete, fileName), Toast.LENGTH_SHORT).show();
            }
        }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * Multiplies dp by the screen density and truncates toward zero: 16 dp at density 2.75 gives
     * 44.0, so 44; 3 dp at density 1.33 gives 3.99, so 3. The density comes from the context of
     * the first call only.
     */
    public int dpToPx(int dp, Context context) {
        if (this.density == null) {
            this.density = context.getResources().getDisplayMetrics().density;
        }
        return (int) (dp * this.density);
    }

    /**
     * Shows a confirm dialog whose negative label is "no", positive label "yes" and neutral label
     * null; only the positive click does anything.
     */
    public void confirmExit(final BaseActivity activity) {
        DialogUtils.showConfirmDialog(
                activity,
                activity.getResources().getString(R.string.do_you_want_to_exit), activity.getResources().getString(R.string.no),
                activity.getResources().getString(R.string.yes),
                null,
                new ConfirmListener() {
                    @Override
                    public void onNegativeClick(DialogFragment dialog) {

                    }

                    @Override
                    public void onPositiveClick(DialogFragment dialog) {
                        // Finishes the activity and also removes its task from the recent-tasks
                        // list.
                        activity.finishAndRemoveTask();
                    }

                    @Override
                    public void onNeutralClick(DialogFragment dialog) {

                    }
                }
        );
    }

    /**
     * Returns the configured short URL, or, when it is null or only whitespace, logs that and
     * builds a store details link with the app's package name as the id parameter.
     */
    public String getAppUrl(BaseActivity activity) {
        String appUrl = AppContainer.getInstance().getAppConfig().getTinyUrl();
        if (appUrl == null || appUrl.trim().length() <= 0) {
            AppContainer.getInstance().getLogger().log(logTag, "tinyUrl is null");
            appUrl = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
        }
        return appUrl;
    }

    /**
     * Returns the config's tag list as is whenever it is non-null, even if empty; only a null list
     * falls back to the one-element list ["WALLPAPERS"], which is fixed-size.
     */
    public List<String> getDefaultTags() {
        List<String> tags = AppContainer.getInstance().getAppConfig().getTags();
        if (tags != null) {
            return tags;
        }
        return Arrays.asList("WALLPAPERS".split(","));
    }

    /**
     * Picks a context usable for Glide loads: null stays null, a live activity (neither destroyed
     * nor finishing) is returned itself, and a dead activity or any non-activity context is
     * swapped for its application context, so a load is never tied to a dead activity.
     */
    public Context getSafeContext(Context appContext) {
        if (appContext == null) {
            return null;
        }
        if (appContext instanceof Activity) {
            Activity activity = (Activity) appContext;
            if (!activity.isDestroyed() && !activity.isFinishing()) {
                appContext = activity;
            } else {
                appContext = appContext.getApplicationContext();
            }
        } else {
            appContext = appContext.getApplicationContext();
        }
        return appContext;
    }

    /**
     * Never returns null: a null menu or a menu without tags gives an empty immutable list, so
     * callers can call contains directly.
     */
    public List<String> getMenuTags(Menu menu) {
        if (menu != null && menu.getTags() != null) {
            return menu.getTags();
        }
        return Collections.emptyList();
    }

    /**
     * Splits the configured string on the "<>" delimiter, e.g. "a<>b<>c" gives ["a", "b", "c"] and
     * "a<>" gives ["a"] because split drops trailing empty strings; null or whitespace-only config
     * gives null, not an empty array.
     */
    public String[] getQuoteUuids2() {
        String quoteUuids = AppContainer.getInstance().getAppConfig().getQuoteUuids();
        if (quoteUuids != null && quoteUuids.trim().length() > 0) {
            return quoteUuids.split("<>");
        } else {
            return null;
        }
    }

    /**
     * Same contract as getMenuTags: null section or null tags give an empty immutable list.
     */
    public List<String> getSectionTags(Section section) {
        if (section != null && section.getTags() != null) {
            return section.getTags();
        }
        return Collections.emptyList();
    }

    /**
     * Only tests that the configured section-type string is non-blank; its contents are not parsed
     * or matched against any section.
     */
    public boolean isLikeEnabled() {
        final String likeSectionTypes = AppContainer.getInstance().getAppConfig().getLikeEnabledSectionTypes();
        if (likeSectionTypes != null && likeSectionTypes.trim().length() > 0) {
            return true;
        }
        AppContainer.getInstance().getLogger().log(logTag, "likeEnabledSectionTypes is null");
        return false;
    }

    /**
     * A section counts as liked when its tags contain "LIKES"; the check goes through the
     * AppContainer's module instance, and the context argument is not used.
     */
    public boolean isLiked(final Context context, final Section section) {
        if (section != null) {
            return AppContainer.getInstance().getAppFlowModule().hasSectionTag(section, "LIKES");
        } else {
            return false;
        }
    }

    /**
     * True only when the installer package name is non-empty and contains the store app's package
     * id as a substring; any Throwable while asking the package manager leaves the result false.
     * The installer and the result are both logged.
     */
    public boolean isStoreVersion(Context context) {
        boolean isStoreVersion = false;
        try {
            String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            AppContainer.getInstance().getLogger().log(logTag, "installer:" + installer);
            if (!TextUtils.isEmpty(installer)) {
                isStoreVersion = installer.indexOf("com.android.vending") != -1;
            }
        } catch (Throwable e) {
        }
        AppContainer.getInstance().getLogger().log(logTag, "isStoreVersion:" + isStoreVersion);
        return isStoreVersion;
    }

    /**
     * Uses getDefaultTags, so with no configured tags only "WALLPAPERS" matches.
     */
    public boolean isDefaultTag(String tag) {
        return getDefaultTags().contains(tag);
    }

    /**
     * A null menu gives false; otherwise the never-null list from getMenuTags is searched.
     */
    public boolean hasMenuTag(Menu menu, String tag) {
        if (menu != null) {
            return getMenuTags(menu).contains(tag);
        }
        return false;
    }

    /**
     * A null section gives false; otherwise the never-null list from getSectionTags is searched.
     */
    public boolean hasSectionTag(Section section, String tag) {
        if (section != null) {
            return getSectionTags(section).contains(tag);
        }
        return false;
    }

    /**
     * Must be called before the activity sets its content view; requesting a window feature
     * afterwards throws AndroidRuntimeException.
     */
    public void hideTitleBar(Activity activity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Logs an analytics event, applies the same permission gate as downloadFile, then shares an
     * app invitation. A configured logo is loaded, saved as PNG and shared asynchronously; with no
     * logo the launcher icon is saved and shared at once, and only if that save yields no URI is a
     * plain-text share sent.
     */
    public void shareApp(final BaseActivity activity, final boolean asFile) {
        AppContainer.getInstance().getAnalytics().logEvent(activity,
                "Home->share app",
                "Id=1143cfa0-6fca-11eb-ae6e-005056910262"
        );
        String permission = activity.getStoragePermission();
        int result = ContextCompat.checkSelfPermission(activity, permission);

        boolean isGranted = (result == PackageManager.PERMISSION_GRANTED);

        if (!isGranted) {
            activity.requestPermission(activity, 102,
                    activity.getString(R.string.please_provide_permission_to_share_app_details, "Zebra Print Wallpapers: HD images Free download"),
                    new PermissionActivity.PermissionCallback() {
                        @Override
                        public void onPermissionResult(boolean isGranted, int requestCode) {
                            if (isGranted) {
                                shareApp(activity, asFile);
                            } else {
                                activity.showMessage(Gravity.CENTER_VERTICAL,
                                        activity.getString(R.string.please_provide_permission_to_share_app_details, "Zebra Print Wallpapers: HD images Free download")
                                );
                            }
                        }
                    }
            );
        }
        if (!isGranted) {
            return;
        }
        final String shareBody = activity.getString(R.string.i_just_found_this_usefully_app_you_can_download_this_app_from_here,
                "Zebra Print Wallpapers: HD images Free download",
                getAppUrl(activity)
        );
        // Only reached with the permission granted, so the sharing branch below always runs.
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            boolean doShareApp = true;
            try {
                String logoUrl = AppContainer.getInstance().getAppConfig().getLogo();
                // With a logo configured, sharing is left entirely to the asynchronous load below
                // and the text-only fallback is switched off.
                if (logoUrl != null) {
                    String url = AppContainer.getInstance().getMediaHelper().resolveUrl(activity, logoUrl);
                    if (url != null) {
                        // The progress dialog is hidden in both the success and error callbacks of
                        // the bitmap load.
                        activity.showProgressDialog(Gravity.CENTER_VERTICAL);
                        AppContainer.getInstance().getMediaHelper().loadBitmap(activity, url, new BitmapCallback<Bitmap>() {
                            @Override
                            public void onSuccess(Bitmap data) {
                                activity.hideProgressDialog();
                                // The saved file reaches shareImage together with asFile, which
                                // decides whether an image share is sent at all.
                                AppContainer.getInstance().getMediaHelper().saveBitmap(activity, data, Bitmap.CompressFormat.PNG,
                                        file -> shareImage(activity, asFile,
                                                "Zebra Print Wallpapers: HD images Free download",
                                                shareBody,
                                                file));
                            }

                            @Override
                            public void onError(final String errCode, final Throwable err) {
                                activity.hideProgressDialog();
                            }
                        });
                    }
                    doShareApp = false;
                } else {
                    final Bitmap bitmap = BitmapFactory.decodeResource(
                            activity.getResources(),
                            R.mipmap.launcher
                    );

                    // Saving the bundled launcher bitmap can yield null, which is the one case
                    // that leads to the text-only share below.
                    Uri imageUri = AppContainer.getInstance().getMediaHelper().saveBitmapAndGetUri(activity, bitmap);

                    if (imageUri == null) {
                        AppContainer.getInstance().getLogger().log(logTag, "imageUri is null");
                    } else {
                        ShareData shareData = new ShareData(
                                activity.getString(R.string.share_app),
                                "Zebra Print Wallpapers: HD images Free download",
                                shareBody,
                                imageUri.toString(),
                                "image/*",
                                null,
                                null
                        );
                        AppContainer.getInstance().getMediaHelper().share(activity, shareData);
                        doShareApp = false;
                    }
                }
                // Still true only when no logo is configured and the launcher icon could not be
                // saved to a URI.
                if (doShareApp) {
                    final ShareData shareData = new ShareData(
                            activity.getString(R.string.share_app),
                            "Zebra Print Wallpapers: HD images Free download",
                            shareBody,
                            null,
                            "text/plain",
                            null,
                            null
                    );
                    AppContainer.getInstance().getMediaHelper().share(activity, shareData);
                }
            } catch (final NullPointerException exception) {
                AppContainer.getInstance().getLogger().log(logTag, "Exception::" + exception.getMessage() + ", " + exception.getCause());
            }
        }
    }

    private static void shareImage(BaseActivity activity, boolean asFile, String subject, String shareBody, File file) {
        Uri fileUri = FileUriHelper.getUriForFile(activity, file);
        if (fileUri != null && !asFile) {
            ShareData shareData = new ShareData(
                    activity.getString(R.string.share_app),
                    subject,
                    shareBody,
                    fileUri.toString(),
                    "image/*",
                    null,
                    null
            );
            AppContainer.getInstance().getMediaHelper().share(activity, shareData);
        }
    }

    /**
     * Overload picked when the second argument is a String title; unlike the other one it always
     * shares when a URI exists and adds FLAG_GRANT_READ_URI_PERMISSION so the receiving app may
     * read that content URI.
     */
    private static void shareImage(BaseActivity activity, String title, String subject, String shareBody, File file) {
        Uri fileUri = FileUriHelper.getUriForFile(activity, file);
        if (fileUri != null) {
            ShareData shareData = new ShareData(
                    title,
                    subject,
                    shareBody,
                    fileUri.toString(),
                    "image/*",
                    null,
                    null,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION
            );
            AppContainer.getInstance().getMediaHelper().share(activity, shareData);
        }
    }

    /**
     * Builds a query for the family with FontRequestBuilder and asks the Google Play services font
     * provider for it, verified against the certificate array resource; the fetch is processed on
     * the shared fonts handler.
     */
    public void loadFont(final BaseActivity activity, final String fontFamily, final FontRequestBuilder.FontCallback callback) {
        String query = new FontRequestBuilder(fontFamily).build();
        FontRequest request = new FontRequest(
                "com.google.android.gms.fonts",
                "com.google.android.gms",
                query,
                R.array.com_google_android_gms_fonts_certs
        );
        // Adapts the provider callback to the caller's callback: failure reports (false, null) and
        // drops the reason code, success reports (true, typeface); a null callback is tolerated.
        FontsContractCompat.FontRequestCallback fontCallback = new FontsContractCompat.FontRequestCallback() {
            @Override
            public void onTypefaceRequestFailed(int reason) {
                if (callback != null) {
                    callback.onFontLoaded(false, null);
                }
            }

            @Override
            public void onTypefaceRetrieved(Typeface typeface) {
                if (callback != null) {
                    callback.onFontLoaded(true, typeface);
                }
            }

        };
        FontsContractCompat.requestFont(
                activity,
                request,
                fontCallback,
                getFontsHandler()
        );
    }

    /**
     * With a non-blank configured background URL, resolves it and loads it with Glide into a
     * target that sets the drawable as the view's background; a blank or missing URL paints the
     * menus list color instead. If the URL does not resolve or no context is available, the view
     * is left unchanged.
     */
    public void applyBackground(final View view, final BaseActivity activity) {
        String bgImageHref = AppContainer.getInstance().getAppConfig().getBgImageUrl();
        if (bgImageHref != null && bgImageHref.trim().length() > 0) {
            String url = AppContainer.getInstance().getMediaHelper().resolveUrl(activity, bgImageHref);
            if (url != null) {
                Context context = AppContainer.getInstance().getAppFlowModule().getSafeContext(activity);
                if (context != null) {
                    // The custom target applies the drawable as a background, which an ImageView
                    // target could not do for an arbitrary view.
                    Glide.with(context).load(url).into(new CustomTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            view.setBackground(resource);
                        }

                        // Nothing is done when Glide clears the load, so the view keeps whatever
                        // background it had.
                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }
                    });
                }
            }
        } else {
            view.setBackgroundColor(activity.getResources().getColor(R.color.menus_list_bg_color));
        }
    }

    /**
     * Same loading pattern as applyBackground, but the URL comes from the caller and the fallback
     * is the section background color.
     */
    public void applySectionBackground(final View view, final BaseActivity activity, String bgImageHref) {
        if (bgImageHref != null && bgImageHref.trim().length() > 0) {
            String url = AppContainer.getInstance().getMediaHelper().resolveUrl(activity, bgImageHref);
            if (url != null) {
                Context context = AppContainer.getInstance().getAppFlowModule().getSafeContext(activity);
                if (context != null) {
                    Glide.with(context).load(url).into(new CustomTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            view.setBackground(resource);
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }
                    });
                }
            }
        } else {
            view.setBackgroundColor(activity.getResources().getColor(R.color.section_bg_color));
        }
    }

    /**
     * Same loading pattern, with the URL taken from the menu; a null menu or blank URL falls back
     * to the sections list color.
     */
    public void applyMenuBackground(final View view, final BaseActivity activity, final Menu menu) {
        if (menu != null && menu.getBgImageUrl() != null && menu.getBgImageUrl().trim().length() > 0) {
            String url = AppContainer.getInstance().getMediaHelper().resolveUrl(activity, menu.getBgImageUrl());
            if (url != null) {
                Context context = AppContainer.getInstance().getAppFlowModule().getSafeContext(activity);
                if (context != null) {
                    Glide.with(context).load(url).into(new CustomTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            view.setBackground(resource);
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }
                    });
                }
            }
        } else {
            view.setBackgroundColor(activity.getResources().getColor(R.color.sections_list_bg_color));
        }
    }

    /**
     * Logs an analytics event, applies the same permission gate as shareApp, then shares an audio
     * invitation whose body, subject and chooser title all embed the given title. Artwork, if
     * given, is loaded and shared as an image; otherwise a configured logo is, and with neither
     * the launcher icon is shared at once.
     */
    public void shareAudio(final BaseActivity activity, final String title, final String artworkUrl) {
        AppContainer.getInstance().getAnalytics().logEvent(activity,
                "Home->share app",
                "Id=1143cfa0-6fca-11eb-ae6e-005056910262Share sound file" + title
        );
        String permission = activity.getStoragePermission();
        int result = ContextCompat.checkSelfPermission(activity, permission);

        boolean isGranted = (result == PackageManager.PERMISSION_GRANTED);

        if (!isGranted) {
            activity.requestPermission(activity, 102,
                    activity.getString(R.string.please_provide_permission_to_share_media_link, title),
                    new PermissionActivity.PermissionCallback() {
                        @Override
                        public void onPermissionResult(boolean isGranted, int requestCode) {
                            if (isGranted) {
                                shareAudio(activity, title, artworkUrl);
                            } else {
                                activity.showMessage(Gravity.CENTER_VERTICAL,
                                        activity.getString(R.string.please_provide_permission_to_share_media_link, title)
                                );
                            }
                        }
                    }
            );
        }
        if (!isGranted) {
            return;
        }
        // Body, subject and title are built once here and captured by every callback below, so all
        // paths share the same text.
        final String shareBody = activity.getString(R.string.hey_checkout_audio_in_mobile_app_you_can_download_this_app_from_here,
                title,
                "Zebra Print Wallpapers: HD images Free download",
                getAppUrl(activity));

        final String shareSubject = activity.getString(R.string.checkout_audio_in_mobile_application, title, "Zebra Print Wallpapers: HD images Free download");

        final String shareTitle = activity.getString(R.string.share_audio_in, title, "Zebra Print Wallpapers: HD images Free download");
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            // stays true only while the launcher-icon path has not shared an image; then a text share follows
            boolean doShareText = true;
            try {
                // A non-blank artwork URL takes over sharing and switches the text fallback off
                // before its URL is even resolved.
                if (artworkUrl != null && artworkUrl.trim().length() > 0) {
                    doShareText = false;
                    String url = AppContainer.getInstance().getMediaHelper().resolveUrl(activity, artworkUrl);
                    if (url != null) {
                        AppContainer.getInstance().getMediaHelper().loadBitmap(activity, url, new BitmapCallback<Bitmap>() {
                            @Override
                            public void onSuccess(Bitmap data) {
                                AppContainer.getInstance().getMediaHelper().saveBitmap(activity, data, Bitmap.CompressFormat.PNG,
                                        file -> {

                                            // Sends the saved PNG with the read-URI grant, then
                                            // hides the progress dialog once the share has been
                                            // handed off.
                                            shareImage(activity, shareTitle, shareSubject, shareBody, file);

                                            activity.hideProgressDialog();
                                        });
                            }

                            @Override
                            public void onError(final String errCode, final Throwable err) {
                                activity.hideProgressDialog();
                            }
                        });
                    }
                } else {
                    String logoUrl = AppContainer.getInstance().getAppConfig().getLogo();
                    // Only with neither artwork nor a configured logo is the bundled launcher icon
                    // used, synchronously and without a progress dialog.
                    if (logoUrl == null) {
                        final Bitmap bitmap = BitmapFactory.decodeResource(
                                activity.getResources(),
                                R.mipmap.launcher
                        );

                        Uri imageUri = AppContainer.getInstance().getMediaHelper().saveBitmapAndGetUri(activity, bitmap);

                        if (imageUri == null) {
                            AppContainer.getInstance().getLogger().log(logTag, "imageUri is null");
                        } else {
                            ShareData shareData = new ShareData(
                                    shareTitle,
                                    shareSubject,
                                    shareBody,
                                    imageUri.toString(),
                                    "image/*",
                                    null,
                                    null,
                                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                            );
                            AppContainer.getInstance().getMediaHelper().share(activity, shareData);
                            // A successful launcher-icon share is the only path in this branch
                            // that suppresses the text share afterwards.
                            doShareText = false;
                        }
                    } else {
                        // With a logo configured, the text fallback is off even if the logo URL
                        // does not resolve.
                        doShareText = false;
                        String url = AppContainer.getInstance().getMediaHelper().resolveUrl(activity, logoUrl);
                        if (url != null) {
                            activity.showProgressDialog(Gravity.CENTER_VERTICAL);
                            AppContainer.getInstance().getMediaHelper().loadBitmap(activity, url, new BitmapCallback<Bitmap>() {
                                @Override
                                public void onSuccess(Bitmap data) {
                                    activity.hideProgressDialog();
                                    AppContainer.getInstance().getMediaHelper().saveBitmap(activity, data, Bitmap.CompressFormat.PNG,
                                            file -> shareImage(activity, shareTitle, shareSubject, shareBody, file));
                                }

                                @Override
                                public void onError(final String errCode, final Throwable err) {
                                    activity.hideProgressDialog();
                                }
                            });
                        }
                    }
                }
            } catch (final NullPointerException exception) {
                AppContainer.getInstance().getLogger().log(logTag, "Exception::" + exception.getMessage() + ", " + exception.getCause());
            }
            // Checked outside the try, so a NullPointerException caught before any path switched
            // the flag off still ends in a text-only share.
            if (doShareText) {
                final ShareData shareData = new ShareData(
                        shareTitle,
                        shareSubject,
                        shareBody,
                        null,
                        "text/plain",
                        null,
                        null,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                );
                AppContainer.getInstance().getMediaHelper().share(activity, shareData);
            }
        }
    }

    /**
     * Skips with a log message when the fragment is null or the activity is finishing or
     * destroyed. Otherwise replaces the container's content, tagging the fragment with its class
     * name so findFragmentByTag can find it by that name. commit runs asynchronously and throws
     * IllegalStateException if the activity has already saved its state.
     */
    public void replaceFragment(AppCompatActivity activity, int containerId, Fragment fragment) {
        if (fragment == null || activity.isFinishing() || activity.isDestroyed()) {
            AppContainer.getInstance().getLogger().log(logTag, "Fragment manager destroyed");
            return;
        }
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        // Lets the fragment manager reorder and merge pending operations within this transaction.
        ft.setReorderingAllowed(true);
        ft.replace(containerId, fragment, fragment.getClass().getName());
        ft.commit();
    }

}
