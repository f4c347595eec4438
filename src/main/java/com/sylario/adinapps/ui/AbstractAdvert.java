/*
 * Base Android layout for one advert. It holds the advert's content (bitmaps, HTML pages or raw
 * bytes), the tracking URL for each, and the screen size read from the default display. When
 * attached to a window it registers with AdvertDisplayManager and sends every non-empty tracking
 * URL in the background. A click is handled by RedirectAsyncTask, which shows a waiting popup,
 * hides the advert, resolves the final redirect off the UI thread and then opens either an in-app
 * Popup or an activity for the URL. The isClicked flag, the waitingPopup field and the saved
 * orientation are shared by these steps, and several paths clear isClicked again.
 */
package com.sylario.adinapps.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sylario.adinapps.AdInAppsInterface;
import com.sylario.adinapps.AdvertDisplayManager;
import com.sylario.adinapps.WebViewActivity;
import com.sylario.adinapps.model.HttpService;
import com.sylario.adinapps.model.Model;
import com.sylario.adinapps.model.data.Advertising;
import com.sylario.adinapps.model.data.ClickToAction;
import com.sylario.adinapps.model.data.Font;
import com.sylario.adinapps.utils.ImageUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This is the basic implementation of an advert view
 * 
 * 
 */
public abstract class AbstractAdvert extends RelativeLayout implements
		CustomizeAdvertising, View.OnClickListener, OnCancelActionFromWaitingPopupListener{

	/**
	 * The attached context
	 */
	protected Context context;
	/**
	 * Is the advert clicked
	 */
	protected boolean isClicked = false;

	/**
	 * Callback listener interface pointer
	 */
	protected AdInAppsInterface callbackInterface; 

	/**
	 * Advert Fade In Animation Duration
	 */
	protected static final int FADE_IN_ANIMATION_DURATION = 2500;
	
	/**
	 * Advert Fade In Animation Enabler
	 */
	protected boolean fadeinAnimationEnabled = false;
	
	/**
	 * Advert Fade In Animation
	 */
	protected AlphaAnimation fadeinAnimation;

	/**
	 * Indicates if advert is on first onLayout pass (used to initialize at
	 * first pass only)
	 */
	protected boolean isFirstOnLayout = true;

	/**
	 * Indicates that the advert is being reloaded
	 */
	protected boolean isReloading = false;

	/**
	 * Reference to model object
	 */
	protected Model dataLoader;

	/**
	 * pointer to screen display instance
	 */
	protected Display display;

	/**
	 * screen height
	 */
	protected int screenHeight;

	/**
	 * screen width
	 */
	protected int screenWidth;

	/**
	 * Indicated that primary image is size resizable (screenFit)
	 */
	protected boolean primaryImageResizable = false;

	/**
	 * Indicated that expanded image is size resizable (screenFit)
	 */
	protected boolean expandedImageResizable = false;

	/**
	 * Primary background color
	 */
	protected int primaryBackgroundColor = -1;

	/**
	 * Expanded Background Color
	 */
	protected int expandedBackgroundColor = -1;

	/**
	 * Horizontal alignment value
	 */
	protected int horizontalAlign = -1;

	/**
	 * Vertical alignment value
	 */
	protected int verticalAlign = -1;

	/**
	 * corresponding advertising object from advert request
	 */
	protected Advertising advertising;
	/**
	 * Handler to post back to the UI thread
	 */
	protected Handler handler;

	/**
	 * Content byte[]
	 */
	protected byte[] dataBytes;
	/**
	 * Content html
	 */
	protected String[] html;
	/**
	 * Content htmlLandscape
	 */
	protected String[] htmlLandscape;

	/**
	 * Content image
	 */
	protected Bitmap image;

	/**
	 * Content secondary image
	 */
	protected Bitmap image2;
	/**
	 * PixelTracking URL for the dataBytes property
	 */
	protected String dataBytesTrackingURL;

	/**
	 * PixelTracking URL for the html property
	 */
	protected String htmlTrackingURL;

	/**
	 * PixelTracking URL for the htmlLandscape property
	 */
	protected String htmlLandscapeTrackingURL;

	/**
	 * PixelTracking URL for the image property
	 */
	protected String imageTrackingURL;

	/**
	 * PixelTracking URL for the image2 property
	 */
	protected String image2TrackingURL;

	private WebView webViewTransparent;

	/**
	 * Flag forcing browse URLs to be opened in the WebView activity
	 */
	private static boolean forceWebView = false;
	/**
	 * Start prefixes of URLs that are not opened in the WebView activity
	 */
	private static ArrayList<String> listNonBrowseUrlStart = new ArrayList<String>();
	/**
	 * Redirection timeout
	 */
	public static final int REDIRECTION_TIMEOUT = 20000; // value in ms (10000 =
															// 10 sec)

	protected class ResizableImageView extends ImageView {

		/** screenFit property */
		private boolean screenFit = true;
		/** The content Width */
		private int contentWidth;
		/** The content Height */
		private int contentHeight;

		/**
		 * The content size is kept so that onMeasure can scale it to the current screen instead of
		 * using the layout's measure specs.
		 */
		public ResizableImageView(Context context, int contentWidth, int contentHeight) {
			super(context);
			this.contentWidth = contentWidth;
			this.contentHeight = contentHeight;
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// When screenFit is on, the screen size is read again first, so a rotation since
			// construction is taken into account, and the given measure specs are ignored.
			if (screenFit) {
				updateScreenDimensions();
				int[] dimension = ImageUtils.calculateScale(contentWidth,
						contentHeight, screenWidth, screenHeight);
				// The measured size is exactly the width and height returned by calculateScale, in
				// that order.
				setMeasuredDimension(dimension[0], dimension[1]);
			} else {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		}

		/**
		 * Method to set the screenFit property to true or false
		 * 
		 * @param screenFitValue
		 *            the screenFit value
		 */
		public void setScreenFit(boolean screenFitValue) {
			this.screenFit = screenFitValue;
		}
	}

	/**
	 * Every other constructor chains to this one, so each advert is its own click listener and has
	 * a display and screen size before any content is stored.
	 */
	protected AbstractAdvert(AdInAppsInterface callbackInterface, Context cntx, Handler handler, Model dataLoader, Advertising content) {
		super(cntx);
		setOnClickListener(this);
		this.callbackInterface = callbackInterface;
		this.context = cntx;
		this.dataLoader = dataLoader;
		this.advertising = content;
		this.handler = handler;

		// The default display is kept in a field because updateScreenDimensions and toPixel read
		// it again later.
		display = ((WindowManager) cntx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		updateScreenDimensions();
	}

	protected AbstractAdvert(AdInAppsInterface callbackInterface, Context cntx, Handler handler, Model dataLoader, Advertising content,
			Bitmap bm, String bmTrackingURL) {
		this(callbackInterface, cntx, handler, dataLoader, content);
		this.image = bm;
		this.imageTrackingURL = bmTrackingURL;
	}

	protected AbstractAdvert(AdInAppsInterface callbackInterface, Context cntx, Handler handler, Model dataLoader, Advertising content,
			Bitmap bm, String bmTrackingURL, Bitmap bm2, String bm2TrackingURL) {
		this(callbackInterface, cntx, handler, dataLoader, content, bm, bmTrackingURL);
		this.image2 = bm2;
		this.image2TrackingURL = bm2TrackingURL;
	}

	protected AbstractAdvert(AdInAppsInterface callbackInterface, Context cntx, Handler handler, Model dataLoader, Advertising content,
			Bitmap bm, String bmTrackingURL, String[] html, String htmlTrackingURL) {
		this(callbackInterface, cntx, handler, dataLoader, content, bm, bmTrackingURL);
		this.html = html;
		this.htmlTrackingURL = htmlTrackingURL;
	}

	protected AbstractAdvert(AdInAppsInterface callbackInterface, Context cntx, Handler handler, Model dataLoader, Advertising content,
			String[] html, String htmlTrackingURL, Bitmap bm, String bmTrackingURl) {
		// The same bitmap fills both image (with no tracking URL) and image2 (with the given URL),
		// so only one tracking call is made for it on attach.
		this(callbackInterface, cntx, handler, dataLoader, content, bm, null);
		this.html = html;
		this.htmlTrackingURL = htmlTrackingURL;
		this.image2 = bm;
		this.image2TrackingURL = bmTrackingURl;
	}

	protected AbstractAdvert(AdInAppsInterface callbackInterface, Context cntx, Handler handler, Model dataLoader, Advertising content,
			String[] html, String htmlTrackingURL) {
		this(callbackInterface, cntx, handler, dataLoader, content);
		this.html = html;
		this.htmlTrackingURL = htmlTrackingURL;
	}

	protected AbstractAdvert(AdInAppsInterface callbackInterface, Context cntx, Handler handler, Model dataLoader, Advertising content,
			String[] html) {
		this(callbackInterface, cntx, handler, dataLoader, content);
		this.html = html;
	}

	protected AbstractAdvert(AdInAppsInterface callbackInterface, Context cntx, Handler handler, Model dataLoader, Advertising content,
			String[] html, String htmlTrackingURL, String[] htmlLandscape, String htmlLandscapeTrackingURL) {
		this(callbackInterface, cntx, handler, dataLoader, content);
		this.html = html;
		this.htmlTrackingURL = htmlTrackingURL;
		this.htmlLandscape = htmlLandscape;
		this.htmlLandscapeTrackingURL = htmlLandscapeTrackingURL;
	}

	protected AbstractAdvert(AdInAppsInterface callbackInterface, Context cntx, Handler handler, Model dataLoader, Advertising content,
			byte[] data, String dataTrackingURL) {
		this(callbackInterface, cntx, handler, dataLoader, content);
		this.dataBytes = data;
		this.dataBytesTrackingURL = dataTrackingURL;
	}

	/**
	 * Reads the display size at call time; the constructor and ResizableImageView.onMeasure both
	 * call it, so the two fields may change after rotation.
	 */
	protected void updateScreenDimensions() {
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
	}

	public static void setForceWebView(boolean tapMode) {
		forceWebView = tapMode;
	}

	/**
	 * Turns on a fade from fully transparent to opaque over FADE_IN_ANIMATION_DURATION (2500 ms)
	 * and sets it as this view's animation.
	 */
	public void setFadeInAnimation(){
		fadeinAnimationEnabled = true;
		fadeinAnimation = new AlphaAnimation(0, 1);
		fadeinAnimation.setDuration(FADE_IN_ANIMATION_DURATION);
		this.setAnimation(fadeinAnimation);
	}
	
	/**
	 * Starts from true, so the advert counts as expired when there is no Advertising object or
	 * when its end delivery date fails to parse in the MM/dd/yyyy HH:mm:ss pattern.
	 */
	public boolean isExpired() {
		boolean expired = true;
		if (advertising != null) {
			SimpleDateFormat formater = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
			try {
				Date date = formater.parse(advertising.getEndDeliveryDate());
				Date today = new Date();
				// Expired only when the end date is strictly before the current time.
				expired = date.before(today);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return expired;
	}

	public void onResume() {
		// Posted through the handler so that reshowAdvert and the popup dismissal run on the
		// handler's thread rather than inside the caller.
		handler.post(new Runnable() {
			public void run() {
				reshowAdvert();
				dismissWaitingPopup();
			}
		});
	}

	public void onPause() {
		// Hiding is delayed by 500 ms, whereas onResume posts its work without delay.
		handler.postDelayed(new Runnable() {
			public void run() {
				hideAdvert();
				dismissWaitingPopup();
			}
		}, 500);
	}

	public void reload() {
	}

	/**
	 * The override does not call super, so calls to setVisibility on this view have no effect in
	 * this class.
	 */
	@Override
	public void setVisibility(int visibility) {
	}
	/**
	 * Method to hide an advert
	 */
	public abstract void hideAdvert();
	
	/**
	 * Method to free resources
	 * 
	 */
	public abstract void onDestroy();

	/**
	 * Marks the advert as clicked
	 */
	@Override
	public void onClick(View view) {
		// Only sets the flag; it is cleared again by dismissWaitingPopup, by the Popup dismiss
		// listener and by onCancelActionFromWaitingPopup.
		if (!isClicked) {
			this.setClicked(true);
		}
	}

	/**
	 * Getter of dataLoader property
	 * 
	 * @return the model object
	 */
	public Model getDataLoader() {
		return dataLoader;
	}

	/**
	 * Getter of advertising property
	 * 
	 * @return the advertising object
	 */
	public Advertising getAdvertising() {
		return advertising;
	}

	/**
	 * Getter of Image property
	 * 
	 * @return the image
	 */
	protected Bitmap getImage() {
		return image;
	}

	/**
	 * Getter of Image2 property
	 * 
	 * @return the image2 property
	 */
	protected Bitmap getImage2() {
		return image2;
	}

	/**
	 * Getter of dataBytes property
	 * 
	 * @return the dataBytes property
	 */
	public byte[] getDataBytes() {
		return dataBytes;
	}

	/**
	 * Getter of html property
	 * 
	 * @return the html property
	 */
	public String[] getHtml() {
		return html;
	}

	/**
	 * Getter of HtmlLandscape property
	 * 
	 * @return the htmlLandscape property
	 */
	public String[] getHtmlLandscape() {
		return htmlLandscape;
	}

	/**
	 * The customization overrides in this class are empty, so the related fields keep their
	 * initial false or -1 values unless a subclass overrides them.
	 */
	@Override
	public void setPrimaryImageResizable(boolean state) {
	}

	@Override
	public void setExpandedImageResizable(boolean state) {
	}

	@Override
	public void setPrimaryBackgroundColor(int color) {
	}

	@Override
	public void setExpandedBackgroundColor(int color) {
	}

	@Override
	public void setPrimaryAlignment(int alignment) {
	}

	@Override
	public void setExpandedAlignment(int alignment) {
	}

	@Override
	public void setTextBackground(int color) {
	}

	@Override
	public void setMentionText(String text) {
	}

	@Override
	public void setAltTextFont(Font font) {
	}

	@Override
	public void setMentionFont(Font font) {
	}

	@Override
	public void setHeaderHeight(int headerHeight) {
	}

	/**
	 * Accessor Advert Click Selection Property
	 * 
	 * @return true if the advert is clicked
	 */
	protected boolean isClicked() {
		return isClicked;
	}

	/**
	 * Accessor Advert Click Selection Property
	 * 
	 * @param isClicked
	 */
	protected void setClicked(boolean isClicked) {
		this.isClicked = isClicked;
	}

	// A utility method to convert dp pixels to real pixels
	/**
	 * Helper Method to convert density pixel to real Pixel measure according to
	 * current screen density
	 */
	public int toPixel(float dip) {
		// Density comes from the display's current metrics. Example: with density 1.5, 10 dip
		// gives 10 * 1.5 + 0.5 = 15.5, truncated to 15 pixels; the added 0.5 rounds to the nearest
		// pixel.
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		float scale = metrics.density;
		return (int) (dip * scale + 0.5f);
	}

	public void reshowAdvert() {
	}

	static {
		// Prefix match only, so "sms" also covers any scheme that begins with those letters.
		listNonBrowseUrlStart.add("mailto");
		listNonBrowseUrlStart.add("sms");
		listNonBrowseUrlStart.add("tel");
		listNonBrowseUrlStart.add("https://market.android.com/");
		listNonBrowseUrlStart.add("http://market.android.com/");
		listNonBrowseUrlStart.add("webapp");
	}

	/**
	 * Returns false as soon as the URL starts with any listed prefix, e.g. a "tel:" URL; any other
	 * URL, such as a plain page address, returns true. The URL must not be null.
	 */
	private static boolean isBrowseURL(String url) {
		boolean res = true;
		for (String start : listNonBrowseUrlStart) {
			if (url.startsWith(start)) {
				res = false;
				break;

			}
		}
		return res;
	}

	/**
	 * Single-bit flags that callers combine with bitwise OR; each getter below tests the bits in a
	 * fixed order and keeps only the first match.
	 */
	public static class Alignment {
		public static final int left = 1;
		public static final int right = 2;
		public static final int hcenter = 4;
		public static final int top = 8;
		public static final int bottom = 16;
		public static final int vcenter = 32;

		/**
		 * Example: align = left | top = 9 gives ALIGN_PARENT_TOP; if both top and bottom are set,
		 * top wins; with no vertical bit the result is -1.
		 */
		protected static int getVerticalAlign(int align) {
			int result = -1;
			if ((align & top) == top) {
				result = ALIGN_PARENT_TOP;
			} else if ((align & bottom) == bottom) {
				result = ALIGN_PARENT_BOTTOM;
			} else if ((align & vcenter) == vcenter) {
				result = CENTER_VERTICAL;
			}
			return result;
		}

		/**
		 * Left is checked before right and hcenter, so 1 | 2 = 3 yields ALIGN_PARENT_LEFT; -1 when
		 * no horizontal bit is set.
		 */
		protected static int getHorizontalAlign(int align) {
			int result = -1;
			if ((align & left) == left) {
				result = ALIGN_PARENT_LEFT;
			} else if ((align & right) == right) {
				result = ALIGN_PARENT_RIGHT;
			} else if ((align & hcenter) == hcenter) {
				result = CENTER_HORIZONTAL;
			}
			return result;
		}

		/**
		 * Returns one gravity only, with horizontal bits checked first: align 9 (left | top) gives
		 * Gravity.LEFT and the top bit is dropped.
		 */
		protected static int getGravity(int align) {
			int result = -1;
			if ((align & left) == left) {
				result = Gravity.LEFT;
			} else if ((align & right) == right) {
				result = Gravity.RIGHT;
			} else if ((align & hcenter) == hcenter) {
				result = Gravity.CENTER_HORIZONTAL;
			} else if ((align & top) == top) {
				result = Gravity.TOP;
			} else if ((align & bottom) == bottom) {
				result = Gravity.BOTTOM;
			} else if ((align & vcenter) == vcenter) {
				result = Gravity.CENTER_VERTICAL;
			}
			return result;
		}
	}

	/**
	 * Expects params as: [0] root click URL (non-null, as its length is read), [1] click URL to
	 * resolve, optional [2] a WaitingPopup and optional [3] an Integer display time in ms.
	 */
	protected class RedirectAsyncTask extends AsyncTask<Object, Void, String> {
		/**
		 * Used as the waiting popup's minimum display time when params[3] is absent or null.
		 */
		private static final int DEFAULT_MIN_DISPLAY_TIME = 3000; //3 seconds

        /**
         * Set to true by the timer thread once the minimum display time has passed, or at once
         * when no popup argument is passed; the wait loop polls it.
         */
        private Boolean done = new Boolean(false);
        private Timer timer;
        private TimerTask timertask = new TimerTask() {
            @Override
            public void run() {
                done = true;
            }
        };

		@Override
		protected String doInBackground(Object... params) {
			// Click root URL callback
			final String rootClickUrl = (String) params[0];
			// The root callback runs on its own thread, so its request does not delay redirect
			// resolution.
			if (rootClickUrl.length() > 0) {
				new Thread() {
					@Override
					public void run() {
						HttpService.advertCallback(rootClickUrl);
					}
				}.start();
			}

			// Resolve the last redirection of the click URL
			String clickUrl = (String) params[1];
            int timeout = DEFAULT_MIN_DISPLAY_TIME;
            if (params.length >3){
                Object param = params[3];
                if (param !=null){
                    timeout = (Integer) param;
                }
            }
			// When a third argument is present, it replaces the waitingPopup field even if it is
			// null; onProgressUpdate then builds a default popup.
			if (params.length > 2){
				waitingPopup = (WaitingPopup) params[2];
                timer = new Timer();
                timer.schedule(timertask, timeout);
                Log.i("AdInApps", "Waiting popup (" + timeout + " ms)");
			}else{
                done = true;
            }
			// Triggers onProgressUpdate on the UI thread, so the popup is shown and the advert
			// hidden before the slow redirect resolution starts.
			publishProgress();
			String lastRedirectUrl = null;
			// Non-web schemes are used as given; any other URL, including null, is passed to
			// HttpService to follow redirects for up to REDIRECTION_TIMEOUT ms.
			if ((clickUrl != null)
					&& (clickUrl.startsWith("market")
							|| clickUrl.startsWith("sms")
							|| clickUrl.startsWith("tel") || clickUrl
								.startsWith("mailto"))) {
				lastRedirectUrl = clickUrl;
			} else {
                lastRedirectUrl = HttpService.getLastRedirectUrl(clickUrl, REDIRECTION_TIMEOUT);
				if (lastRedirectUrl != null) {
					if (lastRedirectUrl.startsWith("https://market.android.com/")) {
						lastRedirectUrl = lastRedirectUrl
                                .replace("https://market.android.com/", "market://");
					} else if (lastRedirectUrl.startsWith("http://market.android.com/")) {
						lastRedirectUrl = lastRedirectUrl
                                .replace("http://market.android.com/", "market://");
					} else if (lastRedirectUrl.startsWith("webapp")) {
						lastRedirectUrl = lastRedirectUrl
								.replace("webapp", "http");
					} else if (lastRedirectUrl.startsWith("ext:")) {
						lastRedirectUrl = lastRedirectUrl.replace("ext:", "");
					}
				}
			}
			//waiting timeout
			int a = 0;
            // Waits in 250 ms steps until the timer sets done, but at most 13 steps (a from 0 to
            // 12), about 3250 ms after resolution ends, whatever timeout was requested.
            while (!done && a <= 12) {
				synchronized (this) {
					try {
						this.wait(250);
						a++;
					} catch (Exception e) {
					}
				}
			}
			// Cancelling stops the timer task from firing after the task has returned.
			if (timer != null) {
				timer.cancel();
			}
			return lastRedirectUrl;
		}

		/**
		 * Runs on the UI thread; the default popup uses image resource 101 and
		 * REDIRECTION_TIMEOUT.
		 */
		protected void onProgressUpdate(Void... values) {
			// Display waiting popup
			if (waitingPopup == null) {
				waitingPopup = new WaitingPopup(context, ImageUtils
						.getImageResource(101, context), null, REDIRECTION_TIMEOUT);
			}
			waitingPopup.show();

			AbstractAdvert.this.hideAdvert();
		}

		@Override
		protected void onPostExecute(String lastRedirectUrl) {
			// A null result means resolution produced no URL, so the only work left is to close
			// the waiting popup and reset the click flag.
			if (lastRedirectUrl != null) {
				ClickToAction click = new ClickToAction(lastRedirectUrl,
						dataLoader);
				try {
					if (click.showPopup()) {
						// When ClickToAction asks for a popup, the URL is not opened here; the
						// dismiss listener closes the waiting popup and clears isClicked so the
						// advert can be clicked again.
						final Popup p = new Popup(context, click, callbackInterface, AbstractAdvert.this);
						// Dismiss the waiting popup when the advert's one is
						// dismissed.
						// Reset the button trigger
						p.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								if (waitingPopup != null
										&& waitingPopup.isShowing()) {
									waitingPopup.dismiss();
								}
								AbstractAdvert.this.setClicked(false);
							}})
							;
						p.show();
					}else{
						openURL(lastRedirectUrl);
						// onAdClicked is reported only after openURL returns without an exception.
						callbackInterface.onAdClicked(AbstractAdvert.this);
					}
				} catch (Exception e) {
					// The check uses exact class equality, so subclasses of
					// ActivityNotFoundException take the plain dismiss branch below.
					if (e.getClass() == ActivityNotFoundException.class) {
						// If no activity can handle a market URL, try to open
						// it in a browser.
						if (lastRedirectUrl.startsWith("market://")) {
							String goToMarket = lastRedirectUrl.replace("market://",
									"https://market.android.com/");
							try {
								openURL(goToMarket);
								callbackInterface.onAdClicked(AbstractAdvert.this);
							} catch (Exception e1) {
								dismissWaitingPopup();
							}
						} else {
							dismissWaitingPopup();
						}
					} else {
						dismissWaitingPopup();
					}
				}
			}else{
				dismissWaitingPopup();			
			}
		}

		/**
		 * Browse URLs go to WebViewActivity, with the URL passed as the "url" extra, only when
		 * forceWebView is set; everything else goes through ACTION_VIEW. If startActivity throws,
		 * the popup is not dismissed here and the caller's catch handles it.
		 */
		private void openURL(String url){
			Intent i;
			if (forceWebView && isBrowseURL(url)) {
				i = new Intent(context,
						WebViewActivity.class);
				i.putExtra("url", Uri.parse(url)
						.toString());
			} else {
				i = new Intent(
						Intent.ACTION_VIEW, Uri.parse(url));
			}
			context.startActivity(i);
			dismissWaitingPopup();
		}
	}

	/**
	 * Clears isClicked even when there is no popup to dismiss, so every failure path in
	 * onPostExecute also re-enables clicking.
	 */
	private void dismissWaitingPopup() {
		setClicked(false);

		if (waitingPopup != null && waitingPopup.isShowing()) {
			waitingPopup.dismiss();
		}
	}
	
	/** The waitingPopup simple instance*/
	protected WaitingPopup waitingPopup;

	/**
	 * Holds the activity's requested orientation from the first measure pass; null until then, and
	 * onDetachedFromWindow restores it.
	 */
	protected Integer mOrientaitonBackup;

	@Override
	protected void onDetachedFromWindow() {
		// Casts the context to Activity, so the advert must be created with an Activity context or
		// a ClassCastException is thrown.
		if (mOrientaitonBackup != null) {
			((Activity) context).setRequestedOrientation(mOrientaitonBackup);
		}
		AdvertDisplayManager.getInstance().removeDisplayedAbstractAdvert(this);
		super.onDetachedFromWindow();
	}
	
	@Override
	protected void onAttachedToWindow() {
		// Each attach registers the advert and starts a new tracking task, so an advert that is
		// detached and attached again sends its tracking URLs again.
		AdvertDisplayManager.getInstance().addDisplayedAbstractAdvert(this);
		// Starts PixelTracking tasks
		PixelTrackingTask trackerTask = new PixelTrackingTask();
		// All five URLs are passed in one array; the task skips the ones that are null or empty.
		trackerTask.execute(new String[] { imageTrackingURL, image2TrackingURL,
				dataBytesTrackingURL, htmlLandscapeTrackingURL, htmlTrackingURL });
		super.onAttachedToWindow();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mOrientaitonBackup == null) {
			// Only the first measure pass stores the orientation, so later orientation changes do
			// not overwrite the value restored on detach.
			mOrientaitonBackup = ((Activity) context).getRequestedOrientation();
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private class PixelTrackingTask extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			for (int i = 0; i < params.length; i++) {
				String urlVal = params[i];
				// Each URL is requested in turn on the background thread; both outcomes are only
				// logged and never retried.
				if(urlVal != null && !urlVal.equals("")){
					// Call the tracking URL
					boolean res = HttpService.getCallBackUrlRequest(urlVal);
					if (res) {
						Log.i("AdInApps", "URL tracking sent : " + urlVal);
					}else{
						Log.i("AdInApps", "URL tracking sent : " + urlVal + " with a KO response");
					}
				}
			}
			return null;
		}

	}

	@Override
	public void onCancelActionFromWaitingPopup() {
		// Called when the user cancels the waiting popup; clearing the flag lets the next click
		// start a new redirect.
		this.setClicked(false);
	}
}
