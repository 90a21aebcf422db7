/*
 * Gson target for welcome params: an action type and value, and ads as a string.
 */
package com.stx.xhb.dmgameapp.bean;

public class WelcomeParamModel {
    private String action_type;
    private String action_value;
    private String ads;

    public String getAction_type() {
        return action_type;
    }

    public String getAction_value() {
        return action_value;
    }

    public String getAds() {
        return ads;
    }
}
