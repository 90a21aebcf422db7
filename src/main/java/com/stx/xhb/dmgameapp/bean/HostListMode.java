/*
 * Gson target with one host string and no setter.
 */
package com.stx.xhb.dmgameapp.bean;

public class HostListMode {
    private String host;

    public String getHost() {
        return host;
    }
}
