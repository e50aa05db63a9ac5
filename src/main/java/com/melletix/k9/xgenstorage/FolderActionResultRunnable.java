/*
 * Applies a folder create or rename result on the UI thread: it decodes the body, and a true
 * status either reloads the list or updates the renamed item in place. Whenever decoding yields an
 * object, its message is toasted, capitalized, whether or not the action succeeded.
 */
package com.melletix.k9.xgenstorage;

import com.melletix.k9.utility.ToastSnackbarHelper;
import com.melletix.k9.utility.network.OkHttpRequests;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

class FolderActionResultRunnable implements Runnable {
  final FolderActionCallback callback;

  final String responseBody;

  FolderActionResultRunnable(FolderActionCallback callback, String responseBody) {
    this.callback = callback;
    this.responseBody = responseBody;
  }

  @Override
  public void run() {
    try {
      JSONObject json = OkHttpRequests.decodeResponse(responseBody);
      if (json != null) {
        if (json.optBoolean("status")) {
          // a position of -1 means a new folder was created, so the list is reloaded
          if (callback.position == -1) {
            callback.activity.loadFolders();
          } else {
            // A rename changes only the adapter item at the stored position to the new name;
            // nothing is reloaded from the server.
            callback.activity.folderAdapter.renameItem(callback.folderName, callback.position);
          }
        }
        ToastSnackbarHelper.postToast(callback.activity.context, StringUtils.capitalize(json.optString("message")));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
