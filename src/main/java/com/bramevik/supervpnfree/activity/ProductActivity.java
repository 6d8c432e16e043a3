/*
 * Drives the purchase screen. onCreate sets up the product list with a buy listener, shows a
 * loading dialog and creates the BillingHelper with a listener built on this activity.
 * applyPurchase sends the purchase token, product id and order id with the user's credentials,
 * keeping the progress dialog up, and gives the purchase and the finishOnSuccess flag to its
 * callback. showPurchaseError offers a dialog whose retry runs the same purchase again. The static
 * getters and dialog helpers let other classes reach the handler, prefs, adapter, billing helper
 * and dialogs.
 */
package com.bramevik.supervpnfree.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import app.api.ApiClient;
import app.api.ApiRequest;
import app.billing.PurchaseItem;
import app.model.AppPrefs;
import app.ui.ProductBillingListener;
import app.ui.ProductBuyListener;
import app.ui.PurchaseResultCallback;
import app.ui.PurchaseRetryListener;
import app.ui.adapter.ProductListAdapter;
import app.vpn.core.ui.BaseActivity;
import app.vpn.core.ui.billing.BillingHelper;

import com.bramevik.supervpnfree.model.UserVo;

import free.blue.internet.proxy.R;

/**
 * Buying VIP: lists the products saved under KEY_PRODUCT_LIST; a purchase the billing flow makes
 * (or an owned one found when billing connects) is applied on the server. MainActivity opens it
 * with request code 106 and refetches on RESULT_OK.
 */
public class ProductActivity extends BaseActivity {
    /**
     * Bound to the looper of the thread that constructs the activity, which is the main thread.
     */
    public Handler handler = new Handler();
    public AppPrefs prefs;
    public BillingHelper billingHelper;
    public ProductListAdapter adapter;
    public ProgressDialog progressDialog;
    public AlertDialog errorDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_activity);
        setTitle(R.string.product_title);

        prefs = AppPrefs.getInstance(this);

        ListView productList = (ListView) findViewById(R.id.productList);
        productList.setEmptyView(findViewById(R.id.textEmpty));
        adapter = new ProductListAdapter(this, new ProductBuyListener(this));
        productList.setAdapter(adapter);

        // Owned purchases are looked for once billing connects (ProductBillingListener).
        showProgress(this);
        billingHelper = new BillingHelper(this, new ProductBillingListener(this));
    }

    @Override
    protected void onDestroy() {
        // Both dialogs are dismissed before the activity goes, so no dialog window is left
        // attached to a destroyed activity.
        dismissProgress(this);
        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }
        super.onDestroy();
    }

    public static BillingHelper getBillingManager(ProductActivity activity) {
        return activity.billingHelper;
    }

    public static Handler getHandler(ProductActivity activity) {
        return activity.handler;
    }

    public static AppPrefs getPrefs(ProductActivity activity) {
        return activity.prefs;
    }

    public static ProductListAdapter getAdapter(ProductActivity activity) {
        return activity.adapter;
    }

    public static void showProgress(ProductActivity activity) {
        // No dialog is opened on an activity that is finishing.
        if (activity.isFinishing()) {
            return;
        }
        // Only one progress dialog exists at a time: a new one is made only when none is held or
        // the held one is no longer showing, so repeated calls do not stack dialogs.
        if (activity.progressDialog == null || !activity.progressDialog.isShowing()) {
            // Indeterminate and not cancelable, so it stays until dismissProgress is called.
            activity.progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.loading), true, false);
        }
    }

    public static void dismissProgress(ProductActivity activity) {
        // Does nothing when no dialog is held; clearing the field makes the next showProgress
        // build a fresh dialog.
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }
    }

    /** Applies the purchase on the server; PurchaseResultCallback consumes it once accepted. */
    public static void applyPurchase(ProductActivity activity, PurchaseItem purchase, boolean finishOnSuccess) {
        showProgress(activity);
        // The user is read without a null check, so a stored user is required before this is
        // called.
        UserVo user = activity.prefs.getUser();
        ApiRequest request = new ApiRequest();
        request.host = activity.prefs.getApiHost();
        request.path = "/api/payment/applyGooglePayment.json";

        request.addParam("username", user.getUsername());
        request.addParam("password", user.getPassword());
        request.addParam("signInUsername", user.getSignInUsername());
        request.addParam("signInPassword", user.getSignInPassword());
        request.addParam("token", purchase.getPurchaseToken());
        request.addParam("productId", purchase.getProductId());
        request.addParam("orderId", purchase.getOrderId());

        ApiClient.send(request, new PurchaseResultCallback(activity, purchase, finishOnSuccess));
    }

    /** A dialog with the message; its retry button applies the purchase again. */
    public static void showPurchaseError(ProductActivity activity, String message, PurchaseItem purchase, boolean finishOnSuccess) {
        if (activity.isFinishing()) {
            return;
        }
        // An earlier error dialog is dismissed first, so at most one is on screen and the field
        // holds the newest.
        if (activity.errorDialog != null) {
            activity.errorDialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.billing_retry, new PurchaseRetryListener(activity, purchase, finishOnSuccess));
        // Cancel only closes the dialog; the purchase is not applied again.
        builder.setNegativeButton(R.string.cancel, null);
        activity.errorDialog = builder.show();
    }
}
