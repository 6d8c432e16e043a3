/*
 * Adapter for the list of server locations. Each row shows a flag looked up from the country code
 * and the location name. The row matching the selected location gets a checked background and
 * check icon. The selection is read once from AppPrefs in the constructor, so it stays fixed
 * unless the public selected field is reassigned. Row taps go through LocationClickListener, which
 * can reach the select listener through the static getter.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import app.ui.LocationSelectListener;

import app.model.AppPrefs;
import app.model.LocationInfo;
import app.util.FlagUtil;

import free.blue.internet.proxy.R;

import java.util.List;

public class LocationListAdapter extends BaseAdapter {

    public LocationSelectListener selectListener;
    public LayoutInflater inflater;
    public List locations;
    public AppPrefs prefs;

    public LocationInfo selected;

    /**
     * Shared view holder field, overwritten on each getView call with the holder of the row being
     * bound.
     */
    public LocationViewHolder holder;

    public LocationListAdapter(Context context, List locations, LocationSelectListener selectListener) {
        this.locations = locations;
        this.selectListener = selectListener;
        inflater = LayoutInflater.from(context);
        prefs = AppPrefs.getInstance(context);
        selected = prefs.getSelectedLocation(locations);
    }

    @Override
    public int getCount() {
        return locations.size();
    }

    @Override
    public Object getItem(int position) {
        return locations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.location_item, null);
        }

        // The holder is cached in the view's tag so findViewById runs only when a row is first
        // inflated; recycled rows reuse it.
        holder = (LocationViewHolder) convertView.getTag();

        if (holder == null) {

            holder = new LocationViewHolder(this, null);

            convertView.setTag(holder);
            holder.flagImage = (ImageView) convertView.findViewById(R.id.imgFlag);
            ImageView signalView = (ImageView) convertView.findViewById(R.id.signal);
            holder.nameText = (TextView) convertView.findViewById(R.id.textName);
            holder.itemWrap = convertView.findViewById(R.id.itemWrap);
            holder.checkImage = (ImageView) convertView.findViewById(R.id.imgCheck);
            TextView textSpeed = (TextView) convertView.findViewById(R.id.textSpeed);
            ProgressBar progressSpeed = (ProgressBar) convertView.findViewById(R.id.progressSpeed);

            RatingBar rating = (RatingBar) convertView.findViewById(R.id.rating);
        }

        LocationInfo locationInfo = (LocationInfo) locations.get(position);
        holder.flagImage.setImageDrawable(FlagUtil.getFlag(locationInfo.countryCode));
        holder.nameText.setText(locationInfo.name);

        holder.itemWrap.setOnClickListener(new LocationClickListener(this, locationInfo));

        // selectedLocId stays null when no location is selected, and equals(null) is false, so no
        // row is marked; each location's id must be non-null since it is the receiver of equals.
        String selectedLocId = null;
        if (selected != null) {
            selectedLocId = selected.id;
        }

        if (locationInfo.id.equals(selectedLocId)) {
            // Both branches set background, icon and selected state so a recycled row does not
            // keep another row's marking.
            holder.itemWrap.setBackgroundResource(R.drawable.location_item_checked);
            holder.checkImage.setImageResource(R.drawable.location_item_check_checked);
            holder.itemWrap.setSelected(true);
        } else {
            holder.itemWrap.setBackgroundResource(R.drawable.location_item_unchecked);
            holder.checkImage.setImageResource(R.drawable.location_item_check_normal);
            holder.itemWrap.setSelected(false);
        }

        return convertView;
    }

    public static LocationSelectListener getSelectListener(LocationListAdapter adapter) {
        return adapter.selectListener;
    }
}
