// Stand-in for Google Mobile Ads' AdListener (Play services ads are not available here).
// Nothing leaves the machine. The stand-in InterstitialAd calls these back; each does nothing
// unless overridden.
package com.google.android.gms.ads;

/**
 * Lacks the SDK's onAdClicked.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
