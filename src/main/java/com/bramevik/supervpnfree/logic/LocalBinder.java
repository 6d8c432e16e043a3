package com.bramevik.supervpnfree.logic;

import android.os.Binder;

/**
 * The binder VpnStateService hands to the components that bind to it (same process only).
 */
public class LocalBinder extends Binder {
    public final VpnStateService service;

    public LocalBinder(VpnStateService service) {
        this.service = service;
    }

    /**
     * Returns the instance given at construction, never a copy or a new service.
     */
    public VpnStateService getService() {
        return service;
    }
}
