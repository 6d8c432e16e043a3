package app.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one location row, kept in the row's tag by LocationListAdapter.
 */
public class LocationViewHolder {

    /**
     * All four views start null; whoever builds the row must set them before use.
     */
    public ImageView flagImage;
    public TextView nameText;
    public View itemWrap;
    public ImageView checkImage;

    // The adapter passes itself and null; the holder needs neither.
    public LocationViewHolder(LocationListAdapter adapter, Object unused) {
    }
}
