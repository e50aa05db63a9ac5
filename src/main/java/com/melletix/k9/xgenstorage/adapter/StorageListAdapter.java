/*
 * Binds a mixed list of storage folders and files to grid cells, picking a layout per item type
 * and forwarding taps to one listener with a numeric action code. The item list belongs to the
 * caller and is read in place, so the caller edits it and then notifies. Selection lives in
 * selectedItems, keyed by position: toggleSelection flips an entry, highlightItem paints it when
 * the row is bound, and removeItem renumbers entries when rows shift. Only file rows show
 * selection or honour the long-click switch.
 */
package com.melletix.k9.xgenstorage.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.datainfosys.datamail.R;
import com.melletix.k9.helper.SizeFormatter;
import com.melletix.k9.utility.DateUtil;
import com.melletix.k9.xgenstorage.model.StorageFile;
import com.melletix.k9.xgenstorage.model.StorageFolder;
import com.melletix.k9.xgenstorage.model.StorageItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StorageListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Caller's list, held by reference. Items are read as StorageItem and cast to StorageFolder or
     * StorageFile by their type.
     */
    private final List<T> items;
    /**
     * Keys are selected positions, each stored with true; absent keys mean unselected.
     */
    private final SparseBooleanArray selectedItems;

    private final ItemClickListener listener;

    private final int noPosition = -1;
    /**
     * Last toggled position. It is reset to NO_POSITION once that row is rebound or any row is
     * removed.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;
    /**
     * Gates long clicks on file rows only; folder rows always get one. A change takes effect at
     * the next bind.
     */
    private boolean longClickEnabled = true;

    public StorageListAdapter(List<T> items, ItemClickListener<T> listener) {
        super();
        this.items = items;
        this.listener = listener;
        selectedItems = new SparseBooleanArray();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder hold, int position) {
        // Dispatches on the type from getItemViewType: 0 folder, 1 file.
        switch (hold.getItemViewType()) {
            case 0:
                bindFolderItem((ViewHolderFolderItem) hold, position);
                break;
            case 1:
                bindFileItem((ViewHolderFileItem) hold, position);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        RecyclerView.ViewHolder hold = null;
        LayoutInflater inflater = LayoutInflater.from(group.getContext());
        switch (viewType) {
            case 0:
                View view = inflater.inflate(R.layout.view_storage_folder_item, group, false);
                hold = new ViewHolderFolderItem(view);
                break;
            case 1:
                view = inflater.inflate(R.layout.view_storage_file_item, group, false);
                hold = new ViewHolderFileItem(view);
                break;
        }
        return hold;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Files map to 1, other StorageItems to 0, anything else to -1.
        Object itemObj = items.get(position);
        if (itemObj instanceof StorageItem) {
            if (((StorageItem) items.get(position)).getType() == StorageItem.ItemType.FILE) {
                return 1;
            }
            return 0;
        }
        return -1;
    }

    // Action codes passed to the listener: 10 folder click, 11 folder options
    private void bindFolderItem(final ViewHolderFolderItem hold, int position) {
        // Listeners are reset on every bind, so a recycled holder reports the folder now at this
        // position. The long click returns true so it is not also taken as a tap.
        final StorageFolder folder = (StorageFolder) items.get(position);
        hold.tvName.setText(folder.getFName());
        hold.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View itemView) {
                listener.onItemClick(folder, hold, 10);
            }
        });
        hold.imgOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(folder, hold, 11);
            }
        });
        hold.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View itemView) {
                listener.onItemLongClick(folder, hold, 11);
                return true;
            }
        });
    }


    // Action codes passed to the listener: 30 file click, 20 file options
    private void bindFileItem(final ViewHolderFileItem hold, int position) {
        // The cast holds because getItemViewType chose layout 1 only for FILE items.
        final StorageFile file = (StorageFile) items.get(position);
        hold.tvFileName.setText(file.getFileName());
        Context ctx = hold.itemView.getContext();

        // The size (KB) is scaled by 1024 before formatting, e.g. 2048 becomes 2,097,152 bytes,
        // about 2 MB. It is taken as a long before the multiply, so the product is computed in 64
        // bits.
        String fileSize = SizeFormatter.formatSize(ctx, file.getFileSize().longValue() * 1024L);
        // The date shows day, short month name and four-digit year in the device locale.
        hold.tvFileSizeAndDate.setText("Size "+fileSize+" | Modified "+DateUtil.formatDate(file.getFileDate(), "dd MMM yyyy", Locale.getDefault()));

        hold.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View itemView) {
                listener.onItemClick(file, hold, 30);
            }
        });
        hold.imgBtnOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(file, hold, 20);
            }
        });
        // When long clicks are disabled the listener is removed explicitly, because a recycled
        // holder may still carry one from an earlier bind.
        if (longClickEnabled) {
            hold.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View itemView) {
                    listener.onItemLongClick(file, hold, 30);
                    return true;
                }
            });
        } else {
            hold.itemView.setOnLongClickListener(null);
        }
        // Highlight runs last so a recycled row gains or loses the selection colour for its new
        // position.
        highlightItem(hold, position);
    }

    /**
     * Selected rows take the colour of the theme attribute messageListSelectedBackgroundColor,
     * resolved through references into typedValue.data; other rows become transparent. In both
     * cases a pending selectedPosition for this row is cleared.
     */
    private void highlightItem(ViewHolderFileItem hold, int position) {
        if (selectedItems.get(position, false)) {
            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = hold.itemView.getContext().getTheme();

            theme.resolveAttribute(R.attr.messageListSelectedBackgroundColor, typedValue, true);
            hold.maim.setBackgroundColor(typedValue.data);

            if (selectedPosition == position) {
                selectedPosition = RecyclerView.NO_POSITION;
            }
        } else {
            hold.maim.setBackgroundColor(Color.TRANSPARENT);
            if (selectedPosition == position) {
                selectedPosition = RecyclerView.NO_POSITION;
            }
        }
    }

    /**
     * Forgets every selection and redraws all rows.
     */
    public void clearSelection() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Keys come out in ascending order, because SparseBooleanArray keeps them sorted.
     */
    public ArrayList<Integer> getSelectedPositions() {
        ArrayList<Integer> strings = new ArrayList<>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++) {
            strings.add(selectedItems.keyAt(i));
        }
        return strings;
    }

    /**
     * Removes the row and shifts selection keys above it down by one, e.g. selected {1, 3, 5} and
     * removing 3 gives {1, 4}. A separate array is built because changing keys in place would
     * reorder the one being walked.
     */
    public void removeItem(int position) {
        items.remove(position);
        SparseBooleanArray shifted = new SparseBooleanArray();
        for (int i = 0; i < selectedItems.size(); i++) {
            int key = selectedItems.keyAt(i);
            if (key != position) {
                shifted.put(key > position ? key - 1 : key, true);
            }
        }
        selectedItems.clear();
        for (int i = 0; i < shifted.size(); i++) {
            selectedItems.put(shifted.keyAt(i), true);
        }
        notifyItemRemoved(position);
        selectedPosition = RecyclerView.NO_POSITION;
    }

    /**
     * Changes the name on the item object itself, through the file or folder setter chosen by its
     * type, then redraws that row.
     */
    public void renameItem(String name, int position) {
        if (((StorageItem) items.get(position)).getType() == StorageItem.ItemType.FILE) {
            ((StorageFile) items.get(position)).setFileName(name);
        } else {
            ((StorageFolder) items.get(position)).setFName(name);
        }
        notifyItemChanged(position);
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    public void setLongClickEnabled(boolean longClickEnabled) {
        this.longClickEnabled = longClickEnabled;
    }

    /**
     * Flips one position and redraws only that row, which repaints it through highlightItem.
     */
    public void toggleSelection(int position) {
        selectedPosition = position;
        if (selectedItems.get(position, false)) {
            selectedItems.delete(position);
        } else {
            selectedItems.put(position, true);
        }
        notifyItemChanged(position);
    }


    /**
     * action is the code the adapter passes: 10 folder tap, 11 folder options or long press, 30
     * file tap or long press, 20 file options.
     */
    public interface ItemClickListener<T> {
        void onItemClick(T item, RecyclerView.ViewHolder hold, int action);

        void onItemLongClick(T item, RecyclerView.ViewHolder hold, int action);
    }


    public class ViewHolderFileItem extends RecyclerView.ViewHolder {

        @BindView(R.id.main)
        RelativeLayout maim;

        @BindView(R.id.imgDoc)
        ImageView imgDoc;

        @BindView(R.id.tvFileName)
        TextView tvFileName;

        @BindView(R.id.tvFileSizeAndDate)
        TextView tvFileSizeAndDate;

        @BindView(R.id.imgBtnOption)
        ImageButton imgBtnOption;


        /**
         * Binding in the constructor fills the fields once per holder; later binds reuse them.
         */
        ViewHolderFileItem(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public class ViewHolderFolderItem extends RecyclerView.ViewHolder {

        @BindView(R.id.tvName)
        TextView tvName;

        @BindView(R.id.imgOptions)
        ImageView imgOptions;

        ViewHolderFolderItem(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
