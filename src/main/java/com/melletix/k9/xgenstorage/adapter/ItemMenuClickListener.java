/*
 * Turns a choice in a file's popup menu into a file action on the adapter's SearchActionListener,
 * passing the file and its group and child positions taken from the ItemOptionsClickListener that
 * opened the menu.
 */
package com.melletix.k9.xgenstorage.adapter;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.datainfosys.datamail.R;

class ItemMenuClickListener implements PopupMenu.OnMenuItemClickListener {
    final ItemOptionsClickListener optionsListener;

    ItemMenuClickListener(ItemOptionsClickListener optionsListener) {
        this.optionsListener = optionsListener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.deleteFile) {
            optionsListener.adapter.listener.onFileAction(optionsListener.model, optionsListener.groupPosition,
                    optionsListener.childPosition, 2);
        } else if (menuItem.getItemId() == R.id.downloadFile) {
            optionsListener.adapter.listener.onFileAction(optionsListener.model, optionsListener.groupPosition,
                    optionsListener.childPosition, 3);
        }
        // Returns true for every item, including unmatched ones, so the click always counts as
        // handled.
        return true;
    }
}
