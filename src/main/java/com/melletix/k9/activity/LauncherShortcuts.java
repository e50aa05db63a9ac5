/*
 * Answers a launcher's create-shortcut request by letting the user pick from the account list and
 * returning a shortcut intent. The AccountList base calls returnShortcut with the chosen item. A
 * SavedSearch yields a message-search intent built from its id, and anything else is cast to
 * Account and yields a folder-list intent. The result carries that intent, a name and the app
 * icon.
 */
package com.melletix.k9.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.datainfosys.datamail.R;
import com.melletix.k9.Account;
import com.melletix.k9.AccountInfo;
import com.melletix.k9.search.SavedSearch;

/**
 * Lets the launcher create a shortcut to an account or a saved search.
 */
public class LauncherShortcuts extends AccountList {

    @Override
    protected void returnShortcut(AccountInfo account) {
        Intent shortcutIntent;
        if (account instanceof SavedSearch) {
            SavedSearch savedSearch = (SavedSearch)account;
            shortcutIntent = MessageList.createSearchIntent(this, savedSearch.getId());
        } else {
            Account realAccount = (Account) account;
            shortcutIntent = FolderList.createIntent(this, realAccount, true);
        }

        Intent intent = new Intent();
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

        String name = account.getDescription();
        // For example, an account with an empty description is labelled with its display name
        // instead.
        if (name == null || name.isEmpty()) {
            name = account.getDisplayName();
        }

        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);

        Parcelable iconResource = Intent.ShortcutIconResource.fromContext(this,
                R.mipmap.ic_launcher);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);

        setResult(RESULT_OK, intent);

        finish();
    }

    @Override
    protected boolean isShortcutPicker() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only a create-shortcut request is answered. Any other launch finishes at once.
        if (!Intent.ACTION_CREATE_SHORTCUT.equals(getIntent().getAction())) {
            finish();
        }
    }
}
