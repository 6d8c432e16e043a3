// Stand-in for the Play billing client (Play billing is not served here). It answers UNPAID:
// nothing is owned and every purchase flow ends unpaid, unless a test's own call to
// recordPurchase(productId) has recorded a purchase. No start, setting or class makes it pay by
// itself. Nothing leaves the machine; the API server stand-in asks isRecorded(token).
package b.a.a.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.billing.PurchaseItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Billing client: connect with {@link #startConnection}, {@link #a()} tells whether it is ready,
 * {@link #a(Runnable)} runs a request on the main looper. Purchase flow results go to the
 * listener given at construction.
 */
public class k {
    public static final int OK = 0;
    public static final int ERROR = 6;
    public static final int ITEM_NOT_OWNED = 8;
    public static final int NOT_CONNECTED = -1;

    /** Every token a test recorded, by token; consuming does not remove it. */
    private static final Map<String, PurchaseItem> RECORDED = new LinkedHashMap<>();
    /** The recorded purchases not yet consumed, by token. */
    private static final Map<String, PurchaseItem> OWNED = new LinkedHashMap<>();
    private static long orderCount;

    public final Context context;
    public final m purchasesListener;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean ready;

    public k(Context context, m purchasesListener) {
        this.context = context;
        this.purchasesListener = purchasesListener;
    }

    /**
     * A test's own call: records a paid purchase of productId (a new token, owned until consumed).
     * The next purchase flow of that product and the next owned query return it.
     */
    public static synchronized PurchaseItem recordPurchase(String productId) {
        JSONObject json = new JSONObject();
        try {
            orderCount++;
            json.put("orderId", "GPA.0000-0000-0000-" + String.format("%05d", orderCount));
            json.put("productId", productId);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", 0);
            json.put("purchaseToken", UUID.randomUUID().toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        PurchaseItem item = new PurchaseItem(json);
        RECORDED.put(item.getPurchaseToken(), item);
        OWNED.put(item.getPurchaseToken(), item);
        return item;
    }

    /** Whether a test recorded this token (consumed or not). */
    public static synchronized boolean isRecorded(String token) {
        return token != null && RECORDED.containsKey(token);
    }

    /** Connects (nothing to reach here) and posts onConnected on the main looper. */
    public void startConnection(Runnable onConnected) {
        // Unlike Play billing, setup here never fails and the connection is never lost, so ready
        // stays true once set.
        ready = true;
        handler.post(onConnected);
    }

    /** Ready: connected. */
    public boolean a() {
        return ready;
    }

    /** Runs a request on the main looper. */
    public void a(Runnable request) {
        handler.post(request);
    }

    /** The owned (recorded, unconsumed) purchases of the type; only "inapp" is sold. */
    public List<PurchaseItem> queryOwned(String type) {
        List<PurchaseItem> list = new ArrayList<>();
        if ("inapp".equals(type)) {
            synchronized (k.class) {
                for (PurchaseItem item : OWNED.values()) {
                    list.add(withPackage(item));
                }
            }
        }
        return list;
    }

    /**
     * The buy flow. There is no payment sheet here, so nothing can be paid: the listener gets
     * ERROR, unless a test recorded a purchase of this product that is still owned, which
     * it then gets with code 0.
     */
    public void launchPurchaseFlow(String productId) {
        a(new PurchaseFlowResult(this, productId));
    }

    /** Consumes an owned purchase: 0, or ITEM_NOT_OWNED (or NOT_CONNECTED). The token stays recorded. */
    public int consume(String token) {
        if (!ready) {
            return NOT_CONNECTED;
        }
        synchronized (k.class) {
            return OWNED.remove(token) != null ? OK : ITEM_NOT_OWNED;
        }
    }

    final PurchaseItem findOwned(String productId) {
        synchronized (k.class) {
            for (PurchaseItem item : OWNED.values()) {
                if (item.getProductId().equals(productId)) {
                    return withPackage(item);
                }
            }
        }
        return null;
    }

    private PurchaseItem withPackage(PurchaseItem item) {
        try {
            item.json.put("packageName", context.getPackageName());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return item;
    }
}
