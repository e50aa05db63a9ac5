/*
 * Applies a delete reply on the UI thread. The body is decoded, and on a true status either the
 * single row at the callback's position is removed or, for -1, the selected rows are removed and
 * the selection mode is closed. The server message is toasted whether or not the delete succeeded.
 */
package com.melletix.k9.xgenstorage;

import com.melletix.k9.utility.ToastSnackbarHelper;
import com.melletix.k9.utility.network.OkHttpRequests;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

class DeleteResultRunnable implements Runnable {

    final DeleteCallback callback;
    final String responseBody;

    DeleteResultRunnable(DeleteCallback callback, String responseBody) {
        this.callback = callback;
        this.responseBody = responseBody;
    }

    @Override
    public void run() {
        try {
            JSONObject resp = OkHttpRequests.decodeResponse(responseBody);
            if(resp != null){
                if(resp.optBoolean("status")){
                    if(callback.position != -1){
                        callback.list.folderListAdapter.removeItem(callback.position);
                    }else{
                        callback.list.clearSelection();
                    }
                }
                ToastSnackbarHelper.postToast(callback.list.activity, StringUtils.capitalize(resp.optString("message")));
            }
        }catch (Exception e){
            // A decode or adapter error is printed and leaves the grid as it was.
            e.printStackTrace();
        }
    }
}
