/*
 * Application subclass whose one mutable static the tests reassign before each launch.
 */
package com.stx.xhb.dmgameapp;

import android.app.Application;

public class DmgApplication extends Application {
    // Base64 of the API's host:port: the stand-in API server here
    public static String baseApiUrl = "bG9jYWxob3N0OjgwODA=";
}
