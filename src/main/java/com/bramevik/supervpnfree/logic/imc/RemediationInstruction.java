package com.bramevik.supervpnfree.logic.imc;

/**
 * One step the gateway asks the user to take before access is allowed.
 */
public class RemediationInstruction {
    /**
     * Either field may be null; nothing here sets them.
     */
    public String title;
    public String description;
}
