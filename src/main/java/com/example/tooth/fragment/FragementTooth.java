/*
 * Fragment that inflates fragment_tooth and loads Const.toothString into its WebView. JavaScript
 * and plugins are on and zoom is off. Chrome events go to MyWebChromeClient, and each link the
 * page follows loads back into the same WebView instead of leaving the app.
 */
package com.example.tooth.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.tooth.R;
import com.example.tooth.tools.Const;

public class FragementTooth extends Fragment implements View.OnClickListener {

    private WebView toothWebView;
    private Context context;

    public FragementTooth() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tooth, container, false);
        toothWebView = view.findViewById(R.id.tooth_wv);
        // Set before initUIMainWebView, because MyWebChromeClient is built with this context.
        context = getActivity();
        initUIMainWebView(toothWebView, Const.toothString);
        return view;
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

    @Override
    public void onClick(View v) {
    }

    /**
     * Loading the URL itself and returning true keeps every navigation inside this WebView, with
     * no check on scheme or host.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
