/*
 * Gson target for one ad entry; Gson fills the private field.
 */
package com.stx.xhb.dmgameapp.bean;

public class AdModel {
    private String imageurl;

    public String getImageurl() {
        return imageurl;
    }
}
