/*
 * Posts the phone number and push channel to the app server as a URL-encoded form and logs the
 * status code. Any failure is caught and logged, so the caller learns nothing of it.
 */
package com.example.tooth.tools;

import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class NetWork {
	private static final String LOG_TAG = "NetWork";

	/**
	 * 把用户电话号码和推送通道号发给应用服务器（调用方已在子线程中）
	 */
	public static void sendData(String phone, String channelId) {
		HttpURLConnection conn = null;
		try {
			// String.valueOf turns a null channel into the text "null", so encode does not throw
			// on it.
			String body = "phone=" + URLEncoder.encode(phone, "UTF-8")
					+ "&channelId=" + URLEncoder.encode(String.valueOf(channelId), "UTF-8");
			conn = (HttpURLConnection) new URL(Const.PHONE).openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(10 * 1000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream os = conn.getOutputStream();
			os.write(body.getBytes("UTF-8"));
			os.close();
			// Reading the response code makes the connection send the buffered body and wait for
			// the reply.
			Log.d(LOG_TAG, "sendData: " + conn.getResponseCode());
		} catch (Exception e) {
			Log.e(LOG_TAG, "sendData ERR: ", e);
		} finally {
			// Runs after success and failure alike, so the connection is released either way.
			if (conn != null)
				conn.disconnect();
		}
	}
}
