package app.ui.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;

/**
 * The primary interstitial's listener: a load marks the manager loaded; a failure falls back to
 * the secondary.
 */
public class PrimaryAdListener extends AdListener {

    public final InterstitialAdManager manager;
    public final Activity activity;

    public PrimaryAdListener(InterstitialAdManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        // The secondary ad's success also lands here, because SecondaryAdListener keeps this
        // method.
        manager.loaded = true;
        manager.loading = false;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // loading stays true during the fallback; SecondaryAdListener clears it.
        manager.loadSecondaryAd();
    }
}
