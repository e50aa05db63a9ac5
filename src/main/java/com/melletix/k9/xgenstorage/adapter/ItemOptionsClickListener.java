/*
 * Shows the popup menu for one file row when its options button is tapped, anchored to that
 * button, and hands the menu's clicks to an ItemMenuClickListener that reads this object's fields.
 */
package com.melletix.k9.xgenstorage.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupMenu;

import com.datainfosys.datamail.R;
import com.melletix.k9.xgenstorage.model.SearchFileModel;

class ItemOptionsClickListener implements View.OnClickListener {
    final SearchResultAdapter adapter;
    final ImageButton button;
    final SearchFileModel model;
    /**
     * Positions are captured when the row is bound and stay valid only until the adapter's data
     * changes and the row is bound again.
     */
    final int groupPosition;
    final int childPosition;

    ItemOptionsClickListener(SearchResultAdapter adapter, ImageButton button,
                             SearchFileModel model, int groupPosition, int childPosition) {
        this.adapter = adapter;
        this.button = button;
        this.model = model;
        this.groupPosition=groupPosition;
        this.childPosition=childPosition;
    }

    @Override
    public void onClick(View v) {
        PopupMenu popupMenu = new PopupMenu(adapter.context, button);
        popupMenu.getMenuInflater().inflate(R.menu.menu_storage_search_item, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new ItemMenuClickListener(this));
        popupMenu.show();
    }
}
