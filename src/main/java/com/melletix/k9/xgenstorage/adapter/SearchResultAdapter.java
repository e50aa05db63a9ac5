/*
 * Supplies an ExpandableListView with search results: each group is a StorageSearchModel and its
 * children are that model's parsed file entries. When viewMode is "2", group rows act as clickable
 * folders that report onFolderAction with action 0; otherwise they are expandable headers with an
 * up or down arrow. Each child row's options button opens a popup through ItemOptionsClickListener
 * and ItemMenuClickListener, which reach back into this adapter's context and listener fields to
 * report onFileAction. The groups list is held by reference, so removeChild changes the caller's
 * list too.
 */
package com.melletix.k9.xgenstorage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.datainfosys.datamail.R;
import com.melletix.k9.xgenstorage.model.SearchFileModel;
import com.melletix.k9.xgenstorage.model.StorageSearchModel;

import java.util.ArrayList;

public class SearchResultAdapter extends BaseExpandableListAdapter {

    final Context context;
    ArrayList<StorageSearchModel> groups;
    final SearchActionListener listener;
    /**
     * Must be set through setViewMode before any group view is built, because getGroupView calls
     * equals on it.
     */
    private String viewMode;

    public SearchResultAdapter(Context context, ArrayList<StorageSearchModel> lStorageSearchModel, SearchActionListener listener) {
        this.context = context;
        this.groups = lStorageSearchModel;
        this.listener = listener;
    }

    public void collapseAll(ExpandableListView listView) {
        for (int i = 0; i < getGroupCount(); i++) {
            listView.collapseGroup(i);
        }
    }
    /**
     * Removing a child shifts the later children in its group down one position, so removing child
     * 1 of 3 makes the old child 2 become child 1. notifyDataSetChanged makes the list rebind its
     * rows, so their option listeners capture the new positions.
     */
    public void removeChild(int groupPosition, int childPosition){
        groups.get(groupPosition).getContentArrayList().remove(childPosition);
        notifyDataSetChanged();

    }
    public void setViewMode(String viewMode) {
        this.viewMode = viewMode;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Return true or false to represent if all items in
        // ExpandableListView are clickable or not.
        return true;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        ArrayList<SearchFileModel> aData = groups.get(groupPosition).getContentArrayList();
        return aData.get(childPosition);
    }

    /**
     * Ids are just positions, which matches hasStableIds returning false.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean b,
                             View convertView, ViewGroup parent) {
        SearchFileModel item = (SearchFileModel) getChild(groupPosition, childPosition);
        // Reuses a recycled row when one is given; the listener below is replaced on every bind,
        // so a reused row never reports an earlier item's positions.
        if (null == convertView) {
            LayoutInflater infalInflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.view_storage_file_item, null);
        }
        TextView tv = convertView.findViewById(R.id.tvFileName);
        View tvSize_date = convertView.findViewById(R.id.tvFileSizeAndDate);
        // Search entries carry no size or date, so that line is always hidden.
        tvSize_date.setVisibility(View.GONE);
        tv.setText(item.getFileName());
        ImageButton imgBtnOption = convertView.findViewById(R.id.imgBtnOption);
        imgBtnOption.setOnClickListener(new ItemOptionsClickListener(this, imgBtnOption, item, groupPosition, childPosition));
        return convertView;
    }

    @Override
    public int getChildrenCount(int i) {
        return groups.get(i).getContentArrayList().size();
    }

    @Override
    public Object getGroup(int i) {
        return groups.get(i);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        final StorageSearchModel folder = (StorageSearchModel) getGroup(groupPosition);
        if (null == view) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.view_storage_folder_item1, null);
        }
        TextView textView = view.findViewById(R.id.tvName);
        textView.setText(folder.getFolderName());
        ImageView imageView = view.findViewById(R.id.imgArrow);
        // In mode "2" the row works as a plain folder link: the arrow is hidden and a tap reports
        // the folder with action 0.
        if (viewMode.equals("2")) {
            imageView.setVisibility(View.GONE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onFolderAction(folder, groupPosition, 0);
                }
            });
        } else {
            // Otherwise the arrow shows the expanded state, up when the group is open and down
            // when it is closed.
            imageView.setImageResource(isExpanded ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);
            imageView.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    public interface SearchActionListener {
        void onFolderAction(StorageSearchModel folder, int groupPosition, int action);

        /**
         * @param action 2 - Delete file, 3 - Download file
         */
        void onFileAction(SearchFileModel item, int groupPosition, int childPosition, int action);
    }
}
