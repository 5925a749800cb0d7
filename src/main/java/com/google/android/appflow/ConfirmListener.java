/*
 * Receives which confirm-dialog button was pressed, along with the dialog fragment.
 */
package com.google.android.appflow;

import androidx.fragment.app.DialogFragment;

public interface ConfirmListener {

    void onNegativeClick(DialogFragment dialog);

    void onPositiveClick(DialogFragment dialog);

    void onNeutralClick(DialogFragment dialog);
}
