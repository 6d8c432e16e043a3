/*
 * Callable that stores a new IMC state in the state service and returns true only when the stored
 * value changed; unlike StateUpdater and ErrorUpdater it refreshes no notification.
 */
package com.bramevik.supervpnfree.logic;

import com.bramevik.supervpnfree.logic.imc.ImcState;

import java.util.concurrent.Callable;

/**
 * Sets the IMC (assessment) state; returns whether it changed.
 */
public class ImcStateUpdater implements Callable<Boolean> {
    public final VpnStateService service;
    public final ImcState state;

    public ImcStateUpdater(VpnStateService service, ImcState state) {
        this.service = service;
        this.state = state;
    }

    @Override
    public Boolean call() {
        // A repeat of the current state writes nothing and returns false.
        if (service.mImcState == state) {
            return false;
        }
        service.mImcState = state;
        return true;
    }
}
