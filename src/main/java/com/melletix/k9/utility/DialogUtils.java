/*
 * Builds non-cancelable AlertDialogs with a title and icon chosen by a type string, one positive
 * button and, optionally, a negative one. The show helpers all pass their arguments to
 * buildDialog. Every one returns the created dialog without showing it, so callers must call
 * show() themselves.
 */
package com.melletix.k9.utility;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.datainfosys.datamail.R;

public class DialogUtils {
    public static String infoType = "info";
    public static String errorType = "error";
    public static String alertType = "alert";

    /**
     * The default listener only dismisses, so OK simply closes the dialog.
     */
    public static AlertDialog showDialog(Context context, String type, String message) {
        return showDialogWithListener(context, type, message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    public static AlertDialog showDialogWithListener(Context context, String type, String message, DialogInterface.OnClickListener listener) {
        return buildDialog(context, type, message, null, null, listener,
                null);
    }

    public static AlertDialog showDialogWithButton(Context context, String type, String message, String ok,
                                                   DialogInterface.OnClickListener listener) {
        return buildDialog(context, type, message, ok, null, listener,
                null);
    }

    public static AlertDialog buildDialog(Context context, String type, String message, String ok, String cancel,
                                          DialogInterface.OnClickListener listener,
                                          DialogInterface.OnClickListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Only "err" and "info", in any letter case, get a localized title and matching icon. Any
        // other type, including the values of errorType and alertType, is used as the title text
        // itself with the info icon.
        if (type.equalsIgnoreCase("err")) {
            builder.setTitle(context.getString(R.string.err));
            builder.setIcon(android.R.drawable.ic_dialog_alert);
        } else if (type.equalsIgnoreCase("info")) {
            builder.setTitle(context.getString(R.string.info));
            builder.setIcon(android.R.drawable.ic_dialog_info);
        } else {
            builder.setTitle(type);
            builder.setIcon(android.R.drawable.ic_dialog_info);
        }


        builder.setMessage(message).setCancelable(
                false);
        // A null or empty ok label falls back to the localized OK string.
        if (!TextUtils.isEmpty(ok)) {
            builder.setPositiveButton(ok, listener);
        } else {
            builder.setPositiveButton(context.getString(R.string.ok), listener);
        }

        // The negative button is added only when both its label and its listener are given.
        if (cancel != null && cancelListener != null) {
            builder.setNegativeButton(cancel, cancelListener);
        }
        // With Back and outside taps disabled, a button press is the only way to close the dialog.
        builder.setCancelable(false);
        return builder.create();
    }
}
