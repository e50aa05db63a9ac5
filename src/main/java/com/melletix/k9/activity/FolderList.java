/*
 * Shows an account's folder names in a plain ListView: the controller's stored names appear at
 * once, then a server listing replaces them through a listener whose callbacks are posted to the
 * UI thread. The folders list is the adapter's backing list, so it is changed in place and the
 * adapter is then notified. Tapping a row opens that folder's messages in MessageList.
 */
package com.melletix.k9.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
 * Lists the folders of an account's mail server; a tapped folder opens in MessageList.
 */
public class FolderList extends K9Activity {

    private static final String EXTRA_ACCOUNT = "account";

    private Account account;
    private final List<String> folders = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    /**
     * @param fromShortcut a launcher shortcut starts the account's folders as a task of their own
     */
    public static Intent createIntent(Context context, Account account, boolean fromShortcut) {
        Intent intent = new Intent(context, FolderList.class);
        intent.putExtra(EXTRA_ACCOUNT, account.getUuid());
        // From a shortcut the screen starts as a main entry in a new task, and any task already
        // there is cleared first.
        if (fromShortcut) {
            intent.setAction(Intent.ACTION_MAIN);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        return intent;
    }

    public static void actionShowFolders(Context context, Account account) {
        context.startActivity(createIntent(context, account, false));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        account = Preferences.getPreferences(this).getAccount(getIntent().getStringExtra(EXTRA_ACCOUNT));
        // A missing extra, or an account no longer in preferences, closes the screen before any
        // view is built.
        if (account == null) {
            finish();
            return;
        }
        setTitle(R.string.folders_title);
        ListView listView = new ListView(this);
        setContentView(listView);
        MessageController controller = MessageController.getInstance(this);
        folders.addAll(controller.getStoredFolders(account));
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, folders);
        listView.setAdapter(adapter);
        // The name is looked up at click time, so a tap after the server list arrives opens the
        // new name at that row.
        listView.setOnItemClickListener((parent, view, position, id) ->
                MessageList.actionDisplayFolder(this, account, folders.get(position)));

        controller.listFolders(account, new MessageController.Listener() {
            @Override
            public void listFoldersFinished(Account listed, List<String> names) {
                // Listener callbacks may come off the UI thread, so the shared list and the
                // adapter change only inside runOnUiThread.
                runOnUiThread(() -> {
                    folders.clear();
                    folders.addAll(names);
                    adapter.notifyDataSetChanged();
                });
            }

            @Override
            public void listFoldersFailed(Account listed, String message) {
                // On failure the stored names stay listed, and only a toast reports the server's
                // message.
                runOnUiThread(() -> Toast.makeText(FolderList.this,
                        getString(R.string.status_sync_failed, message), Toast.LENGTH_LONG).show());
            }
        });
    }
}
