/*
 * Copies plain text, with a label, to the system clipboard as the primary clip, replacing whatever
 * clip was there before.
 */
package com.melletix.k9.helper;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardHelper {
    private Context appContext;

    private ClipboardHelper(Context ctx) {
        appContext = ctx;
    }

    /**
     * Each call returns a new instance that holds the application context, so the helper never
     * retains an activity context.
     */
    public static ClipboardHelper getInstance(Context ctx) {
        return new ClipboardHelper(ctx.getApplicationContext());
    }

    public void copyText(String description, String text) {
        ClipboardManager manager = (ClipboardManager) appContext
                .getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText(description,text);
        manager.setPrimaryClip(clipData);
    }

}
