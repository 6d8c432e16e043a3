/*
 * Submits a new support ticket from the given text field. After trimming, empty input shows a
 * toast. Otherwise it builds a request to /api/ticket/new.json with the stored user's credentials
 * and login type, platform a, the device channel and alias, the content and the activity's log. It
 * sends the request with the activity's send callback and then shows the activity's dialog.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.api.ApiClient;
import app.api.ApiRequest;
import app.util.DeviceInfo;

import com.bramevik.supervpnfree.activity.TicketActivity;
import com.bramevik.supervpnfree.model.UserVo;

import free.blue.internet.proxy.R;

public class TicketSubmitClickListener implements View.OnClickListener {
    public final TicketActivity activity;
    public final EditText contentInput;

    public TicketSubmitClickListener(TicketActivity activity, EditText contentInput) {
        this.activity = activity;
        this.contentInput = contentInput;
    }

    @Override
    public void onClick(View v) {
        // Trimming makes input of only spaces count as empty, so "   " gets the toast and nothing
        // is sent.
        String content = contentInput.getText().toString().trim();
        if (content.length() == 0) {
            Toast.makeText(activity, R.string.error_content_empty, Toast.LENGTH_SHORT).show();
        } else {
            UserVo user = TicketActivity.getPrefs(activity).getUser();
            ApiRequest request = new ApiRequest();
            request.host = TicketActivity.getPrefs(activity).getApiHost();
            request.path = "/api/ticket/new.json";
            request.addParam("username", user.getUsername());
            request.addParam("password", user.getPassword());
            request.addParam("signInUsername", user.getSignInUsername());
            request.addParam("signInPassword", user.getSignInPassword());
            request.addParam("loginType", user.getLoginType() + "");
            request.addParam("platform", "a");
            request.addParam("channel", DeviceInfo.getChannel(activity));
            request.addParam("alias", DeviceInfo.getAlias(activity));
            request.addParam("fromUser", "true");
            request.addParam("content", content);
            request.addParam("log", TicketActivity.getLog(activity));
            ApiClient.send(request, TicketActivity.getSendCallback(activity));
            // The dialog is shown after the send call and stays up until TicketSendCallback
            // dismisses or closes it.
            TicketActivity.showDialog(activity, TicketActivity.getDialog(activity));
        }
    }
}
