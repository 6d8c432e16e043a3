// Stand-in for the Play billing client's owned-purchases query request (Play billing is not
// served here). Answers UNPAID: only purchases a test recorded with k.recordPurchase are owned;
// nothing leaves the machine.
package b.a.a.a;

/**
 * Queries the purchases of one type ("inapp") owned on the client and gives them to the listener:
 * code 0 and the list (empty when none), or -1 and null when the client is not connected.
 */
public class f implements Runnable {
    public final k client;
    public final String type;
    public final m listener;

    public f(k client, String type, m listener) {
        this.client = client;
        this.type = type;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (!client.a()) {
            listener.a(-1, null);
            return;
        }
        listener.a(0, client.queryOwned(type));
    }
}
