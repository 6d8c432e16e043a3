// Stand-in for the Play billing client's purchase flow result (Play billing is not served here).
// Answers UNPAID unless a test recorded the purchase; nothing leaves the machine.
package b.a.a.a;

import app.billing.PurchaseItem;

import java.util.Collections;

/** Ends a purchase flow: the owned recorded purchase with code 0, else ERROR (nothing paid). */
class PurchaseFlowResult implements Runnable {
    final k client;
    final String productId;

    PurchaseFlowResult(k client, String productId) {
        this.client = client;
        this.productId = productId;
    }

    @Override
    public void run() {
        if (!client.a()) {
            client.purchasesListener.a(k.NOT_CONNECTED, null);
            return;
        }
        PurchaseItem item = client.findOwned(productId);
        if (item != null) {
            client.purchasesListener.a(k.OK, Collections.singletonList(item));
        } else {
            client.purchasesListener.a(k.ERROR, null);
        }
    }
}
