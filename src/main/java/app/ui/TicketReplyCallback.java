/*
 * Handles the reply to posting a message on a ticket. On success it dismisses the dialog if
 * present and clears the reply field. When the returned thread is not empty, it also replaces the
 * adapter items, shows the list and calls onListUpdated. An unsuccessful reply or a failure shows
 * a send-error toast and closes the dialog through closeDialog.
 */
package app.ui;

import android.widget.Toast;

import app.api.ApiResponse;
import app.api.ResponseCallback;
import app.data.TicketListData;
import app.ui.adapter.TicketDetailAdapter;

import com.bramevik.supervpnfree.activity.TicketDetailActivity;

import free.blue.internet.proxy.R;

import java.util.List;

public class TicketReplyCallback implements ResponseCallback {
    public final TicketDetailActivity activity;

    public TicketReplyCallback(TicketDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {
        Toast.makeText(activity, R.string.ticket_send_error, Toast.LENGTH_SHORT).show();
        TicketDetailActivity.closeDialog(activity, TicketDetailActivity.getDialog(activity));
    }

    @Override
    public void onResponse(ApiResponse response) {
        if (response.isSuccess()) {
            if (TicketDetailActivity.getDialog(activity) != null) {
                TicketDetailActivity.getDialog(activity).dismiss();
            }
            // The input is cleared even when the returned thread is empty, because the send itself
            // succeeded.
            TicketDetailActivity.getReplyInput(activity).setText(null);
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
            // An empty returned thread leaves the list already on screen unchanged.
            return;
        }
        Toast.makeText(activity, R.string.ticket_send_error, Toast.LENGTH_SHORT).show();
        TicketDetailActivity.closeDialog(activity, TicketDetailActivity.getDialog(activity));
    }
}
