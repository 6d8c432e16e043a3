// Stand-in for the Play billing client's purchases listener (Play billing is not served here).
// Answers UNPAID; nothing leaves the machine.
package b.a.a.a;

import java.util.List;

/**
 * Gets the result of a purchase flow or of a query of owned purchases: responseCode 0 with the
 * purchases (app.billing.PurchaseItem), else an error code (1 cancelled, 6 error, 7 already
 * owned, -1 not connected) and null.
 */
public interface m {
    void a(int responseCode, List purchases);
}
