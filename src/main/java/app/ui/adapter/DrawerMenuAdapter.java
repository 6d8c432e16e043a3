/*
 * Adapter for the navigation drawer menu, keyed by string resource ids. The constructor fixes the
 * item list, getView renders each id's text, icon and optional dot, and onMenuItemClick maps a
 * clicked id to an action. Some items open activities directly, two of them with
 * startActivityForResult, while share and rate are delegated to the DrawerMenuListener if one is
 * set. The two dot flags are read on each getView, so the list must be redrawn after changing
 * them.
 */
package app.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramevik.supervpnfree.activity.AboutActivity;
import com.bramevik.supervpnfree.activity.FaqActivity;
import com.bramevik.supervpnfree.activity.SmartRouteActivity;
import com.bramevik.supervpnfree.activity.TicketActivity;

import free.blue.internet.proxy.R;

import java.util.ArrayList;
import java.util.List;

public class DrawerMenuAdapter extends BaseAdapter {

    public LayoutInflater inflater;

    /**
     * Elements are Integer string resource ids, which also serve as item identifiers in getView
     * and onMenuItemClick.
     */
    public List items = new ArrayList();
    public boolean showSupportDot = false;
    public boolean showAboutDot = false;
    public DrawerMenuListener listener;

    public Activity activity;

    public DrawerMenuAdapter(Activity activity) {

        this.activity = activity;
        inflater = LayoutInflater.from(activity);

        // Smart route is listed first, and only on API 21 or newer; on older devices the list has
        // five items.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            items.add(R.string.menu_smart_route);
        }

        // Share, rate, faq, support and about are always added, in that order.
        items.add(R.string.menu_share);
        items.add(R.string.menu_rate);
        items.add(R.string.menu_faq);
        items.add(R.string.menu_support);
        items.add(R.string.menu_about);

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.drawer_menu_item, null);
        }

        int menuResId = (int) items.get(position);

        String menuText = activity.getString(menuResId);

        ((TextView) convertView.findViewById(R.id.textMenu)).setText(menuText);

        ImageView imgDot = (ImageView) convertView.findViewById(R.id.imgDot);
        // Dots appear only on the support and about rows, and only while the matching flag is
        // true; GONE is set otherwise because a recycled row may have shown a dot.
        if ((menuResId == R.string.menu_support && showSupportDot)
                || (menuResId == R.string.menu_about && showAboutDot)) {
            imgDot.setVisibility(View.VISIBLE);
        } else {
            imgDot.setVisibility(View.GONE);
        }

        ImageView imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);

        // Ids with no case keep whatever icon the recycled row view already had.
        switch (menuResId) {

            case R.string.menu_support:
                imgIcon.setImageResource(R.drawable.drawer_menu_icon_support);
                break;

            case R.string.menu_share:
                imgIcon.setImageResource(R.drawable.drawer_menu_icon_share);
                break;

            case R.string.menu_rate:
                imgIcon.setImageResource(R.drawable.drawer_menu_icon_rate);
                break;

            case R.string.menu_faq:
                imgIcon.setImageResource(R.drawable.drawer_menu_icon_faq);
                break;

            case R.string.menu_about:
                imgIcon.setImageResource(R.drawable.drawer_menu_icon_about);
                break;

            case R.string.menu_smart_route:
                imgIcon.setImageResource(R.drawable.drawer_menu_icon_smart_proxy);
                break;

            default:
                break;
        }

        // Storing the id as the row's tag lets code holding the row view read back which menu item
        // it shows.
        convertView.setTag(menuResId);

        return convertView;
    }

    public void onMenuItemClick(int menuResId) {

        if (menuResId == R.string.menu_support) {
            // Request codes 104 and 108 let the calling activity tell these two results apart in
            // onActivityResult.
            activity.startActivityForResult(new Intent(activity, TicketActivity.class), 104);
        } else if (menuResId == R.string.menu_smart_route) {
            activity.startActivityForResult(new Intent(activity, SmartRouteActivity.class), 108);
        } else if (menuResId == R.string.menu_faq) {
            activity.startActivity(new Intent(activity, FaqActivity.class));
        } else if (menuResId == R.string.menu_about) {
            activity.startActivity(new Intent(activity, AboutActivity.class));
        } else if (menuResId == R.string.menu_share) {
            // Without a listener, taps on share and rate do nothing.
            if (listener != null) {
                listener.onShareSelected();
            }
        } else if (menuResId == R.string.menu_rate) {
            if (listener != null) {
                listener.onRateSelected();
            }
        }

    }
}
