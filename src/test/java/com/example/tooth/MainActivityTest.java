/*
 * Starts MainActivity against TestServer and checks the home page, the tab switching, the ad view
 * driven by the first POI's radius, the ad page's JavaScript bridge, and push broadcasts. Its
 * static helpers AD, pois and start are shared with the other test classes. start sets the
 * server's answer, fakes a device id and a Bluetooth address, builds the activity, and runs the
 * main looper until MainFragment has logged.
 */
package com.example.tooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import com.example.tooth.fragment.FragementTooth;
import com.example.tooth.fragment.FragfmentCase;
import com.example.tooth.fragment.MainFragment;
import com.example.tooth.pull.MyPushMessageReceiver;
import com.example.tooth.tools.Const;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * AD is also the desc of every POI that pois() builds, so an ad URL equal to it shows that the
     * desc was loaded.
     */
    static final String AD = "http://127.0.0.1/ad";

    /**
     * Builds a one-element JSON list with a POI at (2.35, 48.85), inserting the radius as a bare
     * number; for example, pois(30) gives "radius":30.
     */
    static String pois(int radius) {
        return "[{\"id\":\"1\",\"name\":\"clinic\",\"lon\":2.35,\"lat\":48.85,\"radius\":" + radius + ",\"desc\":\"" + AD + "\"}]";
    }

    /** Starts the app with the LBS server giving this answer, and waits until MainFragment has it. */
    static ActivityController<MainActivity> start(int status, String pois) {
        TestServer.answer(status, pois);
        // Clearing the log makes the wait below see only this start's MainFragment entry.
        ShadowLog.clear();
        Context context = RuntimeEnvironment.getApplication();
        // The device id and the Bluetooth address set here end up in the user id that the LBS
        // request carries.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860001");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setAddress("00:11:22:AA:BB:CC");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestServer.waitFor(() -> !ShadowLog.getLogsForTag("MainFragment").isEmpty());
        return controller;
    }

    /**
     * Returns null when the view has loaded nothing, which the hidden-ad test relies on.
     */
    static String url(MainActivity activity, int id) {
        return shadowOf((WebView) activity.findViewById(id)).getLastLoadedUrl();
    }

    @Test
    public void startShowsHomePageAndAsksForPoisWithUserAndToken() {
        MainActivity activity = start(200, pois(31)).get();
        assertEquals(Const.MAINPAGE, url(activity, R.id.main_webview));
        // The home page URL is built from the server property that TestServer sets.
        assertTrue(Const.MAINPAGE.startsWith(System.getProperty("tooth.server") + "/"));
        assertEquals(View.GONE, activity.findViewById(R.id.ad_webview).getVisibility());

        WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        // The expected user id is "0", then the Wi-Fi MAC without colons, then 001122AABBCC, then
        // 860001. NO_WRAP keeps the Base64 text on one line in the query.
        String user = "0" + wifi.getConnectionInfo().getMacAddress().replace(":", "") + "001122AABBCC" + "860001";
        // The trailing space stands for the empty body that TestServer appends to a GET.
        assertEquals("GET /user_auth/checkAuth?userid=" + Base64.encodeToString(user.getBytes(), Base64.NO_WRAP)
                + "&token=YOUR_LBS_API_KEY ", TestServer.request("GET /user_auth"));
    }

    @Test
    public void tabsSwitchAmongThePages() {
        MainActivity activity = start(200, pois(31)).get();
        activity.findViewById(R.id.tab_case).performClick();
        // The fragment transaction is committed asynchronously, so the test waits for the new
        // fragment before reading its WebView.
        TestServer.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof FragfmentCase);
        assertEquals(Const.caseString, url(activity, R.id.case_wv));

        activity.findViewById(R.id.tab_tooth).performClick();
        TestServer.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof FragementTooth);
        assertEquals(Const.toothString, url(activity, R.id.tooth_wv));

        activity.findViewById(R.id.tab_home).performClick();
        TestServer.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof MainFragment);
        assertEquals(Const.MAINPAGE, url(activity, R.id.main_webview));
    }

    @Test
    public void firstPoiWithinThirtyMetresShowsTheAdView() {
        // Radius 30 and a fractional 29.5 both count as within thirty metres; the replace turns
        // ":31," into ":29.5,".
        for (MainActivity activity : new MainActivity[] {start(200, pois(30)).get(), start(200, pois(31).replace(":31,", ":29.5,")).get()}) {
            assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_webview).getVisibility());
            assertEquals(AD, url(activity, R.id.ad_webview));
        }
    }

    @Test
    public void widerPoiEmptyListOrFailedDownloadLeavesTheAdViewHidden() {
        // Radius 31, an empty list and status 500 each leave the view hidden with nothing loaded.
        // The 500 case uses radius 10, so only the status can be the cause.
        for (MainActivity activity : new MainActivity[] {start(200, pois(31)).get(), start(200, "[]").get(), start(500, pois(10)).get()}) {
            assertEquals(View.GONE, activity.findViewById(R.id.ad_webview).getVisibility());
            assertNull(url(activity, R.id.ad_webview));
        }
    }

    @Test
    public void adPageBridgeLoadsClosesAndSendsThePhone() throws Exception {
        MainActivity activity = start(200, pois(30)).get();
        WebView ad = activity.findViewById(R.id.ad_webview);
        // The ad view's bridge is registered as "android"; its type is not named here, so its
        // methods are reached by reflection.
        Object android = shadowOf(ad).getJavascriptInterface("android");
        call(android, "jsToAndroid", "http://127.0.0.1/next");
        TestServer.waitFor(() -> "http://127.0.0.1/next".equals(shadowOf(ad).getLastLoadedUrl()));

        // links to the ad's own site open in place; others leave the bridge behind and open in the browser
        shadowOf(ad).getWebViewClient().shouldOverrideUrlLoading(ad, "http://127.0.0.1/more");
        shadowOf(ad).getWebViewClient().shouldOverrideUrlLoading(ad, "http://example.org/elsewhere");
        // The same-site link loads in the view, while the other link becomes the data of a started
        // activity's intent.
        assertEquals("http://127.0.0.1/more", shadowOf(ad).getLastLoadedUrl());
        assertEquals("http://example.org/elsewhere", shadowOf(activity).getNextStartedActivity().getDataString());

        // the page's script calls the bridge on a thread of its own
        Throwable[] thrown = new Throwable[1];
        // Any exception is carried back through the array and checked after join, since a failure
        // on another thread would not fail the test by itself.
        Thread script = new Thread(() -> {
            try {
                call(android, "jsToClose");
            } catch (Throwable e) {
                thrown[0] = e;
            }
        });
        script.start();
        script.join();
        assertNull(thrown[0]);
        // Hiding happens on the main looper, so the test waits for it.
        TestServer.waitFor(() -> ad.getVisibility() == View.GONE);

        // jsToPhone takes the channel from this static field, and the channel appears in the
        // posted form after the phone.
        MyPushMessageReceiver.channelID = "ch-5";
        call(android, "jsToPhone", "13800138000");
        assertEquals("POST /bsk/service/savePhone phone=13800138000&channelId=ch-5", TestServer.request("POST"));
    }

    /**
     * Finds a declared method with one String parameter per argument and opens access even if it
     * is not public; for example, call(x, "jsToClose") looks up jsToClose().
     */
    private static void call(Object target, String name, String... args) throws Exception {
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        Method method = target.getClass().getDeclaredMethod(name, types);
        method.setAccessible(true);
        method.invoke(target, (Object[]) args);
    }

    @Test
    public void pushSetsTheChannelAndLoadsThePushedUrl() {
        MainActivity activity = start(200, pois(31)).get();
        // Limiting the broadcast to the app's package lets it reach the receiver registered for
        // this action.
        activity.sendBroadcast(new Intent("com.example.tooth.PUSH").setPackage(activity.getPackageName())
                .putExtra("channelId", "ch-7"));
        TestServer.waitFor(() -> "ch-7".equals(MyPushMessageReceiver.channelID));

        activity.sendBroadcast(new Intent("com.example.tooth.PUSH").setPackage(activity.getPackageName())
                .putExtra("url", "http://127.0.0.1/pushed"));
        TestServer.waitFor(() -> "http://127.0.0.1/pushed".equals(url(activity, R.id.ad_webview)));
        // The url-only broadcast leaves the channel at ch-7, because a missing channelId extra
        // does not clear it.
        assertEquals("ch-7", MyPushMessageReceiver.channelID);
    }
}
