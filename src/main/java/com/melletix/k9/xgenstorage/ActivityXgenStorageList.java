/*
 * Shows one folder of the account's server-side storage as a grid of folders and files, with a
 * horizontal breadcrumb of the folder path above it. Each server call builds a JSON or multipart
 * request carrying a flag, the account email, the ids involved, a source value and a key from
 * HashUtils.sha256Hex over those fields. It posts the request to the account's storage.jsp
 * endpoint through OkHttp and handles the reply on OkHttp's threads, posting all view work to the
 * UI thread. Opening a folder or clicking the breadcrumb updates folderStack and currentFolder,
 * then reloads the grid; long-pressing files starts a contextual action mode whose selection
 * drives batch delete, move and download. Downloads run in an AsyncTask that writes to the public
 * Downloads directory, and the downloading flag it keeps changes how Back behaves, while create,
 * rename and delete replies go to MoveCallback and DeleteCallback, which reach back into this
 * screen's package-visible fields.
 */
package com.melletix.k9.xgenstorage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.datainfosys.datamail.R;
import com.melletix.k9.Account;
import com.melletix.k9.Preferences;
import com.melletix.k9.activity.K9Activity;
import com.melletix.k9.helper.SizeFormatter;
import com.melletix.k9.mail.encoding.StringEncoder;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.DateUtil;
import com.melletix.k9.utility.DialogUtils;
import com.melletix.k9.utility.StreamRequestBodies;
import com.melletix.k9.utility.ToastSnackbarHelper;
import com.melletix.k9.utility.crypto.AesCrypto;
import com.melletix.k9.utility.crypto.HashUtils;
import com.melletix.k9.utility.network.OkHttpRequests;
import com.melletix.k9.view.EmptyRecyclerView;
import com.melletix.k9.xgenstorage.adapter.StorageListAdapter;
import com.melletix.k9.xgenstorage.adapter.StorageNavigationAdapter;
import com.melletix.k9.xgenstorage.model.AllFilesModel;
import com.melletix.k9.xgenstorage.model.StorageFile;
import com.melletix.k9.xgenstorage.model.StorageFolder;
import com.melletix.k9.xgenstorage.model.StorageItem;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.gun0912.tedpermission.TedPermissionBase;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.IDN;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityXgenStorageList extends K9Activity implements StorageListAdapter.ItemClickListener<StorageItem>{
    /**
     * Set to this in onCreate and used as the Context for dialogs, inflaters and toasts;
     * DeleteResultRunnable and MoveResultRunnable also read it to post their toasts.
     */
    Activity activity;
    /**
     * Breadcrumb path shown by navigationAdapter, from the first folder opened down to the one on
     * screen. Opening a folder appends it, and a breadcrumb click cuts everything after the
     * clicked entry, so after each navigation step the last entry is currentFolder.
     */
    public ArrayList<StorageFolder> folderStack = new ArrayList<>();
    Account account;
    /**
     * The folder whose contents are listed; its id goes into listing, create and upload requests,
     * and its name decides whether the Office limits apply.
     */
    private StorageFolder currentFolder;
    /**
     * Package-visible so DeleteResultRunnable and MoveResultRunnable can remove or rename rows
     * directly once a reply succeeds.
     */
    StorageListAdapter folderListAdapter;
    private StorageNavigationAdapter navigationAdapter;
    private final ArrayList<StorageFile> selectedFiles = new ArrayList<>();
    /**
     * The list backing folderListAdapter, which is built around this same instance, so every
     * change here needs a notify call on the UI thread before it shows in the grid.
     */
    private final ArrayList<StorageItem> items = new ArrayList<>();
    @BindView(R.id.tv_msg)
    TextView tvMsg;
    @BindView(R.id.progress)
    RelativeLayout progress;
    @BindView(R.id.imgEmpty)
    TextView imgEmpty;
    @BindView(R.id.rvNavigation)
    RecyclerView rvNavigation;
    @BindView(R.id.rvFolderList)
    EmptyRecyclerView rvFolderList;
    /**
     * Non-null only while the selection bar is open. onDestroyActionMode resets it, which is why
     * enterSelectionMode can test for null to decide whether a new mode must be started.
     */
    private ActionMode actionMode;
    private ActionMode.Callback actionModeCallback;
    /**
     * These two request codes tell the file picker's result apart from the folder picker's result
     * in onActivityResult.
     */
    private final int uploadRequestCode = 100;
    private final int moveRequestCode = 101;
    /**
     * True from DownloadTask.onPreExecute to onPostExecute; while it is set, Back asks before
     * leaving and cancels the running task.
     */
    private boolean downloading;
    private DownloadTask downloadTask;
    /**
     * Comma-joined file ids remembered across the folder-picker round trip, because
     * onActivityResult receives only the destination folder id.
     */
    private String moveFileIds;
    /**
     * Kept as fields so the buttons inside each sheet can dismiss the sheet that holds them.
     */
    private BottomSheetDialog fileOptionsSheet, folderOptionsSheet, createOptionsSheet;

    /*Show progress message, only for downloading*/
    private void showProgressMessage(final String msg) {
        // Posted to the UI thread because DownloadTask calls this from doInBackground, where views
        // must not be touched.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progress.setVisibility(View.VISIBLE);
                tvMsg.setVisibility(View.VISIBLE);
                tvMsg.setText(msg);
            }
        });
    }

    /*Start Selection Mode as per item click clicks*/
    private void enterSelectionMode(int pos) {
        // The first selection creates the action mode and later ones reuse it, so the count in the
        // title keeps growing across taps.
        if (actionMode == null) {
            actionMode = startSupportActionMode(actionModeCallback); // show selection mode
        }
        toggleSelection(pos);// toggle selection
    }

    /**
     * Flips one row in the adapter, then reflects the new count: at zero the mode is finished,
     * which through onDestroyActionMode clears the adapter's selection and resets actionMode;
     * otherwise the title shows the count, e.g. "3" after three files are selected, and invalidate
     * refreshes the bar.
     */
    private void toggleSelection(int pos) {
        folderListAdapter.toggleSelection(pos);
        final int count = folderListAdapter.getSelectedCount();
        if (count == 0) {
            actionMode.finish();
        } else {
            actionMode.setTitle(String.valueOf(count));
            actionMode.invalidate();
        }
    }

    /**
     * Opens the list for a single folder, which becomes both currentFolder and the one-entry
     * breadcrumb; with FLAG_ACTIVITY_SINGLE_TOP a launch while this screen is already on top does
     * not create a second instance.
     */
    public static void start(Context context, String accountUuid, StorageFolder storageFolder){
        Intent i = new Intent(context, ActivityXgenStorageList.class);
        i.putExtra("account_uid", accountUuid);
        i.putExtra("storage_folder", storageFolder);
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(i);
    }

    /*Start Storage List Screen with the given folder path as the navigation stack*/
    public static void startWithFolderList(Context context, String accountUuid, ArrayList<StorageFolder> folderList){
        // The folder list travels as a Gson JSON string, and initialize puts every entry on the
        // stack and shows the last one.
        Intent i = new Intent(context, ActivityXgenStorageList.class);
        i.putExtra("account_uid", accountUuid);
        i.putExtra("storage_folder_list", new Gson().toJson(folderList));
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(i);
    }

    /**
     * Folders are added before files, so every folder appears ahead of every file in the grid,
     * each group in the order the server sent it.
     */
    private void addModelItems(AllFilesModel allFilesModel){
        items.addAll(allFilesModel.getFolders());
        items.addAll(allFilesModel.getFiles());
        folderListAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces the grid with the contents of currentFolder: the old rows are cleared right away,
     * then a getFolderDetailsByF_Id request is sent. On a true status the parsed folders and files
     * are added; on a false status the server message is shown in a dialog instead. Called after
     * navigation, create, move and upload, and it can be called from OkHttp threads because every
     * view change it makes is posted to the UI thread.
     */
    final void loadFolderDetails(){
        try {
            showProgress();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    items.clear();
                    folderListAdapter.notifyDataSetChanged();
                }
            });

            String mId = account.getEmail();

            JSONObject request = new JSONObject();
            request.put("flag", "getFolderDetailsByF_Id");
            request.put("eid", mId);
            request.put("fid", currentFolder.getFId());
            request.put("source", "mo");
            // The key covers only the flag, the email and the source value; the folder id is sent
            // but not hashed.
            request.put("key", HashUtils.sha256Hex("getFolderDetailsByF_Id" + mId + "mo"));

            Request okHttpRequest = OkHttpRequests.buildPostRequest(
                    account.getServerUrl() + "webapi/createuser/storage.jsp", request);

            OkHttpClient client = OkHttpRequests.newClient();
            Call call = client.newCall(okHttpRequest);
            // enqueue runs the call on OkHttp's own threads, so both callbacks below run off the
            // UI thread.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A network failure only hides the spinner, so the grid stays empty after the
                    // clear above.
                    Log.d("ActivityXgenStorage", "onFailure: ");
                    hideProgress();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // hideProgress posts its work, so it can run here before the body has been
                    // read.
                    hideProgress();
                    // The body string can be read only once, so it is taken before the body and
                    // response are closed.
                    String responseBody = response.body().string();
                    response.body().close();
                    response.close();
                    try {
                        JSONObject resp = OkHttpRequests.decodeResponse(responseBody);
                        final AllFilesModel allFiles = new Gson().fromJson(resp.toString(), AllFilesModel.class);
                        // Rows are added only on a true status; a null model leaves the grid empty
                        // with no message.
                        if (allFiles != null) {
                            if (allFiles.getStatus()){
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        addModelItems(allFiles);
                                    }
                                });
                            } else {
                                // A dialog may only be built on the UI thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        DialogUtils.showDialog(activity,
                                                DialogUtils.infoType,
                                                StringUtils.capitalize(allFiles.getMessage())).show();
                                    }
                                });
                            }
                        }
                    }catch (Exception ex){
                        // Any decode or parse failure ends here and leaves the grid cleared.
                        ex.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*Show progress as visible*/
    private void showProgress(){
        // Posted to the UI thread so the network methods can call it from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progress.setVisibility(View.VISIBLE);
            }
        });
    }

    /*Hide progress as gone*/
    final void hideProgress(){
        // Also hides tvMsg, so a download message left by showProgressMessage disappears with the
        // spinner; package-visible so the callback classes can call it from OkHttp threads.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progress.setVisibility(View.GONE);
                tvMsg.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Action 0 sends createFolder, with fId being the parent folder (currentFolder) and position
     * -1; action 1 sends updatestoragefolder, with fId being the folder to rename and position its
     * row. The reply goes to MoveCallback, whose runnable reloads the listing when the position is
     * -1 and renames the row at that position otherwise.
     */
    private void createOrRenameFolder(final String fId, final String fName,
                                      final int action, final int position) {
        try {

            showProgress();

            String flag = ""; //action: 0: create, 1: rename

            if(action == 0){
                flag = "createFolder";
            }else{
                flag = "updatestoragefolder";
            }

            String mId = account.getEmail();
            // The create key hashes flag, email and source only; the rename key also takes in the
            // folder id and the new name, in that order.
            String key;
            if (action == 0) {
                key = HashUtils.sha256Hex(flag + mId + "mo");
            } else {
                key = HashUtils.sha256Hex(flag + mId + fId + fName + "mo");
            }

            JSONObject request = new JSONObject();
            request.put("flag", flag);
            request.put("fid", fId);
            request.put("eid", mId);
            request.put("fname", fName);
            request.put("source", "mo");
            request.put("key", key);

            Request okHttpRequest = OkHttpRequests.buildPostRequest(
                    account.getServerUrl() + "webapi/createuser/storage.jsp", request);
            // The spinner is not hidden here; MoveCallback hides it on success and on failure.
            OkHttpRequests.newClient()
                    .newCall(okHttpRequest)
                    .enqueue(new MoveCallback(this, position, fName));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each dismiss helper checks for null because its sheet field stays null until that sheet has
     * been shown once.
     */
    private void dismissFolderOptions(){
        if(folderOptionsSheet != null){
            folderOptionsSheet.dismiss();
        }
    }

    final void dismissFileOptions(){
        if(fileOptionsSheet != null){
            fileOptionsSheet.dismiss();
        }
    }

    private void dismissCreateOptions(){
        if(createOptionsSheet != null){
            createOptionsSheet.dismiss();
        }
    }

    /*Show Bottom Sheet for File Options*/
    private void showFileOptions(final StorageFile item, final int position){
        // Builds a fresh sheet on every call. The position is kept so a delete from here removes
        // just that row through DeleteCallback.
        View fileOptionView = LayoutInflater.from(activity)
                .inflate(R.layout.view_storage_file_options, null);

        TextView tvFileName = fileOptionView.findViewById(R.id.tvFileName);
        tvFileName.setText(item.getFileName());
        TextView tvSizeAndDate = fileOptionView.findViewById(R.id.tvFileSizeAndDate);
        // The stored size is multiplied by 1024 before formatting, so a file size of 2048 reaches
        // SizeFormatter as 2,097,152 bytes; the date is shown as day, short month and year in the
        // device locale.
        tvSizeAndDate.setText(
                "Size " + SizeFormatter.formatSize(activity, item.getFileSize().longValue() * 1024L) +
                " | " + "Modified " + DateUtil.formatDate(item.getFileDate(), "dd MMM yyyy", Locale.getDefault()));


        Button btnSendLink = fileOptionView.findViewById(R.id.btnSendLink);
        btnSendLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissFileOptions();
                try {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "File Link");
                    // The shared link is the storage endpoint with a var parameter holding the
                    // same getStorageFileData request that Download uses, encrypted by AesCrypto
                    // and then URL-encoded so the encrypted text can travel in a query string.
                    sendIntent.putExtra(Intent.EXTRA_TEXT,
                            "Please click to download " +
                                    account.getServerUrl() + "webapi/createuser/storage.jsp?var=" +
                                    URLEncoder.encode(
                                            AesCrypto.encrypt(buildFileDataRequest(item.getFileId(),
                                                    item.getFileName()).toString())));
                    activity.startActivity(Intent.createChooser(sendIntent, "Choose"));
                }catch (Exception e){
                }
            }
        });

        Button btnRename = fileOptionView.findViewById(R.id.btnRename);
        // Rename is kept hidden for files; its listener only closes the sheet.
        btnRename.setVisibility(View.GONE);
        btnRename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissFileOptions();
            }
        });

        Button btnMove = fileOptionView.findViewById(R.id.btnMove);
        // Files inside the Office folder cannot be moved, in line with the other Office limits on
        // long-press and on the add menu.
        if(currentFolder.getFName().equalsIgnoreCase("Office")){
            btnMove.setVisibility(View.GONE);
        }
        btnMove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissFileOptions();
                // The folder picker is opened at a folder named Root with the fixed id shown, and
                // it is also given the current folder's id. Its answer comes back through
                // onActivityResult under moveRequestCode.
                StorageFolder r = new StorageFolder();
                r.setFId("22");
                r.setFName("Root");
                // Stored before the picker opens, because the picker returns only the destination
                // folder id.
                moveFileIds = item.getFileId();
                ActivityXgenStorageSelectFolder
                        .start(activity, account.getUuid(), r, moveRequestCode, currentFolder.getFId());
            }
        });

        Button btnDelete = fileOptionView.findViewById(R.id.btnDelete);
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissFileOptions();
                confirmDelete(item.getFileName(), item.getFileId(), false, position);
            }
        });

        Button btnDownload = fileOptionView.findViewById(R.id.btnDownload);
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissFileOptions();

                // Both storage permissions are requested before any download. If they are denied,
                // the dialog's button leads the user to the app's settings screen.
                TedPermission.with(activity)
                        .setPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .setPermissionListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                if(CommonUtils.isNetworkConnected(activity)){
                                    // A one-entry map: the key is the file name, which becomes the
                                    // local file name in Downloads, and the value is the encrypted
                                    // download URL.
                                    Map<String, String> urls = new HashMap<>();
                                    JSONObject json = buildFileDataRequest(item.getFileId(),
                                            item.getFileName());
                                    String url = account.getServerUrl() + "webapi/createuser/storage.jsp?var="
                                            + URLEncoder.encode(AesCrypto.encrypt(json.toString()));
                                    urls.put(item.getFileName(), url);
                                    downloadFiles(urls);
                                }else{
                                    ToastSnackbarHelper.postToast(activity, getString(R.string.no_internet));
                                }

                            }

                            @Override
                            public void onPermissionDenied(List<String> list) {
                                DialogUtils.showDialogWithListener(activity,
                                        DialogUtils.infoType,
                                        "Storage permission denied, kindly allow to download file",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                TedPermissionBase.startSettingActivityForResult(activity);
                                            }
                                        });
                            }
                        }).check();
            }
        });

        fileOptionsSheet = new BottomSheetDialog(activity,
                R.style.BottomStyleSheetBgStyle);

        fileOptionsSheet.setContentView(fileOptionView);

        BottomSheetBehavior sheetBehavior = fileOptionsSheet.getBehavior();
        // Expanded at once so every option button is visible without dragging the sheet up.
        sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        fileOptionsSheet.show();
    }

    /*Show Bottom Sheet for Folder Options*/
    private void showFolderOptions(final StorageFolder folder, final int position){
        View folderOptionView = LayoutInflater.from(activity)
                .inflate(R.layout.view_storage_folder_options, null);

        TextView tvFolderName = folderOptionView.findViewById(R.id.tvFolderName);
        tvFolderName.setText(folder.getFName());

        Button btnDelete = folderOptionView.findViewById(R.id.btnFolderDelete);
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissFolderOptions();
                // A folder delete passes the folder id and its row position, so a success removes
                // only that row.
                confirmDelete(folder.getFName(), folder.getFId(), true, position);
            }
        });

        Button btnRename = folderOptionView.findViewById(R.id.btnFolderRename);
        btnRename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissFolderOptions();
                // Action 1 opens the name dialog in rename mode, prefilled with the folder's
                // current name.
                showFolderNameDialog(folder, 1, position);
            }
        });

        folderOptionsSheet = new BottomSheetDialog(activity,
                R.style.BottomStyleSheetBgStyle);
        folderOptionsSheet.setContentView(folderOptionView);

        BottomSheetBehavior sheetBehavior = folderOptionsSheet.getBehavior();
        sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        folderOptionsSheet.show();

    }

    /**
     * Returns the getStorageFileData request for one file, whose key hashes flag, email, file id
     * and source in that order. Both the download URL and the shared link are built by encrypting
     * this object's JSON text.
     */
    final JSONObject buildFileDataRequest(final String fileId, String fileName) {
        JSONObject request = null;
        try {
            String mId = account.getEmail();
            request = new JSONObject();
            request.put("flag", "getStorageFileData");
            request.put("eid", mId);
            request.put("muid", fileId);
            request.put("source", "mo");
            request.put("key", HashUtils.sha256Hex("getStorageFileData" + mId + fileId + "mo"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * Does nothing for a null or empty map; otherwise it starts a new DownloadTask and keeps the
     * reference so Back can cancel it.
     */
    final void downloadFiles(Map<String, String> fileURLs) {
        try {
            if(fileURLs != null && fileURLs.size() > 0) {
                downloadTask = new DownloadTask(fileURLs);
                downloadTask.execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*AsyncTask to download the files, passing Map of FileName as Key<and the URL as Value>
    * 1. Downloads the files async and saves to sdcard in Download folder
    * 2. Update the progress and messages.*/
    public class DownloadTask extends AsyncTask<Void, Void, Void> {

        /**
         * Maps each local file name to its download URL; because it is a HashMap, files are
         * fetched in no fixed order.
         */
        Map<String, String> urls;
        /**
         * Per-file outcome: true once a file has been fully written, false after any IOException.
         * Read by onPostExecute to choose the final toast.
         */
        Map<String, Boolean> downloadResults = new HashMap<>();

        public DownloadTask(Map<String, String> urls){
            this.urls = urls;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set on the UI thread before the background work starts, so Back already sees a
            // download in progress.
            downloading = true;
            showProgressMessage("starting download ...");
        }

        @Override
        protected Void doInBackground(Void... voids) {
            int count;
            showProgressMessage("Downloading ...");
            for(String fileName : urls.keySet()){
                try {
                    URL url = new URL(urls.get(fileName));
                    URLConnection connection = url.openConnection();
                    connection.connect();
                    // this will be useful so that you can show a tipical 0-100% progress bar
                    int lenghtOfFile = connection.getContentLength();
                    // Percentages are shown only above 1,000,000 bytes. getContentLength returns
                    // -1 when the server sends no length, which leaves isLargeFile false and keeps
                    // the percent sum from dividing by an unknown size.
                    boolean isLargeFile = false;
                    if((1000 * 1000) < lenghtOfFile){
                        isLargeFile = true;
                    }
                    // input stream to read file
                    InputStream input = new BufferedInputStream(connection.getInputStream());

                    // The public Downloads directory; mkdirs changes nothing when it already
                    // exists.
                    File folder =
                            Environment
                                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                    folder.mkdirs();
                    File file = new File(folder, fileName);
                    // Both paths are made canonical so that "..", links and separators inside the
                    // name are resolved. A name whose file would land outside Downloads, e.g.
                    // "../x.pdf", is refused with an IOException and counted as failed.
                    String folderPath = folder.getCanonicalPath();
                    String filePath = file.getCanonicalPath();
                    if (!filePath.startsWith(folderPath.endsWith(File.separator)
                            ? folderPath : folderPath + File.separator)) {
                        input.close();
                        throw new IOException("File name outside download folder: " + fileName);
                    }

                    OutputStream output = new FileOutputStream(file);

                    // Copies in 1 KB chunks; count is the number of bytes actually read, and only
                    // that many are written.
                    byte data[] = new byte[1024];

                    long total = 0;

                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // publishing the progress, only for files larger than 1 MB
                        if(isLargeFile){
                            // total * 100 is computed as a long before dividing, so it does not
                            // overflow for big files; e.g. 1,250,000 of 5,000,000 bytes gives 25.
                            int percent = (int) ((total * 100) / lenghtOfFile);
                            showProgressMessage("Downloading " + percent + "%");
                        }
                        // writing data to file
                        output.write(data, 0, count);
                    }

                    // flushing output
                    output.flush();

                    // closing streams
                    output.close();
                    input.close();
                    // A file is marked successful only after the data is flushed and both streams
                    // are closed.
                    downloadResults.put(fileName, true);

                } catch (IOException e) {
                    // An IOException marks only this file as failed, and the loop goes on with the
                    // next name.
                    e.printStackTrace();
                    downloadResults.put(fileName, false);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void voids) {
            super.onPostExecute(voids);
            // Runs on the UI thread after doInBackground; it clears the flag that Back checks,
            // then hides the spinner and the message.
            downloading = false;
            hideProgress();
            boolean allSuccess = true;
            // Once one result is false, allSuccess stays false, and an empty result map counts as
            // all successful; e.g. {a: true, b: false} gives the "Some files" toast.
            for(String fileName : downloadResults.keySet()){
                if(allSuccess && downloadResults.get(fileName)){
                    continue;
                }
                allSuccess = false;
            }
            if(allSuccess) {
                ToastSnackbarHelper.postToast(activity,
                        "File(s) downloaded to Download folder");
            }else{
                ToastSnackbarHelper.postToast(activity,
                        "Some files not downloaded.");
            }
        }

    }

    /*Move the given files to the destination folder on the server*/
    private void moveFiles(String fileIds, String folderId){
        try {

            showProgress();

            String mId = account.getEmail();

            // The key hashes flag, email, destination folder id, the comma-joined file ids and
            // source, in that order.
            String k = HashUtils.sha256Hex("storagefilemove" + mId + folderId + fileIds + "mo");

            JSONObject request = new JSONObject();
            request.put("flag", "storagefilemove");
            request.put("fid", folderId);
            request.put("eid", mId);
            request.put("mids", fileIds);
            request.put("source", "mo");
            request.put("key", k);

            Request okHttpRequest = OkHttpRequests.buildPostRequest(
                    account.getServerUrl() + "webapi/createuser/storage.jsp", request);

            OkHttpClient client = OkHttpRequests.newClient();
            Call call = client.newCall(okHttpRequest);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.d("ActivityXgenStorage", "onFailure: ");
                    hideProgress();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    hideProgress();
                    String responseBody = response.body().string();
                    response.body().close();
                    response.close();
                    try {
                        JSONObject resp = OkHttpRequests.decodeResponse(responseBody);
                        if(resp != null){
                            // On success the listing is reloaded, since the moved files have left
                            // this folder, and any open selection mode is closed. actionMode is
                            // only touched on the UI thread.
                            if(resp.optBoolean("status")){
                                loadFolderDetails();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(actionMode != null) {
                                            actionMode.finish();
                                            actionMode = null;
                                        }
                                    }
                                });
                            }
                            // The server message is shown whether the move succeeded or not.
                            ToastSnackbarHelper.postToast(activity, StringUtils.capitalize(resp.optString("message")));
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*Delete the file when selected fileIds from the adapter source
    * or delete the folder*/
    private void deleteItems(String fileIds, final boolean isFolder, final int position){
        try {

            showProgress();

            String flag;
            // A folder delete sends its id as fid, and a file delete sends one or more
            // comma-joined ids as mids. In both cases the key hashes that same id string.
            if(isFolder){
                flag = "deletestoragefolder";
            }else{
                flag = "storagefiledelete";
            }

            String mId = account.getEmail();

            JSONObject request = new JSONObject();
            request.put("flag", flag);
            request.put("eid", mId);
            if(isFolder){
                request.put("fid", fileIds);
            }else{
                request.put("mids", fileIds);
            }
            request.put("source", "mo");
            request.put("key", HashUtils.sha256Hex(flag + mId + fileIds + "mo"));

            Request okHttpRequest = OkHttpRequests.buildPostRequest(
                    account.getServerUrl() + "webapi/createuser/storage.jsp", request);
            // DeleteCallback receives the reply; a position of -1 tells it to remove the selected
            // rows instead of a single row.
            OkHttpRequests.newClient()
                    .newCall(okHttpRequest)
                    .enqueue(new DeleteCallback(this, position));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*Show an alert dialog while deleting the file and folder*/
    private void confirmDelete(String name, final String id, final boolean isFolder, final int position){
        // name is one name, or a comma-joined list when called from the action mode. The network
        // check runs only once the user confirms, so being offline at that moment gives a toast
        // and sends nothing.
        String msg = "Are you sure you want to delete the " +
                (isFolder ? "folder " : "file(s) ") + name;
        DialogUtils.buildDialog(activity, DialogUtils.alertType, msg,
                "Delete", "Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        if(CommonUtils.isNetworkConnected(activity)) {
                            deleteItems(id, isFolder, position);
                        }else{
                            ToastSnackbarHelper.postToast(activity, getString(R.string.no_internet));
                        }
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).show();
    }

    /*Show a dialo, to create a folder or rename the folder*/
    private void showFolderNameDialog(final StorageFolder folder, final int action, final int position) {
        final View customView = LayoutInflater.from(activity).inflate(R.layout.view_enter_file_name, null);
        AlertDialog.Builder ab = new AlertDialog.Builder(activity);
        ab.setView(customView);

        final EditText editText = customView.findViewById(R.id.edtNewName);

        // Rename prefills the current name, and the cursor is moved to the end only for names of
        // at most 20 characters.
        if(action == 1){ // rename
            editText.setText(folder.getFName());
            if(folder.getFName().length() <= 20)
                editText.setSelection(folder.getFName().length());
        }

        ab.setTitle(action == 0 ? "Create New Folder" : "Rename Folder");
        ab.setPositiveButton(action == 0 ? "Create" : "Rename", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The trimmed name is checked in order: not empty; at most one space (e.g. "my new
                // docs" has two and is refused, "my docs" passes); and not the reserved names
                // default or office in any case. Only a name that passes all three checks is sent.
                String fileName = editText.getText().toString().trim();
                if(TextUtils.isEmpty(fileName)){
                    ToastSnackbarHelper.postToast(activity, "Folder name must not be empty");
                }else{
                    //count the no of occurrences of space in folder name
                    if(StringUtils.countMatches(fileName, " ") > 1){
                        ToastSnackbarHelper.postToast(activity, "Only single sapce allowed in folder name");
                    }else {
                        if(fileName.equalsIgnoreCase("default") || fileName.equalsIgnoreCase("office")){
                            DialogUtils.showDialog(activity, DialogUtils.infoType,
                                    "You cannot create " + fileName + " folder !").show();
                        }else {
                            dialog.dismiss();
                            // For create, folder is currentFolder and position is -1; for rename,
                            // folder is the folder itself and position is its row.
                            if (CommonUtils.isNetworkConnected(activity)) {
                                createOrRenameFolder(folder.getFId(), fileName, action, position);
                            } else {
                                ToastSnackbarHelper.postToast(activity, getString(R.string.no_internet));
                            }
                        }
                    }
                }
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Offers two actions: creating a new folder inside currentFolder, or picking files to upload
     * into it.
     */
    private void showCreateOptions(){

        View createOptionView = LayoutInflater.from(activity)
                .inflate(R.layout.view_storage_create_options, null);

        ImageView btnCreateFolder = createOptionView.findViewById(R.id.btnCreateFolder);
        btnCreateFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissCreateOptions();
                showFolderNameDialog(currentFolder, 0, -1);
            }
        });
        ImageView btnUploadFile = createOptionView.findViewById(R.id.btnUploadFile);
        btnUploadFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissCreateOptions();
                TedPermission.with(activity)
                        .setPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                android.Manifest.permission.READ_EXTERNAL_STORAGE)
                        .setPermissionListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                try {
                                    Intent intent;
                                    // GET_CONTENT with EXTRA_ALLOW_MULTIPLE lets the picker return
                                    // several documents as ClipData; the result arrives in
                                    // onActivityResult under uploadRequestCode.
                                    intent = new Intent(Intent.ACTION_GET_CONTENT);
                                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                                    intent.setType("*/*");
                                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                                    startActivityForResult(intent, uploadRequestCode);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onPermissionDenied(List<String> list) {
                            }
                        })
                        .check();
            }
        });

        createOptionsSheet = new BottomSheetDialog(activity,
                R.style.BottomStyleSheetBgStyle);
        createOptionsSheet.setContentView(createOptionView);
        BottomSheetBehavior sheetBehavior = createOptionsSheet.getBehavior();
        sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        createOptionsSheet.show();
    }

    /**
     * Handles two results: files picked for upload and a destination chosen in the folder picker.
     * Results other than RESULT_OK, and null data, are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == uploadRequestCode && data != null) {
                Map<String, ParcelFileDescriptor> attachments = new HashMap<>();
                try {
                    if (Build.VERSION.SDK_INT >= 19) {
                        // Multiple picks arrive as ClipData. When it is present, every item is
                        // collected and uploaded in one request and the method returns, so the
                        // single-URI branch below does not upload again.
                        ClipData clipData = data.getClipData();
                        if (clipData != null) {
                            int count = clipData.getItemCount();
                            Uri attdata;
                            for (int i = 0; i < count; i++) {
                                attdata =  clipData.getItemAt(i).getUri();
                                if ((null != attdata)) {
                                    addFileDescriptor(attdata, attachments);
                                }
                            }
                            uploadFiles(attachments);
                            return;
                        }
                    }
                    // A single pick arrives through getData, and this branch is also the only path
                    // below API 19.
                    Uri uri = data.getData();
                    if (uri != null) {
                        addFileDescriptor(uri, attachments);
                        uploadFiles(attachments);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else if(requestCode == moveRequestCode && data != null){
                // The picker returns the destination folder id as fid. The move runs only when
                // that id and the remembered file ids are both non-empty.
                String toFolderId = data.getStringExtra("fid");
                if(!TextUtils.isEmpty(toFolderId)){
                    if (!TextUtils.isEmpty(moveFileIds)) {
                        if(CommonUtils.isNetworkConnected(activity)){
                            moveFiles(moveFileIds, toFolderId);
                        }else{
                            ToastSnackbarHelper.postToast(activity, getString(R.string.no_internet));
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks up a content URI's display name and stores an open read-only descriptor under that
     * name; a second file with the same display name replaces the first in the map. When the query
     * yields no cursor or no row, nothing is added.
     */
    private void addFileDescriptor(Uri uri, Map<String, ParcelFileDescriptor> attachments){
        ContentResolver contentResolver = activity.getContentResolver();
        Cursor metaCursor = contentResolver.query(uri, new String[]{
                OpenableColumns.DISPLAY_NAME,
                OpenableColumns.SIZE }, null, null, null);
        if (metaCursor != null) {
            try {
                if (metaCursor.moveToFirst()) {
                    // Column 0 is DISPLAY_NAME, following the order of the projection above.
                    String fileName = metaCursor.getString(0);
                    ParcelFileDescriptor parcelFileDescriptor =
                            contentResolver.openFileDescriptor(uri, "r");
                    if (parcelFileDescriptor != null) {
                        attachments.put(fileName, parcelFileDescriptor);
                    } else {
                        ToastSnackbarHelper.postToast(activity, "File missing or cannot be opened!");
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                ToastSnackbarHelper.postToast(activity, "File missing or cannot be opened!");
            }finally {
                // The cursor is closed in every case, including when opening the descriptor fails.
                metaCursor.close();
            }
        }
    }

    /*Upload to the server in a separate thread calling API*/
    private void uploadFiles(Map<String, ParcelFileDescriptor> fileAttachments){

        // An empty map, e.g. when every picked file failed to open, sends nothing.
        if(fileAttachments.isEmpty()){
            return;
        }

        try {

            showProgress();

            // For uploads the email is passed through StringEncoder, and both eid and the key use
            // that encoded value together with the folder id.
            String mId = StringEncoder.encode(account.getEmail());
            String fId = currentFolder.getFId();

            String k = HashUtils.sha256Hex("StorageFileUpload" + mId + fId + "mo");
            MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("flag", "StorageFileUpload")
                    .addFormDataPart("eid", mId)
                    .addFormDataPart("fid", fId)
                    .addFormDataPart("filedesc", "")
                    .addFormDataPart("key", k).addFormDataPart("source", "mo");

            ContentResolver contentResolver = activity.getContentResolver();
            // Each file becomes a multipart part named content, streamed from its descriptor as
            // application/octet-stream, with its file name converted by IDN.toASCII.
            for (Map.Entry<String, ParcelFileDescriptor> d : fileAttachments.entrySet()) {

                FileInputStream fileInputStream = new FileInputStream(d.getValue().getFileDescriptor());
                RequestBody requestBody =
                        StreamRequestBodies.toRequestBody(MediaType.parse("application/octet-stream"),
                        fileInputStream);

                multipartBodyBuilder.addFormDataPart("content", IDN.toASCII(d.getKey()), requestBody);
            }

            Request okHttpRequest = new Request.Builder()
                    .url(account.getServerUrl() + "webapi/createuser/storage.jsp")
                    .post(multipartBodyBuilder.build()).build();

            OkHttpClient client = OkHttpRequests.newClient();
            client.newCall(okHttpRequest).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A network failure only hides the spinner, and no message is shown.
                    Log.d("ActivityXgenStorage", "onFailure: ");
                    hideProgress();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    hideProgress();
                    try {
                        JSONObject resp = OkHttpRequests.decodeResponse(response.body().string());
                        response.body().close();
                        response.close();
                        if(resp != null){
                            // A true status reloads the listing; the server message is shown in
                            // either case.
                            if(resp.optBoolean("status")){
                                loadFolderDetails();
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Commas in the message become HTML line breaks, so "a.pdf
                                    // uploaded,b.pdf failed" shows on two lines. The dialog is
                                    // skipped if the activity is finishing.
                                    String msg = resp.optString("message");
                                    if(!activity.isFinishing()) {
                                        new AlertDialog.Builder(activity)
                                                .setTitle("Info")
                                                .setMessage(CommonUtils.toSpanned(msg.replaceAll(",", "<br/>")))
                                                .setPositiveButton("OK",
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                                dialogInterface.dismiss();
                                                            }
                                                        })
                                                .create()
                                                .show();
                                    }
                                }
                            });
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            });


        }catch (Exception e){
            // On any error while building the request the spinner is hidden here, because no
            // callback will run.
            e.printStackTrace();
            hideProgress();
        }

    }

    /*Delete the selected ids from the ArrayList used for ActionMode*/
    final void clearSelection() {
        // Positions are removed from last to first: with ascending positions [1, 4], removing 4
        // first keeps position 1 on the same row. Called by DeleteResultRunnable after a batch
        // delete, and finishing the mode also clears the adapter's selection through
        // onDestroyActionMode.
        List<Integer> selectionSet =  folderListAdapter.getSelectedPositions();
        for(int i=(selectionSet.size()-1);i>=0;i--){
            folderListAdapter.removeItem(selectionSet.get(i));
        }
        if (actionMode != null) {
            actionMode.finish();
            actionMode = null;
        }
    }

    /**
     * Builds the action mode callback, restores the folder path from the intent, looks up the
     * account and wires both lists. If the account or the folder cannot be found, it goes back and
     * returns before any adapter is created.
     */
    private void initialize(Intent intent){

        actionModeCallback = new ActionMode.Callback() {
            // Called when the action mode is created; startActionMode() was called
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Inflate a menu resource providing context menu items
                MenuInflater inflater = mode.getMenuInflater();
                inflater.inflate(R.menu.menu_storage_action_mode, menu);
                return true;
            }

            // Called each time the action mode is shown. Always called after onCreateActionMode, but
            // may be called multiple times if the mode is invalidated.
            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false; // Return false if nothing is done
            }

            // Called when the user selects a contextual menu item
            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                // The names, ids and URLs are built from the selection before the switch, so they
                // stay valid after finish clears the adapter's selection. Every selected row is
                // cast to StorageFile, which holds because only files can enter the selection.
                ArrayList<String> names = new ArrayList<>();
                ArrayList<String> ids = new ArrayList<>();
                Map<String, String> urls = new HashMap<>();

                for (Integer p : (ArrayList<Integer>) folderListAdapter.getSelectedPositions()){
                    StorageFile file = (StorageFile) items.get(p);
                    names.add(file.getFileName());
                    ids.add(file.getFileId());

                    JSONObject json = buildFileDataRequest(file.getFileId(),
                            file.getFileName());
                    String url = account.getServerUrl() + "webapi/createuser/storage.jsp?var="
                            + URLEncoder.encode(AesCrypto.encrypt(json.toString()));
                    // Keyed by file name, so two selected files with the same name end up as a
                    // single download.
                    urls.put(file.getFileName(), url);
                }

                switch (item.getItemId()) {
                    // Position -1 makes DeleteResultRunnable call clearSelection instead of
                    // removing one row.
                    case R.id.actionDelete:
                        // Open an alert dialog to confirm the delete
                        confirmDelete(CommonUtils.joinWithComma(names),
                                CommonUtils.joinWithComma(ids),
                                false, -1);
                        break;
                    case R.id.actionMove:
                        StorageFolder rootFolder = new StorageFolder();
                        rootFolder.setFId("22");
                        rootFolder.setFName("Root");
                        // All selected ids travel together to the folder picker round trip, joined
                        // with commas.
                        moveFileIds = CommonUtils.joinWithComma(ids);
                        ActivityXgenStorageSelectFolder
                                .start(activity, account.getUuid(), rootFolder, moveRequestCode, currentFolder.getFId());
                        break;
                    case R.id.actionDownload:

                        TedPermission.with(activity)
                                .setPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .setPermissionListener(new PermissionListener() {
                                    @Override
                                    public void onPermissionGranted() {
                                        if(CommonUtils.isNetworkConnected(activity)){
                                            downloadFiles(urls);
                                        }else{
                                            ToastSnackbarHelper.postToast(activity, getString(R.string.no_internet));
                                        }

                                    }

                                    @Override
                                    public void onPermissionDenied(List<String> list) {
                                        DialogUtils.showDialogWithListener(activity,
                                                DialogUtils.infoType,
                                                "Storage permission denied, kindly allow to download file",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        TedPermissionBase.startSettingActivityForResult(activity);
                                                    }
                                                });
                                    }
                                }).check();
                        // The mode is closed right after the permission check starts; the download
                        // still uses the urls map built above.
                        mode.finish(); // Action picked, so close the CAB
                        break;
                    default:
                        break;
                }
                return true;
            }

            // Called when the user exits the action mode
            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Runs both when the user closes the bar and when code calls finish, so the
                // adapter's selection and actionMode are always reset together.
                folderListAdapter.clearSelection();
                actionMode = null;
            }
        };


        // storage_folder is read as a Serializable and becomes the one-entry stack.
        // storage_folder_list is Gson JSON whose entries all go on the stack, and the last one is
        // shown.
        if(intent.hasExtra("storage_folder")) {
            StorageFolder folder = (StorageFolder) intent.getSerializableExtra("storage_folder");
            currentFolder = folder;
            addFolderToStack(folder);
        } else if(intent.hasExtra("storage_folder_list")) {
            String folderList = intent.getStringExtra("storage_folder_list");
            ArrayList<StorageFolder> list = new Gson()
                    .fromJson(folderList, new TypeToken<List<StorageFolder>>(){}.getType());
            if(list != null) {
                folderStack.addAll(list);
                currentFolder = list.get(list.size() - 1);
            }
        }

        // The account is looked up by the account_uid extra. If it is missing, or no folder came
        // in, the screen leaves through onBackPressed, which finishes because no download has
        // started yet.
        if((account = Preferences.getPreferences(this)
                .getAccount(intent.getStringExtra("account_uid"))) == null
            || currentFolder == null){
            onBackPressed();
            return;
        }

        folderListAdapter = new StorageListAdapter(items, this);

        navigationAdapter = new StorageNavigationAdapter(folderStack, new StorageNavigationAdapter.FolderClickListener<StorageFolder>() {
            @Override
            public void onFolderClick(StorageFolder object, RecyclerView.ViewHolder viewHolder, View view) {

                // Clicking the breadcrumb entry of the folder already shown does nothing;
                // otherwise the path is cut after the clicked folder and its contents are loaded.
                if(!object.getFId().equals(currentFolder.getFId())){
                    currentFolder = object;
                    truncateFolderStack(object);
                    navigationAdapter.notifyDataSetChanged();
                    loadFolderDetails();
                }

            }
        });

        rvNavigation.setLayoutManager(new LinearLayoutManager(activity,
                LinearLayoutManager.HORIZONTAL, false));
        rvNavigation.setAdapter(navigationAdapter);
        // Scrolls the breadcrumb to its end so the current folder is visible.
        rvNavigation.smoothScrollToPosition(getFolderStack().size());

        // Four columns: rows of view type 1 take a whole line, and all other rows take one cell.
        final GridLayoutManager gridManager = new GridLayoutManager(activity, 4);
        gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                if (folderListAdapter.getItemViewType(position) == 1){
                    // Items of view type 1 span across all 4 columns
                    return 4;
                }
                // Other items span only 1 column.
                return 1;
            }
        });

        // Long-press, and with it selection mode, is turned off in the Office folder.
        if(currentFolder.getFName().equalsIgnoreCase("office")){
            folderListAdapter.setLongClickEnabled(false);
        }
        rvFolderList.setLayoutManager(gridManager);
        rvFolderList.setAdapter(folderListAdapter);
        rvFolderList.setEmptyView(imgEmpty);

        // Without a network the first listing is not requested, and the grid stays empty until a
        // navigation triggers a load.
        if(CommonUtils.isNetworkConnected(activity)) {
            loadFolderDetails();
        }else{
            ToastSnackbarHelper.postToast(activity, getString(R.string.no_internet));
        }
    }

    /**
     * Null folders are ignored, so the stack never holds null.
     */
    public void addFolderToStack(StorageFolder folder){
        if(folder != null){
            folderStack.add(folder);
        }
    }

    public ArrayList<StorageFolder> getFolderStack() {
        return folderStack;
    }

    /**
     * Back leaves the whole screen; going up a level is done through the breadcrumb. While a
     * download runs, leaving needs confirmation and cancels the task first.
     */
    @Override
    public void onBackPressed() {
        if(!downloading){
            getFolderStack().clear();
            finish();
        }else{
            DialogUtils.showDialogWithListener(activity,
                    DialogUtils.infoType,
                    "Files are getting downloaded. Do you want cancel downloading ?",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if(downloading) {
                                if(downloadTask != null){
                                    downloadTask.cancel(true);
                                    downloadTask = null;
                                }
                            }
                            // The path is cleared before the screen finishes.
                            getFolderStack().clear();
                            finish();
                        }
                    })
                    .show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xgen_storage_list);
        ButterKnife.bind(this);
        activity = this;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Storage");

        initialize(getIntent());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Search is always hidden, and Add is hidden in the Office folder.
        getMenuInflater().inflate(R.menu.menu_storage, menu);
        MenuItem search = menu.findItem(R.id.search);
        MenuItem addNew = menu.findItem(R.id.addNew);
        if(search != null){
            search.setVisible(false);
        }
        if(addNew != null) {
            if (currentFolder.getFName().equalsIgnoreCase("office")) {
                addNew.setVisible(false);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // In the Office folder Add shows a notice instead, and its button also closes the screen,
        // cancelling any running download first.
        if(item.getItemId() == R.id.addNew){
            if(currentFolder.getFName().equalsIgnoreCase("office")){
                DialogUtils.showDialogWithListener(activity,
                        DialogUtils.infoType,
                        "You can't create folder and upload files in Office folder.",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if(downloading) {
                                    if(downloadTask != null){
                                        downloadTask.cancel(true);
                                        downloadTask = null;
                                    }
                                }
                                getFolderStack().clear();
                                finish();
                            }
                        })
                        .show();
            } else {
                showCreateOptions();
            }
        } else if(item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        return true;
    }

    //Called when item is clicked in the adapter
    //clickType 20 opens the file options, 30 adds the file to the selection
    @Override
    public void onItemClick(StorageItem dataModelItem, RecyclerView.ViewHolder vh, int clickType) {

        if(dataModelItem != null){

            if(dataModelItem.getType() == StorageItem.ItemType.FILE){

                StorageFile file = (StorageFile) dataModelItem;

                // In selection mode a type-30 click on a file toggles it; with no selection mode a
                // type-20 click opens its options. Any other combination does nothing.
                if (actionMode != null && clickType == 30) {
                    selectedFiles.add(file);
                    enterSelectionMode(vh.getAdapterPosition());
                } else if (actionMode == null && clickType == 20) {
                    showFileOptions(file, vh.getAdapterPosition());
                }

            }else if(dataModelItem.getType() == StorageItem.ItemType.FOLDER){

                // Folders open only outside selection mode. Opening one pushes it onto the path,
                // makes it current, reloads the grid and scrolls the breadcrumb to it.
                if(actionMode == null) {
                    StorageFolder storageFolder = (StorageFolder) dataModelItem;
                    addFolderToStack(storageFolder);
                    currentFolder = storageFolder;
                    loadFolderDetails();
                    navigationAdapter.notifyDataSetChanged();
                    rvNavigation.smoothScrollToPosition(getFolderStack().size());
                }
            }

        }

    }

    /**
     * A long-press on a file starts or extends selection mode; on a folder it opens the folder
     * options unless selection mode is active, so folders never enter the selection.
     */
    @Override
    public void onItemLongClick(StorageItem dataModelItem, RecyclerView.ViewHolder vh, int position) {

        if(dataModelItem != null){

            if(dataModelItem.getType() == StorageItem.ItemType.FILE){

                StorageFile file = (StorageFile) dataModelItem;

                selectedFiles.add(file);
                enterSelectionMode(vh.getAdapterPosition());

            }else if(dataModelItem.getType() == StorageItem.ItemType.FOLDER){

                StorageFolder storageFolder = (StorageFolder) dataModelItem;
                if(actionMode == null){
                    showFolderOptions(storageFolder, vh.getAdapterPosition());
                }

            }

        }

    }

    /**
     * Keeps the entries up to and including folder; e.g. [Root, A, B, C] with A gives [Root, A].
     * The folder is found with indexOf, so by equals, and if it is absent indexOf gives -1 and the
     * whole stack is cleared.
     */
    public void truncateFolderStack(StorageFolder folder) {
        if(folder != null) {
            //remove the selected position till the end of the list
            getFolderStack().subList(getFolderStack().indexOf(folder) + 1, getFolderStack().size()).clear();
        }
    }

}
