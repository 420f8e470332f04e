/*
 * Reads the app's API key from its manifest meta-data and builds a user ID from the device's
 * hardware identifiers. LocationManager sends both values as query parameters when it asks the
 * server for points of interest. DownloadComplete and DownloadFailed are the Message.what values
 * that NetworkUtils posts to its Handler.
 */
package com.belnezo.analysis;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Base64;
import android.util.Log;

import com.belnezo.analysis.utils.DeviceUtils;

public class AnalysisProvider {
    private static final String LOG_TAG = "AnalysisProvider";

    public static final int DownloadComplete = 1;
    public static final int DownloadFailed = 2;

    /**
     * Looks up meta-data under this app's own package name; on NameNotFoundException it logs the
     * error and returns the empty string.
     */
    public static String obtainToken(Activity activity) {
        String res = "";
        try {
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            res = appInfo.metaData.getString("com.belnezo.lbs.apikey");
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(LOG_TAG, "Get Metadata ERR: ", e);
        }
        return res;
    }

    public static String obtainUserID(Activity activity)
    {
        //用户相关信息
        String WIFIMac = DeviceUtils.WifiMac(activity);
        String BLEMac = DeviceUtils.BluetoothMac(activity);
        String DeviceID = DeviceUtils.DeviceID(activity);

        // Colons are stripped and a "0" is put in front. For example, Wi-Fi "aa:bb", Bluetooth
        // "cc:dd" and ID "123" give "0aabbccdd123" before Base64; NO_WRAP keeps the result free of
        // line breaks.
        String allInfo = "0"+WIFIMac.replaceAll(":","")+BLEMac.replaceAll(":","")+DeviceID;
        //用户ID（Base64编码）
        allInfo = Base64.encodeToString(allInfo.getBytes(),Base64.NO_WRAP);
        return allInfo;
    }
}
