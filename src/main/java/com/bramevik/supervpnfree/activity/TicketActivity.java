/*
 * Runs the support ticket list. onCreate wires the list, message and loading views, the send
 * button with its input, and a non-cancelable sending dialog, then calls loadList. loadList shows
 * only the loading view and requests the user's tickets with the user's credentials and device
 * details. showList, showEmpty and showError each leave exactly one of the three views visible.
 * Tapping a ticket opens TicketDetailActivity with its id. The static helpers give other classes
 * the adapter, dialog, prefs, message view and send callback.
 */
package com.bramevik.supervpnfree.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.api.ApiClient;
import app.api.ApiRequest;
import app.model.AppPrefs;
import app.ui.TicketListCallback;
import app.ui.TicketSendCallback;
import app.ui.TicketSubmitClickListener;
import app.ui.adapter.TicketAdapter;
import app.util.DeviceInfo;
import app.vpn.core.ui.BaseActivity;

import com.bramevik.supervpnfree.model.UserVo;

import org.json.JSONObject;

import free.blue.internet.proxy.R;

/**
 * The user's support tickets, and a form to send a new one (opened from the drawer, code 104).
 */
public class TicketActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    public AppPrefs prefs;
    public TicketAdapter adapter;
    public ListView listView;
    public TextView messageView;
    public View loadingView;
    public EditText contentInput;
    public ProgressDialog dialog;
    public TicketSendCallback sendCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ticket_activity);
        setTitle(R.string.menu_support);

        prefs = AppPrefs.getInstance(this);
        // One send callback is kept for the activity's lifetime and handed out by getSendCallback.
        sendCallback = new TicketSendCallback(this);

        adapter = new TicketAdapter(this);
        listView = (ListView) findViewById(R.id.ticket_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        messageView = (TextView) findViewById(R.id.ticket_message);
        loadingView = findViewById(R.id.ticket_loading);

        contentInput = (EditText) findViewById(R.id.ticket_input);
        Button sendButton = (Button) findViewById(R.id.ticket_send);
        sendButton.setOnClickListener(new TicketSubmitClickListener(this, contentInput));

        // Built once and then only shown and hidden; it is not cancelable, so the user cannot
        // dismiss it while a ticket is being sent.
        dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.ticket_sending));
        dialog.setCancelable(false);

        loadList();
    }

    /** Asks the server for the user's tickets; TicketListCallback shows the answer. */
    public final void loadList() {
        UserVo user = prefs.getUser();
        // Without a stored user no request is made, and the error text takes the place of the
        // list.
        if (user == null) {
            showError(this);
            return;
        }
        // Every load, including the reload after a send, hides the list and message and shows only
        // the loading view.
        listView.setVisibility(View.GONE);
        messageView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        ApiRequest request = new ApiRequest();
        request.host = prefs.getApiHost();
        request.path = "/api/ticket/list.json";
        request.addParam("username", user.getUsername());
        request.addParam("password", user.getPassword());
        request.addParam("signInUsername", user.getSignInUsername());
        request.addParam("signInPassword", user.getSignInPassword());
        // The login type is turned into a string by concatenation before it is sent.
        request.addParam("loginType", user.getLoginType() + "");
        request.addParam("platform", "a");
        request.addParam("channel", DeviceInfo.getChannel(this));
        request.addParam("alias", DeviceInfo.getAlias(this));
        ApiClient.send(request, new TicketListCallback(this));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Adapter items are JSONObjects; optString gives "" when a ticket has no id, so the detail
        // screen then receives an empty id, not null.
        JSONObject ticket = (JSONObject) adapter.getItem(position);
        Intent intent = new Intent(this, TicketDetailActivity.class);
        intent.putExtra(TicketDetailActivity.EXTRA_TICKET_ID, ticket.optString("id"));
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // The sending dialog is closed before the activity is destroyed so it is not left on
        // screen.
        closeDialog(this, dialog);
        super.onDestroy();
    }

    public static TicketAdapter getAdapter(TicketActivity activity) {
        return activity.adapter;
    }

    public static ProgressDialog getDialog(TicketActivity activity) {
        return activity.dialog;
    }

    public static void showDialog(Activity activity, Dialog dialog) {
        // Shown only when a dialog exists, the activity is not finishing and the dialog is not
        // already up, so a repeated call does nothing.
        if (dialog != null && !activity.isFinishing() && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public static void closeDialog(Activity activity, Dialog dialog) {
        // Does nothing for a null or hidden dialog, so it may be called in any dialog state.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static TextView getMessageView(TicketActivity activity) {
        return activity.messageView;
    }

    public static AppPrefs getPrefs(TicketActivity activity) {
        return activity.prefs;
    }

    /** The VPN service's log, sent along with a new ticket; "" when there is none. */
    public static String getLog(TicketActivity activity) {
        String log = DeviceInfo.getErrorLog(activity);
        return log == null ? "" : log;
    }

    public static TicketSendCallback getSendCallback(TicketActivity activity) {
        return activity.sendCallback;
    }

    /** A new ticket was accepted: the form is cleared and the list reloaded to show it. */
    public static void onTicketSent(TicketActivity activity) {
        activity.contentInput.setText(null);
        activity.loadList();
    }

    public static void showList(TicketActivity activity) {
        activity.loadingView.setVisibility(View.GONE);
        activity.messageView.setVisibility(View.GONE);
        activity.listView.setVisibility(View.VISIBLE);
    }

    public static void showEmpty(TicketActivity activity) {
        activity.loadingView.setVisibility(View.GONE);
        activity.listView.setVisibility(View.GONE);
        activity.messageView.setVisibility(View.VISIBLE);
    }

    public static void showError(TicketActivity activity) {
        // onFailure comes here without setting the text, so the error text is set here.
        activity.messageView.setText(R.string.network_error_retry);
        showEmpty(activity);
    }
}
