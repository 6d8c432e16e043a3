package app.vpn.core.ui.billing;

import android.app.Activity;

import app.ui.billing.RecoverListener;

import b.a.a.a.f;
import b.a.a.a.k;
import b.a.a.a.m;

import java.util.List;

/**
 * Owns the billing client for one screen and turns its results into RecoverListener events.
 * Purchase flow results arrive in {@link #a(int, List)}; run() is the connection being ready.
 */
public class BillingHelper implements m, Runnable {
    public final Activity activity;
    public final RecoverListener listener;
    public k billingClient;

    public BillingHelper(Activity activity, RecoverListener listener) {
        this.activity = activity;
        this.listener = listener;
        // The client is created and connected at once; run() delivers onBillingReady when the
        // connection is up.
        billingClient = new k(activity, this);
        billingClient.startConnection(this);
    }

    @Override
    public void run() {
        listener.onBillingReady();
    }

    /** Owned "inapp" purchases go to onPurchaseHistory. */
    public void queryPurchases() {
        if (!billingClient.a()) {
            listener.onBillingSetupFailed();
            return;
        }
        // Only "inapp" purchases are queried.
        billingClient.a(new f(billingClient, "inapp", this));
    }

    /** The buy flow: a purchase made goes to onPurchaseHistory, else onPurchaseCancelled / onPurchaseFailed. */
    public void purchase(String productId) {
        if (!billingClient.a()) {
            listener.onBillingSetupFailed();
            return;
        }
        billingClient.launchPurchaseFlow(productId);
    }

    public void consume(String token) {
        // The client's result is passed on as it is; this method checks no code.
        listener.onConsumeFinished(token, billingClient.consume(token));
    }

    @Override
    public void a(int responseCode, List purchases) {
        // 0 is success and 1 is the user cancelling; every other code goes to onPurchaseFailed.
        if (responseCode == 0) {
            // Both the purchase flow and the inapp query end here, so onPurchaseHistory receives
            // both.
            listener.onPurchaseHistory(purchases);
        } else if (responseCode == 1) {
            listener.onPurchaseCancelled();
        } else {
            listener.onPurchaseFailed(responseCode);
        }
    }
}
