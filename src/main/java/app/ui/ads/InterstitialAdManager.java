/*
 * Holds two interstitial ads with separate unit ids. The primary ad is loaded on request and
 * stamped with a time and loading flags, while the secondary ad is loaded separately.
 * showInterstitial displays the primary if loaded, else the secondary. Each ad reports its events
 * to its own listener, which receives this manager and the activity.
 */
package app.ui.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class InterstitialAdManager {

    public InterstitialAd primaryAd;
    public InterstitialAd secondaryAd;

    public boolean loading = false;
    public boolean loaded = false;

    /**
     * Wall-clock milliseconds of the latest loadPrimaryAd call, 0 until the first one.
     */
    public long lastLoadTime = 0;

    public InterstitialAdManager(Activity activity) {

        MobileAds.initialize(activity, "ca-app-pub-0000000000000000~0000000000", null);
        primaryAd = new InterstitialAd(activity);
        primaryAd.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
        secondaryAd = new InterstitialAd(activity);
        secondaryAd.setAdUnitId("ca-app-pub-0000000000000000/0000000002");

        primaryAd.setAdListener(new PrimaryAdListener(this, activity));
        secondaryAd.setAdListener(new SecondaryAdListener(this, activity));
    }

    public void loadPrimaryAd() {

        lastLoadTime = System.currentTimeMillis();
        loading = true;
        loaded = false;

        AdRequest.Builder builder = new AdRequest.Builder();
        primaryAd.loadAd(builder.build());

    }

    public final void loadSecondaryAd() {

        AdRequest.Builder builder = new AdRequest.Builder();
        secondaryAd.loadAd(builder.build());
    }

    public void showInterstitial() {

        try {

            if (primaryAd.isLoaded()) {
                primaryAd.show();
            } else if (secondaryAd.isLoaded()) {
                secondaryAd.show();
            }

        } finally {
            // The finally block resets both flags even if show throws, and also when neither ad
            // was ready and nothing was shown.
            loading = false;
            loaded = false;
        }

    }

}
