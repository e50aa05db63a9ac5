/*
 * Shows snackbars and toasts while keeping at most one of each alive. The last instance of each is
 * held in a static field and is dismissed or cancelled before a new one replaces it. postToast
 * lets code off the main thread show a toast by posting the work to the main looper.
 */
package com.melletix.k9.utility;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.datainfosys.datamail.R;
import com.google.android.material.snackbar.Snackbar;

public class ToastSnackbarHelper {

    private static Snackbar snackbar;
    private static Toast toast;

    public static void dismissSnackbar(){
        if(snackbar!=null)
            snackbar.dismiss();
    }

    public static void showSnackbar(final View view,
                                    final String message, String actionText, View.OnClickListener onClickListener, int duration){

        // The previous instance is dismissed before the field is overwritten.
        if(snackbar!=null)
            snackbar.dismiss();
        snackbar = Snackbar.make(view, message, duration);
        snackbar.getView().setBackgroundResource(R.drawable.rounded_button);
        snackbar.setActionTextColor(Color.RED);
        // The action button is added only when both its text and its listener are given.
        if(actionText!=null && onClickListener!=null)
            snackbar.setAction(actionText, onClickListener);
        snackbar.show();
    }

    public static void postToast(final Context context, final String message){
        // A Toast must be created on a thread with a Looper, so the call is moved to the main
        // thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                showToast(context, message, false);
            }
        });
    }

    public static void showToast(Context context, String message, boolean shortDuration){
        try {
            if(toast!=null)
                toast.cancel();
            // A null or empty message is shown as a single space; shortDuration false gives
            // LENGTH_LONG.
            toast = Toast.makeText(context, TextUtils.isEmpty(message) ? " " : message, (shortDuration ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG));
            toast.show();
        }catch (RuntimeException e){
            e.printStackTrace();
        }
    }
}
