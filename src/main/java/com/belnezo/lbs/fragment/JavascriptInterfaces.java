/*
 * Bridge object that page JavaScript reaches under the name daxi, as LBSSupportFragment registers
 * it. A call to loadURL opens LBSWebview with the URL stored under key openURL, inside a Bundle
 * carried in intent extra tag.
 */
package com.belnezo.lbs.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.webkit.JavascriptInterface;

import com.belnezo.lbs.webview.LBSWebview;

public class JavascriptInterfaces {
	private FragmentActivity mActivity;
	@SuppressWarnings("unused")
	private JavascriptInterfaces(){
		
	}
	private JavascriptInterfaces(FragmentActivity mActivity){
		this.mActivity = mActivity;
	}
	protected static JavascriptInterfaces getInstance(FragmentActivity mActivity){
		return new JavascriptInterfaces(mActivity);
	}
	
	@JavascriptInterface
	public void loadURL(String url){
		Intent intent = new Intent(mActivity,LBSWebview.class);
		Bundle bundle = new Bundle();
		bundle.putString("openURL", url);
		// LBSWebview reads this back with getBundleExtra("tag"), so both keys must match there.
		intent.putExtra("tag", bundle);
		mActivity.startActivity(intent);
	}
}
