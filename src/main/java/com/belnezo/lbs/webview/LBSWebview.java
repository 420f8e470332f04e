/*
 * Activity that shows one web page. onCreate builds a FrameLayout holding a WebView and reads the
 * URL from the Bundle in intent extra tag, using key openURL or falling back to about:blank. It
 * then builds a custom action bar and loads the page. The bar holds a spacer, a single-line title
 * and a close icon that finishes the activity. The chrome client later replaces the title with the
 * page's own title.
 */
package com.belnezo.lbs.webview;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnezo.lbs.utils.LayoutPixalUtils;
import com.belnezo.lbs.utils.StringUtils;

public class LBSWebview extends Activity {
	private TextView title;

	private String openURL;
	private WebView webView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// getView assigns webView, so it must run before setWebChromeClient and loadUrl below.
		setContentView(getView());
		// Precondition: the launching intent carries a Bundle under tag, as
		// JavascriptInterfaces.loadURL provides.
		Bundle bundle  = this.getIntent().getBundleExtra("tag");
		if(bundle.containsKey("openURL")){
			openURL = bundle.getString("openURL");
		}else{
			openURL="about:blank";
		}
		
		// Must run before loadUrl, because it assigns the title field that onReceivedTitle writes
		// to.
		initActionBar();
		webView.setWebChromeClient(mWebChromeClient);
		webView.loadUrl(openURL);
	}

	private void initActionBar() {
		final ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
				| ActionBar.DISPLAY_SHOW_TITLE);
		LinearLayout layout = new LinearLayout(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(params);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		TextView viewStub = new TextView(this);
		// An empty TextView 10 dp wide acts as left padding before the title.
		viewStub.setLayoutParams(new ViewGroup.LayoutParams(LayoutPixalUtils.dip2px(this,10), LayoutParams.MATCH_PARENT));
		layout.addView(viewStub);
		TextView title = new TextView(this);
		// A fixed 310 dp width with an end ellipsis cuts long page titles on one line.
		title.setWidth(LayoutPixalUtils.dip2px(this, 310));
		title.setEllipsize(TextUtils.TruncateAt.END);
		title.setSingleLine();
		title.setTextColor(ColorStateList.valueOf(Color.WHITE));
		title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		title.setTypeface(Typeface.DEFAULT);
		// Initial text, shown until onReceivedTitle replaces it.
		title.setTextKeepState("bbb");
		this.title = title;
		layout.addView(title);
		ImageView close = new ImageView(this);
		close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LBSWebview.this.finish();
			}
		});
		layout.addView(close);
		actionBar.setCustomView(layout);
		actionBar.show();
	}
	private View getView(){
		FrameLayout webviewLayout = new FrameLayout(this);
		webviewLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		webView = new WebView(this);
		webView.setTag("daxi_lbs_webview");
		webviewLayout.addView(webView);
		return webviewLayout;
	}
	
	private WebChromeClient mWebChromeClient = new WebChromeClient() {
		@Override
		public void onReceivedTitle(WebView view, String mtitle) {
			super.onReceivedTitle(view, mtitle);
			// Null or empty titles are ignored, so the previous text stays.
			if(StringUtils.isNotBlank(mtitle)){
				title.setText(mtitle);
			}
        }
    };
}
