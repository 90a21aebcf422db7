/*
 * Drives WelcomeActivity under Robolectric against two local ApiServers, a as the Base64 base and
 * b as a second host. The tests check which API URL ends up under the config key "URL", how the ad
 * banner turns, and which screen comes next. Replies arrive on real threads, but posted callbacks
 * run only when the main looper is idled, so until() alternates faked looper time with real
 * sleeps. WelcomeStart reuses launch, until, next and adsLoaded.
 */
package com.stx.xhb.dmgameapp.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.stx.xhb.dmgameapp.DmgApplication;
import com.stx.xhb.dmgameapp.R;
import com.stx.xhb.dmgameapp.WebActivity;
import com.stx.xhb.dmgameapp.utils.SharePreUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    private ApiServer a;
    private ApiServer b;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick free ports, so servers never clash.
        a = new ApiServer(0);
        b = new ApiServer(0);
        setBase(a.host());
    }

    @After
    public void tearDown() {
        a.stop();
        b.stop();
    }

    @Test
    public void firstStartRemembersTheFastestHostThatAnswers() throws Exception {
        // a's host list is now a, b and a refused port.
        a.hosts.add(b.host());
        a.hosts.add(deadHost());
        WelcomeActivity welcome;
        String[] host = b.host().split(":");
        // The request promises one body byte and never sends it, so b's handler blocks reading the
        // body and b answers nothing until this socket closes.
        try (Socket stall = new Socket(host[0], Integer.parseInt(host[1]))) {
            // b answers last, waiting for the rest of this request
            stall.getOutputStream().write("POST / HTTP/1.1\r\nContent-Length: 1\r\n\r\n".getBytes());
            welcome = launch();
            // Waiting inside the try keeps b stalled until a's URL is stored.
            until(() -> api(a.host()).equals(url()));
        }
        // The late reply from b must neither stop the move to MainActivity nor replace a's URL.
        assertNext(MainActivity.class, welcome);
        assertEquals(api(a.host()), url());
    }

    @Test
    public void laterStartAsksTheRememberedHost() throws Exception {
        // A refused base shows the remembered host alone is enough.
        setBase(deadHost());
        b.hosts.add(deadHost());
        remember(b.host());
        WelcomeActivity welcome = launch();
        until(() -> adsLoaded(welcome));
        assertEquals(api(b.host()), url());
    }

    @Test
    public void laterStartAsksTheBaseWhenTheRememberedHostFailsOrRefuses() throws Exception {
        a.hosts.add(deadHost());
        b.apis.remove("GetIPList");
        for (String host : new String[]{deadHost(), b.host()}) {
            // Storing the URL anew each round keeps the wait meaningful, because the round before
            // left a's URL stored.
            remember(host);
            launch();
            until(() -> api(a.host()).equals(url()));
        }
    }

    @Test
    public void welcomeAdsTurnInTheBannerWithDots() throws Exception {
        WelcomeActivity welcome = launch();
        until(() -> adsLoaded(welcome));
        // With two ads, page is 0 or 1, so 1 - page is the other page.
        int page = shown(welcome.ads);
        // Steps 1 ms at a time to catch the first turn.
        while (shown(welcome.ads) == page) {
            idleFor(1);
        }
        // The page holds 1400 ms after a turn and has moved back by 1600 ms, so the interval lies
        // between 1.4 and 1.6 seconds.
        idleFor(1400);
        assertEquals(1 - page, shown(welcome.ads));
        idleFor(200);
        assertEquals(page, shown(welcome.ads));
    }

    @Test
    public void goUrlOpensWebActivityOnTheActionValue() throws Exception {
        a.actionType = "Go_Url";
        a.actionValue = "http://localhost/page.html";
        // The chosen API URL also travels to the WebActivity, as the baseUrl extra.
        WebActivity web = assertNext(WebActivity.class, launch());
        assertEquals(api(a.host()), web.getIntent().getStringExtra("baseUrl"));
        ViewGroup content = web.findViewById(android.R.id.content);
        assertEquals(a.actionValue, shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
    }

    @Test
    public void failuresOpenMainActivityStraightAway() throws Exception {
        a.apis.remove("WelcomeHome");
        a.hosts.clear();
        // Answers WelcomeHome with code 100 but no params; every other api gets the normal
        // answers.
        ApiServer unreadable = new ApiServer(0) {
            @Override
            protected String answer(String form) {
                return form.contains("WelcomeHome") ? "{\"code\":100}" : super.answer(form);
            }
        };
        // an unreadable reply (an image), no API, a code other than 100, then 100 with no params
        for (String base : new String[]{a.host() + "/Uploads/ad1.png?", deadHost(), a.host(), unreadable.host()}) {
            // For the first base, the API path lands in the query of /Uploads/ad1.png, so a serves
            // that image instead of JSON.
            setBase(base);
            assertFalse(assertNext(MainActivity.class, launch()).isFinishing());
        }
        // Gives background calls real time to finish, then runs what they posted, before
        // unreadable stops.
        Thread.sleep(3100);
        idleFor(1);
        unreadable.stop();
    }

    static WelcomeActivity launch() {
        // setup() runs the lifecycle up to resumed, so the welcome start begins inside this call.
        return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    }

    static void until(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of 50 ms of looper time plus 50 ms of real sleep, about 10 seconds in
        // all.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            idleFor(50);
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static Intent next(WelcomeActivity welcome) throws InterruptedException {
        until(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        // This call also removes the intent from the queue.
        return shadowOf(welcome).getNextStartedActivity();
    }

    private static <T extends Activity> T assertNext(Class<T> screen, WelcomeActivity welcome) throws InterruptedException {
        Intent next = next(welcome);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        // Starts the next screen from the captured intent, so its extras and views can be checked.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    static boolean adsLoaded(WelcomeActivity welcome) {
        ViewGroup ads = welcome.ads;
        // The banner puts pages ahead of its dot row, so three children means two pages; both must
        // hold an image.
        return ads.getChildCount() == 3 && ((ImageView) ads.getChildAt(0)).getDrawable() != null
                && ((ImageView) ads.getChildAt(1)).getDrawable() != null;
    }

    // the page on show; its dot alone is focused
    private static int shown(ViewGroup ads) {
        int page = ads.getChildAt(0).getVisibility() == View.VISIBLE ? 0 : 1;
        assertEquals(View.GONE, ads.getChildAt(1 - page).getVisibility());
        ViewGroup dots = (ViewGroup) ads.getChildAt(2);
        for (int i = 0; i < 2; i++) {
            int dot = i == page ? R.drawable.ic_page_indicator_focus : R.drawable.ic_page_indicator;
            assertEquals(dot, shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId());
        }
        return page;
    }

    private static String url() {
        return SharePreUtils.getString(RuntimeEnvironment.getApplication(), "URL", "");
    }

    private static void remember(String host) {
        // Stores a full API URL under the same key that url() reads.
        SharePreUtils.putString(RuntimeEnvironment.getApplication(), "URL", api(host));
    }

    private static String api(String host) {
        return "http://" + host + "/index.php?c=api&a=index";
    }

    private static void setBase(String host) {
        DmgApplication.baseApiUrl = Base64.getEncoder().encodeToString(host.getBytes());
    }

    private static String deadHost() throws IOException {
        // The port is bound and then closed at once, so a connection to it is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "localhost:" + socket.getLocalPort();
        }
    }
}
