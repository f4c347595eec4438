package com.sylario.adinapps;

import android.content.Context;
import android.webkit.WebView;
import android.widget.LinearLayout;

/**
 * Extends WebView in order to add an id and set its layout params
 *
 */
public class WebViewLayout extends WebView {

	/**
	 * The id for this WebView 
	 */
	private static final int WEBVIEW_ID = 123456789;
	
	/**
	 * Initialize the ID of the WebView and its Layout params with LayoutParams.MATCH_PARENT params
	 * @param context The context of the application
	 */
	public WebViewLayout(Context context) {
		super(context);
		
		// Set the ID and the LayoutParams for this webView
		this.setId(WEBVIEW_ID);
		LinearLayout.LayoutParams webViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		this.setLayoutParams(webViewParams);
	}
	
}
