// Stand-in for Google Mobile Ads' UnifiedNativeAd (Play services ads are not available here).
// Nothing leaves the machine: the stand-in AdLoader makes one holding a placeholder headline
// and body text; destroy() marks it destroyed.
package com.google.android.gms.ads.formats;

public class UnifiedNativeAd {

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }

    private final String headline;
    private final String body;
    public boolean destroyed;

    public UnifiedNativeAd(String headline, String body) {
        this.headline = headline;
        this.body = body;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public void destroy() {
        destroyed = true;
    }
}
