/*
 * OkHttp callback for posting one note. It holds the activity and the note text, reads the reply
 * body on the network thread, and hands either the failure or the body to a runnable posted on the
 * activity's UI thread.
 */
package com.melletix.k9.xgen_add_note;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class NoteSendCallback implements Callback {
    final ActivityAddNote note;
    final String text;


    NoteSendCallback(ActivityAddNote note, String text) {
        this.note = note;
        this.text = text;
    }

    @Override
    public void onFailure(Call call, IOException exception) {
        note.runOnUiThread(new SendFailureRunnable(this, exception));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Read here because the body cannot be used after the response is closed.
        final String body = response.body().string();
        response.body().close();
        response.close();
        note.runOnUiThread(new SendResponseRunnable(this, body));
    }
}
