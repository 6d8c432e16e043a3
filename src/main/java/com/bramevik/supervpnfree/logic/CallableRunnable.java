package com.bramevik.supervpnfree.logic;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Runs an update on the state service's handler and tells every listener when it changed something.
 */
public class CallableRunnable implements Runnable {
    public final VpnStateService service;
    public final Callable<Boolean> callable;

    public CallableRunnable(VpnStateService service, Callable<Boolean> callable) {
        this.service = service;
        this.callable = callable;
    }

    @Override
    public void run() {
        try {
            // Listeners are told only when the update returns true.
            if (callable.call()) {
                // A copy, so a listener may unregister itself while being told.
                for (Object listener : new ArrayList<Object>(service.mListeners)) {
                    ((VpnStateService.VpnStateListener) listener).stateChanged();
                }
            }
        } catch (Exception e) {
            // An exception from the update or from a listener is printed and dropped. Listeners
            // after it in the loop are not told.
            e.printStackTrace();
        }
    }
}
