/*
 * Populates the ticket list screen from a list reply. Returned tickets replace the adapter
 * contents and the list is shown. An empty list shows the ticket_empty text, and an unsuccessful
 * reply or a transport failure shows the error state.
 */
package app.ui;

import app.api.ApiResponse;
import app.api.ResponseCallback;
import app.data.TicketListData;
import app.ui.adapter.TicketAdapter;

import com.bramevik.supervpnfree.activity.TicketActivity;

import free.blue.internet.proxy.R;

import java.util.List;

public class TicketListCallback implements ResponseCallback {
    public final TicketActivity activity;

    public TicketListCallback(TicketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {
        // Unlike an unsuccessful reply, this path leaves the message text as it was.
        TicketActivity.showError(activity);
    }

    @Override
    public void onResponse(ApiResponse response) {
        if (response.isSuccess()) {
            List tickets = ((TicketListData) response.data).tickets;
            if (tickets.size() > 0) {
                TicketAdapter adapter = TicketActivity.getAdapter(activity);
                // Clearing before addAll makes each reply a full replacement, so tickets are not
                // duplicated across reloads.
                adapter.items.clear();
                adapter.items.addAll(tickets);
                adapter.notifyDataSetChanged();
                TicketActivity.showList(activity);
                return;
            }
            TicketActivity.getMessageView(activity).setText(R.string.ticket_empty);
            TicketActivity.showEmpty(activity);
            return;
        }
        TicketActivity.getMessageView(activity).setText(R.string.network_error_retry);
        TicketActivity.showError(activity);
    }
}
