/*
 * Full-screen WebView page with JavaScript, file access, zoom controls and plugins enabled. The
 * youxiType extra selects one of three fixed game pages, all with the header hidden. "info" loads
 * the url extra with the header shown, and any other value loads url with the header hidden. Links
 * clicked later stay inside the WebView, and the mainLeft button finishes the activity.
 */
package com.wellatra;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class YouxiActivity extends Activity {
	private Activity context;
	private WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_youxi);
		context = this;
		webView = (WebView) findViewById(R.id.webView);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		 
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(true);
		
		webSettings.setAllowFileAccess(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		
		
		Intent intent = getIntent();
		String youxiType = intent.getStringExtra("youxiType");
		String url = intent.getStringExtra("url");
		// equalsIgnoreCase returns false for a null youxiType, so a missing extra falls through to
		// the last branch.
		if("kaixin".equalsIgnoreCase(youxiType)) {
			findViewById(R.id.mainHeader).setVisibility(View.GONE);
			webView.loadUrl("http://www.recruit.example/game/bdsjm/");
		}else if("ftz".equalsIgnoreCase(youxiType)) {
			findViewById(R.id.mainHeader).setVisibility(View.GONE);
			webView.loadUrl("http://www.recruit.example/game/ftz/");
		}else if("football".equalsIgnoreCase(youxiType)) {
			findViewById(R.id.mainHeader).setVisibility(View.GONE);
			webView.loadUrl("http://www.recruit.example/game/freekick/");
		}else if("info".equalsIgnoreCase(youxiType)) {
			findViewById(R.id.mainHeader).setVisibility(View.VISIBLE);
			webView.loadUrl(url);
		}else{
			findViewById(R.id.mainHeader).setVisibility(View.GONE);
			webView.loadUrl(url);
		}
		// The client is attached after the first loadUrl, so it only affects navigations that come
		// later.
		webView.setWebViewClient(new webViewClient());
		findViewById(R.id.mainLeft).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				context.finish();
			}
		});
	}
	
	private class webViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
	
}
