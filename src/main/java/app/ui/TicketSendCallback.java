/*
 * Handles the reply to creating a ticket. On success it dismisses the dialog when present and
 * calls onTicketSent. An unsuccessful reply or a failure shows a send-error toast and closes the
 * dialog through closeDialog.
 */
package app.ui;

import android.widget.Toast;

import app.api.ApiResponse;
import app.api.ResponseCallback;

import com.bramevik.supervpnfree.activity.TicketActivity;

import free.blue.internet.proxy.R;

public class TicketSendCallback implements ResponseCallback {
    public final TicketActivity activity;

    public TicketSendCallback(TicketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {
        Toast.makeText(activity, R.string.ticket_send_error, Toast.LENGTH_SHORT).show();
        TicketActivity.closeDialog(activity, TicketActivity.getDialog(activity));
    }

    @Override
    public void onResponse(ApiResponse response) {
        if (response.isSuccess()) {
            // The dialog may be null, so it is checked before dismissing.
            if (TicketActivity.getDialog(activity) != null) {
                TicketActivity.getDialog(activity).dismiss();
            }
            TicketActivity.onTicketSent(activity);
        } else {
            Toast.makeText(activity, R.string.ticket_send_error, Toast.LENGTH_SHORT).show();
            TicketActivity.closeDialog(activity, TicketActivity.getDialog(activity));
        }
    }
}
