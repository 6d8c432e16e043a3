package com.bramevik.supervpnfree.logic.imc;

/**
 * Outcome of the endpoint assessment the gateway may run on a connection.
 */
public enum ImcState {
    /**
     * Set by ConnectionStarter at the start of every connection.
     */
    UNKNOWN,
    ALLOW,
    BLOCK,
    ISOLATE
}
