// Stand-in for Google Mobile Ads' AdLoader for native ads (Play services ads are not available
// here). Nothing leaves the machine: loadAd answers on the main looper by handing a placeholder
// UnifiedNativeAd (headline "Ad") to the listener given to forUnifiedNativeAd.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {

    private final String adUnitId;
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener;

    AdLoader(String adUnitId, UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && adUnitId != null && !adUnitId.isEmpty()) {
                    listener.onUnifiedNativeAdLoaded(new UnifiedNativeAd("Ad", "Placeholder ad"));
                }
            }
        });
    }

    /**
     * There is no withAdListener as in the SDK, so a missing ad unit id fails silently.
     */
    public static class Builder {

        private final String adUnitId;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            this.listener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(adUnitId, listener);
        }
    }
}
