package com.sylario.adinapps;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebViewClient;

/**
 * In-app browser of the adverts: shows the page of the extra "url" in a WebViewLayout, following its
 * links inside.
 */
public class WebViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebViewLayout webView = new WebViewLayout(this);
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		String url = getIntent().getStringExtra("url");
		if (url != null) {
			webView.loadUrl(url);
		}
	}
}
