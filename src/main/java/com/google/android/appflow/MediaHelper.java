/*
 * Image services for the screens. resolveUrl filters hrefs, and loadBitmap fetches through Glide
 * into a BitmapCallback. The save methods write into cache/shared, the folder the FileProvider
 * serves, and can turn the file into a content Uri; share sends a ShareData through a chooser.
 * Save failures are logged and come back as null, in which case saveBitmap skips its callback.
 */
package com.google.android.appflow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * Loads, saves and shares the app's images.
 */
public class MediaHelper {

    private static final String logTag = "MediaHelper";

    public interface FileCallback {
        void onSaved(File file);
    }

    /**
     * The href when it is an absolute URL; otherwise null, which callers take as nothing to load.
     */
    public String resolveUrl(Context context, String href) {
        if (href != null && Uri.parse(href.trim()).getScheme() != null) {
            return href.trim();
        }
        AppContainer.getInstance().getLogger().log(logTag, "not a URL: " + href);
        return null;
    }

    public void loadBitmap(Context context, String url, final BitmapCallback<Bitmap> callback) {
        // Glide.with refuses a destroyed activity, so a finishing one is replaced by the
        // application context.
        Context safeContext = AppContainer.getInstance().getAppFlowModule().getSafeContext(context);
        // A CustomTarget built without a size loads the image at its original size.
        Glide.with(safeContext).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                callback.onSuccess(resource);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                callback.onError("LOAD_FAILED", new IOException("cannot load " + url));
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    public void saveBitmap(Context context, Bitmap bitmap, Bitmap.CompressFormat format, FileCallback callback) {
        // On failure the caller hears nothing.
        File file = save(context, bitmap, format);
        if (file != null) {
            callback.onSaved(file);
        }
    }

    public Uri saveBitmapAndGetUri(Context context, Bitmap bitmap) {
        File file = save(context, bitmap, Bitmap.CompressFormat.PNG);
        return file == null ? null : FileUriHelper.getUriForFile(context, file);
    }

    /**
     * Writes the bitmap under the cache folder that the FileProvider shares; null when it cannot.
     */
    private File save(Context context, Bitmap bitmap, Bitmap.CompressFormat format) {
        File dir = new File(context.getCacheDir(), "shared");
        // For example, PNG gives image_<millis>.png and JPEG gives image_<millis>.jpeg.
        File file = new File(dir, "image_" + System.currentTimeMillis() + "." + format.name().toLowerCase(Locale.ROOT));
        // Its result is ignored. If shared exists as a plain file, opening the stream throws and
        // the catch leads to null.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A false compress falls through to null. Quality 100 has no effect on lossless PNG.
            if (bitmap.compress(format, 100, out)) {
                return file;
            }
        } catch (IOException | RuntimeException e) {
            AppContainer.getInstance().getLogger().log(logTag, "save failed: " + e);
        }
        return null;
    }

    public void share(Activity activity, ShareData data) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(data.mimeType);
        intent.putExtra(Intent.EXTRA_SUBJECT, data.subject);
        intent.putExtra(Intent.EXTRA_TEXT, data.text);
        if (data.uri != null) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(data.uri));
        }
        if (data.packageName != null) {
            intent.setPackage(data.packageName);
        }
        if (data.htmlText != null) {
            intent.putExtra(Intent.EXTRA_HTML_TEXT, data.htmlText);
        }
        // The seven-argument ShareData passes 0 here, which adds no flags.
        intent.addFlags(data.flags);
        activity.startActivity(Intent.createChooser(intent, data.title));
    }
}
