package app.ui;

import com.bramevik.supervpnfree.activity.SmartRouteActivity;

/**
 * Told when an app is checked or unchecked in the smart route list; refreshes the count shown.
 */
public class AppSelectListener {

    public final SmartRouteActivity activity;

    public AppSelectListener(SmartRouteActivity activity) {
        this.activity = activity;
    }

    /**
     * packageName and selected are ignored. This only redraws the count shown.
     */
    public void onAppSelected(String packageName, boolean selected) {
        SmartRouteActivity.showSelectedCount(activity);
    }
}
