/*
 * Main screen with two WebViews: the main page from Const.MAINPAGE and an ad view that starts
 * hidden. onCreateView sets up both, then asks LocationManager to fetch POIs. On success it adds
 * them, turns on emulation, starts location and reads the first POI to decide whether to show that
 * POI's desc URL as an ad. Location runs between onResume and onPause. Ad page scripts reach the
 * app through the android bridge, and push messages load new ad pages through reload.
 */
package com.example.tooth.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belnezo.lbs.LocationManager;
import com.belnezo.lbs.interfaces.PoiDownloadCallback;
import com.example.tooth.R;
import com.example.tooth.SDKJson;
import com.example.tooth.pull.MyPushMessageReceiver;
import com.example.tooth.tools.Const;
import com.example.tooth.tools.NetWork;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面
 */
public class MainFragment extends Fragment implements
        MyPushMessageReceiver.CallBack {
    private WebView mainWebView;  // webview控件
    private WebView adWebView;
    private FragmentActivity context;

    private LocationManager manager;
    /**
     * Radius limit for showing the ad, compared with the first POI's radius in
     * onLoadSeerkeyAddress.
     */
    private final int disAD = 30;

    public MainFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_main, container, false);
        adWebView = view.findViewById(R.id.ad_webview);
        adWebView.setVisibility(View.GONE);
        mainWebView = view.findViewById(R.id.main_webview);

        context = getActivity();
        // initUI sets up adWebView's bridge and clients before init starts the POI download whose
        // callback loads pages into it.
        initUI();

        init();
        initUIMainWebView(mainWebView, Const.MAINPAGE);

        // Registers this fragment with the push receiver so push messages can call reload on it.
        MyPushMessageReceiver.setCallBack(this);

        return view;

    }

    private void init() {
        // Shared instance from getInstance; onResume, onPause and onDestroy all use this field.
        manager = LocationManager.getInstance();

        manager.getPoisByURL(context, new PoiDownloadCallback() {

            @Override
            public void onPoiDownloaded(boolean result, String json) {

                Log.v("MainFragment", "json=" + json);
                // On failure nothing is added and location is not started here, but onResume still
                // calls startLocation.
                if (result) {
                    manager.addPois(json);
                    manager.setEmulateState(true);
                    manager.startLocation(context);
                    onLoadSeerkeyAddress(json);
                }

            }

        });

    }

    /**
     * 取json中的第一项，当半径不大于disAD时显示ad_webview并加载广告
     */
    private void onLoadSeerkeyAddress(String json) {
        SDKJson sdkJson = getSDKJsonData(json);
        if (sdkJson == null) {
            return;
        }

        String radius = sdkJson.getRadius();
        // radius is the text form of a double, such as 25.0. Since 25.0 ≤ 30, the ad is shown and
        // loaded; 45.0 leaves the ad view as it was.
        if (Double.parseDouble(radius) <= disAD) {
            if (!adWebView.isShown()) {
                adWebView.setVisibility(View.VISIBLE);
            }
            adWebView.loadUrl(sdkJson.getDesc());  // 写入首页最上面位置
        }

    }

    private SDKJson getSDKJsonData(String json) {

        SDKJson sdkJson = null;
        if (json == null) {
            return null;
        } else {
            try {
                // Only the first array element is read. An empty array, a missing key or a
                // non-numeric radius throws JSONException and returns null, so no ad is shown.
                JSONObject jsonObj = new JSONArray(json).getJSONObject(0);
                sdkJson = new SDKJson();
                sdkJson.setDesc(jsonObj.getString("desc"));
                sdkJson.setId(jsonObj.getString("id"));
                sdkJson.setLat(jsonObj.getString("lat"));
                sdkJson.setLon(jsonObj.getString("lon"));
                sdkJson.setName(jsonObj.getString("name"));
                // Read as a number and stored as text, so 30 becomes "30.0", which parseDouble
                // later reads back.
                sdkJson.setRadius(String.valueOf(jsonObj.getDouble("radius")));
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
            return sdkJson;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts location on each resume, pairing with stopLocation in onPause.
        manager.startLocation(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        manager.stopLocation();
    }

    @Override
    public void onPause() {
        super.onPause();
        manager.stopLocation();
    }

    // 供广告页js调用的接口
    private class JavaScriptInterface {
        /**
         * The context argument is not kept; the methods reach adWebView through the enclosing
         * fragment.
         */
        JavaScriptInterface(Context c) {
        }

        @JavascriptInterface
        public void jsToAndroid(final String url) {
            // Bridge methods are called on a thread other than the UI thread, so WebView calls are
            // posted to adWebView's thread.
            adWebView.post(new Runnable() {
                @Override
                public void run() {
                    adWebView.loadUrl(url);
                }

            });
        }

        @JavascriptInterface
        public void jsToClose() {
            adWebView.post(new Runnable() {
                @Override
                public void run() {
                    adWebView.setVisibility(View.GONE);
                }

            });
        }

        /****************************
         * 跟踪用户电话号码
         **************************/
        @JavascriptInterface
        public void jsToPhone(final String phoneNum) {
            Log.v("jdoe", "phoneNum=" + phoneNum);
            // Each call starts its own thread, so NetWork.sendData runs away from the bridge
            // thread; channelID is read when that thread runs.
            Thread trackData = new Thread(new Runnable() {
                @Override
                public void run() {
                    NetWork.sendData(phoneNum,
                            MyPushMessageReceiver.channelID);
                }
            });
            trackData.start();
        }
    }

    @SuppressLint("JavascriptInterface")
    private void initUI() {
        // One bridge instance serves adWebView, exposing jsToAndroid, jsToClose and jsToPhone to
        // its page scripts.
        JavaScriptInterface jsi = new JavaScriptInterface(context);
        adWebView.requestFocus();
        adWebView.setWebChromeClient(new MyWebChromeClient(context));
        WebSettings ws = adWebView.getSettings();
        ws.setSupportZoom(false); // 不支持缩放
        ws.setJavaScriptEnabled(true); // 使得WebView可以调用js
        ws.setPluginState(WebSettings.PluginState.ON);
        adWebView.addJavascriptInterface(jsi, "android"); // android是js调用的对象名
        // Unlike initUIMainWebView, no URL is loaded here. The ad page arrives later through
        // onLoadSeerkeyAddress, jsToAndroid or reload.
        adWebView.setWebViewClient(new MyWebViewClient());
    }

    private void initUIMainWebView(WebView wv, String url) {
        wv.requestFocus();
        wv.setWebChromeClient(new MyWebChromeClient(context));
        WebSettings ws = wv.getSettings();
        ws.setSupportZoom(false); // 不支持缩放
        ws.setJavaScriptEnabled(true); // 使得WebView可以调用js
        ws.setPluginState(WebSettings.PluginState.ON);
        wv.setWebViewClient(new MyWebViewClient());
        wv.loadUrl(url);
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 广告页的js接口只留给广告所在站点，其他站点的链接交给浏览器打开
            if (view == adWebView && !TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(view.getUrl()).getHost())) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
            view.loadUrl(url);
            return true;
        }
    }

    private int clearCacheFolder(File dir, long numDays) {
        int deletedFiles = 0;
        if (dir != null && dir.isDirectory()) {
            try {
                for (File child : dir.listFiles()) {
                    if (child.isDirectory()) {
                        deletedFiles += clearCacheFolder(child, numDays);
                    }
                    if (child.lastModified() < numDays) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deletedFiles;
    }


    @Override
    public void reload(String url) {
        // Loads the URL without changing visibility, so a hidden ad view stays hidden until
        // onLoadSeerkeyAddress shows it.
        adWebView.loadUrl(url);
    }
}
