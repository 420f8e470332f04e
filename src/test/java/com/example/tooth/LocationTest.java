/*
 * Drives MainActivity with simulated GPS fixes under Robolectric and checks the LBS banner and the
 * page it opens. It uses the MainActivityTest helpers, which serve one POI at (2.35, 48.85), and
 * TestServer.waitFor, which runs the main looper until the distance label shows the expected text.
 * The tests cover showing and hiding the banner against the radius, the daxi bridge opening
 * LBSWebview, and location updates stopping on pause and restarting on resume.
 */
package com.example.tooth;

import static com.example.tooth.MainActivityTest.AD;
import static com.example.tooth.MainActivityTest.pois;
import static com.example.tooth.MainActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.belnezo.lbs.fragment.JavascriptInterfaces;
import com.belnezo.lbs.webview.LBSWebview;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    /**
     * Robolectric backs this service with a shadow that records location requests and can inject
     * fixes.
     */
    static android.location.LocationManager locations(Context context) {
        return (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** A GPS fix, two seconds on Robolectric's clock after the last one, past the 900 ms the AMap client asks for. */
    static void fix(Context context, double lon, double lat) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Location location = new Location(android.location.LocationManager.GPS_PROVIDER);
        location.setLongitude(lon);
        location.setLatitude(lat);
        location.setAccuracy(5);
        // Both the wall-clock time and the elapsed-realtime stamp come from the current clocks, so
        // the fix counts as fresh.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locations(context)).simulateLocation(location);
    }

    /**
     * Each fix is at the POI's own coordinates, so the test relies on the label moving on by one
     * value per fix rather than on the position.
     */
    static void step(MainActivity activity, String distance) {
        fix(activity, 2.35, 48.85);
        TextView text = activity.findViewById(R.id.daxi_lbs_demo_dis);
        TestServer.waitFor(() -> distance.equals(text.getText().toString()));
    }

    /**
     * The banner is the fragment added under this tag; the tests read its hidden state and its
     * WebView from it.
     */
    static Fragment banner(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag("daxi_lbs_placeholder");
    }

    @Test
    public void bannerShowsInsideThePoiRadiusAndHidesPastIt() {
        MainActivity activity = start(200, pois(30)).get();
        // The shown distance falls to 0 and rises again. With radius 30 the banner is visible at
        // 30 and below and hidden only at 40, so the edge of the radius counts as inside.
        for (int distance : new int[] {40, 30, 20, 10, 0, 10, 20, 30, 40}) {
            step(activity, distance + ".0");
            assertEquals("at " + distance, distance > 30, banner(activity).isHidden());
        }
        // After the walk, the banner has loaded the POI's desc, which pois() sets to AD.
        WebView view = (WebView) banner(activity).getView().findViewWithTag("daxi_lbs_banner");
        assertEquals(AD, shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void bannerOpensThePageInLBSWebview() {
        // Two steps bring the distance to 30, inside the radius, so the banner is showing before
        // its bridge is used.
        MainActivity activity = start(200, pois(30)).get();
        step(activity, "40.0");
        step(activity, "30.0");
        WebView view = (WebView) banner(activity).getView().findViewWithTag("daxi_lbs_banner");
        ((JavascriptInterfaces) shadowOf(view).getJavascriptInterface("daxi")).loadURL("http://127.0.0.1/page");
        // The bridge starts LBSWebview through an intent instead of loading the URL in the banner.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LBSWebview.class.getName(), intent.getComponent().getClassName());

        // setup runs the activity through create, start and resume, so the page load has already
        // been issued.
        LBSWebview page = Robolectric.buildActivity(LBSWebview.class, intent).setup().get();
        WebView pageView = (WebView) page.getWindow().getDecorView().findViewWithTag("daxi_lbs_webview");
        assertEquals("http://127.0.0.1/page", shadowOf(pageView).getLastLoadedUrl());
        // The reported title is expected in the custom action bar's second child.
        shadowOf(pageView).getWebChromeClient().onReceivedTitle(pageView, "Clinic");
        ViewGroup bar = (ViewGroup) page.getActionBar().getCustomView();
        assertEquals("Clinic", ((TextView) bar.getChildAt(1)).getText().toString());
        // The third child acts as a close control that finishes the page.
        bar.getChildAt(2).performClick();
        assertTrue(page.isFinishing());

        // A tag bundle that carries no URL makes the page fall back to about:blank.
        Intent none = new Intent(activity, LBSWebview.class).putExtra("tag", new Bundle());
        page = Robolectric.buildActivity(LBSWebview.class, none).setup().get();
        pageView = (WebView) page.getWindow().getDecorView().findViewWithTag("daxi_lbs_webview");
        assertEquals("about:blank", shadowOf(pageView).getLastLoadedUrl());
    }

    @Test
    public void pauseStopsLocationAndResumeStartsIt() {
        // The controller is kept so the test can pause and resume the activity.
        ActivityController<MainActivity> controller = start(200, pois(30));
        MainActivity activity = controller.get();
        step(activity, "40.0");
        // Pausing must withdraw the GPS request; waitFor runs the looper until the shadow holds
        // none.
        controller.pause();
        TestServer.waitFor(() -> shadowOf(locations(activity)).getLocationRequests("gps").isEmpty());
        // A fix sent while paused reaches nobody, so even two seconds later the label still reads
        // 40.0 and the banner stays hidden.
        fix(activity, 2.35, 48.85);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TextView text = activity.findViewById(R.id.daxi_lbs_demo_dis);
        assertEquals("40.0", text.getText().toString());
        assertTrue(banner(activity).isHidden());

        // the new client may first hand on the last fix it knows; then each fix steps on
        controller.resume();
        // Resuming must register a GPS request again before a new fix can arrive.
        TestServer.waitFor(() -> !shadowOf(locations(activity)).getLocationRequests("gps").isEmpty());
        fix(activity, 2.35, 48.85);
        // The check is only that the label leaves 40.0, not which value it reaches.
        TestServer.waitFor(() -> !"40.0".equals(text.getText().toString()));
    }
}
