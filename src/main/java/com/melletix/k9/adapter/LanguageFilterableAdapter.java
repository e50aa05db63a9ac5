/*
 * Lists languages in a RecyclerView and narrows them as the user types, through the Filter it
 * supplies. The full list and the shown list start as the same reference. performFiltering builds
 * a new shown list from the full one, and publishResults swaps it in and redraws. Counting and
 * binding both read the shown list, and a tap on a row colours its label and reports the language
 * to the listener.
 */
package com.melletix.k9.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.datainfosys.datamail.R;
import com.melletix.k9.utility.pojo.Language;

import java.util.ArrayList;
import java.util.List;

public class LanguageFilterableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        Filterable {

    /**
     * Full list, used as the source for every filter pass; nothing here modifies it.
     */
    private List<Language> languages;
    /**
     * List currently shown; positions passed to the listener index this list, not the full one.
     */
    private List<Language> filteredLanguages;
    private LanguageSelectionListener listener;

    public LanguageFilterableAdapter(List<Language> items, LanguageSelectionListener<Language> listener) {
        this.languages = items;
        this.filteredLanguages = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return filteredLanguages.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder = null;
        View view;

        view = inflater.inflate(R.layout.view_lang_item, parent, false);
        holder = new ViewHolderLanguage(view);
        return holder;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        bindLanguage((ViewHolderLanguage) holder, position);

    }

    public static class ViewHolderLanguage extends RecyclerView.ViewHolder {

        @BindView(R.id.nameLanguage)
        TextView nameLanguage;


        public ViewHolderLanguage(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }


    private void bindLanguage(ViewHolderLanguage holder, final int pos) {

        final Language language = filteredLanguages.get(pos);

        holder.nameLanguage.setText(language.getLangName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the tapped row in the primary colour before notifying the listener with
                // action code 0.
                int color = holder.itemView.getContext().getResources().getColor(R.color.colorPrimary);
                holder.nameLanguage.setTextColor(color);
                listener.onLanguageSelected(language, pos, 0);
            }
        });

    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Surrounding spaces are dropped, and an empty result restores the whole list.
                String charString = constraint.toString().trim();
                List<Language> result;
                if (charString.isEmpty()) {
                    result = languages;
                } else {
                    List<Language> filteredList = new ArrayList<>();
                    // Typing "en" keeps a language whose name starts with "en" ignoring case, or
                    // whose locale, trimmed but not lower-cased, starts with "en".
                    for (Language row : languages) {

                        // match on the start of the language name or its locale
                        if (row.getLangName().toLowerCase().trim().startsWith(charString.toLowerCase()) ||
                                row.getLangLocale().trim().startsWith(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }

                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // publishResults runs on the UI thread, so the shown list is replaced and the
                // whole list redrawn there.
                filteredLanguages = (ArrayList<Language>) results.values;
                notifyDataSetChanged();
            }
        };
    }


    /**
     * Receives the tapped language with its position in the filtered list; this adapter always
     * passes action 0.
     */
    public interface LanguageSelectionListener<T> {
        void onLanguageSelected(Language item, int position, int action);
    }
}
