/*
 * Runs HTTP GET and POST requests, each on a new background thread, and reports the outcome to a
 * Handler. The Message's what is DownloadComplete or DownloadFailed, and its Bundle holds a
 * ReturnCode and the body under "Data" plus the what value. Both methods return rcOK at once,
 * before the request runs, so callers learn the result only through the Handler. An open failure,
 * a non-200 status or any Throwable maps to DownloadFailed with rcNetworkError and an empty body.
 */
package com.belnezo.analysis.utils;

import static com.belnezo.analysis.AnalysisProvider.DownloadComplete;
import static com.belnezo.analysis.AnalysisProvider.DownloadFailed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

/**
 * 网络工具类
 *
 */

public class NetworkUtils {
    private static final String LOG_TAG = "NetworkUtils";

    /**
     * Values for the Bundle's "ReturnCode" entry; rcLocalError is never set by any method in this
     * class.
     */
    public static final int rcOK = 0;
    public static final int rcNetworkError = 1;
    public static final int rcServerError = 2;
    public static final int rcLocalError = 3;

    /**
     * GET方式下载
     * @param ServerURL 下载地址
     * @param dataHandler 接收结果的Handler
     */
    public static int Get(final String ServerURL, final Handler dataHandler) {
        // The request runs on its own thread so the caller is not blocked; the Handler's Looper
        // decides which thread handles the result.
        new Thread()
        {
            @Override
            public void run()
            {
                HttpURLConnection conn;
                try {
                    // If the URL is malformed or cannot be opened, conn has no value, so failure
                    // is reported here and the method returns before the try/finally that
                    // disconnects it.
                    conn = (HttpURLConnection) new URL(ServerURL).openConnection();
                } catch (Throwable e) {
                    Log.e(LOG_TAG, "Network ERR: ", e);
                    send(dataHandler, DownloadFailed, rcNetworkError, "");
                    return;
                }
                try {
                    // 不记录查询参数（含token）
                    int query = ServerURL.indexOf('?');
                    // Only the part before '?' is logged, so "a/b?token=t" shows as "a/b".
                    Log.d(LOG_TAG, "URL: " + (query >= 0 ? ServerURL.substring(0, query) : ServerURL));

                    conn.setReadTimeout(10 * 1000);
                    conn.setConnectTimeout(10 * 1000);
                    conn.setRequestMethod("GET");

                    conn.setUseCaches(false);
                    conn.setInstanceFollowRedirects(true);
                    conn.setRequestProperty("Charset", "UTF-8");
                    conn.setRequestProperty("Connection", "Keep-Alive");
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                    conn.connect();

                    int code = conn.getResponseCode();
                    // Any status other than 200, including other 2xx codes, is reported as a
                    // network failure.
                    if (code != HttpURLConnection.HTTP_OK) {
                        Log.e(LOG_TAG, "Network ERR: " + code);
                        conn.disconnect();
                        send(dataHandler, DownloadFailed, rcNetworkError, "");
                        return;
                    } else {
                        InputStream is = conn.getInputStream();

                        int rc = rcOK;
                        // rcServerError marks a 200 response whose stream has no bytes ready at
                        // this moment; the body is still read and sent with DownloadComplete.
                        if (is.available() == 0)
                            rc = rcServerError;
                        String buffer = convertStreamToString(is);
                        send(dataHandler, DownloadComplete, rc, buffer);
                    }
                } catch (Throwable e) {
                    Log.e(LOG_TAG, "Network ERR: ", e);
                    send(dataHandler, DownloadFailed, rcNetworkError, "");
                } finally {
                    // Runs on every path once the connection is open, including the early return
                    // for a non-200 status above.
                    conn.disconnect();
                }
            }
        }.start();
        return rcOK;
    }

    /**
     * Post方式下载
     * @param ServerURL 下载地址
     * @param enteredValues 附加参数
     * @param dataHandler 接收结果的Handler
     */
    public static int Post(final String ServerURL, final String enteredValues, final Handler dataHandler) {
        new Thread()
        {
            @Override
            public void run()
            {
                HttpURLConnection conn;
                try {
                    conn = (HttpURLConnection) new URL(ServerURL).openConnection();
                } catch (Throwable e) {
                    Log.e(LOG_TAG, "Network ERR: ", e);
                    send(dataHandler, DownloadFailed, rcNetworkError, "");
                    return;
                }
                try {
                    // The whole URL is logged here, because the form data travels in the body
                    // rather than the query string.
                    Log.d(LOG_TAG, "URL: " + ServerURL);

                    conn.setReadTimeout(10 * 1000);
                    conn.setConnectTimeout(10 * 1000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setDoInput(true);

                    conn.setUseCaches(false);
                    conn.setInstanceFollowRedirects(true);
                    conn.setRequestProperty("Accept-Language", "zh-CN");
                    conn.setRequestProperty("Charset", "UTF-8");
                    conn.setRequestProperty("Connection", "Keep-Alive");

                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                    // Getting the output stream already opens the connection, so the later
                    // connect() call has no further effect.
                    OutputStream os = conn.getOutputStream();
                    // enteredValues is written as UTF-8 bytes exactly as given, so it must already
                    // be form-encoded to match the Content-Type.
                    os.write(enteredValues.getBytes(Charset.forName("utf-8")));
                    os.close();

                    conn.connect();

                    int code = conn.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        Log.e(LOG_TAG, "Network ERR: " + code);
                        conn.disconnect();
                        send(dataHandler, DownloadFailed, rcNetworkError, "");
                        return;
                    } else {
                        InputStream is = conn.getInputStream();
                        int rc = rcOK;
                        if (is.available() == 0)
                            rc = rcServerError;
                        String buffer = convertStreamToString(is);
                        send(dataHandler, DownloadComplete, rc, buffer);
                    }
                } catch (Throwable e) {
                    Log.e(LOG_TAG, "Network ERR: ", e);
                    send(dataHandler, DownloadFailed, rcNetworkError, "");
                } finally {
                    conn.disconnect();
                }
            }
        }.start();
        return rcOK;
    }

    /**
     * Reads line by line with an 8 KB buffer and adds "\n" after each line, so "a\r\nb" comes back
     * as "a\nb\n". The stream is closed in every case, and a read error is logged and rethrown to
     * the caller's catch.
     */
    private static String convertStreamToString(InputStream is) throws IOException
    {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is), 8192);
        StringBuilder sb = new StringBuilder();
        String line;
        try
        {
            while ((line = reader.readLine()) != null)
            {
                sb.append(line + "\n");
            }
        } catch (IOException e)
        {
            Log.e(LOG_TAG, "Read Response ERR: ", e);
            throw e;
        } finally
        {
            try
            {
                is.close();
            } catch (IOException e)
            {
            }
        }
        return sb.toString();
    }

    /**
     * The message is taken from this Handler so it targets that Handler's thread. The data key
     * follows what: "Data1" for DownloadComplete and "Data2" for DownloadFailed, which is why
     * readers look it up as "Data" + msg.what. Returns whether the message was queued.
     */
    private static boolean send(Handler handler, int what, int ReturnCode, String buffer)
    {
        Bundle bundle = new Bundle();
        bundle.putString("Data" + what, buffer);
        bundle.putInt("ReturnCode", ReturnCode);

        Message msg = handler.obtainMessage(what);
        msg.setData(bundle);
        return handler.sendMessage(msg);
    }
}
