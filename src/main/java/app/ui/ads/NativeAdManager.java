/*
 * Requests a unified native ad through an AdLoader, and fills an ad view's headline and body from
 * the loaded ad before handing the ad to that view. Load results go to NativeAdLoadedListener,
 * which is given this manager.
 */
package app.ui.ads;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.List;

import free.blue.internet.proxy.R;

/**
 * Loads the native ad shown in the main screen's placeholder; NativeAdLoadedListener puts each
 * loaded ad in place and keeps its view in adViews (MainActivity destroys them).
 */
public class NativeAdManager {

    public Activity activity;
    public ViewGroup adWrapper;
    public List<UnifiedNativeAdView> adViews = new ArrayList<>();

    public NativeAdManager(Activity activity, ViewGroup adWrapper) {
        this.activity = activity;
        this.adWrapper = adWrapper;
    }

    public void load() {
        // Only loaded ads reach the listener; this builder registers no handler for failures.
        AdLoader adLoader = new AdLoader.Builder(activity, "ca-app-pub-0000000000000000/0000000003")
                .forUnifiedNativeAd(new NativeAdLoadedListener(this))
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    public void populateAdView(UnifiedNativeAd ad, UnifiedNativeAdView adView) {
        // The asset views are registered before setNativeAd so the SDK knows which views show the
        // headline and body.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));

        ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
        ((TextView) adView.getBodyView()).setText(ad.getBody());

        adView.setNativeAd(ad);
    }
}
