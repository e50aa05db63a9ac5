/*
 * Builds its list from the stored accounts, putting the unified-inbox saved search first only when
 * the subclass is a shortcut picker. Rows use a two-line layout showing the description and, for
 * accounts only, the e-mail address. Subclasses change behaviour by overriding isShortcutPicker or
 * isAccountSelectable together with the matching callback; with neither override every row is
 * disabled and taps do nothing.
 */
package com.melletix.k9.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.datainfosys.datamail.R;
import com.melletix.k9.Account;
import com.melletix.k9.AccountInfo;
import com.melletix.k9.Preferences;
import com.melletix.k9.search.SavedSearch;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the accounts (for a shortcut picker, the unified inbox first) and hands the one tapped to
 * the subclass: {@link #returnShortcut} for a shortcut picker, else {@link #onAccountChosen} when
 * accounts are selectable.
 */
public abstract class AccountList extends K9ListActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.choose_account_title);
        List<AccountInfo> items = new ArrayList<>();
        if (isShortcutPicker()) {
            // The saved search goes in at position 0, before the accounts, so it is the first row
            // in a shortcut picker.
            items.add(SavedSearch.get(SavedSearch.UNIFIED_INBOX, getString(R.string.integrated_inbox_title)));
        }
        items.addAll(Preferences.getPreferences(this).getAccounts());
        setListAdapter(new ArrayAdapter<AccountInfo>(this, android.R.layout.simple_list_item_2, android.R.id.text1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                AccountInfo item = getItem(position);
                // A null description falls back to the display name; an empty description is still
                // shown as it is.
                String name = item.getDescription() != null ? item.getDescription() : item.getDisplayName();
                ((TextView) view.findViewById(android.R.id.text1)).setText(name);
                ((TextView) view.findViewById(android.R.id.text2)).setText(
                        item instanceof Account ? ((Account) item).getEmail() : "");
                return view;
            }

            @Override
            public boolean isEnabled(int position) {
                // The same answer for every row: all rows are enabled, or none are.
                return isShortcutPicker() || isAccountSelectable();
            }
        });
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        AccountInfo account = (AccountInfo) list.getItemAtPosition(position);
        // Shortcut-picker mode is checked first, so a subclass that turns on both modes only ever
        // gets returnShortcut.
        if (isShortcutPicker()) {
            returnShortcut(account);
        } else if (isAccountSelectable()) {
            onAccountChosen(account);
        }
    }

    /**
     * The user picked an account, when accounts are selectable.
     */
    protected void onAccountChosen(AccountInfo account) {
    }

    /**
     * The user picked the entry a launcher shortcut should open, for a shortcut picker.
     */
    protected void returnShortcut(AccountInfo account) {
    }

    protected boolean isAccountSelectable() {
        return false;
    }

    protected boolean isShortcutPicker() {
        return false;
    }
}
