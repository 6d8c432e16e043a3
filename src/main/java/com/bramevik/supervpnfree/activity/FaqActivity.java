/*
 * Loads the API host's FAQ page into a WebView with a FaqWebClient built on this activity, while a
 * progress view is shown; hideProgress is the static hook that hides that view.
 */
package com.bramevik.supervpnfree.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import app.model.AppPrefs;
import app.ui.FaqWebClient;
import app.vpn.core.ui.BaseActivity;

import free.blue.internet.proxy.R;

/**
 * Shows the FAQ page of the API host; the progress view stays until FaqWebClient hides it.
 */
public class FaqActivity extends BaseActivity {

    public View progressView;
    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.faq_activity);
        setTitle(R.string.menu_faq);

        progressView = findViewById(R.id.progress);
        webView = (WebView) findViewById(R.id.webView);
        webView.setWebViewClient(new FaqWebClient(this));
        webView.loadUrl(AppPrefs.getInstance(this).getApiHost() + "/faq.html");
    }

    public static void hideProgress(FaqActivity activity) {
        activity.progressView.setVisibility(View.GONE);
    }
}
