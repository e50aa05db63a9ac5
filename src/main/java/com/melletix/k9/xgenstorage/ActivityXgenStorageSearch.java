/*
 * Lets the user search their remote storage by file name, file type or folder, lists the matches
 * in an expandable list and acts on a chosen file or folder. A search posts a signed JSON request
 * through OkHttp, and the callback decodes the reply on a background thread before handing the
 * parsed list to the UI thread, where it refills the list the adapter was built on. File actions
 * coming back from the adapter either share an encrypted download link, confirm and post a delete,
 * or fetch the file into the public Downloads folder through an AsyncTask. The progress overlay is
 * shown and hidden from any thread through runOnUiThread. The download broadcast receiver is
 * registered only between onStart and onStop.
 */
package com.melletix.k9.xgenstorage;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.datainfosys.datamail.R;
import com.melletix.k9.Account;
import com.melletix.k9.Preferences;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.DialogUtils;
import com.melletix.k9.utility.ToastSnackbarHelper;
import com.melletix.k9.utility.crypto.AesCrypto;
import com.melletix.k9.utility.crypto.HashUtils;
import com.melletix.k9.utility.network.OkHttpRequests;
import com.melletix.k9.xgenstorage.adapter.SearchResultAdapter;
import com.melletix.k9.xgenstorage.model.SearchFileModel;
import com.melletix.k9.xgenstorage.model.StorageFolder;
import com.melletix.k9.xgenstorage.model.StorageSearchModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * Implements the adapter's listener, so row buttons call back into onFileAction and onFolderAction
 * with the row's group and child positions.
 */
public class ActivityXgenStorageSearch extends AppCompatActivity implements SearchResultAdapter.SearchActionListener {
    @BindView(R.id.rvFolderList)
    ExpandableListView rvFolderList;
    @BindView(R.id.imgEmpty)
    TextView imgEmpty;
    SearchResultAdapter searchAdapter;
    /**
     * The adapter holds this same list, so new results are swapped in by clearing and refilling
     * it, never by assigning a new list.
     */
    private final ArrayList<StorageSearchModel> searchResults = new ArrayList<>();
    Activity activity;
    private Account account;
    @BindView(R.id.progress)
    RelativeLayout progress;
    @BindView(R.id.tv_msg)
    TextView tvMsg;
    @BindView(R.id.rgTypes)
    RadioGroup rgTypes;
    @BindView(R.id.rbFile)
    RadioButton rbFile;
    @BindView(R.id.rbFileType)
    RadioButton rbFileType;
    @BindView(R.id.rbFolder)
    RadioButton rbFolder;
    @BindView(R.id.edtSearch)
    EditText edtSearch;
    @BindView(R.id.btnSearch)
    Button btnSearch;
    /**
     * True from the download task's onPreExecute until its onPostExecute.
     */
    private boolean isDownloading;
    private DownloadFilesTask downloadTask;
    private final int requestCodeFirst = 100;
    private final int requestCodeSecond = 101;

    /**
     * Posts a delete for one file; the group and child positions are handed to
     * SearchDeleteCallback along with this activity.
     */
    private void deleteFile(String fileId, int groupPosition, int childPosition) {
        try {
            showProgress();
            String eid = account.getEmail();
            String requestID = "storagefiledelete";
            JSONObject requestBody = new JSONObject();
            requestBody.put("flag", requestID);
            requestBody.put("eid", eid);
            requestBody.put("mids", fileId);
            requestBody.put("source", "mo");
            // The key is the SHA-256 hex of flag, email, file ID and source joined with no
            // separator, in that order; the search and file requests are signed in the same
            // pattern.
            requestBody.put("key", HashUtils.sha256Hex(requestID + eid + fileId + "mo"));
            Request request = OkHttpRequests.buildPostRequest(account.getServerUrl() + "webapi/createuser/storage.jsp", requestBody);
            OkHttpClient client = OkHttpRequests.newClient();
            // enqueue runs the call on OkHttp's own threads, so this returns at once and the reply
            // arrives off the UI thread.
            client.newCall(request).enqueue(new SearchDeleteCallback(this, groupPosition, childPosition));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty map starts nothing; otherwise a new task replaces the one in downloadTask
     * and starts at once.
     */
    private void startDownload(Map<String, String> urlsMap) {
        try {
            if (urlsMap != null && urlsMap.size() > 0) {
                downloadTask = new DownloadFilesTask(urlsMap);
                downloadTask.execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the signed getStorageFileData payload that both the share link and the download URL
     * encrypt; on a JSON error it returns null or a partly filled object.
     */
    private JSONObject buildFileRequest(String fileId, String fileName) {
        JSONObject request = null;
        try {
            String eid = account.getEmail();
            String requestID = "getStorageFileData";
            request = new JSONObject();
            request.put("flag", requestID);
            request.put("eid", eid);
            request.put("muid", fileId);
            request.put("source", "mo");
            request.put("key", HashUtils.sha256Hex(requestID + eid + fileId + "mo"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }


    /**
     * Looks up the account named by the account_uid extra; if none matches, the activity is
     * finished through onBackPressed.
     */
    private void loadAccount(Intent intent) {
        String accountUuid = intent.getStringExtra("account_uid");
        Preferences prefs = Preferences.getPreferences(this);
        account = prefs.getAccount(accountUuid);
        if (account == null) {
            onBackPressed();

        }
    }

    /**
     * Entry point for other screens; SINGLE_TOP makes Android reuse this activity if it is already
     * on top of the task rather than stacking a second copy.
     */
    public static void start(Context context, String accountUuid) {
        Intent intent = new Intent(context, ActivityXgenStorageSearch.class);
        intent.putExtra("account_uid", accountUuid);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * searchType is one of the codes set in onViewClicked, and it goes both into the body and into
     * the signing key ahead of the search text.
     */
    private void searchFiles(String searchText, String searchType) {
        try {
            showProgress();
            String eid = account.getEmail();
            String requestID = "storagesearch";

            JSONObject requestBody = new JSONObject();
            requestBody.put("flag", requestID);
            requestBody.put("eid", eid);
            requestBody.put("st", searchType);
            requestBody.put("srchstr", searchText);
            requestBody.put("source", "mo");
            requestBody.put("key", HashUtils.sha256Hex(requestID + eid + searchType + searchText + "mo"));


            Request request = OkHttpRequests.buildPostRequest(account.getServerUrl() + "webapi/createuser/storage.jsp", requestBody);
            OkHttpClient client = OkHttpRequests.newClient();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // On a network failure only the overlay is hidden; no message is shown and the
                    // old results stay in the list.
                    Log.d("ActivityXgenStorage", "onFailure: ");
                    hideProgress();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The overlay is hidden as soon as any reply arrives, before the body is
                    // parsed, so it also closes for replies that fail to decode.
                    hideProgress();
                    // A response body can be read only once, so it is copied to a string before
                    // the body and response are closed.
                    final String responseString = response.body().string();
                    response.body().close();
                    response.close();
                    try {
                        // Decoding runs here on the OkHttp thread and only the view work is posted
                        // to the UI thread; a null result shows nothing at all.
                        final JSONObject result = OkHttpRequests.decodeResponse(responseString);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (result != null) {
                                    // A true status carries the matches as a JSON array string
                                    // under response; otherwise the message is shown capitalised
                                    // in an info dialog, e.g. "no files found" becomes "No files
                                    // found".
                                    if (result.optBoolean("status")) {
                                        Gson gson = new Gson();
                                        // The anonymous TypeToken subclass keeps the generic
                                        // element type, so Gson builds StorageSearchModel objects
                                        // rather than plain maps.
                                        Type responseArray = new TypeToken<List<StorageSearchModel>>() {

                                        }.getType();
                                        ArrayList<StorageSearchModel> storageList = gson.fromJson(result.optString("response"), responseArray);
                                        // searchType is passed on so the adapter shows rows in the
                                        // mode of the search that produced them.
                                        showSearchResults(storageList, searchType);
                                    } else {
                                        DialogUtils.showDialog(activity, DialogUtils.infoType, StringUtils.capitalize(result.optString("message"))).show();
                                    }
                                }
                            }
                        });
                    }catch(Exception e){
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Can be called from the download task's background thread, because the view changes are
     * posted to the UI thread.
     */
    private void showProgressMessage(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progress.setVisibility(View.VISIBLE);
                tvMsg.setVisibility(View.VISIBLE);
                tvMsg.setText(message);
            }
        });
    }

    /**
     * Has to run on the UI thread because it changes the list the adapter reads; searchFiles posts
     * it there.
     */
    private void showSearchResults(ArrayList<StorageSearchModel> storageList, String searchType) {
        searchResults.clear();
        for (StorageSearchModel model : storageList) {
            // setContentArrayList is called on every model before the adapter sees it, so the
            // content list that onFolderAction reads is filled in.
            model.setContentArrayList();
        }
        searchResults.addAll(storageList);
        searchAdapter.setViewMode(searchType);
        searchAdapter.notifyDataSetChanged();
        // Collapsing every group keeps groups expanded for the previous result set from carrying
        // over to the new rows.
        searchAdapter.collapseAll(rvFolderList);
    }

    /**
     * Shows only the overlay and leaves the message line as it was.
     */
    private void showProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progress.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Hides both the overlay and its message, undoing showProgress and showProgressMessage alike.
     */
    final void hideProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progress.setVisibility(View.GONE);
                tvMsg.setVisibility(View.GONE);
            }
        });
    }



    /**
     * Maps the checked radio button to the search code: file name "0", file type "1", folder "2";
     * with none checked the code stays empty and is still sent.
     */
    @OnClick(R.id.btnSearch)
    public void onViewClicked(View view) {
        String search = edtSearch.getText().toString().trim();
        String searchType = "";
        if (rgTypes.getCheckedRadioButtonId() == R.id.rbFile) {
            searchType = "0";
        } else if (rgTypes.getCheckedRadioButtonId() == R.id.rbFileType) {
            searchType = "1";
        } else if (rgTypes.getCheckedRadioButtonId() == R.id.rbFolder) {
            searchType = "2";
        }


        // The text was trimmed, so input of only spaces counts as empty and no request is sent.
        if (TextUtils.isEmpty(search)) {
            ToastSnackbarHelper.postToast(activity, "Enter search text");
        } else {
            CommonUtils.hideKeyboard(activity, edtSearch);
            if (CommonUtils.isNetworkConnected(activity)) {
                searchFiles(search, searchType);
            } else {
                ToastSnackbarHelper.postToast(activity, getString(R.string.no_internet));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back always finishes this screen directly.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views are bound before the adapter and empty view are attached, and the adapter gets the
        // same searchResults list that later searches refill.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xgen_storage_search);
        ButterKnife.bind(this);
        activity = this;
        loadAccount(getIntent());
        searchAdapter = new SearchResultAdapter(activity, searchResults, this);
        rvFolderList.setAdapter(searchAdapter);
        rvFolderList.setEmptyView(imgEmpty);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the registration in onStart; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(downloadReceiver);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The receiver hears completions only while the screen is started, so a download finishing
        // while it is stopped shows no toast.
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Override
    public void onFileAction(SearchFileModel file, int groupPosition, int childPosition, int type) {
        if (type == 1) {
            try {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "File Link");
                // The link carries the signed file request as AES-encrypted text, URL-encoded into
                // the var parameter of the same endpoint and payload the download in type 3 uses.
                intent.putExtra(Intent.EXTRA_TEXT, "Please click to download " + account.getServerUrl() + "webapi/createuser/storage.jsp?var=" + URLEncoder.encode(AesCrypto.encrypt(buildFileRequest(file.getFileId(), file.getFileName()).toString())));
                activity.startActivity(Intent.createChooser(intent, "Choose"));
            } catch (Exception e) {

            }
        } else if (type == 2) {
            String msg = "Are you sure you want to delete the file " + file.getFileName();
            DialogInterface.OnClickListener delete = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The network check runs when the user confirms, not when the dialog opens.
                    if (CommonUtils.isNetworkConnected(activity)) {
                        deleteFile(file.getFileId(), groupPosition, childPosition);
                    } else {
                        ToastSnackbarHelper.postToast(activity, getString(R.string.no_internet));
                    }
                }
            };
            DialogInterface.OnClickListener cancel = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
            DialogUtils.buildDialog(activity, DialogUtils.alertType, msg, "Delete", "Cancel", delete, cancel).show();
        } else if (type == 3) {
            if (CommonUtils.isNetworkConnected(activity)) {
                // One entry keyed by file name; DownloadFilesTask saves under that name in
                // Downloads, so a file already there with that name is overwritten.
                Map<String, String> map = new HashMap<>();
                JSONObject payload = buildFileRequest(file.getFileId(), file.getFileName());
                String url = account.getServerUrl() + "webapi/createuser/storage.jsp?var=" + URLEncoder.encode(AesCrypto.encrypt(payload.toString()));
                map.put(file.getFileName(), url);
                startDownload(map);
            } else {
                ToastSnackbarHelper.postToast(activity, getString(R.string.no_internet));
            }
        }
    }

    @Override
    public void onFolderAction(StorageSearchModel results, int groupPosition, int childPosition) {
        ArrayList<StorageFolder> folders = new ArrayList<>();
        for (SearchFileModel file : results.getContentArrayList()) {
            folders.add(new StorageFolder(file.getFileName(), file.getFileId()));
        }
        if (folders.size() > 0) {
           ActivityXgenStorageList.startWithFolderList(activity, account.getUuid(), folders);
           finish();
        }
    }

    /**
     * Downloads each name-to-URL entry in turn on a background thread and records per-name success
     * for the summary toast; as an inner class it reaches the activity's progress views and
     * isDownloading.
     */
    public class DownloadFilesTask extends AsyncTask<Void, Void, Void> {

        Map<String, String> urlsToDownload;
        /**
         * Filled in doInBackground and read in onPostExecute.
         */
        Map<String, Boolean> downloadStatus = new HashMap<>();

        public DownloadFilesTask(Map<String, String> urlsToDownload) {
            this.urlsToDownload = urlsToDownload;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // This runs off the UI thread; showProgressMessage posts the view change.
            showProgressMessage("Downloading ...");

            for (String fileName : urlsToDownload.keySet()) {
                try {
                    File downloadFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                    File file = new File(downloadFolder, fileName);
                    // Canonical paths resolve ".." and links, so a name like "../x" lands outside
                    // Downloads, fails this check and is recorded as failed; the added separator
                    // keeps a sibling such as "DownloadsOld/x" from matching the "Downloads"
                    // prefix.
                    if (!file.getCanonicalPath().startsWith(downloadFolder.getCanonicalPath() + File.separator)) {
                        throw new IOException("Invalid file name: " + fileName);
                    }
                    URL url = new URL(urlsToDownload.get(fileName));
                    URLConnection connection = url.openConnection();
                    connection.connect();
                    // getContentLength gives -1 when the length is unknown, which leaves progress
                    // reporting off.
                    int fileLength = connection.getContentLength();
                    boolean useprogress = false;
                    // Only replies longer than 1000000 bytes get percentage updates.
                    if (fileLength > 1000000) {
                        useprogress = true;
                    }
                    // download the file
                    InputStream input = new BufferedInputStream(connection.getInputStream());
                    downloadFolder.mkdirs();
                    OutputStream output = new FileOutputStream(file);
                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // publishing the progress....
                        if (useprogress) {
                            // total is a long, so total * 100 cannot overflow an int; e.g. 500000
                            // of 2000000 bytes gives 25, shown as "Downloading 25%".
                            int progress = (int) (total * 100 / fileLength);
                            showProgressMessage("Downloading " + progress + "%");
                        }
                        output.write(data, 0, count);
                    }

                    output.flush();
                    output.close();
                    input.close();
                    // Reached only after the whole body has been written and both streams closed.
                    downloadStatus.put(fileName, true);
                } catch (IOException e) {
                    e.printStackTrace();
                    // An I/O failure marks only this name as failed, and the loop moves on to the
                    // next entry.
                    downloadStatus.put(fileName, false);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the UI thread after every entry has been tried.
            super.onPostExecute(aVoid);
            isDownloading = false;
            hideProgress();
            boolean status = true;
            // status ends true only if every recorded entry is true, since one false keeps it
            // false for good; with no entries it stays true.
            for (String fileName : downloadStatus.keySet()) {
                if (status && downloadStatus.get(fileName)) {
                    status = true;
                } else {
                    status = false;
                }
            }
            if(status){
                ToastSnackbarHelper.postToast(activity,"File(s) downloaded to Download folder");
            }else {
                ToastSnackbarHelper.postToast(activity,"Some files not downloaded.");
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isDownloading = true;
            // Runs on the UI thread before doInBackground starts, so the overlay is up before the
            // first byte is read.
            showProgressMessage("starting download ...");
        }
    }

    /**
     * Handles DownloadManager completion broadcasts; these come from system downloads, not from
     * DownloadFilesTask, which writes its files itself.
     */
    private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Defaults to -1 when the broadcast carries no download ID.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // Used only in the success text; it is not read back from the download row.
            String downloadedTo = Environment.DIRECTORY_DOWNLOADS + File.separator + "Datamail";

            try {
                DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId);
                // bit mask covering every download status
                query.setFilterByStatus(1023);
                Cursor cursor = downloadManager.query(query);
                // Only the first matching row is read; with no row nothing is shown.
                if (cursor.moveToFirst()) {
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    // Pending, paused and running states are ignored; only finished states produce
                    // a toast.
                    switch (status) {
                        case DownloadManager.STATUS_FAILED:
                        case DownloadManager.ERROR_HTTP_DATA_ERROR: {
                            ToastSnackbarHelper.postToast(context, "Unable to download file");
                            break;
                        }
                        case DownloadManager.STATUS_PAUSED:
                        case DownloadManager.STATUS_PENDING:
                            break;
                        case DownloadManager.STATUS_RUNNING:
                            break;
                        case DownloadManager.STATUS_SUCCESSFUL: {
                            ToastSnackbarHelper.postToast(context, "File Downloaded to " + downloadedTo);
                            break;
                        }
                        case DownloadManager.ERROR_INSUFFICIENT_SPACE: {
                            ToastSnackbarHelper.postToast(context, "Unable to download file, insufficient storage.");
                            break;
                        }
                        case DownloadManager.ERROR_FILE_ERROR:
                        case DownloadManager.ERROR_UNKNOWN:
                            ToastSnackbarHelper.postToast(context, "Unable to download file");
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
