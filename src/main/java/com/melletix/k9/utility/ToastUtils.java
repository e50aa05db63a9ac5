/*
 * Hands the context and message unchanged to ToastSnackbarHelper.postToast and adds no logic of
 * its own.
 */
package com.melletix.k9.utility;

import android.content.Context;

/**
 * The toast that screens post from any thread; it is ToastSnackbarHelper's.
 */
public class ToastUtils {

    public static void postToast(Context context, String message) {
        ToastSnackbarHelper.postToast(context, message);
    }
}
