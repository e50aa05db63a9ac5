/*
 * Runs on the UI thread after a failed note post: clears whichever progress indicator is showing
 * and toasts the exception message.
 */
package com.melletix.k9.xgen_add_note;

import com.melletix.k9.utility.ToastSnackbarHelper;

import java.io.IOException;

class SendFailureRunnable implements Runnable {
    final NoteSendCallback callback;
    final IOException exception;


    SendFailureRunnable(NoteSendCallback callback, IOException exception) {
        this.callback = callback;
        this.exception = exception;
    }

    @Override
    public void run() {
        callback.note.hideProgress();
        // The message comes from the IOException and may be null.
        ToastSnackbarHelper.postToast(callback.note.activity, exception.getMessage());
    }
}
