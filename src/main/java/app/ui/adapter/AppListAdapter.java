/*
 * List adapter for installed-app entries with a checkbox per row. Each row shows the app's icon
 * loaded through PackageManager and its label. The box is checked when the app's package name is
 * in AppPrefs.selectedPackages. Clicks go to an AppCheckClickListener built with this adapter and
 * the row's ApplicationInfo, and the static getters give it the adapter's prefs and select
 * listener.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.AppSelectListener;

import app.model.AppItem;
import app.model.AppPrefs;

import free.blue.internet.proxy.R;

import java.util.List;

public class AppListAdapter extends BaseAdapter {

    public LayoutInflater inflater;
    /**
     * Holds AppItem objects; getView casts each element, so an element of any other type throws
     * ClassCastException.
     */
    public List apps;
    public PackageManager packageManager;
    public AppPrefs prefs;

    public AppSelectListener selectListener;

    public AppListAdapter(Context context, List apps) {
        prefs = AppPrefs.getInstance(context);
        packageManager = context.getPackageManager();
        this.apps = apps;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Rows are recycled, so every field below is set again on each call, including the
            // checkbox state and its click listener, to avoid showing another app's state.
            convertView = inflater.inflate(R.layout.app_item, null);
        }

        ImageView imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);
        TextView txtName = (TextView) convertView.findViewById(R.id.txtName);
        CheckBox checkApp = (CheckBox) convertView.findViewById(R.id.checkApp);

        final AppItem item = (AppItem) apps.get(position);

        ApplicationInfo ai = item.appInfo;
        imgIcon.setImageDrawable(ai.loadIcon(packageManager));

        txtName.setText(item.label);
        checkApp.setChecked(prefs.selectedPackages.contains(ai.packageName));

        checkApp.setOnClickListener(new AppCheckClickListener(this, ai));

        return convertView;
    }

    public static AppPrefs getPrefs(AppListAdapter adapter) {
        return adapter.prefs;
    }

    public static AppSelectListener getSelectListener(AppListAdapter adapter) {
        return adapter.selectListener;
    }
}
