package com.bramevik.supervpnfree.activity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.model.AppItem;
import app.model.AppPrefs;
import app.ui.AppSelectListener;
import app.ui.SmartRouteAppFragment;
import app.vpn.core.ui.BaseActivity;

import free.blue.internet.proxy.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Smart route on/off and the installed apps whose traffic goes through the tunnel when it is on
 * (request code 108).
 */
public class SmartRouteActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    public AppPrefs prefs;
    public CompoundButton smartRouteSwitch;
    public TextView selectedCountText;
    public SmartRouteAppFragment appFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_route_activity);
        setTitle(R.string.smart_route);

        prefs = AppPrefs.getInstance(this);

        smartRouteSwitch = (CompoundButton) findViewById(R.id.switchSmartRoute);
        // The state is set before the listener is attached, so this first setChecked is not
        // written back to the preferences.
        smartRouteSwitch.setChecked(prefs.isSmartRouteEnabled());
        smartRouteSwitch.setOnCheckedChangeListener(this);
        selectedCountText = (TextView) findViewById(R.id.textSelectedCount);

        // After a restart the fragment manager has already brought the fragment back.
        appFragment = (SmartRouteAppFragment) getSupportFragmentManager().findFragmentById(R.id.appFragmentWrap);
        if (appFragment == null) {
            appFragment = new SmartRouteAppFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.appFragmentWrap, appFragment).commit();
        }
        // The fragment hands the listener to its adapter when its view is made, so it is set first.
        appFragment.selectListener = new AppSelectListener(this);

        // The count comes from the stored selection, not from the fragment's list, so it can be
        // shown before the apps load.
        showSelectedCount(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The fragment's view (and adapter) exists once onStart has run; setApps before is dropped.
        appFragment.setApps(loadApps());
    }

    public List<AppItem> loadApps() {
        PackageManager packageManager = getPackageManager();
        List<AppItem> apps = new ArrayList<>();
        for (ApplicationInfo info : packageManager.getInstalledApplications(0)) {
            // This app is left out of the list, so it can never be picked for the tunnel.
            if (!info.packageName.equals(getPackageName())) {
                AppItem item = new AppItem();
                item.appInfo = info;
                item.label = info.loadLabel(packageManager).toString();
                apps.add(item);
            }
        }
        // Sorted by label ignoring case, e.g. "apple" comes before "Banana".
        Collections.sort(apps, (a, b) -> a.label.compareToIgnoreCase(b.label));
        return apps;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A change takes effect on the next connect, when CharonVpnService reloads the settings
        // and reads this flag.
        prefs.preferences.edit().putBoolean("KEY_SMART_ROUTE", isChecked).apply();
    }

    public static void showSelectedCount(SmartRouteActivity activity) {
        activity.selectedCountText.setText(activity.getString(R.string.smart_route_selected_count,
                activity.prefs.selectedPackages.size()));
    }
}
