/*
 * Runs on OkHttp's thread for a delete sent by the list screen: it hides the spinner, reads and
 * closes the body there, and then hands the body text to DeleteResultRunnable on the UI thread.
 */
package com.melletix.k9.xgenstorage;

import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Receives the answer to a delete from the list screen; the result runnable drops the deleted row
 * or the selected rows.
 */
class DeleteCallback implements Callback {

    final ActivityXgenStorageList list;
    /**
     * Row of the single deleted item, or -1 for a delete of the selected files.
     */
    final int position;

    DeleteCallback(ActivityXgenStorageList list, int position) {
        this.list = list;
        this.position = position;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // On a network failure the spinner is hidden and the grid is left unchanged.
        Log.d("ActivityXgenStorage", "onFailure: ");
        list.hideProgress();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        list.hideProgress();
        String responseBody = response.body().string();
        response.body().close();
        response.close();

        list.runOnUiThread(new DeleteResultRunnable(this, responseBody));

    }
}
