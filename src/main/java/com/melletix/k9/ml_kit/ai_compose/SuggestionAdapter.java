/*
 * Shows each suggested prompt as one text row in the suggestions dialog and reports the text of a
 * tapped row to the SuggestionListener, which in ActivityAiCompose fills the prompt field. It
 * keeps the caller's list object itself, so getItemCount and binding read whatever that list holds
 * at the time.
 */
package com.melletix.k9.ml_kit.ai_compose;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.datainfosys.datamail.R;

import java.util.ArrayList;

public class SuggestionAdapter  extends RecyclerView.Adapter<SuggestionAdapter.SuggestionViewHolder> {

    private ArrayList<String> items;
    SuggestionListener listener;

    public SuggestionAdapter(ArrayList<String> items, SuggestionListener listener) {
        this.items = items;
        this.listener  = listener;
    }

    @NonNull
    @Override
    public SuggestionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_spinner_ai, parent, false);
        return new SuggestionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SuggestionAdapter.SuggestionViewHolder holder, int position) {
        String prompt = items.get(position);
        holder.itemText.setText(prompt);

        // The click listener is set on the text view, not the whole row, and captures the prompt
        // bound at this position.
        holder.itemText.setOnClickListener(view -> notifySelected(prompt, view));
    }

    private void notifySelected(String suggestion, View view) {
        listener.onSuggestionSelected(suggestion);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the row's single text view so binding does not look it up again.
     */
    public static class SuggestionViewHolder extends RecyclerView.ViewHolder {
        public TextView itemText;

        public SuggestionViewHolder(@NonNull View itemView) {
            super(itemView);
            itemText = itemView.findViewById(R.id.spItem);
        }
    }
}
