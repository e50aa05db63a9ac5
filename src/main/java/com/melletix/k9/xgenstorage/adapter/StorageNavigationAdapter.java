/*
 * Renders a folder path as a horizontal row of breadcrumbs and reports taps on them. The adapter
 * shows the list it is given in place, so the owner must notify after changing it. Any decision
 * about a tap, such as truncating the path, is left to the listener.
 */
package com.melletix.k9.xgenstorage.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.datainfosys.datamail.R;
import com.melletix.k9.xgenstorage.model.StorageFolder;

import java.util.List;

public class StorageNavigationAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<T> folders;

    private int selectedPosition = RecyclerView.NO_POSITION;
    private FolderClickListener listener;

    public StorageNavigationAdapter(List<T> folders, FolderClickListener<T> listener) {
        super();
        this.folders = folders;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder hold, int position) {
        if (hold.getItemViewType() == 0) {
            bindFolderItem((ViewHolderFolderItem) hold, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        RecyclerView.ViewHolder hold = null;
        LayoutInflater inflater = LayoutInflater.from(group.getContext());
        switch (viewType) {
            case 0:
                View view = inflater.inflate(R.layout.view_storage_navigation_item, group, false);
                hold = new ViewHolderFolderItem(view);
                break;
        }
        return hold;
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only StorageFolder entries get view type 0, the one type onCreateViewHolder builds.
        if (folders.get(position) instanceof StorageFolder) {
            return 0;
        }
        return -1;
    }

    private void bindFolderItem(final ViewHolderFolderItem hold, int position) {
        final StorageFolder folder = (StorageFolder) folders.get(position);
        // Crumbs after the first get a " > " prefix, so [Root, Docs, Work] reads Root > Docs >
        // Work.
        if (position != 0) {
            hold.tvName.setText(" > " + folder.getFName());
        } else {
            hold.tvName.setText(folder.getFName());
        }
        // The click reports the folder captured at bind time, with its holder and view.
        hold.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View itemView) {
                listener.onFolderClick(folder, hold, itemView);
            }
        });
    }

    public interface FolderClickListener<T> {
        void onFolderClick(T folder, RecyclerView.ViewHolder hold, View view);
    }


    public class ViewHolderFolderItem extends RecyclerView.ViewHolder {

        @BindView(R.id.tvName)
        TextView tvName;

        ViewHolderFolderItem(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
