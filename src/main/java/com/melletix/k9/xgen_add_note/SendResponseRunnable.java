/*
 * Handles a note-post reply on the UI thread. It clears progress, decodes the body, drops any
 * reply that does not carry the activity's current authToken, and on a true status appends the
 * note locally and empties the input box.
 */
package com.melletix.k9.xgen_add_note;

import android.util.Log;

import com.melletix.k9.utility.ToastSnackbarHelper;
import com.melletix.k9.utility.network.OkHttpRequests;

import org.json.JSONObject;

class SendResponseRunnable implements Runnable {
    final NoteSendCallback callback;
    final String body;


    SendResponseRunnable(NoteSendCallback callback, String body) {
        this.callback = callback;
        this.body = body;
    }

    @Override
    public void run() {
        callback.note.hideProgress();
        try {
            JSONObject jsonObject = OkHttpRequests.decodeResponse(body);
            // The token is read from the activity when this runs, so a reply to an earlier request
            // is ignored once a newer request has replaced the token.
            if (jsonObject == null ||
                    !jsonObject.optString("authToken", "").equals(callback.note.authToken)) {
                callback.note.hideProgress();
                Log.d("ActivityAddNote", "run: " + body);
                return;
            }
            // The note is added and the input cleared only on a true status; on failure the typed
            // text stays for another try.
            if (jsonObject.optBoolean("status")) {
                callback.note.addNote(callback.text);
                callback.note.etInput.setText("");
            }
            // The server's message is shown for both true and false status.
            ToastSnackbarHelper.postToast(callback.note.activity, jsonObject.optString("message"));
        } catch (Exception e) {
            callback.note.hideProgress();
            e.printStackTrace();
            Log.d("ActivityAddNote", "run: " + body);
        }
    }
}
