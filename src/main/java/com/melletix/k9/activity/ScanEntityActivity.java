package com.melletix.k9.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.datainfosys.datamail.R;

import java.util.ArrayList;

/**
 * Shows entity type/value pairs passed in through the launching intent, one row per pair.
 */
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

        // The two lists are read as parallel extras; either is null when the intent lacks it, and
        // both go to the adapter unchanged.
        entityTypes = i.getStringArrayListExtra("entityType");
        entityValues = i.getStringArrayListExtra("entityValue");

        recyclerView = (RecyclerView) findViewById(R.id.reclrScanEntity);
        EntityAdapter entityAdapter = new EntityAdapter(entityTypes, entityValues, this);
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
        // Up just finishes this screen, like back, rather than starting a parent activity.
        finish();
        return true;
    }

}
