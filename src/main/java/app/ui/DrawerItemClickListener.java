package app.ui;

import android.view.View;
import android.widget.AdapterView;

import com.bramevik.supervpnfree.activity.MainActivity;

/**
 * Drawer rows: the row's tag (the menu string id) goes to the adapter; the header row is skipped.
 */
public class DrawerItemClickListener implements AdapterView.OnItemClickListener {
    public final MainActivity activity;

    public DrawerItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header views take the first positions, so those are skipped. Rows without an Integer tag
        // are ignored too.
        if (position < activity.drawerList.getHeaderViewsCount() || !(view.getTag() instanceof Integer)) {
            return;
        }
        // The drawer closes before the menu action runs.
        MainActivity.closeDrawer(activity);
        activity.drawerAdapter.onMenuItemClick((Integer) view.getTag());
    }
}
