/*
 * Shows the account's storage quota and top-level folders in a four-column grid and lets the user
 * create, rename and delete folders through POST requests to one storage endpoint on the account's
 * server. Each request is a JSON body with a flag naming the action, the account email as eid, a
 * source and a key hashed from the flag, eid, some action fields and MOBILE. OkHttp calls back off
 * the UI thread, so every view change from a callback goes through runOnUiThread, and the progress
 * overlay shown before each call is hidden on its response or failure. The list is reloaded on
 * every onResume and after a create, while rename and delete patch the adapter at the item's
 * position.
 */
package com.melletix.k9.xgenstorage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.datainfosys.datamail.R;
import com.melletix.k9.Account;
import com.melletix.k9.Preferences;
import com.melletix.k9.activity.K9Activity;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.DialogUtils;
import com.melletix.k9.utility.ToastSnackbarHelper;
import com.melletix.k9.utility.crypto.HashUtils;
import com.melletix.k9.utility.network.OkHttpRequests;
import com.melletix.k9.view.EmptyRecyclerView;
import com.melletix.k9.xgenstorage.adapter.StorageListAdapter;
import com.melletix.k9.xgenstorage.model.StorageFolder;
import com.melletix.k9.xgenstorage.model.StorageItem;
import com.melletix.k9.xgenstorage.model.TopFoldersModel;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

import org.apache.commons.lang3.StringUtils;

/**
 * Implementing the adapter's listener lets a tap open a folder and a long press open its options
 * sheet.
 */
public class ActivityXgenStorageMain extends K9Activity implements StorageListAdapter.ItemClickListener<StorageItem> {
    private static final String TAG = "ActivityXgenStorage";
    /**
     * Appended to account.getServerUrl() by plain concatenation, so that URL must already end with
     * its separator.
     */
    private static final String API_END_POINT = "webapi/createuser/storage.jsp";
    private static final String FLAG_GET_STORAGE_FOLDER = "getStorageFolder";
    private static final String FLAG_CREATE_FOLDER = "createFolder";
    private static final String FLAG_UPDATE_FOLDER = "updatestoragefolder";
    private static final String FLAG_DELETE_FOLDER = "deletestoragefolder";
    /**
     * SOURCE fills the "source" field while MOBILE is the suffix of every key hash; they are
     * separate constants, so changing one leaves the other as it is.
     */
    private static final String SOURCE = "mo";
    private static final String MOBILE = "mo";
    /**
     * Reserved folder names, compared case-insensitively: they cannot be entered in the name
     * dialog, and long-pressing them opens no rename or delete options.
     */
    private static final String DEFAULT = "default";
    private static final String OFFICE = "office";
    /**
     * Modes for showFolderNameDialog and createOrUpdateFolder; the mode picks the dialog title and
     * button text, the request flag and the key formula.
     */
    private static final int CREATE_FOLDER = 0;
    private static final int RENAME_FOLDER = 1;

    @BindView(R.id.tvStorageStatus)
    TextView tvStorageStatus;
    @BindView(R.id.tvPercentage)
    TextView tvPercentage;
    @BindView(R.id.storageProgress)
    ProgressBar storageProgress;
    @BindView(R.id.rvFolderList)
    EmptyRecyclerView rvFolderList;
    @BindView(R.id.imgEmpty)
    TextView imgEmpty;
    @BindView(R.id.progress)
    RelativeLayout progress;

    /**
     * Set to this activity in onCreate and used for dialogs and toasts, including those posted
     * from network callbacks.
     */
    Context context;
    /**
     * Package-visible so FolderActionResultRunnable can call renameItem on it after a rename.
     */
    StorageListAdapter folderAdapter;

    /**
     * Handed to the adapter in onCreate; the code only clears and refills it in place, always on
     * the UI thread and followed by notifyDataSetChanged.
     */
    private final ArrayList<StorageItem> folders = new ArrayList<>();
    private Account account;

    /**
     * Both sheets are null until first shown and are replaced by a new sheet each time, so the
     * dismiss helpers close the latest one.
     */
    private BottomSheetDialog createOptionsSheet;
    private BottomSheetDialog folderOptionsSheet;

    /**
     * The uuid travels as the account_uid extra, which onCreate looks up in Preferences.
     */
    public static void start(Context context, String accountUuid) {
        Intent i = new Intent(context, ActivityXgenStorageMain.class);
        i.putExtra("account_uid", accountUuid);
        context.startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xgen_storage_main);
        ButterKnife.bind(this);
        context = this;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.storage_);

        account = Preferences.getInstance(this).getAccount(getIntent().getStringExtra("account_uid"));
        // No account matches the uuid, so the activity is asked to finish.
        if (account == null) {
            finish();
        }

        folderAdapter = new StorageListAdapter<>(folders, this);
        // Four folders per row; imgEmpty is handed to the EmptyRecyclerView as its empty view.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
        rvFolderList.setLayoutManager(layoutManager);
        rvFolderList.setAdapter(folderAdapter);
        rvFolderList.setEmptyView(imgEmpty);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_storage, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Add opens the create sheet, search opens the search screen for the same account, and
        // home goes back.
        if (itemId == R.id.addNew) {
            showCreateOptionsSheet();
        } else if (itemId == R.id.search) {
            ActivityXgenStorageSearch.start(context, account.getUuid());
        } else if (itemId == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back only finishes this screen; both up navigation and the home menu item route here.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means returning from a folder or the search screen shows a
        // fresh quota and folder list; offline, only a toast appears and the current list stays.
        if (CommonUtils.isNetworkConnected(context)) {
            loadFolders();
        } else {
            ToastSnackbarHelper.postToast(context, getString(R.string.no_internet));
        }
    }

    /**
     * Package-visible so FolderActionResultRunnable can reload after a successful create.
     */
    final void loadFolders() {
        try {
            showProgress();
            // The list is cleared and the adapter notified on the UI thread before the request, so
            // old folders disappear while the new ones load.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    folders.clear();
                    folderAdapter.notifyDataSetChanged();
                }
            });
            String eid = account.getEmail();
            JSONObject jsonBodyTopFolders = new JSONObject();
            jsonBodyTopFolders.put("flag", FLAG_GET_STORAGE_FOLDER);
            jsonBodyTopFolders.put("eid", eid);
            jsonBodyTopFolders.put("source", SOURCE);
            // The key is the SHA-256 hex of the flag, the email and MOBILE joined in that order,
            // with no separators.
            jsonBodyTopFolders.put("key", HashUtils.sha256Hex(FLAG_GET_STORAGE_FOLDER + eid + MOBILE));
            // enqueue runs the call asynchronously, and both callback methods run on an OkHttp
            // thread, not the UI thread.
            OkHttpRequests.newClient().newCall(OkHttpRequests.buildPostRequest(account.getServerUrl() + API_END_POINT, jsonBodyTopFolders))
                    .enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.d(TAG, "onFailure: ");
                            hideProgress();
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            Log.d(TAG, "onResponse: ");
                            // The overlay is hidden before any parsing, so it goes away even when
                            // the body is missing or unreadable.
                            hideProgress();
                            if (response.body() == null) return;
                            // The body is read into a String once, and then it and the response
                            // are closed before parsing.
                            String responseBody = response.body().string();
                            response.body().close();
                            response.close();
                            try {
                                JSONObject json = OkHttpRequests.decodeResponse(responseBody);
                                // A null result from decodeResponse ends the handling with nothing
                                // shown to the user.
                                if (json == null)
                                    return;
                                // The decoded JSONObject is turned back into text so Gson can map
                                // it onto TopFoldersModel.
                                final TopFoldersModel model = new Gson().fromJson(json.toString(), TopFoldersModel.class);

                                if (model != null) {
                                    // A true status fills the summary and grid; a false one shows
                                    // the server's message, capitalized, in an info dialog.
                                    if (model.getStatus()) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                updateStorageSummary(model);
                                            }
                                        });
                                    } else {
                                        // A dialog may only be built on the UI thread.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                DialogUtils.showDialog(context, DialogUtils.infoType, StringUtils.capitalize(model.getMessage())).show();
                                            }
                                        });
                                    }
                                }
                            } catch (Exception e) {
                                // Parse errors are only printed; the overlay is already hidden and
                                // the grid stays empty from the earlier clear.
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            // A JSONException from put or a failure while building the request ends here with a
            // printed stack trace only.
            e.printStackTrace();
        }
    }

    private void showCreateOptionsSheet() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_storage_create_options, null);
        ImageView btnCreateFolder = view.findViewById(R.id.btnCreateFolder);
        TextView tv=view.findViewById(R.id.tv);
        // Creating a folder first closes this sheet, then opens the name dialog in create mode.
        btnCreateFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissCreateOptionsSheet();
                StorageFolder folder = new StorageFolder();
                // This fixed fid is sent as the "fid" field of the create request; the create key
                // does not include it.
                folder.setFId("22");
                // Position -1 marks a create, which tells FolderActionResultRunnable to reload the
                // list instead of renaming an item.
                showFolderNameDialog(folder, CREATE_FOLDER, -1);
            }
        });
        ImageView btnUploadFile = view.findViewById(R.id.btnUploadFile);
        // The upload button and its label are hidden, so this sheet offers only folder creation.
        btnUploadFile.setVisibility(View.GONE);
        tv.setVisibility(View.GONE);
        createOptionsSheet = new BottomSheetDialog(context, R.style.BottomStyleSheetBgStyle);
        createOptionsSheet.setContentView(view);
        // 3 is the Material BottomSheetBehavior.STATE_EXPANDED value, so the sheet opens fully
        // expanded.
        createOptionsSheet.getBehavior().setState(3);
        createOptionsSheet.show();
    }

    /**
     * Shows the long-pressed folder's name with Delete and Rename; each button dismisses the sheet
     * first and passes the folder's adapter position on.
     */
    private void showFolderOptionsSheet(final StorageFolder folder, final int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_storage_folder_options, null);
        TextView tvFolderName = view.findViewById(R.id.tvFolderName);
        tvFolderName.setText(folder.getFName());

        Button btnFolderDelete = view.findViewById(R.id.btnFolderDelete);
        btnFolderDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissFolderOptionsSheet();
                confirmDeleteFolder(folder.getFName(), folder.getFId(), position);
            }
        });

        Button btnFolderRename = view.findViewById(R.id.btnFolderRename);
        btnFolderRename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissFolderOptionsSheet();
                ActivityXgenStorageMain.this.showFolderNameDialog(folder, RENAME_FOLDER, position);
            }
        });

        folderOptionsSheet = new BottomSheetDialog(context, R.style.BottomStyleSheetBgStyle);
        folderOptionsSheet.setContentView(view);
        folderOptionsSheet.getBehavior().setState(3);
        folderOptionsSheet.show();
    }

    /**
     * One dialog serves both modes: type picks the title and positive button text, and rename
     * pre-fills the current name.
     */
    private void showFolderNameDialog(final StorageFolder folder, final int type, final int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_enter_file_name, null);
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setView(view);
        final EditText edtNewName = view.findViewById(R.id.edtNewName);
        if (type == RENAME_FOLDER) {
            edtNewName.setText(folder.getFName());
            // The cursor is moved to the end only for names of 20 characters or fewer; longer
            // names keep the EditText's default cursor.
            if ( folder.getFName().length()<=20) {
                edtNewName.setSelection(folder.getFName().length());
            }
        }

        alertBuilder.setTitle(getString(type == CREATE_FOLDER ? R.string.create_new_folder : R.string.rename_folder));
        alertBuilder
                .setPositiveButton(getString(type == CREATE_FOLDER ? R.string.create : R.string.rename),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The name is trimmed before the checks. For example, "my docs"
                                // passes, "my new docs" fails with two spaces, and "  Office "
                                // trims to "Office" and hits the reserved-name dialog.
                                String fileName = edtNewName.getText().toString().trim();
                                if (TextUtils.isEmpty(fileName)) {
                                    ToastSnackbarHelper.postToast(context, "Folder name must not be empty");
                                } else if (StringUtils.countMatches(fileName, " ") > 1) {
                                    ToastSnackbarHelper.postToast(context, "Only single sapce allowed in folder name");
                                } else if (fileName.equalsIgnoreCase(DEFAULT) || fileName.equalsIgnoreCase(OFFICE)) {
                                    DialogUtils.showDialog(context, DialogUtils.infoType, "You cannot create " + fileName + " folder !").show();
                                } else {
                                    // Only a valid name gets here; when offline a toast appears
                                    // and no request is sent.
                                    dialog.dismiss();
                                    if (CommonUtils.isNetworkConnected(context)) {
                                        // For a create, fid is the fixed value set in
                                        // showCreateOptionsSheet and position is -1; for a rename,
                                        // they are the folder's own fid and adapter position.
                                        ActivityXgenStorageMain.this.createOrUpdateFolder(folder.getFId(), fileName, type, position);
                                    } else {
                                        ToastSnackbarHelper.postToast(context, getString(R.string.no_internet));
                                    }
                                }
                            }
                        })
                .setNegativeButton(getString(R.string.cancel_action),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

        alertBuilder.create().show();
    }

    /**
     * Delete dismisses the dialog and, when online, calls deleteFolder; Cancel only dismisses it.
     */
    private void confirmDeleteFolder(String folderName, final String folderId, final int position) {
        DialogUtils.buildDialog(context, DialogUtils.alertType, "Are you sure you want to delete the folder " + folderName, "Delete", "Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        if (CommonUtils.isNetworkConnected(context)) {
                            deleteFolder(folderId, position);
                        } else {
                            ToastSnackbarHelper.postToast(context, getString(R.string.no_internet));
                        }
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).show();
    }

    /**
     * Sends a create or rename. A create key hashes flag+eid+MOBILE, while a rename key also
     * includes fid and the new name, so it changes with every name; both modes send fid and fname
     * in the body. FolderActionCallback gets the position and name to apply the result.
     */
    private void createOrUpdateFolder(String fid, String folderName, int type, int position) {
        try {
            showProgress();
            String flag = type == CREATE_FOLDER ? FLAG_CREATE_FOLDER : FLAG_UPDATE_FOLDER;
            String eid = account.getEmail();
            String uniqueKey = type == CREATE_FOLDER ? HashUtils.sha256Hex(flag + eid + MOBILE) :
                    HashUtils.sha256Hex(flag + eid + fid + folderName + MOBILE);

            JSONObject jsonBody = new JSONObject();
            jsonBody.put("flag", flag);
            jsonBody.put("fid", fid);
            jsonBody.put("eid", eid);
            jsonBody.put("fname", folderName);
            jsonBody.put("source", SOURCE);
            jsonBody.put("key", uniqueKey);

            OkHttpRequests.newClient().newCall(OkHttpRequests.buildPostRequest(account.getServerUrl() + API_END_POINT, jsonBody))
                    .enqueue(new FolderActionCallback(ActivityXgenStorageMain.this, position, folderName));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a delete whose key hashes FLAG_DELETE_FOLDER+eid+fid+MOBILE; on success the item is
     * removed from the adapter by position without reloading.
     */
    private void deleteFolder(final String fid, final int position) {
        try {
            showProgress();
            String eid = account.getEmail();
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("flag", FLAG_DELETE_FOLDER);
            jsonBody.put("eid", eid);
            jsonBody.put("fid", fid);
            jsonBody.put("source", SOURCE);
            jsonBody.put("key", HashUtils.sha256Hex(FLAG_DELETE_FOLDER + eid + fid + MOBILE));

            OkHttpRequests.newClient().newCall(OkHttpRequests.buildPostRequest(account.getServerUrl() + API_END_POINT, jsonBody))
                    .enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.d(TAG, "onFailure: ");
                            hideProgress();
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            hideProgress();
                            // The body is read and closed here, because the parsing runnable runs
                            // later on the UI thread.
                            final String responseBody = response.body().string();
                            response.body().close();
                            response.close();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        JSONObject json = OkHttpRequests.decodeResponse(responseBody);
                                        if (json != null) {
                                            // With a false status the item stays in the list; the
                                            // server's message is toasted, capitalized, in both
                                            // cases.
                                            if (json.optBoolean("status")) {
                                                folderAdapter.removeItem(position);
                                            }
                                            ToastSnackbarHelper.postToast(context, StringUtils.capitalize(json.optString("message")));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissCreateOptionsSheet() {
        // Null until the sheet has been shown once.
        if (createOptionsSheet != null)
            createOptionsSheet.dismiss();
    }

    private void dismissFolderOptionsSheet() {
        if (folderOptionsSheet != null)
            folderOptionsSheet.dismiss();
    }

    /**
     * Runs on the UI thread. It sets the quota text, percentage and progress bar, then replaces
     * the grid contents with the model's folders.
     */
    private void updateStorageSummary(TopFoldersModel model) {
        folders.clear();
        if (model.getTotalSpace() != null && model.getConsumedSpace() != null) {
            // The result is an integer percentage that truncates: for 1536 used of 5120 total,
            // 153600 / 5120 gives 30.
            int percentage = (model.getConsumedSpace().intValue() * 100) / model.getTotalSpace().intValue();
            tvPercentage.setText(percentage + "%");

            int mb = 1024;
            String consumedSpace = model.getConsumedSpace().intValue() + " MB";
            String totalSpace = model.getTotalSpace().intValue() + " MB";

            // Values are treated as MB and switch to GB only above 1024, rounding up: 1024 stays
            // "1024 MB", 1025 gives ceil(1.0009) = 2 GB, and 1536 gives 2 GB, so 1536 of 5120
            // reads "Used 2 GB | 5 GB total".
            if (model.getConsumedSpace().intValue() > mb) {
                consumedSpace = (int) Math.ceil(model.getConsumedSpace().doubleValue() / (double) mb) + " GB";
            }

            if (model.getTotalSpace().intValue() > mb) {
                totalSpace = (int) Math.ceil(model.getTotalSpace().doubleValue() / (double) mb) + " GB";
            }
            tvStorageStatus.setText("Used " + consumedSpace + " | " + totalSpace + " total");
            storageProgress.setProgress(percentage);
        }
        // The folders are refilled even when the space values are missing, in which case the
        // summary views keep their previous text.
        folders.addAll(model.getFolders());
        folderAdapter.notifyDataSetChanged();
    }

    private void showProgress() {
        // Posting to the UI thread lets this be called from any thread before a request starts.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progress.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Package-visible for FolderActionCallback; it posts to the UI thread because it is called
     * from OkHttp callbacks.
     */
    final void hideProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progress.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onItemClick(StorageItem item, RecyclerView.ViewHolder holder, int position) {
        // Only folder items open the folder screen, which receives the account uuid and the
        // folder; null items and other item types are ignored.
        if (item != null) {
            if (item.getType() == StorageItem.ItemType.FOLDER) {
                StorageFolder folder = (StorageFolder) item;
                ActivityXgenStorageList.start(context, account.getUuid(), folder);
            }
        }
    }

    @Override
    public void onItemLongClick(StorageItem item, RecyclerView.ViewHolder holder, int position) {
        if (item.getType() == StorageItem.ItemType.FOLDER) {
            StorageFolder folder = (StorageFolder) item;
            // Reserved default and office folders get no options sheet. Later rename and delete
            // results use the holder's current adapter position, not the position argument.
            if (!folder.getFName().equalsIgnoreCase(DEFAULT) && !folder.getFName().equalsIgnoreCase(OFFICE)) {
                showFolderOptionsSheet(folder, holder.getAdapterPosition());
            }
        }
    }
}
