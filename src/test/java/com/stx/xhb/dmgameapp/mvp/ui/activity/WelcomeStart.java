/*
 * Runs one welcome start against an ApiServer on port 8080, then prints the banner messages the
 * activity logged and the screen it opens, with its extras.
 */
package com.stx.xhb.dmgameapp.mvp.ui.activity;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import apiserver.ApiServer;

// The README's start: WelcomeActivity with the stand-in API server where DmgApplication points.
@RunWith(RobolectricTestRunner.class)
public class WelcomeStart {

    @Test
    public void start() throws Exception {
        // HttpServer.create throws if another process already holds port 8080.
        ApiServer server = new ApiServer(8080);
        WelcomeActivity welcome = WelcomeActivityTest.launch();
        WelcomeActivityTest.until(() -> WelcomeActivityTest.adsLoaded(welcome));
        // ShadowLog keeps Log calls in memory, so the messages tagged WelcomeActivity are read
        // back here.
        ShadowLog.getLogsForTag("WelcomeActivity").forEach(item -> System.out.println("banner ad " + item.msg));
        Intent next = WelcomeActivityTest.next(welcome);
        System.out.println("opens " + next.getComponent().getClassName() + " " + next.getExtras());
        server.stop();
    }
}
