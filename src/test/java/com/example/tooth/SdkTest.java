/*
 * Calls the SDK's LocationManager and NetworkUtils directly. The manager test loads POIs, listens
 * for reached, changed and exited events, and checks their order and distances. The post test
 * checks that Post sends its body and reports success or failure to a Handler on the main looper.
 */
package com.example.tooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belnezo.analysis.AnalysisProvider;
import com.belnezo.analysis.utils.NetworkUtils;
import com.belnezo.lbs.LocationManager;
import com.belnezo.lbs.interfaces.LocationCallback;
import com.belnezo.lbs.orm.PoiDetail;
import com.belnezo.lbs.utils.MapUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The SDK as other callers use it. */
@RunWith(RobolectricTestRunner.class)
public class SdkTest {

    /**
     * Builds one POI whose id, name and desc all equal desc, with a radius of 100 m.
     */
    static String poi(String desc, double lon, double lat) {
        return "[{\"id\":\"" + desc + "\",\"name\":\"" + desc + "\",\"lon\":" + lon + ",\"lat\":" + lat
                + ",\"radius\":100,\"desc\":\"" + desc + "\"}]";
    }

    @Test
    public void managerMeasuresRealDistancesAndTellsItsListeners() {
        // The app starts against a failed POI download; the POIs under test come from setPois and
        // addPois below.
        MainActivity activity = MainActivityTest.start(500, "").get();
        List<String> heard = new ArrayList<>();
        LocationManager manager = LocationManager.getInstance();
        manager.addListener(new LocationCallback() {
            @Override
            public void onLocationChanged(Double lon, Double lat, Double dis) {
                heard.add("at " + dis);
            }

            @Override
            public void onPoiExited(PoiDetail poi) {
                heard.add("exited " + poi.getDesc());
            }

            @Override
            public void onPoiReached(PoiDetail poi) {
                heard.add("reached " + poi.getDesc());
            }
        });
        // setPois replaces the list and addPois appends to it, so a and b are both watched.
        assertTrue(manager.setPois(poi("a", 2.35, 48.85)));
        assertTrue(manager.addPois(poi("b", 2.36, 48.85)));
        manager.startLocation(activity);

        // A fix 0.0004° north of a is about 44.5 m away, inside the 100 m radius, giving "reached
        // a" and then that distance.
        LocationTest.fix(activity, 2.35, 48.8504);
        TestServer.waitFor(() -> heard.size() == 2);
        // Moving onto b puts a about 730 m away, adding "exited a", "reached b" and "at 0.0", for
        // five events in all.
        LocationTest.fix(activity, 2.36, 48.85);
        TestServer.waitFor(() -> heard.size() == 5);
        // Replacing the list with the distant c drops b. The fix at a's spot then gives "exited b"
        // and a distance still measured to b, for seven events in all.
        assertTrue(manager.setPois(poi("c", 3.0, 49.0)));
        LocationTest.fix(activity, 2.35, 48.85);
        TestServer.waitFor(() -> heard.size() == 7);

        // Recomputes the first distance so the list compares exact doubles rather than rounded
        // text.
        double nearA = MapUtils.distance(2.35, 48.8504, 2.35, 48.85);
        assertEquals(44.5, nearA, 0.5);
        assertEquals(Arrays.asList("reached a", "at " + nearA, "exited a", "reached b", "at 0.0",
                "exited b", "at " + MapUtils.distance(2.35, 48.85, 2.36, 48.85)), heard);

        // Text that is not a JSON list, or an entry with only an id, is refused with false.
        assertFalse(manager.addPois("not a list"));
        assertFalse(manager.addPois("[{\"id\":\"x\"}]"));
    }

    @Test
    public void postSendsItsBodyAndReportsTheAnswerOrTheFailure() {
        // Status 500 applies only to the LBS check path, so /post still gets the 200 empty page.
        TestServer.answer(500, "");
        List<Message> got = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The message is copied because the looper recycles the original after
                // handleMessage returns.
                got.add(Message.obtain(msg));
            }
        };
        String server = System.getProperty("belnezo.lbs.server");
        NetworkUtils.Post(server + "/post", "a=1&b=2", handler);
        TestServer.waitFor(() -> got.size() == 1);
        assertEquals(AnalysisProvider.DownloadComplete, got.get(0).what);
        // The expected text ends in a newline that the server never sent.
        assertEquals("<html></html>\n", got.get(0).getData().getString("Data1"));
        assertEquals("POST /post a=1&b=2", TestServer.request("POST"));

        // The check path answers 500 here, which Post reports as DownloadFailed.
        NetworkUtils.Post(server + "/user_auth/checkAuth", "a=1", handler);
        TestServer.waitFor(() -> got.size() == 2);
        assertEquals(AnalysisProvider.DownloadFailed, got.get(1).what);
    }
}
