/*
 * Takeover ad whose creative is an HTML page in a WebView. The constructor stores the page data
 * and posts a runnable to the handler. That runnable builds the WebView, loads either a remote URL
 * or inline markup, and wraps the view in a vertical LinearLayout that becomes viewToMove and is
 * added to this view. Link navigation inside the page is intercepted and turned into a
 * click-through redirect, and touches other than moves count as a click on the creative.
 */
package com.sylario.adinapps.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.sylario.adinapps.AdInAppsInterface;
import com.sylario.adinapps.model.Model;
import com.sylario.adinapps.model.data.Advertising;
import com.sylario.adinapps.model.data.CreativePart;

public final class TakeOverHtmlAdvertising extends TakeOverAdvertising {

	private FSWebView webView;
	/**
	 * URL of the last loaded part; loadWebView skips loading when asked for the same URL again.
	 */
	private String lastUrl=null;
	
	public TakeOverHtmlAdvertising(AdInAppsInterface callbackInterface, 
								   Context context, 
								   Handler handler, 
								   Model dataLoader, 
								   Advertising advertising, 
								   final String[] data, 
								   String dataTrackingURL, 
								   int mMoveOrientation)
	{
		super(callbackInterface, context, handler, dataLoader, advertising, mMoveOrientation);
	
		this.htmlTrackingURL=dataTrackingURL;
		// Used as a pair: index 0 is the text encoding and index 1 is the page markup or a URL.
		this.html=data;
		// The views are built later on the handler's thread, so viewToMove stays null until the
		// runnable runs; that thread must be the UI thread because the runnable creates views.
		handler.post(new MyRunnable(context));
	}
	
	protected class MyRunnable implements Runnable
	{
		private Context context;
		
		public MyRunnable(Context context)
		{
			this.context=context;
		}
		
		@Override
		public void run()
		{
			webView = new FSWebView(context);
			webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);	
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setHorizontalScrollBarEnabled(false);
			webView.setVerticalScrollBarEnabled(false);
			webView.setFocusable(false);		
			webView.setWebViewClient(new WebViewClient() 
			{
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url)
				{
					// Navigation is always cancelled by returning true; when connected, the URL is
					// redirected along with the ad's root click URL and the ad is marked clicked.
					if(getDataLoader() != null && getDataLoader().isConnected())
					{
						isClicked =true ; 
						new RedirectAsyncTask().execute(
							getAdvertising().getRootClickUrl(),
							url);
					}
					return true;
				}
				
				@Override
				public void onPageFinished(WebView view, String url)
				{
					// The container is shown once the page has loaded, which onClick relies on
					// through isShown.
					if(viewToMove!=null)
						viewToMove.setVisibility(View.VISIBLE);
					super.onPageFinished(view, url);
				}
			});
			String cpUrl= advertising.getCreativePart("TakeOver").getUrl();
			
			loadWebView(html,cpUrl);	

			
			CreativePart cp=advertising.getCreativePart("TakeOver");
			if(cp!=null)
			{
				LinearLayout.LayoutParams linearLayoutParams;
				int devOrientation = getResources().getConfiguration().orientation ; 				
				if (cp.isScaleToFit())
				{					
					// Scale-to-fit uses zero height with weight 1, so the web view fills the
					// container's vertical space.
					linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0);
				}
				else
				{
					int cpWidth = cp.getWidth();
					int cpHeight = cp.getHeight();	
				
				   
					if (devOrientation == Configuration.ORIENTATION_PORTRAIT)
					{
						// In landscape the part's width and height are swapped; both values are
						// passed through toPixel.
						linearLayoutParams =new LinearLayout.LayoutParams(toPixel(cpWidth),toPixel(cpHeight));
					}
					else
					{
						linearLayoutParams =new LinearLayout.LayoutParams(toPixel(cpHeight),toPixel(cpWidth));
					}
				}
				
				linearLayoutParams.weight=(float) (1.0);
				linearLayoutParams.gravity=(Gravity.TOP | Gravity.RIGHT);				
				
				viewToMove = new LinearLayout(context);
				((ViewGroup)viewToMove).addView(webView,linearLayoutParams);

			}
			((LinearLayout)viewToMove).setOrientation(LinearLayout.VERTICAL);
			viewToMove.setBackgroundColor(backgroundColor);
			
			addView(viewToMove);
		}
	}
	
	private void loadWebView(String[] html,String cpUrl)
	{	
		if (!cpUrl.equals(lastUrl))
		{
			if(html[1].startsWith("http://") || html[1].startsWith("https://"))
			{
				webView.loadUrl(html[1]);
			}
			else
			{
				// The base is the part URL up to and including its last "/": a/b/c.html gives a/b/.
				String baseUrl = cpUrl.substring(0,cpUrl.lastIndexOf("/")+1);
				// Relative links in the markup resolve against the base; html[0] gives the
				// encoding and no history URL is recorded.
				webView.loadDataWithBaseURL(baseUrl, html[1], "text/html", html[0], null) ; 
			}
		}
		// Stored even when nothing was loaded.
		lastUrl= cpUrl;
	}
	
	class FSWebView extends WebView
	{
		
		public FSWebView(Context context){
			super(context);
			
		}

		public FSWebView(Context context, AttributeSet paramAttributeSet) 
		{
			super(context, paramAttributeSet);
		}

		public FSWebView(Context context, AttributeSet paramAttributeSet, int paramInt) 
		{
			super(context, paramAttributeSet, paramInt);
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) 
		{

				// Move events return false so drags are left unhandled; every other action,
				// including down and up, is reported as a click on the creative and consumed, so
				// the page itself does not get those touches.
				if (ev.getAction()  == MotionEvent.ACTION_MOVE)
				{
					return false;
				}
				else
				{
					onClick( viewToMove);
					return true;
				}

			}


	}

	

}
