/*
 * Receives a loaded native ad and shows it: it inflates the unified ad layout, lets
 * NativeAdManager fill it, replaces whatever is in the activity's placeholder frame with it, and
 * records the view in the manager's adViews list.
 */
package app.ui.ads;

import android.widget.FrameLayout;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import free.blue.internet.proxy.R;

public class NativeAdLoadedListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {

    public final NativeAdManager owner;

    public NativeAdLoadedListener(NativeAdManager owner) {
        this.owner = owner;
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {

        FrameLayout frameLayout = (FrameLayout) owner.activity.findViewById(R.id.fl_adplaceholder);
        UnifiedNativeAdView adView = (UnifiedNativeAdView) owner.activity.getLayoutInflater()
                .inflate(R.layout.ad_unified, null);

        owner.populateAdView(ad, adView);
        // Clearing the frame first keeps only the newest ad in it.
        frameLayout.removeAllViews();
        frameLayout.addView(adView);
        owner.adViews.add(adView);

    }
}
