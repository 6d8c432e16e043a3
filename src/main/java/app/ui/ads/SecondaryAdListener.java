package app.ui.ads;

import android.app.Activity;

/**
 * The secondary (fallback) interstitial's listener: a load marks the manager loaded; a failure
 * ends the loading.
 */
public class SecondaryAdListener extends PrimaryAdListener {

    public SecondaryAdListener(InterstitialAdManager manager, Activity activity) {
        super(manager, activity);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // There is no further fallback: loading ends and loaded is left unchanged.
        manager.loading = false;
    }
}
