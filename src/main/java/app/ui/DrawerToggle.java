/*
 * Refreshes the drawer header from the stored user each time the drawer opens, so sign-in or
 * payment changes show without a restart.
 */
package app.ui;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;

import com.bramevik.supervpnfree.activity.MainActivity;

/**
 * The main screen's drawer toggle; opening the drawer redraws its header from the stored user.
 */
public class DrawerToggle extends ActionBarDrawerToggle {
    public final MainActivity activity;

    public DrawerToggle(Activity host, MainActivity activity, DrawerLayout drawerLayout, int openRes, int closeRes) {
        super(host, drawerLayout, openRes, closeRes);
        this.activity = activity;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // The super call keeps the toggle icon and action bar state in step with the drawer.
        super.onDrawerOpened(drawerView);
        // getUser is null before registration, and that null is passed through to
        // updateProfileView.
        activity.updateProfileView(MainActivity.getPrefs(activity).getUser());
    }
}
