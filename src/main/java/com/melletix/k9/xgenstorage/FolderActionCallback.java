/*
 * Receives the OkHttp result of a folder create or rename started by ActivityXgenStorageMain,
 * carrying the adapter position (-1 for a create) and the new name. Both outcomes hide the
 * progress overlay; a response is read to a String and closed here, then handed to the UI thread
 * through FolderActionResultRunnable.
 */
package com.melletix.k9.xgenstorage;

import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class FolderActionCallback implements Callback {
  final ActivityXgenStorageMain activity;

  final int position;

  final String folderName;

  FolderActionCallback(ActivityXgenStorageMain activity, int position, String folderName) {
    this.activity = activity;
    this.position = position;
    this.folderName = folderName;
  }

  @Override
  public void onFailure(Call call, IOException e) {
    Log.d("ActivityXgenStorage", "onFailure: ");
    activity.hideProgress();
  }

  @Override
  public void onResponse(Call call, Response response) throws IOException {
    activity.hideProgress();
    String responseBody = response.body().string();
    response.body().close();
    response.close();
    activity.runOnUiThread(new FolderActionResultRunnable(this, responseBody));
  }
}
