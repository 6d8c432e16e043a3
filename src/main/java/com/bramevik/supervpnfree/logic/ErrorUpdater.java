package com.bramevik.supervpnfree.logic;

import java.util.concurrent.Callable;

/**
 * Sets the error state; returns whether it changed, and then refreshes the notification.
 */
public class ErrorUpdater implements Callable<Boolean> {
    public final VpnStateService service;
    public final VpnStateService.ErrorState error;

    public ErrorUpdater(VpnStateService service, VpnStateService.ErrorState error) {
        this.service = service;
        this.error = error;
    }

    /**
     * Setting the same error again returns false and leaves the notification alone.
     */
    @Override
    public Boolean call() {
        if (service.mError == error) {
            return false;
        }
        // The error is stored before showNotification so the notification reads the new value.
        service.mError = error;
        service.showNotification();
        return true;
    }
}
