package com.bramevik.supervpnfree.activity;

import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;
import android.widget.Toast;

import app.vpn.core.ui.BaseActivity;

import free.blue.internet.proxy.R;

/**
 * Asks for the VPN consent when it is missing, then starts the service intent it was given
 * ("vpn_intent"). Used from the notification, where the service has no activity of its own.
 */
public class VpnDialogActivity extends BaseActivity {
    public static final int REQUEST_VPN = 103;
    public Intent vpnIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vpnIntent = getIntent().getParcelableExtra("vpn_intent");
        // Without a service intent there is nothing to start.
        if (vpnIntent == null) {
            finish();
            return;
        }
        // Recreated while the consent screen is up: its result is still to come.
        if (savedInstanceState != null) {
            return;
        }
        Intent prepareIntent;
        try {
            // A failure from prepare is reported as missing VPN support, and the service is not
            // started.
            prepareIntent = VpnService.prepare(this);
        } catch (Exception e) {
            Toast.makeText(this, R.string.error_vpn_support, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // A null result means consent is already given, so the service starts at once.
        if (prepareIntent == null) {
            startService(vpnIntent);
            finish();
        } else {
            startActivityForResult(prepareIntent, REQUEST_VPN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_VPN) {
            // If the user declines consent, the activity just closes and the service is not
            // started.
            if (resultCode == RESULT_OK) {
                startService(vpnIntent);
            }
            finish();
        }
    }
}
