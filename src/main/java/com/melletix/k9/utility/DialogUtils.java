package com.melletix.k9.utility;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.datainfosys.datamail.R;

public class DialogUtils {
    public static String infoType = "info";
    public static String errorType = "error";
    public static String alertType = "alert";

    public static androidx.appcompat.app.c_2 showDialog(Context context, String type, String message) {
        return showDialogWithListener(context, type, message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    public static androidx.appcompat.app.c_2 showDialogWithListener(Context context, String type, String message, DialogInterface.OnClickListener listener) {
        return buildDialog(context, type, message, null, null, listener,
                null);
    }

    public static androidx.appcompat.app.c_2 showDialogWithButton(Context context, String type, String message, String ok,
                                                   DialogInterface.OnClickListener listener) {
        return buildDialog(context, type, message, ok, null, listener,
                null);
    }

    public static androidx.appcompat.app.c_2 buildDialog(Context context, String type, String message, String ok, String cancel,
                                          DialogInterface.OnClickListener listener,
                                          DialogInterface.OnClickListener cancelListener) {
        androidx.appcompat.app.c_2.a builder = new androidx.appcompat.app.c_2.a(context);
        if (type.equalsIgnoreCase("err")) {
            builder.v(context.getString(R.string.err));
            builder.f(android.R.drawable.ic_dialog_alert);
        } else if (type.equalsIgnoreCase("info")) {
            builder.v(context.getString(R.string.info));
            builder.f(android.R.drawable.ic_dialog_info);
        } else {
            builder.v(type);
            builder.f(android.R.drawable.ic_dialog_info);
        }


        builder.k(message).d(
                false);
        if (!TextUtils.isEmpty(ok)) {
            builder.s(ok, listener);
        } else {
            builder.s(context.getString(R.string.ok), listener);
        }

        if (cancel != null && cancelListener != null) {
            builder.n(cancel, cancelListener);
        }
        builder.d(false);
        return builder.a();
    }
}
