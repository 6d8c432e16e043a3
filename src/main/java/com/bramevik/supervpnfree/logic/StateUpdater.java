package com.bramevik.supervpnfree.logic;

import java.util.concurrent.Callable;

/**
 * Sets the connection state; returns whether it changed, and then refreshes the notification.
 */
public class StateUpdater implements Callable<Boolean> {
    public final VpnStateService service;
    public final VpnStateService.State state;

    public StateUpdater(VpnStateService service, VpnStateService.State state) {
        this.service = service;
        this.state = state;
    }

    @Override
    public Boolean call() {
        if (service.mState == state) {
            return false;
        }
        // The state is stored before showNotification so the notification reads it. Setting the
        // same state again returns false.
        service.mState = state;
        service.showNotification();
        return true;
    }
}
