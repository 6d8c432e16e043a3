package app.ui.adapter;

import android.content.pm.ApplicationInfo;
import android.view.View;
import android.widget.CheckBox;

import app.model.AppPrefs;
import app.ui.AppSelectListener;

/**
 * Checkbox click in the smart route list: adds or removes the row's package in the saved
 * selection, which the VPN service uses as the tunnel's allowed apps.
 */
public class AppCheckClickListener implements View.OnClickListener {

    public final AppListAdapter adapter;
    public final ApplicationInfo appInfo;

    public AppCheckClickListener(AppListAdapter adapter, ApplicationInfo appInfo) {
        this.adapter = adapter;
        this.appInfo = appInfo;
    }

    @Override
    public void onClick(View v) {
        AppPrefs prefs = AppListAdapter.getPrefs(adapter);
        String packageName = appInfo.packageName;

        // The new state comes from the stored set, not the box; add runs only when the package is
        // absent.
        boolean selected = !prefs.selectedPackages.contains(packageName);
        if (selected) {
            prefs.selectedPackages.add(packageName);
        } else {
            prefs.selectedPackages.remove(packageName);
        }
        // Saved before notifying, so the listener sees the selection as stored.
        prefs.saveSelectedPackages();

        // The box shows the stored state, whatever the click did to it.
        ((CheckBox) v).setChecked(selected);

        AppSelectListener listener = AppListAdapter.getSelectListener(adapter);
        // The select listener is optional.
        if (listener != null) {
            listener.onAppSelected(packageName, selected);
        }
    }
}
