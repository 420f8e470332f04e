/*
 * Fragment showing a banner: a WebView inside a FrameLayout 120 dp tall, built in code rather than
 * from a layout. loadURL finds that WebView again by its tag, attaches the daxi JavaScript bridge
 * and loads a page into it.
 */
package com.belnezo.lbs.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.belnezo.lbs.helper.WebViewHelper;
import com.belnezo.lbs.utils.LayoutPixalUtils;

public class LBSSupportFragment extends Fragment {

	private WebView webView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return getView( getActivity() );
	}
	

	public void loadURL(String url){
		// Needs onCreateView to have run first, because the tag set in getView(Activity) is the
		// only way the WebView is found here.
		WebView view = (WebView)getView().findViewWithTag("daxi_lbs_banner");
		view.stopLoading();
		view.addJavascriptInterface(JavascriptInterfaces.getInstance(getActivity()), "daxi");
		view.loadUrl(url);
	}
	
	private View getView(Activity activity){
		FrameLayout bannerView = new FrameLayout(activity);
		// At a density of 2.0, dip2px turns 120 dp into 120 × 2 + 0.5 = 240.5, cast to 240 px.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,LayoutPixalUtils.dip2px(getActivity(),120));
		bannerView.setLayoutParams(params);
		webView = new WebView(activity);
		webView.setTag("daxi_lbs_banner");
		WebViewHelper.initWebView(getActivity(),webView);
		bannerView.addView(webView);
		return bannerView;
	}

}
