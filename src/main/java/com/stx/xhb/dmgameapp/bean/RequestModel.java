/*
 * Keeps an api name and hands it out as a one-entry form map for a POST.
 */
package com.stx.xhb.dmgameapp.bean;

import java.util.HashMap;
import java.util.Map;

public class RequestModel {
    private String api;

    public void setApi(String api) {
        this.api = api;
    }

    public Map<String, String> getMap() {
        // A fresh map on each call; an unset api still gives key api, with null.
        Map<String, String> map = new HashMap<>();
        map.put("api", api);
        return map;
    }
}
