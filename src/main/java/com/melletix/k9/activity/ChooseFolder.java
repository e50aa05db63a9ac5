/*
 * Target-folder picker that fills its list twice. The first fill uses the folder names stored for
 * the account, so the list shows at once. Then MessageController.listFolders fetches the server's
 * names, and its callback refills the list on the UI thread. Both fills go through showFolders,
 * which adds the special folders, removes the current one and moves the preselected one to the
 * top. The adapter wraps the same folders list, so each refill must change that list in place and
 * then notify the adapter.
 */
package com.melletix.k9.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.datainfosys.datamail.R;
import com.melletix.k9.Account;
import com.melletix.k9.Preferences;
import com.melletix.k9.controller.MessageController;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a target folder for moving or copying a message. It lists the server's folders and the
 * account's special folders (made on the server when first used), without the message's own
 * folder; the last picked folder comes first. Returns RESULT_OK with the folder in
 * {@link #EXTRA_NEW_FOLDER} and the message's identity string passed in, in {@link #EXTRA_MESSAGE}.
 */
public class ChooseFolder extends K9Activity {

    /**
     * Intent extras: the account UUID, the folder the message is in, the folder to list first, the
     * message's identity string, and the picked folder in the result.
     */
    public static final String EXTRA_ACCOUNT = "com.melletix.k9.ChooseFolder_account";
    public static final String EXTRA_CUR_FOLDER = "com.melletix.k9.ChooseFolder_curfolder";
    public static final String EXTRA_SEL_FOLDER = "com.melletix.k9.ChooseFolder_selfolder";
    public static final String EXTRA_MESSAGE = "com.melletix.k9.ChooseFolder_message";
    public static final String EXTRA_NEW_FOLDER = "com.melletix.k9.ChooseFolder_newfolder";

    private Account account;
    private String currentFolder;
    private String selectedFolder;
    /**
     * The adapter holds this exact list, so showFolders clears and refills it rather than
     * replacing it.
     */
    private final List<String> folders = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        account = Preferences.getPreferences(this).getAccount(intent.getStringExtra(EXTRA_ACCOUNT));
        // An unknown or missing account UUID closes the screen without setting a result, so the
        // caller gets RESULT_CANCELED.
        if (account == null) {
            finish();
            return;
        }
        currentFolder = intent.getStringExtra(EXTRA_CUR_FOLDER);
        selectedFolder = intent.getStringExtra(EXTRA_SEL_FOLDER);
        setTitle(R.string.choose_folder_title);

        ListView listView = new ListView(this);
        setContentView(listView);
        MessageController controller = MessageController.getInstance(this);
        // Filled before the adapter exists, which works because the adapter is then created over
        // the already-filled list.
        showFolders(controller.getStoredFolders(account));
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, folders);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent result = new Intent();
            // The position indexes the list as it is at tap time, which may already hold the
            // server's refreshed names.
            result.putExtra(EXTRA_NEW_FOLDER, folders.get(position));
            // The message's identity string is passed back unchanged, so the caller can tell which
            // message the folder is for.
            result.putExtra(EXTRA_MESSAGE, intent.getStringExtra(EXTRA_MESSAGE));
            setResult(RESULT_OK, result);
            finish();
        });

        controller.listFolders(account, new MessageController.Listener() {
            @Override
            public void listFoldersFinished(Account listed, List<String> names) {
                // The list and adapter are only changed on the UI thread, so the callback's work
                // is posted there.
                runOnUiThread(() -> {
                    showFolders(names);
                    adapter.notifyDataSetChanged();
                });
            }

            @Override
            public void listFoldersFailed(Account listed, String message) {
                // On failure the stored folder list stays on screen and only a toast reports the
                // error.
                runOnUiThread(() -> Toast.makeText(ChooseFolder.this,
                        getString(R.string.status_sync_failed, message), Toast.LENGTH_LONG).show());
            }
        });
    }

    private void showFolders(List<String> serverFolders) {
        List<String> names = new ArrayList<>(serverFolders);
        // Special folders missing from the server list are appended after the server's names;
        // empty or null names are skipped.
        for (String special : new String[]{account.getInboxFolderName(), account.getArchiveFolderName(),
                account.getSpamFolderName(), account.getTrashFolderName()}) {
            if (!TextUtils.isEmpty(special) && !names.contains(special)) {
                names.add(special);
            }
        }
        // A null or unknown current folder removes nothing.
        names.remove(currentFolder);
        // For example, [Inbox, Sent, Work] with Work preselected becomes [Work, Inbox, Sent]; a
        // preselected folder not in the list is not added.
        if (selectedFolder != null && names.remove(selectedFolder)) {
            names.add(0, selectedFolder);
        }
        folders.clear();
        folders.addAll(names);
    }
}
