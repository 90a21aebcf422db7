/*
 * Gson target for a reply envelope: a numeric code and a params string.
 */
package com.stx.xhb.dmgameapp.bean;

public class ResualtModel {
    private int code;
    private String params;

    public int getCode() {
        return code;
    }

    public String getParams() {
        return params;
    }
}
