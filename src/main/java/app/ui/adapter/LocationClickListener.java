package app.ui.adapter;

import android.view.View;

import app.model.LocationInfo;

/**
 * Row click in the location list: passes the row's location to the adapter's select listener.
 */
public class LocationClickListener implements View.OnClickListener {

    public final LocationListAdapter adapter;
    public final LocationInfo location;

    public LocationClickListener(LocationListAdapter adapter, LocationInfo location) {
        this.adapter = adapter;
        this.location = location;
    }

    @Override
    public void onClick(View v) {
        // There is no null check, so the adapter must have a select listener before any row is
        // clicked.
        LocationListAdapter.getSelectListener(adapter).onLocationSelected(location);
    }
}
