/*
 * Shows one ticket's messages and a reply form. onCreate reads the ticket id from the intent,
 * wires the list, message and loading views, the reply button and a non-cancelable sending dialog,
 * then calls loadMessages. loadMessages requests the ticket's messages with the user's
 * credentials, device details and the ticket id, passing this activity to
 * TicketDetailLoadCallback. showList and showMessage each leave one view visible, and
 * onListUpdated scrolls to the last row. The static getters give other classes the input, ticket
 * id, adapter, dialog, prefs and message view.
 */
package com.bramevik.supervpnfree.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.api.ApiClient;
import app.api.ApiRequest;
import app.model.AppPrefs;
import app.ui.TicketDetailLoadCallback;
import app.ui.TicketReplyCallback;
import app.ui.TicketReplyClickListener;
import app.ui.adapter.TicketDetailAdapter;
import app.util.DeviceInfo;
import app.vpn.core.ui.BaseActivity;

import com.bramevik.supervpnfree.model.UserVo;

import free.blue.internet.proxy.R;

/**
 * The messages of one ticket (extra EXTRA_TICKET_ID), and a reply form.
 */
public class TicketDetailActivity extends BaseActivity {
    /**
     * The key under which TicketActivity puts the chosen ticket's id.
     */
    public static final String EXTRA_TICKET_ID = "ticketId";

    public AppPrefs prefs;
    public String ticketId;
    public TicketDetailAdapter adapter;
    public ListView listView;
    public TextView messageView;
    public View loadingView;
    public EditText replyInput;
    public ProgressDialog dialog;
    public TicketReplyCallback replyCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ticket_detail_activity);
        setTitle(R.string.ticket_detail_title);

        prefs = AppPrefs.getInstance(this);
        // This is null when the activity starts without the extra, and loadMessages then sends
        // nothing. An empty id, which TicketActivity passes for a ticket with no id, is still
        // sent.
        ticketId = getIntent().getStringExtra(EXTRA_TICKET_ID);
        replyCallback = new TicketReplyCallback(this);

        adapter = new TicketDetailAdapter(this);
        listView = (ListView) findViewById(R.id.ticket_detail_list);
        listView.setAdapter(adapter);
        messageView = (TextView) findViewById(R.id.ticket_detail_message);
        loadingView = findViewById(R.id.ticket_detail_loading);

        replyInput = (EditText) findViewById(R.id.ticket_reply_input);
        Button replyButton = (Button) findViewById(R.id.ticket_reply_send);
        replyButton.setOnClickListener(new TicketReplyClickListener(this));

        // Built once and only shown and hidden later; not cancelable, so a reply in progress
        // cannot be dismissed by the user.
        dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.ticket_sending));
        dialog.setCancelable(false);

        loadMessages();
    }

    /** Asks the server for this ticket's messages; TicketDetailLoadCallback shows the answer. */
    public final void loadMessages() {
        UserVo user = prefs.getUser();
        // A stored user and a ticket id are both needed; without either, the message view replaces
        // the list. No text is set here, so it shows whatever the view already holds.
        if (user == null || ticketId == null) {
            showMessage(this);
            return;
        }
        ApiRequest request = new ApiRequest();
        request.host = prefs.getApiHost();
        request.path = "/api/ticket/detail.json";
        request.addParam("username", user.getUsername());
        request.addParam("password", user.getPassword());
        request.addParam("signInUsername", user.getSignInUsername());
        request.addParam("signInPassword", user.getSignInPassword());
        request.addParam("loginType", user.getLoginType() + "");
        request.addParam("platform", "a");
        request.addParam("channel", DeviceInfo.getChannel(this));
        request.addParam("alias", DeviceInfo.getAlias(this));
        // The ticket id is the only parameter beyond those of TicketActivity's list request.
        request.addParam("ticketId", ticketId);
        ApiClient.send(request, new TicketDetailLoadCallback(this));
    }

    @Override
    public void onDestroy() {
        // The sending dialog is closed before the activity is destroyed.
        closeDialog(this, dialog);
        super.onDestroy();
    }

    public static EditText getReplyInput(TicketDetailActivity activity) {
        return activity.replyInput;
    }

    public static String getTicketId(TicketDetailActivity activity) {
        return activity.ticketId;
    }

    public static TicketReplyCallback getReplyCallback(TicketDetailActivity activity) {
        return activity.replyCallback;
    }

    public static TicketDetailAdapter getAdapter(TicketDetailActivity activity) {
        return activity.adapter;
    }

    public static ProgressDialog getDialog(TicketDetailActivity activity) {
        return activity.dialog;
    }

    public static void closeDialog(Activity activity, Dialog dialog) {
        // Uses TicketActivity.closeDialog, so both screens close a dialog the same way: only when
        // it is non-null and showing.
        TicketActivity.closeDialog(activity, dialog);
    }

    public static TextView getMessageView(TicketDetailActivity activity) {
        return activity.messageView;
    }

    public static AppPrefs getPrefs(TicketDetailActivity activity) {
        return activity.prefs;
    }

    /** Scrolls to the newest message. */
    public static void onListUpdated(TicketDetailActivity activity) {
        // With 5 rows the selection goes to index 4; an empty list is skipped, since count - 1
        // would be -1.
        int count = activity.adapter.getCount();
        if (count > 0) {
            activity.listView.setSelection(count - 1);
        }
    }

    public static void showList(TicketDetailActivity activity) {
        activity.loadingView.setVisibility(View.GONE);
        activity.messageView.setVisibility(View.GONE);
        activity.listView.setVisibility(View.VISIBLE);
    }

    public static void showMessage(TicketDetailActivity activity) {
        activity.loadingView.setVisibility(View.GONE);
        activity.listView.setVisibility(View.GONE);
        activity.messageView.setVisibility(View.VISIBLE);
    }
}
