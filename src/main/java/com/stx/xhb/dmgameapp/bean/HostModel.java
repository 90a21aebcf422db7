/*
 * Gson target holding a single host string, filled only by Gson.
 */
package com.stx.xhb.dmgameapp.bean;

public class HostModel {
    private String host;

    public String getHost() {
        return host;
    }
}
