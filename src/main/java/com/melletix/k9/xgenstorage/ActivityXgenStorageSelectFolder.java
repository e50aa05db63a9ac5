/*
 * Lets the user pick a destination folder from cloud storage and returns its id to the calling
 * activity. start launches it with an account uid, a starting folder and an id to refuse.
 * setupFromIntent seeds the breadcrumb path, wires a horizontal breadcrumb adapter and a
 * three-column folder grid, then loadFolderDetails posts a signed request for the current folder's
 * contents. The network callback runs off the UI thread, so each view change it causes goes
 * through runOnUiThread. navigationFolders, listItems and currentFolder are shared state: both
 * adapters render the lists in place, and each navigation step sets currentFolder before
 * reloading.
 */
package com.melletix.k9.xgenstorage;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.datainfosys.datamail.R;
import com.melletix.k9.Account;
import com.melletix.k9.Preferences;
import com.melletix.k9.utility.DialogUtils;
import com.melletix.k9.utility.ToastSnackbarHelper;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.crypto.HashUtils;
import com.melletix.k9.utility.network.OkHttpRequests;
import com.melletix.k9.view.EmptyRecyclerView;
import com.melletix.k9.xgenstorage.adapter.StorageListAdapter;
import com.melletix.k9.xgenstorage.adapter.StorageNavigationAdapter;
import com.melletix.k9.xgenstorage.model.AllFilesModel;
import com.melletix.k9.xgenstorage.model.StorageFolder;
import com.melletix.k9.xgenstorage.model.StorageItem;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class ActivityXgenStorageSelectFolder extends AppCompatActivity implements StorageListAdapter.ItemClickListener<StorageItem> {

    /**
     * Breadcrumb path from the starting folder to currentFolder, root first. The navigation
     * adapter renders this same list object, so each change here must be followed by
     * notifyDataSetChanged.
     */
    public ArrayList<StorageFolder> navigationFolders = new ArrayList<>();
    /**
     * Backing list of the grid, shared by reference with listAdapter; loadFolderDetails empties it
     * and displayFiles refills it.
     */
    private final ArrayList<StorageItem> listItems = new ArrayList<>();
    private StorageListAdapter listAdapter;
    private StorageNavigationAdapter navigationAdapter;


    @BindView(R.id.rvNavigation)
    RecyclerView rvNavigation;


    @BindView(R.id.rvFolderList)
    EmptyRecyclerView rvFolderList;


    @BindView(R.id.imgEmpty)
    TextView imgEmpty;

    @BindView(R.id.progress)
    RelativeLayout progress;

    @BindView(R.id.cancel)
    Button cancel;

    @BindView(R.id.select)
    Button select;

    @BindView(R.id.ll)
    RelativeLayout contentLayout;

    private Account account;
    private Activity activity;
    private final int requestCode = 101;
    /**
     * Id supplied by the caller. Select is refused while the browsed folder has this id, compared
     * ignoring case.
     */
    private String selectedFolderId = "";

    /**
     * Folder whose contents are shown and whose id select returns. After each navigation step it
     * is the last entry of navigationFolders.
     */
    private StorageFolder currentFolder;

    /**
     * The third argument is the adapter's action code and is not checked here, so a tap on a
     * folder row (10) and a tap on its options icon (11) both descend into that folder; file items
     * are ignored. The folder is appended to the path and made current before loadFolderDetails
     * reads currentFolder.getFId().
     */
    @Override
    public void onItemClick(StorageItem item, RecyclerView.ViewHolder holder, int position) {
        if (item != null && item.getType() == StorageItem.ItemType.FOLDER) {
            StorageFolder folder = (StorageFolder) item;
            pushFolder(folder);
            currentFolder = folder;
            loadFolderDetails();
            navigationAdapter.notifyDataSetChanged();
            // Scrolls the breadcrumb strip toward its newest entry.
            rvNavigation.smoothScrollToPosition(getNavigationFolders().size());
        }
    }

    @Override
    public void onItemLongClick(StorageItem item, RecyclerView.ViewHolder holder, int position) {

    }


    /**
     * Launches the picker for a result. The extra keys here are the ones setupFromIntent reads,
     * and the folder travels as a Serializable extra.
     */
    public static void start(Activity activity, String accountUid, StorageFolder folder, int requestCode, String selectedFolderId) {
        Intent intent = new Intent(activity, ActivityXgenStorageSelectFolder.class);
        intent.putExtra("account_uid", accountUid);
        intent.putExtra("storage_selected_file_folder", selectedFolderId);
        intent.putExtra("storage_folder", folder);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Reads the extras, then builds both adapters, which must exist before loadFolderDetails
     * touches listAdapter. When the account or folder is missing it calls onBackPressed, which
     * clears the path and finishes.
     */
    private void setupFromIntent(Intent intent) {
        currentFolder = (StorageFolder) intent.getSerializableExtra("storage_folder");
        selectedFolderId = intent.getStringExtra("storage_selected_file_folder");
        pushFolder(currentFolder);

        account = Preferences.getPreferences(this).getAccount(intent.getStringExtra("account_uid"));

        if (account == null || currentFolder == null) {
            onBackPressed();
        }


        listAdapter = new StorageListAdapter(listItems, this);
        navigationAdapter = new StorageNavigationAdapter<>(navigationFolders, new StorageNavigationAdapter.FolderClickListener<StorageFolder>() {
            @Override
            public void onFolderClick(StorageFolder folder, RecyclerView.ViewHolder holder, View view) {
                // Tapping the breadcrumb of the folder already shown does nothing; folders are
                // compared by id.
                if (!folder.getFId().equals(currentFolder.getFId())) {
                    currentFolder = folder;
                    // Drops every crumb after the tapped one, e.g. path [Root, A, B] and a tap on
                    // A leaves [Root, A].
                    truncateNavigation(folder);
                    navigationAdapter.notifyDataSetChanged();
                    loadFolderDetails();
                }
            }
        });

        // Orientation 0 is horizontal, so crumbs run left to right.
        rvNavigation.setLayoutManager(new LinearLayoutManager(activity, 0, false));
        rvNavigation.setAdapter(navigationAdapter);
        rvNavigation.smoothScrollToPosition(getNavigationFolders().size());

        rvFolderList.setLayoutManager(new GridLayoutManager(activity, 3));
        rvFolderList.setAdapter(listAdapter);
        rvFolderList.setEmptyView(imgEmpty);

        // Without a connection no request is sent, and the still empty grid shows its empty view.
        if (CommonUtils.isNetworkConnected(activity)) {
            loadFolderDetails();
        } else {
            ToastSnackbarHelper.postToast(activity, getString(R.string.no_internet));
        }

    }

    /**
     * Clears the grid at once, so a failed or rejected request leaves it empty. It then posts the
     * JSON body to the account's storage endpoint asynchronously and returns before any result
     * arrives.
     */
    private void loadFolderDetails() {
        try {
            showProgress();
            listItems.clear();
            listAdapter.notifyDataSetChanged();
            String eid = account.getEmail();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("flag", "getFolderDetailsByF_Id");
            jsonObject.put("eid", eid);
            jsonObject.put("fid", currentFolder.getFId());
            jsonObject.put("source", "mo");
            // The key is the SHA-256 hex of the flag, the email and the source value joined in
            // that order, the same three values sent as plain fields beside it.
            jsonObject.put("key", HashUtils.sha256Hex("getFolderDetailsByF_Id" + eid + "mo"));
            OkHttpRequests.newClient()
                    .newCall(OkHttpRequests.buildPostRequest(account.getServerUrl() + "webapi/createuser/storage.jsp", jsonObject))
                    .enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.d("ActivityXgenStorage", "onFailure: ");
                            hideProgress();
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            hideProgress();
                            // The body is read fully to a string before the response is closed,
                            // since it cannot be read after closing.
                            String res = response.body().string();
                            response.body().close();
                            response.close();
                            try {
                                // decodeResponse turns the raw text into JSON, which Gson maps
                                // onto AllFilesModel. A null model shows nothing, and any parse
                                // error is only printed.
                                JSONObject obj = OkHttpRequests.decodeResponse(res);
                                Gson gson = new Gson();
                                final AllFilesModel model = gson.fromJson(obj.toString(), AllFilesModel.class);
                                if (model != null) {
                                    // A true status fills the grid; otherwise the server's message
                                    // is shown with its first letter capitalised.
                                    if (model.getStatus()) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                displayFiles(model);
                                            }
                                        });
                                    } else {
                                        // A dialog may only be built on the UI thread.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                DialogUtils.showDialog(activity, DialogUtils.infoType, StringUtils.capitalize(model.getMessage())).show();
                                            }
                                        });
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the content layout, then appends only the folders of the response to the already
     * cleared list. When the current folder id is "22", a local "Default" entry with id "-1" is
     * placed first and the content layout is hidden.
     */
    private void displayFiles(AllFilesModel model) {
        contentLayout.setVisibility(View.VISIBLE);
        if (this.currentFolder.getFId().equalsIgnoreCase("22")) {
            StorageFolder folder = new StorageFolder();
            folder.setFName("Default");
            folder.setFId("-1");
            listItems.add(folder);
            contentLayout.setVisibility(View.GONE);
        }
        listItems.addAll(model.getFolders());
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        getNavigationFolders().clear();
        finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xgen_storage_lselect_folder);
        ButterKnife.bind(this);
        activity = this;
        setupFromIntent(getIntent());
    }


    /**
     * Posts to the UI thread, so it can be called from the network callback as well as from the UI
     * thread.
     */
    private void showProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progress.setVisibility(View.VISIBLE);
            }
        });
    }

    private void hideProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Null folders are skipped, so a missing start folder leaves the path empty.
     */
    public void pushFolder(StorageFolder folder) {
        if (folder != null) {
            navigationFolders.add(folder);
        }
    }

    public ArrayList<StorageFolder> getNavigationFolders() {
        return navigationFolders;
    }

    /**
     * Keeps entries up to and including folder, which indexOf finds through StorageFolder's
     * equals. If folder is not in the path, indexOf gives -1 and the whole path is cleared.
     */
    public void truncateNavigation(StorageFolder folder) {
        if (folder != null) {
            int index = navigationFolders.indexOf(folder);
            navigationFolders.subList(index + 1, navigationFolders.size()).clear();
        }
    }

    /**
     * The generated binding attaches this handler to the cancel and select buttons.
     */
    @OnClick({R.id.cancel, R.id.select})
    public void onViewClicked(View view) {
        // setResult runs before onBackPressed finishes the activity, so the caller receives the
        // code.
        if (view.getId() == R.id.cancel) {
            setResult(Activity.RESULT_CANCELED);
            onBackPressed();
        } else if (view.getId() == R.id.select) {
            // Picking the folder the caller named, or any folder named "office" in any case, only
            // shows an info dialog and keeps the picker open.
            if (selectedFolderId.equalsIgnoreCase(currentFolder.getFId())) {
                DialogUtils.showDialogWithListener(activity, DialogUtils.infoType, "You can not move the file in same folder", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            } else if (currentFolder.getFName().equalsIgnoreCase("office")) {
                DialogUtils.showDialogWithListener(activity, DialogUtils.infoType, "You can not move the file in Office folder", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            } else {
                // The chosen id comes back under "fid" with RESULT_OK.
                Intent intent = new Intent();
                intent.putExtra("fid", currentFolder.getFId());
                setResult(Activity.RESULT_OK, intent);
                onBackPressed();
            }
        }
    }
}
