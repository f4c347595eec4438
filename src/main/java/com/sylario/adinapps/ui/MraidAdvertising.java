package com.sylario.adinapps.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.sylario.adinapps.AdInAppsInterface;
import com.sylario.adinapps.R;
import com.sylario.adinapps.model.Model;
import com.sylario.adinapps.model.data.Advertising;
import com.sylario.adinapps.model.data.CreativePart;
import com.sylario.adinapps.mraid.MraidExpandProperties;
import com.sylario.adinapps.mraid.MraidOnCloseListener;
import com.sylario.adinapps.utils.DeviceInfo;
import com.sylario.adinapps.utils.MraidBridgeInterface;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;

public class MraidAdvertising extends RelativeLayout implements DialogInterface.OnDismissListener {

	private static final String TAG = "mraidadvertising";

	/* MRAID BANNER */

	private static final String MRAID_CREATIVE_PART_NAME = "Image";
	
	private static final String MRAID_USE_CUSTOM_CLOSE  = "useCustomClose";
	private static final String MRAID_IS_MODAL			= "isModal";
	private static final String MRAID_OPEN_URL			= "url";
	private static final String MRAID_WIDTH				= "width";
	private static final String MRAID_HEIGHT			= "height";
	/**
	 * State names sent to the creative by Bridge.setState; the DEFAULT enum value is reported with
	 * the string held in STATE_DEFAULT.
	 */
	private static final String STATE_HIDDEN = "hidden";
	private static final String STATE_LOADING = "loading";
	private static final String STATE_EXPANDED = "expanded";
	private static final String STATE_DEFAULT = "ready";
	
	private static final String COMMAND_EXPAND = "expand";
	private static final String COMMAND_OPEN = "open";
	private static final String COMMAND_CLOSE = "close";
	private static final String COMMAND_USE_CUSTOM_CLOSE = "use_custom_close";
	private static final String COMMAND_SET_EXPAND_PROPERTIES = "set_expand_properties";
	
	private static final String MRAID_PLACEMENT_TYPE_INLINE				= "inline";
	private static final String MRAID_PLACEMENT_TYPE_INTERSTITIAL		= "interstitial";
	
	/**
	 * Stays null until Bridge.setState first runs, so a close() before the page has finished
	 * loading does not hide the view.
	 */
	private MraidState state;
	
	private MraidOnCloseListener onCloseListener;
	public void setOnCloseListener(MraidOnCloseListener onCloseListener) {
		this.onCloseListener = onCloseListener;
	}

	private MraidOnOpenListener onOpenListener;
	public void setOnOpenListener(MraidOnOpenListener onOpenListener) {
		this.onOpenListener = onOpenListener;
	}

	/**
	 * Properties of the most recent expand call.
	 */
	private MraidExpandProperties expandProperties;
	private Dialog dialog;
	
	/**
	 * Null until MraidViewRunnable has run on the handler; close, expand, showUnexpandedAd and
	 * setPrimaryAlignment dereference it, so they must only run after that.
	 */
	public MraidWebView mraidWebView;
	
	/**
	 * Last value given to setPrimaryResizable; close reapplies it after dismissing the expanded
	 * dialog.
	 */
	private boolean resizable;
	
	/**
	 * Recorded when inline HTML is loaded, and passed on by expand when it loads content into the
	 * dialog's web view.
	 */
	private String encoding;
	
	/**
	 * Initial value used by MraidViewRunnable; expand and the bridge commands take their own
	 * parameter of the same name instead.
	 */
	private boolean useCustomClose;

	private Bridge mraidBridge;
    
    /**
     * Decides the placement type reported to the creative, whether the first web view shows the
     * native close button, and whether expand is allowed.
     */
    private boolean isInline;

	private Advertising advertising;
    
    public enum MraidState {HIDDEN, LOADING, EXPANDED, RESIZED, DEFAULT};
	
    /**
     * Native creative size in pixels from the "Image" creative part, or FILL_PARENT (-1) when
     * there is none; used for the web view's layout and by setPrimaryResizable.
     */
    private int width;
    private int height;

    /**
     * Creates a MRAID compliant ad view; the web view itself is built on the given handler.
     * @param callbackInterface
     * @param context
     * @param handler
     * @param dataLoader
     * @param advertising
     * @param data encoding and content of the ad
     * @param isInline true for an inline banner, false for an interstitial
     */
    public MraidAdvertising(AdInAppsInterface callbackInterface, Context context,
			 Handler handler, Model dataLoader, Advertising advertising, String[] data, boolean isInline) {

		super(context);
        this.isInline = isInline;
        this.advertising = advertising;
        // The runnable reads width, height and useCustomClose, which are assigned further down in
        // this constructor, so it relies on running after the constructor returns, as it does when
        // the handler belongs to the thread building this view.
        handler.post(new MraidViewRunnable(context, data));
		
        //setup layout params
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		setLayoutParams(lp);
		
		mraidBridge = new Bridge();
		useCustomClose = false;

	  // The "Image" part supplies the native width and height of the ad.
	  CreativePart cp = advertising.getCreativePart(MRAID_CREATIVE_PART_NAME);
	  if(cp != null) {
	    width = cp.getWidth();
	    height = cp.getHeight();
	  } else {
	    width = LayoutParams.FILL_PARENT;
	    height = LayoutParams.FILL_PARENT;
	  }
	}

	/**
	 * Shared by the inline web view and the dialog's web view, so either close button ends up in
	 * close().
	 */
	OnClickListener closeButtonListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			close();
		}
	};
			
	/**
	 * Sets up a web view for the creative. Data that starts with an http or https scheme is loaded
	 * as a URL; anything else is treated as HTML. Interstitials show the native close button
	 * unless custom close is requested.
	 */
	protected void initMraidWebView(final MraidWebView banner, String encoding, String data, boolean useCustomClose)
	{
		if (!isInline) banner.showCloseButton(!useCustomClose);
		banner.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		banner.webView.getSettings().setJavaScriptEnabled(true);
		WebView.enablePlatformNotifications();
		banner.webView.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("mraid://")) {
					mraidBridge.parseRequest(banner, url);
					return true;
				}
				return false;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				// Runs after each page load: the view is made visible and viewable, then the
				// placement and state are sent. An expanded dialog web view that finishes loading
				// after expand() therefore reports expanded rather than ready.
				showMraidWebView(banner);
				mraidBridge.setPlacementType(banner, isInline ? MRAID_PLACEMENT_TYPE_INLINE : MRAID_PLACEMENT_TYPE_INTERSTITIAL);
				mraidBridge.setState(banner, state == MraidState.EXPANDED ? MraidState.EXPANDED : MraidState.DEFAULT);
			}
		});
		if(data.startsWith("http://") || data.startsWith("https://")) {
			banner.loadUrl(data);
		}
		else {
			String baseUrl = null;
			// The base URL comes from the "Primary" part, falling back to "Image", so that
			// relative references in the HTML resolve against the creative's folder.
			if(advertising.getCreativePart("Primary")!=null) {
				baseUrl = advertising.getCreativePart("Primary").getUrl();
			} else if(advertising.getCreativePart("Image")!=null) {
				baseUrl = advertising.getCreativePart("Image").getUrl();
			}
			if(baseUrl != null) {
				// Keeps everything up to and including the last slash, so ".../ads/banner.png"
				// becomes ".../ads/"; a URL with no slash becomes an empty string.
				baseUrl = baseUrl.substring(0,baseUrl.lastIndexOf("/")+1);
			}
			// baseUrl stays null when neither creative part exists.
			banner.loadDataWithBaseURL(baseUrl, data, "text/html", encoding, null);
			this.encoding = encoding;
		}
	}
	
	private void showMraidWebView(MraidWebView view)
	{
		view.setVisibility(View.VISIBLE);
		// Visibility and the creative's viewable flag are always changed together here and in
		// hideMraidWebView.
		mraidBridge.setIsViewable(view, "true");
	}
	
	private void hideMraidWebView(MraidWebView view)
	{
		view.setVisibility(View.GONE);
		mraidBridge.setIsViewable(view, "false");
	}
	
	/**
	 * Set by expand: true when the inline web view itself was moved into the dialog, telling
	 * onDismiss to move it back into this layout.
	 */
	private boolean shouldReAddMraidView;
    /**
     * If the dialog is showing, dismissing it lets onDismiss restore the unexpanded ad, and the
     * stored resizable layout is reapplied. Otherwise the whole view is hidden and reported as
     * HIDDEN only in the DEFAULT state, with the close listener notified, and the web view's close
     * button is hidden in every case.
     */
    public void close() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            setPrimaryResizable(resizable);
        }
		else {
			if (state == MraidState.DEFAULT) {
				setVisibility(View.GONE);
				mraidBridge.setState(mraidWebView, MraidState.HIDDEN);
				if (onCloseListener!=null) onCloseListener.onClose();
			}
			mraidWebView.showCloseButton(false);
		}
	}
	
	/**
	 * Layout params from the first time the web view is added; onDismiss reuses them to put it
	 * back in the same place.
	 */
	RelativeLayout.LayoutParams linearLayoutParams;
	
	/**
	 * width and height are in dp as sent by the creative, with -1 for both meaning the full
	 * display. urlPath is optional and URL-encoded.
	 */
	public void expand(String urlPath, int width, int height, boolean isModal, boolean useCustomClose)
	{
		  // Store the properties for this expand call.
		  expandProperties = new MraidExpandProperties();
		  expandProperties.width = width;
		  expandProperties.height = height;
		  expandProperties.isModal = isModal;
		  expandProperties.useCustomClose = useCustomClose;
		  
		// Read before the web view can be moved into the dialog, so the expanded window can be
		// placed around the banner's current screen position.
		int[] location = new int[2];
	        this.mraidWebView.getLocationOnScreen(location);
		//setup a dialog;
		dialog = onCreateDialog();
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		// A non-modal expansion lets touches outside reach the app and does not dim it; only in
		// this case does lp start from the window's current attributes.
		if (!isModal) {
			window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
			window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			lp.copyFrom(dialog.getWindow().getAttributes());
		}
		dialog.show();
		
		if(width==-1 && height == -1)
		{
			DisplayMetrics dm = new DisplayMetrics();
			dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
			lp.width = dm.widthPixels;
			lp.height = dm.heightPixels;
		} else {
                    Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
                    int displayWidth = display.getWidth();
                    int displayHeight = display.getHeight();

                    // The requested size is converted to pixels and never made smaller than the
                    // banner itself.
                    int desiredWidth = DeviceInfo.getPixelFromDP(getContext(), width);
                    int desiredHeight = DeviceInfo.getPixelFromDP(getContext(), height);
    
                    if (desiredWidth < mraidWebView.getWidth()) {
                        desiredWidth = mraidWebView.getWidth();
                    }
                    if (desiredHeight < mraidWebView.getHeight()) {
                        desiredHeight = mraidWebView.getHeight();
                    }
                    
                    
                    // The amount the expanded box overhangs the banner on each side when centred
                    // on it; a 320 px banner expanded to 480 px gives left = 80.
                    int left = ( desiredWidth - mraidWebView.getWidth() ) / 2;
                    int top = ( desiredHeight - mraidWebView.getHeight() ) / 2;
                    
                    
                    
                    // A box wider than the display is centred with a negative x, e.g. 600 px on a
                    // 480 px display gives x = -60. Otherwise it is centred on the banner, clamped
                    // at 0, and shifted left if it would pass the right edge: a banner at x=200
                    // gives x=160, and 160+400 > 480, so x becomes 80.
                    if (desiredWidth > displayWidth) {
                        lp.x = (displayWidth - desiredWidth) / 2;
                    }
                    else {
                       lp.x = Math.max(0, location[0] - left);
                       if ( displayWidth < lp.x + desiredWidth ) {
                           lp.x = lp.x + (displayWidth - (lp.x + desiredWidth));
                       }
                    }
                      
                    // The same placement rule as above, applied vertically.
                    if (desiredHeight > displayHeight) {
                        lp.y = (displayHeight - desiredHeight) / 2;                      
                    }
                    else {              
                        lp.y = Math.max(0, location[1] - top);
                        if ( displayHeight < lp.y + desiredHeight ) {
                            lp.y = lp.y + (displayHeight - (lp.y + desiredHeight));
                        }
                    }
              
                    
                    lp.width = desiredWidth;
                    lp.height = desiredHeight;
		}

		// NO_LIMITS lets the window extend past the screen, which the negative offsets need, and
		// LEFT|TOP gravity makes x and y absolute from the top-left corner.
		lp.flags += WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		lp.gravity = Gravity.LEFT | Gravity.TOP;
		window.setAttributes(lp);
		
		//put the ad content into the dialog
		MraidWebView w;
		// With a URL, the dialog gets its own web view from the mraid_dialog layout and the inline
		// one is hidden. Without one, the inline web view is moved into the dialog; it must be
		// removed from this layout first because a view can only have one parent.
		if (urlPath!=null) {
                        shouldReAddMraidView = false;
			dialog.setContentView(R.layout.mraid_dialog);
			w = (MraidWebView) dialog.findViewById(R.id.mraid_dialog_webview);
			w.requestLayout();
			w.setOnCloseButtonListener(closeButtonListener);
			hideMraidWebView(mraidWebView);
			initMraidWebView(w, encoding, URLDecoder.decode(urlPath), useCustomClose);
		} else {
                        removeView(mraidWebView);
                        shouldReAddMraidView = true;
			w=mraidWebView;
			dialog.setContentView(mraidWebView);
			w.requestLayout();
		}
		// The creative receives a ready-state event followed by an expanded event, and the shared
		// state ends as EXPANDED.
		mraidBridge.setState(w, MraidState.DEFAULT);
		mraidBridge.setState(w, MraidState.EXPANDED);
		
		w.showCloseButton(!useCustomClose);
	}
	
	private class Bridge implements MraidBridgeInterface
	{
		public void fireError(MraidWebView view, String errorMessage, String method) {
			// The message and method name are placed inside double-quoted JavaScript string
			// literals without escaping.
			injectJS(view, "mraid.fireErrorEvent(\"" + errorMessage + "\", \"" + method + "\")");
		}
		
		public void parseRequest(MraidWebView view, String mraidUrl) {
			Log.i(TAG, mraidUrl);
			if(!mraidUrl.startsWith("mraid://")) {
				return;
			}
			try {
				mraidUrl = mraidUrl.replace("mraid://", "http://");
				URL mraidUrlObj = new URL(mraidUrl);
				String command = mraidUrlObj.getHost();
				String query = mraidUrlObj.getQuery();
				String[] items = query != null ? query.split("&") : new String[0];
				HashMap<String, String> paramsMap = new HashMap<String, String>();
				for(String item: items) {
					String[] keyValue = item.split("=");
					if (keyValue.length < 2) {
						continue;
					}
					paramsMap.put(keyValue[0],keyValue[1]);
				}
				
				// Only inline ads may expand, and a request made while the dialog is showing is
				// ignored. width and height must be integers; a missing one reaches parseInt as
				// null and throws NumberFormatException. isModal and useCustomClose must be
				// present, while url is optional.
				if(command.compareTo(COMMAND_EXPAND)==0) {
					if(!isInline) {
						fireError(view, "Expanding an interstitial ad is not allowed","Expand");
						return;
					}
					
					// if already displayed, don't do it twice
					if (dialog!=null && dialog.isShowing()) 
						return;
					
					int width, height;
					try {
						width = Integer.parseInt(paramsMap.get(MRAID_WIDTH));
						height = Integer.parseInt(paramsMap.get(MRAID_HEIGHT));
					} catch (NumberFormatException e) {
						fireError(view, "Size was not specified", "Expand");
						Log.e(TAG, "Expanding ad with missing parameters (size)");
						return;
					}
					if(paramsMap.get(MRAID_IS_MODAL)==null)
					{
						fireError(view, "isModal parameter was not found while expanding", "expand");
						return;
					}
					if(paramsMap.get(MRAID_USE_CUSTOM_CLOSE)==null)
					{
						fireError(view, "useCustomClose parameter was not found while expanding", "expand");
						return;
					}
					
					// parseBoolean returns true only for "true", ignoring case; any other value
					// gives false.
					boolean isModal = Boolean.parseBoolean(paramsMap.get(MRAID_IS_MODAL));
					boolean useCustomClose = Boolean.parseBoolean(paramsMap.get(MRAID_USE_CUSTOM_CLOSE));
					String urlPath = paramsMap.get(MRAID_OPEN_URL);
					
					mraidBridge.expandBridge(urlPath, width, height, isModal, useCustomClose);
					
				} else if(command.compareTo(COMMAND_OPEN)==0) {
					String urlValue = paramsMap.get("url");
					if(urlValue==null)
					{
						fireError(view, "No URL was given to open(url)", "open");
						return;
					}
					open(view, urlValue);
				} else if(command.compareTo(COMMAND_CLOSE)==0) {
					close();
				} else if(command.compareTo(COMMAND_USE_CUSTOM_CLOSE)==0) {
					// A missing parameter parses as false, so the native close button is shown.
					boolean useCustomClose =  Boolean.parseBoolean(paramsMap.get(MRAID_USE_CUSTOM_CLOSE));
					useCustomClose(view, useCustomClose);
				} else if(command.compareTo(COMMAND_SET_EXPAND_PROPERTIES)==0) {
				}
			} catch (MalformedURLException e) {
				// A malformed command is only logged; nothing is reported back to the creative.
				e.printStackTrace();
			}
		}
		
		/**
		 * The URL arrives encoded and is decoded before being logged and passed to the open
		 * listener.
		 */
		private void open(MraidWebView view, String url)
		{
			  Log.i(TAG, "url: " + URLDecoder.decode(url));
              if (onOpenListener!=null) onOpenListener.open(URLDecoder.decode(url));
		}
		
		private void useCustomClose(MraidWebView view, boolean useCustomClose)
		{
			view.showCloseButton(!useCustomClose);
		}
		
		public void fireEvent(MraidWebView view, String event)
		{
			injectJS(view, "mraid.fireEvent(\"" + event + "\");");
		}
		
		/**
		 * Fires the ready event and then sets the DEFAULT state.
		 */
		private void fireReady(MraidWebView view)
		{
			fireEvent(view, "ready");
			setState(view, MraidState.DEFAULT);
		}

		private void expandBridge(String urlPath, int w, int h, boolean isModal, boolean useCustomClose)
		{
			expand(urlPath, w, h, isModal, useCustomClose);
		}

		/**
		 * Writes the shared state before notifying the creative, so close() and onPageFinished see
		 * the new value at once. It then fires an event named after the state and calls
		 * mraid.setState.
		 */
		private void setState(MraidWebView view, MraidState state)
		{
			MraidAdvertising.this.state = state;
			String stateString;
			switch(state)
			{
				case HIDDEN:
					stateString = STATE_HIDDEN;
					break;
				case LOADING:
					stateString =  STATE_LOADING;
					break;
				case EXPANDED:
					stateString = STATE_EXPANDED;
					break;
				case DEFAULT:
				default:
					stateString = STATE_DEFAULT;
			}
			fireEvent(view, stateString);
			injectJS(view, "mraid.setState(\"" + stateString + "\")");
		}
		
		protected void setPlacementType(MraidWebView view, String placementType)
		{
			injectJS(view, "mraid.setPlacementType(\"" + placementType + "\")");
		}
		
		protected void setIsViewable(MraidWebView view, String isViewable)
		{
			injectJS(view, "mraid.setViewable(" + isViewable + ")");
		}
		
		/**
		 * Loading a "javascript:" URL runs the script in the web view's current page.
		 */
		protected void injectJS(MraidWebView view, String javaScript) {view.loadUrl("javascript:" + javaScript);}
	}

	/**
	 * Builds the inline web view on the handler's thread; data[0] is the encoding and data[1] the
	 * HTML or URL.
	 */
	protected class MraidViewRunnable implements Runnable {
		private Context context;
		private String[] data;
		
		public MraidViewRunnable(Context context, String[] data) {
			this.context = context;
			this.data = data;
		}

		public MraidViewRunnable(Context context, String[] data, int overlayTimeout) {
			this.context = context;
			this.data = data;
		}

		@Override
		public void run() {
			// apply advert width and height definitions
		    int webviewWidth = width;
		    int webviewHeight = height;
			
			mraidWebView = new MraidWebView(context);
			initMraidWebView(mraidWebView, this.data[0], this.data[1], useCustomClose);
			// A negative height (FILL_PARENT when there is no Image part) fills the parent;
			// otherwise the creative's pixel size is used as given.
			if (webviewHeight<0){
				linearLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			} else {
				linearLayoutParams = new RelativeLayout.LayoutParams(webviewWidth,webviewHeight);
			}
			linearLayoutParams.addRule(CENTER_IN_PARENT);
			addView(mraidWebView,linearLayoutParams);
			setVisibility(View.VISIBLE);
			mraidWebView.setOnCloseButtonListener(closeButtonListener);
		}
	}


  	@Override
  	protected void onSizeChanged(int w, int h, int oldw, int oldh)
  	{
  		// Any size change collapses an open expansion first, and the relayout is posted so it runs
  		// after the current layout pass.
  		if (dialog!=null && dialog.isShowing())
  			close();
  		
  		super.onSizeChanged(w, h, oldw, oldh);
  		post(new Runnable(){
			@Override
			public void run() {
				MraidAdvertising.this.requestLayout();
			}
  		});
  	}
  	
  	/**
  	 * Registers this view as the dismiss listener, so every way the dialog closes, including back
  	 * presses, restores the unexpanded ad.
  	 */
  	public Dialog onCreateDialog()
  	{
		Dialog dialog = new Dialog(getContext(),android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setOnDismissListener(this);
		return dialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
	  // The web view is removed from the dialog's content before being re-added here with its
	  // original params.
	  if (shouldReAddMraidView) {
              ViewGroup parent = (ViewGroup)mraidWebView.getParent();
              parent.removeView(mraidWebView);
              addView(mraidWebView, linearLayoutParams);
              requestLayout();
	  }
		showUnexpandedAd();
	}

	public void showUnexpandedAd()
	{
		mraidBridge.setState(mraidWebView,MraidState.DEFAULT);
	    state = MraidState.DEFAULT;
		showMraidWebView(mraidWebView);
		
	}
	
	/**
	 * When resizable, the web view fills the width and its height is scaled to keep the aspect
	 * ratio: a 320x50 creative on a 720 px wide screen gets 50*720/320 = 112 px. Multiplying
	 * before dividing keeps integer precision. Otherwise the native size is used. Before the web
	 * view exists, only the flag is stored.
	 */
	public void setPrimaryResizable(boolean resizable) {
		this.resizable = resizable;
		if(mraidWebView!=null) {
			ViewGroup.LayoutParams layout = mraidWebView.getLayoutParams();
			if(resizable) {
				Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
				int screenWidth = display.getWidth();
				int newHeight = height * screenWidth / width;
				layout.width = ViewGroup.LayoutParams.FILL_PARENT;
				layout.height = newHeight;
			}
			else {
				layout.width = width;
				layout.height = height;
			}
			mraidWebView.setLayoutParams(layout);
			post(new Runnable(){
				@Override
				public void run() {
				}
			});
		}
	}

	/**
	 * For each axis that yields a rule (not -1), both opposing parent-alignment rules are cleared
	 * first, so an earlier alignment cannot combine with the new one.
	 */
	public void setPrimaryAlignment(int alignment) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mraidWebView.getLayoutParams();

		if(AbstractAdvert.Alignment.getHorizontalAlign(alignment)!=-1) {
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,0);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,0);
			layoutParams.addRule(AbstractAdvert.Alignment.getHorizontalAlign(alignment));
		}
		
		if(AbstractAdvert.Alignment.getVerticalAlign(alignment)!=-1) {
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,0);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,0);
			layoutParams.addRule(AbstractAdvert.Alignment.getVerticalAlign(alignment));
		}
		
		mraidWebView.setLayoutParams(layoutParams);
		mraidWebView.requestLayout();
	}
	
}
