package com.bramevik.supervpnfree.data;

/**
 * The connection being made: the location's name and its gateway (the location's server info).
 */
public class VpnProfile {
    public String name;
    /**
     * This is null when the location name matched no stored location.
     */
    public String gateway;

    public VpnProfile(String name, String gateway) {
        this.name = name;
        this.gateway = gateway;
    }
}
