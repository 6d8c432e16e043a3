/*
 * Sends the typed reply for the open ticket. It builds an ApiRequest to /api/ticket/reply.json
 * carrying the stored user's credentials and login type, platform a, the device channel and alias,
 * the ticket id and the content. It sends the request with the activity's reply callback. Empty
 * input shows a toast and sends nothing.
 */
package app.ui;

import android.view.View;
import android.widget.Toast;

import app.api.ApiClient;
import app.api.ApiRequest;
import app.util.DeviceInfo;

import com.bramevik.supervpnfree.activity.TicketDetailActivity;
import com.bramevik.supervpnfree.model.UserVo;

import free.blue.internet.proxy.R;

public class TicketReplyClickListener implements View.OnClickListener {
    public final TicketDetailActivity activity;

    public TicketReplyClickListener(TicketDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String content = TicketDetailActivity.getReplyInput(activity).getText().toString();
        // Only the exact empty string is rejected, so whitespace-only text is sent; the new-ticket
        // form trims its input first.
        if (!content.equals("")) {
            // A stored user must exist here, since its fields fill every credential parameter
            // below.
            UserVo user = TicketDetailActivity.getPrefs(activity).getUser();
            ApiRequest request = new ApiRequest();
            request.host = TicketDetailActivity.getPrefs(activity).getApiHost();
            request.path = "/api/ticket/reply.json";
            request.addParam("username", user.getUsername());
            request.addParam("password", user.getPassword());
            request.addParam("signInUsername", user.getSignInUsername());
            request.addParam("signInPassword", user.getSignInPassword());
            // Appending an empty string turns the login type into text; for example, a value of 2
            // becomes "2".
            request.addParam("loginType", user.getLoginType() + "");
            request.addParam("platform", "a");
            request.addParam("channel", DeviceInfo.getChannel(activity));
            request.addParam("alias", DeviceInfo.getAlias(activity));
            request.addParam("ticketId", TicketDetailActivity.getTicketId(activity));
            request.addParam("fromUser", "true");
            request.addParam("content", content);
            ApiClient.send(request, TicketDetailActivity.getReplyCallback(activity));
            return;
        }
        Toast.makeText(activity, R.string.error_content_empty, Toast.LENGTH_SHORT).show();
    }
}
