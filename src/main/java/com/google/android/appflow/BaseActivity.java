/*
 * Adds to PermissionActivity a long toast placed by gravity, and one progress dialog per activity
 * that the back key cannot cancel.
 */
package com.google.android.appflow;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.techzit.base.PermissionActivity;

/**
 * Messages and the progress dialog that the app's screens share.
 */
public class BaseActivity extends PermissionActivity {

    private ProgressDialog progressDialog;

    public void showMessage(int gravity, String message) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }

    public void showProgressDialog(int gravity) {
        // Built on first use only, so later calls reuse it and ignore their gravity.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.getWindow().setGravity(gravity);
        }
        progressDialog.show();
    }

    public void hideProgressDialog() {
        // Does nothing when the dialog was never shown.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
