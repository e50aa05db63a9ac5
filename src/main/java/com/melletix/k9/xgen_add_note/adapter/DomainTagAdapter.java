/*
 * Shows a list of strings as tappable tag rows and reports the tapped string to an
 * OnTagClickListener. The list is held by reference, so the owner edits it and calls a notify
 * method to refresh. getItemCount reads the list's size on every call.
 */
package com.melletix.k9.xgen_add_note.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.datainfosys.datamail.R;

import java.util.ArrayList;

public  class DomainTagAdapter extends RecyclerView.Adapter<DomainTagAdapter.DomainTagViewHolder> {
    Context context;
    private ArrayList<String> domains;
    OnTagClickListener listener;

    public DomainTagAdapter(Context context, ArrayList<String> domains, OnTagClickListener listener) {
        this.context = context;
        this.domains = domains;
        this.listener = listener;
    }
    @Override
    public void onBindViewHolder(@NonNull DomainTagViewHolder holder, final int position) {
        // The click handler looks up the name using the position captured at bind time, so it
        // reports whatever string is at that index when the tap happens.
        holder.label.setText(domains.get(position));
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTagClick(domains.get(position).toString());
            }
        });
    }

    @NonNull
    @Override
    public DomainTagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated without being attached; RecyclerView adds it to the parent itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.domain_tag_item, parent, false);
        return new DomainTagViewHolder(v);
    }


    @Override
    public int getItemCount() {
        return domains.size();
    }

    public static class DomainTagViewHolder extends RecyclerView.ViewHolder {
        public  TextView label;
        ConstraintLayout container;

        public DomainTagViewHolder(@NonNull View itemView) {
            super(itemView);
                // Both ids must exist in domain_tag_item; otherwise the field stays null and
                // onBindViewHolder fails on it.
                label=itemView.findViewById(R.id.textView7);
                container=itemView.findViewById(R.id.constraintLayout);

        }
    }

    /**
     * The owner implements this to receive the text of the tapped tag.
     */
    public interface OnTagClickListener{
        void onTagClick(String name);
    }

}
