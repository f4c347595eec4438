/*
 * Builds the moving view for a travel ad from an HTML creative: a WebView inside a vertical
 * LinearLayout. The constructor posts the setup to the handler, so the WebView, its layout and the
 * sensor start run later on the handler's thread, not inside the constructor. Page content comes
 * from the inherited html array: index 0 is the encoding and index 1 is markup or a URL. Link
 * navigation in the page and touches on the WebView both become ad clicks.
 */
package com.sylario.adinapps.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.sylario.adinapps.AdInAppsInterface;
import com.sylario.adinapps.model.Model;
import com.sylario.adinapps.model.data.Advertising;
import com.sylario.adinapps.model.data.CreativePart;

/**
 * TravelHTML is using a WebView in a LinearLayout as the moving view.
 * 
 */
public final class TravelHtmlAdvertising extends TravelAdvertising
{
	private static final String TAG = "AdInApps";

	private FSWebView webView;
	private String lastUrl = null;
	private CreativePart currentMainCreativePart = null;
	
	public TravelHtmlAdvertising(AdInAppsInterface callbackInterface, Context context, Handler handler, Model dataLoader, Advertising advertising, String[] data,
			String dataTrackingURL)
	{
		super(callbackInterface, context, handler, dataLoader, advertising, data, dataTrackingURL);
		handler.post(new MyRunnable(context));
	}
	
	private CreativePart getCurrentMainCreativePart()
	{
		// Looked up lazily. A null result is not cached, so the lookup repeats on each call until
		// it finds the part.
		if (currentMainCreativePart == null)
		{
			String key = "Travel";
			currentMainCreativePart = advertising.getCreativePart(key);
		}
		return currentMainCreativePart;
	}
	
	protected class MyRunnable implements Runnable
	{
		
		private Context context;
		
		public MyRunnable(Context context)
		{
			this.context = context;
		}
		
		@Override
		public void run()
		{
			// Create WebView and add it to the current view
			webView = new FSWebView(context);
			// Uses cached content when present, otherwise the network.
			webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setHorizontalScrollBarEnabled(false);
			webView.setVerticalScrollBarEnabled(false);
			webView.setFocusable(false);
			webView.setWebViewClient(new WebViewClient()
			{
				@Override
				public void onPageFinished(WebView view, String url)
				{
					if (viewToMove != null)
					{
						// Shows the moving view once the page has finished loading.
						viewToMove.setVisibility(View.VISIBLE);
					}
					super.onPageFinished(view, url);
				}
				
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url)
				{
					// Every link the page tries to open is taken over, and the WebView never
					// navigates itself. When the loader is connected, the URL goes to a redirect
					// task with the ad's root click URL.
					if (getDataLoader() != null && getDataLoader().isConnected())
					{
						isClicked = true;
						new RedirectAsyncTask().execute(getAdvertising().getRootClickUrl(), url);
					}
					return true;
				}
			});
			
			CreativePart cp = getCurrentMainCreativePart();
			viewToMove = new LinearLayout(context);
			if (cp != null)
			{
				loadWebView(html, cp.getUrl());
				android.widget.LinearLayout.LayoutParams linearLayoutParams;
				// Scale-to-fit uses full width, zero height and weight 1, so the WebView takes the
				// whole height of the vertical layout.
				if (cp.isScaleToFit())
				{
					linearLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0);
				} else
				{
					int cpWidth = cp.getWidth();
					int cpHeight = cp.getHeight();
					
					// In landscape, the creative's width and height are swapped before toPixel
					// conversion.
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
					{
						linearLayoutParams = new LinearLayout.LayoutParams(toPixel(cpWidth), toPixel(cpHeight));
					} else
					{
						linearLayoutParams = new LinearLayout.LayoutParams(toPixel(cpHeight), toPixel(cpWidth));
					}
				}
				linearLayoutParams.weight = 1;
				linearLayoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
				((LinearLayout) viewToMove).addView(webView, linearLayoutParams);
			}
			((LinearLayout) viewToMove).setOrientation(LinearLayout.VERTICAL);
			viewToMove.setBackgroundColor(backgroundColor);
			// The view is placed before initSensor, so the first sensor event already finds
			// viewToMove laid out.
			addTheMovingView(viewToMove);
			initSensor(context);
		}
	}
	
	private void loadWebView(String[] htmlContent, String cpUrl) {
		try {
			// Reloading is skipped when the creative URL matches the one last loaded.
			if (!cpUrl.equals(lastUrl))
			{
				if (htmlContent[1].startsWith("http://") || htmlContent[1].startsWith("https://")) {
					webView.loadUrl(htmlContent[1]);
				} else {
					// Base URL is the creative URL without its file name, so "a/b/c.html" gives
					// "a/b/" for resolving relative links.
					String baseUrl = cpUrl.substring(0, cpUrl.lastIndexOf("/") + 1);
					webView.loadDataWithBaseURL(baseUrl, htmlContent[1], "text/html", htmlContent[0], null);
				}
			}
			// Recorded even when the load was skipped, keeping the repeat check current.
			lastUrl = cpUrl;

		}catch(Exception e)
		{
			// Any failure, such as a null URL or an array shorter than two entries, is logged and
			// the WebView is left as it was.
			Log.e(TAG, "Travel cannot loadWebView");
		}
		
	}
	
	/**
	 * @hide
	 */
	class FSWebView extends WebView
	{
		
		public FSWebView(Context context)
		{
			super(context);
			
		}
		
		public FSWebView(Context context, AttributeSet attrs)
		{
			super(context, attrs);
		}
		
		public FSWebView(Context context, AttributeSet attrs, int defStyle)
		{
			super(context, attrs, defStyle);
		}
		
		@Override
		public boolean onTouchEvent(android.view.MotionEvent ev)
		{
			// Move events are not consumed. Every other action, including both down and up, calls
			// onClick with the moving view and is consumed. As a result, one tap can reach onClick
			// more than once, and the page never receives those touches.
			if (ev.getAction() == MotionEvent.ACTION_MOVE)
			{
				return false;
			} else
			{
				onClick(viewToMove);
				return true;
			}
		};
		
	}
	
}
