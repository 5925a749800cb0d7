/*
 * Runs the storage permission request for an activity. requestPermission picks the permission for
 * the API level, toasts the message when the system advises a rationale, parks the callback under
 * the request code and asks the system. onRequestPermissionsResult takes that callback out and
 * tells it whether the first permission was granted. A new request with a pending code replaces
 * the earlier callback.
 */
package com.techzit.base;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.SparseArray;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

/**
 * Asks for the storage permission and hands each answer to the callback of its request code.
 */
public class PermissionActivity extends AppCompatActivity {

    public interface PermissionCallback {
        void onPermissionResult(boolean isGranted, int requestCode);
    }

    private final SparseArray<PermissionCallback> callbacks = new SparseArray<>();

    public String getStoragePermission() {
        return Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES
                : Manifest.permission.WRITE_EXTERNAL_STORAGE;
    }

    public void requestPermission(Activity activity, int requestCode, String message, PermissionCallback callback) {
        String permission = getStoragePermission();
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        }
        // Stored before asking, since the answer arrives later through onRequestPermissionsResult.
        callbacks.put(requestCode, callback);
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionCallback callback = callbacks.get(requestCode);
        // Removed before the call, so each callback fires once and a callback re-registered inside
        // it is kept.
        callbacks.remove(requestCode);
        if (callback != null) {
            // An empty result array counts as denied.
            callback.onPermissionResult(grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED, requestCode);
        }
    }
}
