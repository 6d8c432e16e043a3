/*
 * Fragment showing a checkable list of apps. onCreateView builds the list view with an empty
 * AppListAdapter and hands it the current selectListener, and setApps later replaces the adapter's
 * contents.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import android.support.v4.app.Fragment;
import app.ui.adapter.AppListAdapter;

import free.blue.internet.proxy.R;

import java.util.ArrayList;
import java.util.List;

public class SmartRouteAppFragment extends Fragment {

    /**
     * Must be set before onCreateView runs, because the adapter copies this reference only when it
     * is created; a later assignment does not reach it.
     */
    public AppSelectListener selectListener;
    public AppListAdapter adapter;

    public void setApps(List apps) {

        // Calls made before the view exists are dropped, not queued, so the apps must be set again
        // after onCreateView.
        if (adapter == null) {
            return;
        }

        adapter.apps.clear();
        adapter.apps.addAll(apps);

        adapter.notifyDataSetChanged();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.smart_route_app_fragment, container, false);

        ListView listView = (ListView) view.findViewById(R.id.list_app);
        adapter = new AppListAdapter(getActivity(), new ArrayList<>());
        adapter.selectListener = selectListener;
        listView.setAdapter(adapter);

        return view;
    }

    public static AppListAdapter getAdapter(SmartRouteAppFragment fragment) {
        return fragment.adapter;
    }
}
