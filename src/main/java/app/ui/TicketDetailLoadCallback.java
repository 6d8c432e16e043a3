/*
 * Fills a ticket's message list from a load reply. A successful reply with at least one entry
 * replaces the adapter's items, shows the list and calls onListUpdated. Any other outcome shows
 * the message view, and the network-error text is set only when the reply was unsuccessful.
 */
package app.ui;

import app.api.ApiResponse;
import app.api.ResponseCallback;
import app.data.TicketListData;
import app.ui.adapter.TicketDetailAdapter;

import com.bramevik.supervpnfree.activity.TicketDetailActivity;

import free.blue.internet.proxy.R;

import java.util.List;

public class TicketDetailLoadCallback implements ResponseCallback {
    public final TicketDetailActivity activity;

    public TicketDetailLoadCallback(TicketDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {
        TicketDetailActivity.showMessage(activity);
    }

    @Override
    public void onResponse(ApiResponse response) {
        if (response.isSuccess()) {
            List tickets = ((TicketListData) response.data).tickets;
            if (tickets.size() > 0) {
                TicketDetailAdapter adapter = TicketDetailActivity.getAdapter(activity);
                adapter.items.clear();
                adapter.items.addAll(tickets);
                adapter.notifyDataSetChanged();
                TicketDetailActivity.showList(activity);
                TicketDetailActivity.onListUpdated(activity);
                return;
            }
        } else {
            TicketDetailActivity.getMessageView(activity).setText(R.string.network_error_retry);
        }
        // Reached for an empty successful list and for an unsuccessful reply. In the empty case,
        // the message view keeps whatever text it already had.
        TicketDetailActivity.showMessage(activity);
    }
}
