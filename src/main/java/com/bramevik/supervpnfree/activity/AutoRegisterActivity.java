/*
 * Runs the first-run registration screen. onCreate binds the progress and error views, sets the
 * retry button's listener, reads the username extra and calls register at once. register shows
 * progress, hides the error and sends one registration request with an AutoRegisterListener built
 * on this activity. A retry click calls register again with the same username. The static getters
 * expose the three views to other classes.
 */
package com.bramevik.supervpnfree.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.api.ApiClient;
import app.api.ApiRequest;
import app.model.AppPrefs;
import app.ui.AutoRegisterListener;
import app.util.DeviceInfo;
import app.vpn.core.ui.BaseActivity;
import app.vpn.core.util.AppUtil;

import free.blue.internet.proxy.R;

/**
 * First run: registers the device id (extra I_USERNAME) with the server; AutoRegisterListener
 * stores the answer and opens MainActivity, or shows the error with a retry button.
 */
public class AutoRegisterActivity extends BaseActivity implements View.OnClickListener {

    public String username;
    public View progressView;
    public View errorView;
    public TextView errorText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auto_register_activity);
        progressView = findViewById(R.id.registerProgress);
        errorView = findViewById(R.id.registerError);
        errorText = (TextView) findViewById(R.id.textRegisterError);
        findViewById(R.id.btnRegisterRetry).setOnClickListener(this);
        // This is null when the extra is missing, and register then sends it unchanged.
        username = getIntent().getStringExtra("I_USERNAME");
        register();
    }

    public final void register() {
        // Every attempt, the first and each retry, starts from the progress state, so an error
        // left by an earlier try is hidden.
        progressView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);

        ApiRequest request = new ApiRequest();
        request.host = AppPrefs.getInstance(this).getApiHost();
        request.path = "/api/register.json";
        request.addParam("username", username);
        request.addParam("platform", "a");
        request.addParam("channel", DeviceInfo.getChannel(this));
        request.addParam("alias", DeviceInfo.getAlias(this));
        // AppUtil.getVersionCode gives 0 when the package info cannot be read, so this parameter
        // is then "0".
        request.addParam("appVersionCode", String.valueOf(AppUtil.getVersionCode(this)));
        request.addParam("sign", DeviceInfo.getSign(this));
        request.addParam("localGeo", DeviceInfo.getLocalGeo(this));
        ApiClient.send(request, new AutoRegisterListener(this));
    }

    /** The retry button sends the registration again. */
    @Override
    public void onClick(View v) {
        register();
    }

    /**
     * These static accessors hand the progress view, error view and error text to code outside
     * this class.
     */
    public static View getProgressView(AutoRegisterActivity activity) {
        return activity.progressView;
    }

    public static View getErrorView(AutoRegisterActivity activity) {
        return activity.errorView;
    }

    public static TextView getErrorText(AutoRegisterActivity activity) {
        return activity.errorText;
    }
}
