package com.bramevik.supervpnfree.logic;

import com.bramevik.supervpnfree.data.VpnProfile;
import com.bramevik.supervpnfree.logic.imc.ImcState;

import java.util.concurrent.Callable;

/**
 * Starts a new connection in the state service: the profile, a new connection id, state
 * CONNECTING, and no error, IMC state or remediation left from the attempt before.
 */
public class ConnectionStarter implements Callable<Boolean> {
    /**
     * The fields are public and final, so the service and profile stay fixed once the task is
     * built.
     */
    public final VpnStateService service;
    public final VpnProfile profile;

    public ConnectionStarter(VpnStateService service, VpnProfile profile) {
        this.service = service;
        this.profile = profile;
    }

    /**
     * Always returns true. A start while already CONNECTING still bumps the id and clears the old
     * attempt's leftovers.
     */
    @Override
    public Boolean call() {
        service.mProfile = profile;
        // Bumped on every call, including a restart while already connecting, so each attempt gets
        // its own id.
        service.mConnectionID++;
        service.mError = VpnStateService.ErrorState.NO_ERROR;
        service.mImcState = ImcState.UNKNOWN;
        service.mRemediationInstructions.clear();
        // Every field is reset before showNotification runs, so the notification sees only the new
        // attempt. It is refreshed only when the state actually changes.
        if (service.mState != VpnStateService.State.CONNECTING) {
            service.mState = VpnStateService.State.CONNECTING;
            service.showNotification();
        }
        return true;
    }
}
