/*
 * Tracks the device position with the AMap location client and matches each fix against points of
 * interest, each a circle given by longitude, latitude and radius. Points come from JSON, either
 * passed in or downloaded with the user ID and API key from AnalysisProvider. On each fix,
 * listeners hear when the position enters a point's circle, when it leaves, and the smallest
 * distance computed. Only one point counts as entered at a time, and stopLocation clears that
 * state. If no listener was added, startLocation installs one that shows and hides a tagged
 * fragment loaded with the point's desc.
 */
package com.belnezo.lbs;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.belnezo.analysis.AnalysisProvider;
import com.belnezo.analysis.utils.NetworkUtils;
import com.belnezo.lbs.fragment.LBSSupportFragment;
import com.belnezo.lbs.interfaces.LocationCallback;
import com.belnezo.lbs.interfaces.PoiDownloadCallback;
import com.belnezo.lbs.orm.PoiDetail;
import com.belnezo.lbs.utils.MResource;
import com.belnezo.lbs.utils.MapUtils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationManager {

    /**
     * The base comes from the system property belnezo.lbs.server, with a built-in default, and the
     * path is appended once when the class loads.
     */
    private static final String ServerURL = System.getProperty("belnezo.lbs.server", "http://203.0.113.10") + "/user_auth/checkAuth";

    private AMapLocationClient mlocationClient;//声明定位类
    private AMapLocationClientOption mLocationOption;//声明定位参数
    private List<PoiDetail> poiDetails;
    private List<LocationCallback> callbacks;
    /**
     * withinPoi holds the entered point, and isWithinPoiRange is true exactly while it is set,
     * because the listener and reset change both together.
     */
    private PoiDetail withinPoi;
    private boolean isWithinPoiRange = false;
    private boolean isEmulate = false;
    /**
     * Stands in for every real distance while emulation is on.
     */
    private long startDis = 50;

    private LocationManager() {

    }

    /**
     * Each call returns a new, separate instance with its own points, listeners and state.
     */
    public static LocationManager getInstance() {
        return new LocationManager();
    }

    public boolean getPoisByURL(final Activity activity, final PoiDownloadCallback callback) {
        String data = "userid=" + AnalysisProvider.obtainUserID(activity) + "&token=" + AnalysisProvider.obtainToken(activity);
        // The Handler binds to the calling thread's Looper, so the callback runs on that thread.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                super.handleMessage(msg);
                if (msg.what == AnalysisProvider.DownloadComplete) {
                    Bundle bundle = msg.getData();
                    // "Data1" matches the key NetworkUtils.send stores for DownloadComplete; the
                    // JSON is passed on even when ReturnCode is rcServerError.
                    String json = bundle.getString("Data" + msg.what);

                    callback.onPoiDownloaded(true, json);
                }
                if (msg.what == AnalysisProvider.DownloadFailed) {
                    callback.onPoiDownloaded(false, "");
                }
            }
        };

        NetworkUtils.Get(ServerURL + "?" + data, handler);

        // Returns true once the request is started; success or failure only arrives through the
        // callback.
        return true;
    }

    /**
     * The list is cleared first, so if parsing fails it is left empty.
     */
    public boolean setPois(String json) {
        if (poiDetails != null)
            poiDetails.clear();
        return addPois(json);
    }

    /**
     * Expects a JSON array of objects with id, name, lon, lat, radius and desc. Each point is
     * added as soon as it is parsed, so points before a bad entry stay in the list even though
     * false is returned.
     */
    public boolean addPois(String json) {
        try {
            JSONArray jsonArray = new JSONArray(json);
            if (poiDetails == null)
                poiDetails = new LinkedList<>();

            for (int t = 0; t < jsonArray.length(); t++) {
                JSONObject r = jsonArray.getJSONObject(t);

                String id = r.getString("id");
                String name = r.getString("name");
                Double lon = r.getDouble("lon");
                Double lat = r.getDouble("lat");
                Double radius = r.getDouble("radius");
                String desc = r.getString("desc");

                PoiDetail poiDetail = new PoiDetail(id, name, lon, lat, radius, desc);
                poiDetails.add(poiDetail);
            }
            return true;
        } catch (JSONException e) {
            Log.e("LocationManager", "Add Poi ERR:", e);
        }
        return false;
    }

    public void addListener(LocationCallback callback) {
        if (callbacks == null) {
            callbacks = new LinkedList<>();
        }
        callbacks.add(callback);
    }

    private AMapLocationListener amapLocationListener = new AMapLocationListener()
    {

        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null
                    && amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS)
            {
                // Nothing is computed or reported until both a point list and at least one
                // listener exist.
                if (poiDetails != null && callbacks != null) {
                    double dis;
                    List<Double> lst = new LinkedList<>();

                    // Starting from 50, startDis falls by 10 on each fix and jumps back to 50 once
                    // it has passed -40. Traced through, the absolute values run 40, 30, 20, 10,
                    // 0, 10, 20, 30, 40, 50, then 50, 40 and so on.
                    if (isEmulate) {
                        if (startDis < -40) {
                            startDis = 50;
                        } else {
                            startDis -= 10;
                        }
                    }
                    //获取位置信息
                    for (PoiDetail poi : poiDetails) {
                        //判断是否进入poi的区域范围内，如果是则记录此poi并通知回调
                        if (!isWithinPoiRange) {
                            // Reached only while no point is entered, so the first point in list
                            // order whose circle holds the fix becomes the entered point and
                            // blocks entry checks for the rest.
                            if (isEmulate) {
                                dis = Math.abs(startDis);
                            } else {
                                dis = MapUtils.distance(amapLocation.getLongitude(), amapLocation.getLatitude(), poi.getLon(), poi.getLat());
                            }
                            lst.add(dis);

                            if (dis <= poi.getRadius()) {
                                isWithinPoiRange = true;
                                withinPoi = poi;

                                for (LocationCallback callback : callbacks)
                                    callback.onPoiReached(poi);
                            }
                        }

                        //判断是否已离开已进入的POI区域范围，如果是则取消此poi记录并通知回调
                        if (withinPoi != null) {
                            // Checked on every pass of the loop, so the entered point's distance
                            // is added to lst once per listed point, and the exit fires as soon as
                            // that distance exceeds its radius.
                            if (isEmulate) {
                                dis = Math.abs(startDis);
                            } else {
                                dis = MapUtils.distance(amapLocation.getLongitude(), amapLocation.getLatitude(), withinPoi.getLon(), withinPoi.getLat());
                            }
                            lst.add(dis);
                            if (dis > withinPoi.getRadius()) {
                                PoiDetail exitedPoi = withinPoi;
                                isWithinPoiRange = false;
                                withinPoi = null;

                                for (LocationCallback callback : callbacks)
                                    callback.onPoiExited(exitedPoi);
                            }
                        }
                    }
                    // After sorting in ascending order, lst.get(0) is the smallest distance
                    // computed for this fix, whether to an entry candidate or to the entered
                    // point.
                    if (!lst.isEmpty()) {
                        Collections.sort(lst);
                        for (LocationCallback callback : callbacks)
                            callback.onLocationChanged(amapLocation.getLongitude(), amapLocation.getLatitude(), lst.get(0));
                    }
                }
            }
            else if (amapLocation != null) {
                Log.e("LocationManager", "Location ERR:" + amapLocation.getErrorCode() + ", " + amapLocation.getErrorInfo());
            }
        }
    };

    public void setEmulateState(boolean em) {
        this.isEmulate = em;
    }

    /**
     * Finds the fragment that startLocation adds under the tag "daxi_lbs_placeholder". On entry it
     * loads the point's desc and shows the fragment; on exit it hides it. It also writes the
     * distance into the daxi_lbs_demo_dis view when that id resolves to a non-zero value.
     */
    private void setDefaultCallback(final FragmentActivity activity) {
        addListener(new LocationCallback()
        {
            @Override
            public void onPoiReached(PoiDetail poi)
            {
                FragmentManager fm = activity.getSupportFragmentManager();
                LBSSupportFragment fragment = (LBSSupportFragment) fm.findFragmentByTag("daxi_lbs_placeholder");
                fragment.loadURL(poi.getDesc());
                fm.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).show(fragment).commit();
            }

            @Override
            public void onPoiExited(PoiDetail poi)
            {
                FragmentManager fm = activity.getSupportFragmentManager();
                LBSSupportFragment fragment = (LBSSupportFragment) fm.findFragmentByTag("daxi_lbs_placeholder");
                fm.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).hide(fragment).commit();
            }

            @Override
            public void onLocationChanged(Double lon, Double lat, Double dis)
            {
                int id = MResource.getIdByName(activity, "id", "daxi_lbs_demo_dis");
                if (id != 0) {
                    TextView dview = activity.findViewById(id);
                    dview.setText(String.valueOf(dis));
                }
            }
        });
    }

    public void startLocation(FragmentActivity activity) {
        // The default listener is added only when no listener exists yet, so calling addListener
        // first replaces it.
        if (callbacks == null) {
            setDefaultCallback(activity);
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag("daxi_lbs_placeholder");

        // A fragment left from an earlier call is removed so that only one carries the tag; the
        // new one is added hidden until a point is entered.
        if(fragment!=null)
            fragmentManager.beginTransaction().remove(fragment).commit();

        fragment = new LBSSupportFragment();
        int id = MResource.getIdByName(activity, "id", "daxi_lbs_placeholder");
        fragmentManager.beginTransaction().add(id, fragment, "daxi_lbs_placeholder").hide(fragment).commit();

        // The client is created and started only once; later calls only rebuild the fragment.
        if (mlocationClient == null) {
            //初始化定位
            mlocationClient = new AMapLocationClient(activity);
            //初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(amapLocationListener);
            //设置定位模式为高精度模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            // 启动定位
            mlocationClient.startLocation();
        }
    }

    private void reset() {
        isWithinPoiRange = false;
        withinPoi = null;
    }

    /**
     * Destroys the client and clears the entered state, so the next startLocation creates a new
     * client and can report entry again; points and listeners are kept.
     */
    public void stopLocation() {
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
        reset();
    }
}
