/*
 * Broadcast receiver that reads the action extra of a notification click and forwards it to the
 * matching VpnStateService handler, one for the button and one for the icon.
 */
package com.bramevik.supervpnfree.logic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the clicks on the state notification (VpnStateService.NOTIFY_BROADCAST): the connect
 * button and the icon.
 */
public class NotifyReceiver extends BroadcastReceiver {
    public final VpnStateService service;

    public NotifyReceiver(VpnStateService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra gives null, and the constant-first equals calls match no null or unknown
        // action, so such intents are ignored.
        String action = intent.getStringExtra(VpnStateService.NOTIFY_ACTION_KEY);
        if (VpnStateService.NOTIFY_ACTION_CONNECT_BTN.equals(action)) {
            service.notifyBtnClick();
        } else if (VpnStateService.NOTIFY_ACTION_CONNECT_ICON.equals(action)) {
            service.notifyIconClick();
        }
    }
}
