package app.ui;

import android.view.View;

import com.bramevik.supervpnfree.activity.MainActivity;

/**
 * Continue button after the checking screen: shows the interstitial if one is ready, then the
 * connect view.
 */
public class CheckingContinueClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public CheckingContinueClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The interstitial is requested first. The connect view is shown whether or not one was
        // ready.
        activity.showInterstitialAd();
        activity.showConnectView();
    }
}
