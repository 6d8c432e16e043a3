/*
 * Shows the about screen: the layout and title are set, then the installed version name is read
 * from the package manager and put into the version text through a format string.
 */
package com.bramevik.supervpnfree.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import app.vpn.core.ui.BaseActivity;

import free.blue.internet.proxy.R;

/**
 * App name and version.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);
        setTitle(R.string.menu_about);

        String versionName;
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The version is left blank instead of failing when the app's own package info cannot
            // be found.
            versionName = "";
        }
        TextView versionText = (TextView) findViewById(R.id.textVersion);
        versionText.setText(getString(R.string.about_version, versionName));
    }
}
