/*
 * Renders one list holding notes, plain tag strings and tag chips, and picks a row layout from
 * each item's class. getItemViewType maps XGenNotePojo to 0, String to 1 and XgenTagPojo to 2.
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder sends each holder to
 * bindNote, bindTextTag or bindTagChip by its type. The items list is the caller's own object, so
 * the caller changes it and then calls a notify method. Chips report taps through onTagSelected;
 * plain-string rows call onTagClicked for the row and onTagSelected for the delete icon.
 */
package com.melletix.k9.xgen_add_note.adapter;

import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.datainfosys.datamail.R;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.xgen_add_note.model.XGenNotePojo;
import com.melletix.k9.xgen_add_note.model.XgenTagPojo;
import com.google.android.flexbox.FlexboxLayoutManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class XGenAddNoteAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Each bind method casts an element to the type its view type implies.
     */
    private List<T> items;
    private TagSelectionListener listener;
    private int selectedPosition= -1;
    /**
     * Only bindTextTag reads this: "user_tag" shows the delete icon on plain-string rows, and any
     * other value hides it.
     */
    String tagType;

    public XGenAddNoteAdapter(List<T> items, TagSelectionListener<T> listener, String tagType) {
        this.items = items;
        this.listener = listener;
        this.tagType=tagType;
    }


    private void bindNote(ViewHolderNote holder, int position) {
        // The insert date is parsed and then formatted with the same pattern, through
        // CommonUtils.parseGmtDate and sdf2. A value that fails to parse is shown exactly as
        // stored.
        XGenNotePojo n = (XGenNotePojo) items.get(position);
        holder.txtNote.setText(n.getNotedesc());
        holder.txtNoteSender.setText(n.getInsertByUserEmailAddress());
        // The formatter is built on each bind with the default locale, so the AM/PM marker follows
        // the device language.
        SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.getDefault());
        try {
            Date date = CommonUtils.parseGmtDate(n.getInsertDate(), sdf2.toPattern());
            holder.txtNoteDate.setText(sdf2.format(date));
        }catch (ParseException e){
            e.printStackTrace();
            holder.txtNoteDate.setText(n.getInsertDate());
        }
    }

    // custom ViewHolder class
    public class ViewHolderTag2 extends RecyclerView.ViewHolder {
        @BindView(R.id.container)
        LinearLayout container;
        @BindView(R.id.tagName)
        TextView tagName;
        @BindView(R.id.btnDeleteTag)
        ImageView btnDeleteTag;
        ViewHolderTag2(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
    public class ViewHolderTag extends RecyclerView.ViewHolder {

        @BindView(R.id.btnDeleteTag)
        ImageView btnDeleteTag;
        @BindView(R.id.tagName)
        TextView tagName;
        @BindView(R.id.mainContainer)
        LinearLayout mainLayout;

        ViewHolderTag(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    private void bindTagChip(ViewHolderTag2 holder, int position) {
        // The item is looked up by the holder's adapter position. The click handlers below read
        // that position again at tap time and pass it to the listener.
        final XgenTagPojo tagPojo = (XgenTagPojo) items.get(holder.getAdapterPosition());
        holder.tagName.setText(tagPojo.getTagName().toUpperCase());
        Log.e("Ckeck--", "" + tagPojo.getTagName());

        // The instanceof checks below apply a flex basis only when the flex layout manager
        // supplied these params.
        ViewGroup.LayoutParams params = holder.container.getLayoutParams();


        // Header and chip branches each set the background, text colour, delete icon visibility,
        // delete listener and flex basis, because a recycled holder can move between the two
        // kinds. A header gets a basis of 0.9, and a chip resets it to -1.
        if (tagPojo.isTagHeader()) {
            holder.container.setBackgroundColor(Color.TRANSPARENT);
            holder.tagName.setTextColor(Color.BLACK);
            holder.btnDeleteTag.setVisibility(View.GONE);
            holder.btnDeleteTag.setOnClickListener(null);
            if(params instanceof FlexboxLayoutManager.LayoutParams) {
                ((FlexboxLayoutManager.LayoutParams) params).setFlexBasisPercent(0.9f);
            }
        } else {
            if(params instanceof FlexboxLayoutManager.LayoutParams) {
                ((FlexboxLayoutManager.LayoutParams) params).setFlexBasisPercent(-1);
            }
            holder.container.setBackgroundResource(R.drawable.chip_bg);
            holder.tagName.setTextColor(Color.WHITE);
            // The container's selected state and the delete icon both follow isSelected, so only a
            // selected chip shows the icon. Tapping the icon calls onTagSelected just as tapping
            // the chip does, and ActivityShowTags then toggles the chip off.
            holder.container.setSelected(tagPojo.isSelected());
            holder.btnDeleteTag.setVisibility(tagPojo.isSelected() ? View.VISIBLE : View.GONE);
            holder.btnDeleteTag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onTagSelected(tagPojo, holder.getAdapterPosition(),v);
                }
            });
        }
        // This listener is set for headers too, so receivers must ignore header items, as
        // ActivityShowTags does by checking isTagHeader.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onTagSelected(tagPojo, holder.getAdapterPosition(),view);
            }
        });
    }
    private void bindTextTag(ViewHolderTag holder, int position) {
        // The row tap goes to onTagClicked and the delete icon to onTagSelected. Both receive the
        // string itself and the position read at tap time.
        final String tag = (String) items.get(position);
        if(tagType.equals("user_tag")){
            holder.btnDeleteTag.setVisibility(View.VISIBLE);
        }else {
            holder.btnDeleteTag.setVisibility(View.GONE);
        }

        // The name is shown in upper case, but the listener receives the original string.
        holder.tagName.setText(tag.toUpperCase());
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onTagClicked(tag,holder.getAdapterPosition(),view);
            }
        });
        holder.btnDeleteTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("DeeleTag","sdsd");
                listener.onTagSelected(tag,holder.getAdapterPosition(),view);
            }
        });

    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder=null;
        View v;

        switch (viewType) {
            case 0:
                v = inflater.inflate(R.layout.view_xgen_note, parent, false);
                viewHolder = new ViewHolderNote(v);
                break;
            case 1:
               View v1 = inflater.inflate(R.layout.view_xgen_tag, parent, false);
                viewHolder = new ViewHolderTag(v1);
                break;
            case 2:
                View v2 = inflater.inflate(R.layout.view_xgen_tag2, parent, false);
                viewHolder = new ViewHolderTag2(v2);
                break;

        }
        return viewHolder;

    }

    /**
     * The class test uses instanceof and is checked in order, so subclasses of these types get the
     * same view type.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof XGenNotePojo)
            return 0;
        else if (items.get(position) instanceof String)
            return 1;
        else if (items.get(position) instanceof XgenTagPojo)
            return 2;
        else
            return -1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatch uses the holder's view type, which came from the class test in getItemViewType,
        // so each cast below matches the item's class.
        switch (holder.getItemViewType()) {
            case 0:
                bindNote((ViewHolderNote) holder, position);
                break;
            case 1:

                bindTextTag((ViewHolderTag) holder, position);
                break;
            case 2:
                bindTagChip((ViewHolderTag2) holder, position);
                break;

        }
    }

    // custom ViewHolder class
    public class ViewHolderNote extends RecyclerView.ViewHolder {
        @BindView(R.id.txtNote)
        TextView txtNote;
        @BindView(R.id.txtNoteSender)
        TextView txtNoteSender;
        @BindView(R.id.txtNoteDate)
        TextView txtNoteDate;

        ViewHolderNote(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * ActivityShowTags implements this with XgenTagPojo as the type parameter.
     */
    public interface TagSelectionListener<T> {
        void onTagSelected(T tag, int position, View v);
        void onTagClicked(T tag, int position, View v);
    }
}
