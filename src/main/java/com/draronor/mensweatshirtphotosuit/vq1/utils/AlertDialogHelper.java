/*
 * Builds and shows an AndroidX AlertDialog with an optional title, an optional message and up to
 * three buttons, and sends each button click to an AlertDialogListener before dismissing the
 * dialog. Every public overload funnels into the private method, passing empty strings for buttons
 * it lacks so they are skipped, and passing false for cancelability when the caller gives none.
 * Each call overwrites the helper's stored listener and dialog. Errors while creating or showing
 * the dialog are printed, not thrown.
 */
package com.draronor.mensweatshirtphotosuit.vq1.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

public class AlertDialogHelper {

    /**
     * Every dialog this helper shows is built on this context.
     */
    private final Context context;
    private AlertDialogListener callBack;
    private AlertDialog alertDialog;

    public AlertDialogHelper(Context context) {
        this.context = context;
    }

    /**
     * Only the method matching a shown button can ever be called, but implementers must still
     * supply all three.
     */
    public interface AlertDialogListener {
        void onPositiveClick();

        void onNegativeClick();

        void onNeutralClick();
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so a null title, message or button text is
     * skipped. The builder places buttons by role, not by the order in which they are set here.
     */
    private void showAlertDialog(
            final String title,
            final String message,
            final String postiveButton,
            final String negativeButton,
            final String neutralButton,
            final boolean isCancelable,
            final AlertDialogListener callBack) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Each button answers the listener and dialog of its own call, even when a later call on
        // the same helper has replaced the fields.
        this.callBack = callBack;

        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        if (!TextUtils.isEmpty(postiveButton)) {
            // callBack must be non-null whenever a button text is given, because the click calls
            // it directly. The listener runs before dismiss, so it still sees the dialog on
            // screen.
            builder.setPositiveButton(postiveButton, (dialog, which) -> {
                callBack.onPositiveClick();
                dialog.dismiss();
            });
        }
        if (!TextUtils.isEmpty(neutralButton)) {
            builder.setNeutralButton(neutralButton, (dialog, which) -> {
                callBack.onNeutralClick();
                dialog.dismiss();
            });
        }
        if (!TextUtils.isEmpty(negativeButton)) {
            builder.setNegativeButton(negativeButton, (dialog, which) -> {
                callBack.onNegativeClick();
                dialog.dismiss();
            });
        }

        // With false, the back key and outside touches do not close the dialog, so only a button
        // can close it. If no button text is given as well, the user has no way to close it.
        builder.setCancelable(isCancelable);

        // If show throws, the exception is only printed, and alertDialog may already hold the
        // created dialog even though it is not showing.
        try {
            this.alertDialog = builder.create();
            this.alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showAlertDialog(final String title, final String message,
                                final String postiveButton, boolean isCancelable,
                                final AlertDialogListener callBack) {
        showAlertDialog(title, message, postiveButton, "", "", isCancelable, callBack);
    }

    /**
     * Defaults to a non-cancelable dialog, so the single positive button is the only way out.
     */
    public void showAlertDialog(final String title, final String message,
                                final String postiveButton,
                                final AlertDialogListener callBack) {
        showAlertDialog(title, message, postiveButton, "", "", false, callBack);
    }

    public void showAlertDialog(final String title,
                                final String message,
                                final String postiveButton,
                                final String negativeButton,
                                final boolean isCancelable,
                                final AlertDialogListener callBack) {
        showAlertDialog(title, message, postiveButton, negativeButton, "", isCancelable, callBack);
    }

    public void showAlertDialog(final String title,
                                final String message,
                                final String postiveButton,
                                final String negativeButton,
                                final AlertDialogListener callBack) {
        showAlertDialog(title, message, postiveButton, negativeButton, "", false, callBack);
    }

    /**
     * Three-button form, also non-cancelable.
     */
    public void showAlertDialog(final String title, final String message,
                                final String postiveButton, final String negativeButton,
                                final String neutralButton,
                                final AlertDialogListener callBack) {
        showAlertDialog(title, message, postiveButton, negativeButton, neutralButton, false, callBack);
    }
}
