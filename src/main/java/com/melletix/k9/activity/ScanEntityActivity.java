/*
 * Shows two parallel string lists, passed in the launching intent under "entityType" and
 * "entityValue", as a vertical list with one row per pair. Tapping a row copies its value to the
 * clipboard. onCreate reads both extras and hands them to the nested adapter, which pairs the
 * items by index. The up arrow only finishes the activity.
 */
package com.melletix.k9.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.datainfosys.datamail.R;
import com.melletix.k9.helper.ClipboardHelper;

import java.util.ArrayList;
import java.util.List;

public class ScanEntityActivity extends K9Activity {

    RecyclerView recyclerView;
    ArrayList<String> entityTypes;
    ArrayList<String> entityValues;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_scan_entity);


        activityScanEntityToolbarLayout();

        Intent i = getIntent();

        // getStringArrayListExtra returns null when an extra is absent, so either list may be
        // null; getItemCount turns that into an empty list.
        entityTypes = i.getStringArrayListExtra("entityType");
        entityValues = i.getStringArrayListExtra("entityValue");

        recyclerView = (RecyclerView) findViewById(R.id.reclrScanEntity);
        EntityAdapter entityAdapter = new EntityAdapter(entityTypes, entityValues, this);
        // Both lists are fixed once the adapter is created, and the adapter is never notified of
        // changes, so the row count does not change after setup.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(entityAdapter);

    }

    private void activityScanEntityToolbarLayout() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        this.setTitle(this.getString(R.string.app_name));
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * One row per type/value pair, listed as far as both lists go; a tap copies the value.
     */
    static class EntityAdapter extends RecyclerView.Adapter<EntityAdapter.Holder> {

        private final List<String> types;
        private final List<String> values;
        private final Context context;

        EntityAdapter(List<String> types, List<String> values, Context context) {
            this.types = types;
            this.values = values;
            this.context = context;
        }

        static class Holder extends RecyclerView.ViewHolder {
            final TextView type;
            final TextView value;

            Holder(View view) {
                super(view);
                type = view.findViewById(R.id.entity_type);
                value = view.findViewById(R.id.entity_value);
            }
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(context).inflate(R.layout.item_scan_entity, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            // The value is captured when the row is bound, but the type is looked up again by the
            // holder's current position when the row is clicked; both go to
            // ClipboardHelper.copyText, and the toast shows the value.
            String value = values.get(position);
            holder.type.setText(types.get(position));
            holder.value.setText(value);
            holder.itemView.setOnClickListener(v -> {
                ClipboardHelper.getInstance(context).copyText(types.get(holder.getAdapterPosition()), value);
                Toast.makeText(context, value, Toast.LENGTH_SHORT).show();
            });
        }

        @Override
        public int getItemCount() {
            // With 3 types and 2 values, this returns min(3, 2) = 2 rows, so the unmatched type is
            // never shown; if either list is null, it returns 0.
            return types == null || values == null ? 0 : Math.min(types.size(), values.size());
        }
    }
}
