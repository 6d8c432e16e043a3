/*
 * Robolectric tests of buying, recovering and applying VIP purchases. Each test starts with
 * nothing owned and a launched MainActivity. Purchases are created with k.recordPurchase, and the
 * server's user record and token list are checked against what the app stores. The tests check
 * that a purchase becomes VIP only after the server accepts it, and that it is consumed only after
 * that acceptance. They also check how server refusals, such as an unreachable host, a repeated
 * token or an unknown token, surface as toasts or dialogs.
 */
package com.bramevik.supervpnfree.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import apiserver.ApiServer;
import app.billing.PurchaseItem;
import app.model.AppPrefs;

import b.a.a.a.k;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import free.blue.internet.proxy.R;

import launcher.Device;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    private Device device;
    private AppPrefs prefs;
    private k billing;
    private MainActivity main;

    @Before
    public void setUp() {
        device = new Device();
        device.server.splashTime = 100;
        device.server.checkingTime = 100;
        prefs = AppPrefs.getInstance(device.app);
        billing = new k(device.app, null);
        billing.ready = true;
        // Consumes every item queryOwned lists as owned, so nothing owned before this test affects
        // it.
        for (PurchaseItem owned : billing.queryOwned("inapp")) {
            billing.consume(owned.getPurchaseToken());
        }
        main = device.launch();
    }

    @After
    public void tearDown() {
        device.server.stop();
    }

    /**
     * Joins the two sides through the username the app stored, giving the server's record for the
     * current device user.
     */
    private ApiServer.User serverUser() {
        return device.server.users.get(prefs.getUser().getUsername());
    }

    /**
     * Only the latest toast is compared, so an earlier matching toast that a later one replaced
     * does not count.
     */
    private boolean toasted(int text) {
        return device.app.getString(text).equals(ShadowToast.getTextOfLatestToast());
    }

    private boolean mainSaysVip(MainActivity activity) {
        return "VIP".equals(activity.vipStatusText.getText().toString());
    }

    /**
     * With no signed-in user the purchase button starts sign-in for a result; the test returns
     * RESULT_OK with an email extra and waits until the stored user is signed in.
     */
    private void signIn() {
        main.purchaseButton.performClick();
        Intent signIn = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_EMAIL, "a@b.c"));
        assertTrue(device.settle(() -> prefs.getUser().isSignedIn(), 20000));
    }

    private ProductActivity openProducts() {
        ProductActivity product = (ProductActivity) device.start(new Intent(device.app, ProductActivity.class)).get();
        // Waits until product loading ends; the result is ignored, so a slow load does not fail
        // here but shows up in later assertions.
        device.settle(() -> product.progressDialog == null, 5000);
        return product;
    }

    @Test
    public void getVipSignsInListsProductsAndBuysOnlyAPaidPurchase() {
        signIn();
        // Once signed in, the same button opens ProductActivity with request code 106.
        main.purchaseButton.performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(106, started.requestCode);
        Intent open = started.intent;
        ProductActivity product = (ProductActivity) device.start(open).get();
        device.settle(() -> product.progressDialog == null, 5000);
        String screen = Device.describe(product);
        // The screen text is passed as the message, so a failure prints what was shown.
        assertTrue(screen, screen.contains("VIP 1 month\n$4.99\n") && screen.contains("VIP 1 year\n$29.99\n"));

        product.findViewById(R.id.btnBuy).performClick();
        // With nothing recorded, buying fails with purchase_error and the user stays free.
        assertTrue(device.settle(() -> toasted(R.string.purchase_error), 5000));
        assertFalse(prefs.getUser().isVip());

        String token = k.recordPurchase("vip_month").getPurchaseToken();
        product.findViewById(R.id.btnBuy).performClick();
        // With a paid month recorded, buying applies it on the server and finishes the activity;
        // more than 29 days of VIP time confirms a month was granted.
        assertTrue(device.settle(product::isFinishing, 20000));
        assertTrue(prefs.getUser().isVip() && prefs.getUser().getVipTime() > 29 * ApiServer.DAY);
        assertTrue(device.server.appliedTokens.contains(token));
        // The purchase is consumed once the server has applied it.
        assertTrue(billing.queryOwned("inapp").isEmpty());
        // Hands ProductActivity's result back to main by hand so main refreshes and shows VIP.
        shadowOf(main).receiveResult(open, shadowOf(product).getResultCode(), null);
        assertTrue(device.settle(() -> mainSaysVip(main), 20000));
    }

    @Test
    public void recoverSaysNothingOwnedThenRestoresARecordedPurchase() {
        main.headerRecoverText.performClick();
        assertTrue(device.settle(() -> toasted(R.string.recover_no_payment), 5000));

        k.recordPurchase("vip_year");
        // With the host failing, recovery shows recover_apply_error, closes the loading dialog and
        // keeps the purchase owned, so it can be retried.
        prefs.preferences.edit().putString("KEY_API_HOST", "http://127.0.0.1:1").commit();
        main.headerRecoverText.performClick();
        assertTrue(device.settle(() -> toasted(R.string.recover_apply_error), 20000));
        assertFalse(main.loadingDialog.isShowing());
        assertEquals(1, billing.queryOwned("inapp").size());

        prefs.preferences.edit().putString("KEY_API_HOST", device.server.url()).commit();
        main.headerRecoverText.performClick();
        assertTrue(device.settle(() -> toasted(R.string.recover_success), 20000));
        // Recovery against the real host makes the user VIP on both sides (server userType 1) and
        // consumes the purchase.
        assertTrue(prefs.getUser().isVip() && serverUser().userType == 1);
        assertTrue(billing.queryOwned("inapp").isEmpty());
        assertTrue(device.settle(() -> mainSaysVip(main), 20000));
    }

    @Test
    public void startAppliesOwnedPurchasesOnlyForAUserWithAPurchase() {
        // An owned purchase at start does not make a user VIP while the server's purchase flag is
        // false; it stays owned.
        k.recordPurchase("vip_month");
        device.launch();
        assertFalse(prefs.getUser().isVip());
        assertEquals(1, billing.queryOwned("inapp").size());

        // The flag is set on the server and reaches the stored user through sign-in, after which a
        // new launch applies the owned purchase.
        serverUser().purchase = true;
        signIn();
        assertTrue(prefs.getUser().hasPurchase());
        MainActivity again = device.launch();
        assertTrue(device.settle(() -> toasted(R.string.payment_success) && mainSaysVip(again), 20000));
        assertTrue(prefs.getUser().isVip() && billing.queryOwned("inapp").isEmpty());
    }

    @Test
    public void serverRefusesUnrecordedAndRepeatedTokens() throws Exception {
        PurchaseItem paid = k.recordPurchase("vip_month");
        // ProductActivity applies the recorded purchase by itself and finishes; the resulting
        // server expiry is kept to show that the later refusals do not change it.
        ProductActivity first = openProducts();
        assertTrue(device.settle(first::isFinishing, 20000));
        assertTrue(prefs.getUser().isVip());
        long expiry = serverUser().vipExpiry;

        ProductActivity product = openProducts();
        // Applying the same item again is refused with "purchase already applied".
        ProductActivity.applyPurchase(product, paid, false);
        assertTrue(device.settle(() -> product.errorDialog != null, 20000));
        assertEquals("purchase already applied", shadowOf(product.errorDialog).getMessage());
        AlertDialog shown = product.errorDialog;
        // The positive button tries again, which gives a new dialog instance with the same
        // refusal.
        shown.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(device.settle(() -> product.errorDialog != shown, 20000));
        assertEquals("purchase already applied", shadowOf(product.errorDialog).getMessage());
        assertEquals(expiry, serverUser().vipExpiry);

        // A token that was never recorded is refused as "purchase not found"; through MainActivity
        // the same refusal shows the payment_apply_error toast.
        PurchaseItem forged = new PurchaseItem(new JSONObject().put("productId", "vip_month").put("purchaseToken", "forged"));
        ProductActivity.applyPurchase(product, forged, false);
        assertTrue(device.settle(() -> "purchase not found".equals(shadowOf(product.errorDialog).getMessage()), 20000));
        MainActivity.applyPurchase(main, forged);
        assertTrue(device.settle(() -> toasted(R.string.payment_apply_error), 20000));
        assertEquals(expiry, serverUser().vipExpiry);
    }
}
