/*
 * Shows the locations held in AppPrefs in a ListView; the adapter gets the activity, that list and
 * a LocationSelectListener built on this activity, which handles a choice.
 */
package com.bramevik.supervpnfree.activity;

import android.os.Bundle;
import android.widget.ListView;

import app.model.AppPrefs;
import app.ui.LocationSelectListener;
import app.ui.adapter.LocationListAdapter;
import app.vpn.core.ui.BaseActivity;

import free.blue.internet.proxy.R;

/**
 * Lists the stored locations; choosing one stores it and returns RESULT_OK (request code 109).
 */
public class LocationActivity extends BaseActivity {

    public ListView locationList;
    public LocationListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_activity);
        setTitle(R.string.location_title);

        locationList = (ListView) findViewById(R.id.list_location);
        // When the stored list is empty, the list shows the textEmpty view instead of blank space.
        locationList.setEmptyView(findViewById(R.id.textEmpty));
        adapter = new LocationListAdapter(this, AppPrefs.getInstance(this).getLocations(),
                new LocationSelectListener(this));
        locationList.setAdapter(adapter);
    }
}
