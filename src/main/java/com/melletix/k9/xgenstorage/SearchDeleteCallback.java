/*
 * OkHttp calls this on a background thread once a delete sent from the search screen ends. Both
 * outcomes hide the progress indicator. On a reply, the body is read and closed right away, then
 * the decoded JSON is handled on the UI thread. There, a true status removes the row, and the
 * server's message is toasted whatever the status was.
 */
package com.melletix.k9.xgenstorage;

import android.util.Log;

import com.melletix.k9.utility.ToastSnackbarHelper;
import com.melletix.k9.utility.network.OkHttpRequests;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * Receives the answer to a delete from the search screen and drops the deleted file from its
 * results.
 */
class SearchDeleteCallback implements Callback {
    final ActivityXgenStorageSearch search;
    /**
     * Group and child positions of the row in search.searchAdapter, captured when the delete was
     * sent and used unchanged when the reply arrives.
     */
    final int groupPosition;
    final int childPosition;
    SearchDeleteCallback(ActivityXgenStorageSearch search,final int groupPosition,final int childPosition) {
        this.search = search;
        this.groupPosition=groupPosition;
        this.childPosition=childPosition;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.d("ActivityXgenStorage", "onFailure: ");
        search.hideProgress();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        search.hideProgress();
        // A body can be read only once, so it is turned into a string here, on the callback
        // thread, before the body and the response are closed.
        final String responseString = response.body().string();
        response.body().close();
        response.close();
        search.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject result = OkHttpRequests.decodeResponse(responseString);
                    // When the decode gives null, nothing is shown, not even a toast; any
                    // exception is printed and swallowed, so the row stays.
                    if (result != null) {
                        if (result.optBoolean("status")) {
                            search.searchAdapter.removeChild(groupPosition, childPosition);
                        }
                        // The message is shown for failures as well as successes; a reply with no
                        // message gives an empty string, so the toast is blank.
                        ToastSnackbarHelper.postToast(search.activity, StringUtils.capitalize(result.optString("message")));
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });

    }
}
