package com.google.android.appflow;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class FileUriHelper {

    /**
     * A content Uri from the app's FileProvider, or null for a file outside its shared paths.
     */
    public static Uri getUriForFile(Context context, File file) {
        try {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (IllegalArgumentException e) {
            AppContainer.getInstance().getLogger().log("FileUriHelper", "not shareable: " + file);
            return null;
        }
    }
}
