/*
 * Reads three device identifiers: the Wi-Fi MAC, the Bluetooth adapter address and the telephony
 * device ID. Each is prefixed with "", so a null from the platform comes back as the string "null"
 * rather than a null reference.
 */
package com.belnezo.analysis.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

public class DeviceUtils {

    public static String WifiMac(Activity context)
    {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();

        return "" + info.getMacAddress();
    }

    @SuppressLint("NewApi")
    public static String BluetoothMac(Activity context)
    {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        String str = "";
        if (mBluetoothAdapter != null)
        {
            // If Bluetooth is off, the user is asked to turn it on with request code 3, and that
            // answer reaches the activity's onActivityResult.
            if (!mBluetoothAdapter.isEnabled())
            {
                // The address is read straight after this request without waiting for the user's
                // answer.
                Intent enBT = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                context.startActivityForResult(enBT, 3);
            }
            str = mBluetoothAdapter.getAddress();
        }

        return "" + str;
    }

    public static String DeviceID(Activity context)
    {
        TelephonyManager telephonyManager = (TelephonyManager)context.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
        return "" + telephonyManager.getDeviceId();
    }
}
