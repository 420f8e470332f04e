/*
 * WebChromeClient with default behaviour; the constructor ignores its Context.
 */
package com.example.tooth.fragment;

import android.content.Context;
import android.webkit.WebChromeClient;

public class MyWebChromeClient extends WebChromeClient {

    public MyWebChromeClient(Context context) {
    }
}
