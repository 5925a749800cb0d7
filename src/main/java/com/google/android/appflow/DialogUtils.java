/*
 * Shows a confirmation as a DialogFragment. showConfirmDialog fills the fragment's fields and
 * hands it to the activity's fragment manager, which later calls onCreateDialog to build an
 * AlertDialog from them. Only buttons with non-null text are added, and each forwards its press to
 * the listener.
 */
package com.google.android.appflow;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

public class DialogUtils {

    /**
     * Shows the message with a button for each non-null text; each button calls its listener
     * method with the dialog fragment.
     */
    public static void showConfirmDialog(AppCompatActivity activity, String message, String negativeText,
                                         String positiveText, String neutralText, ConfirmListener listener) {
        ConfirmDialogFragment fragment = new ConfirmDialogFragment();
        fragment.message = message;
        fragment.negativeText = negativeText;
        fragment.positiveText = positiveText;
        fragment.neutralText = neutralText;
        fragment.listener = listener;
        // show commits a fragment transaction, so the dialog appears once the main looper runs it.
        // The class name serves as the tag.
        fragment.show(activity.getSupportFragmentManager(), ConfirmDialogFragment.class.getName());
    }

    public static class ConfirmDialogFragment extends DialogFragment {

        String message;
        String negativeText;
        String positiveText;
        String neutralText;
        ConfirmListener listener;

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext()).setMessage(message);
            if (negativeText != null) {
                // Each lambda passes this fragment rather than the DialogInterface. AlertDialog
                // closes itself after any of these buttons.
                builder.setNegativeButton(negativeText, (d, which) -> listener.onNegativeClick(this));
            }
            if (positiveText != null) {
                builder.setPositiveButton(positiveText, (d, which) -> listener.onPositiveClick(this));
            }
            if (neutralText != null) {
                builder.setNeutralButton(neutralText, (d, which) -> listener.onNeutralClick(this));
            }
            return builder.create();
        }
    }
}
