/*
 * Runnable that appends one remediation instruction to the service's list; ConnectionStarter
 * clears that list on each new connection, so it holds only the current attempt's instructions.
 */
package com.bramevik.supervpnfree.logic;

import com.bramevik.supervpnfree.logic.imc.RemediationInstruction;

/**
 * Appends a remediation instruction on the state service's handler thread.
 */
public class RemediationAdder implements Runnable {
    public final VpnStateService service;
    public final RemediationInstruction instruction;

    public RemediationAdder(VpnStateService service, RemediationInstruction instruction) {
        this.service = service;
        this.instruction = instruction;
    }

    @Override
    public void run() {
        // There is no duplicate check, so the same instruction run twice appears twice.
        service.mRemediationInstructions.add(instruction);
    }
}
