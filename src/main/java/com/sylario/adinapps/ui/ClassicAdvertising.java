/*
 * Shows one in-app advert as a full-size container that holds a single banner view. Each
 * constructor picks the banner class from the kind of creative it receives: a still image,
 * animated image bytes, an image overlay, a square-expand unit, or web content. Web content is
 * built later by a WebViewRunnable posted to the handler. Setters store alignment, colour and
 * resize settings in fields and forward them to the current banner on the UI thread. reload
 * discards the banner and requests a new advert, and onAdReceived rebuilds the banner from the
 * stored payload and settings. Clicks go through RedirectAsyncTask, gated by isClicked and the
 * model's connection state.
 */
package com.sylario.adinapps.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sylario.adinapps.AdInAppsInterface;
import com.sylario.adinapps.AdvertDisplayManager;
import com.sylario.adinapps.model.Model;
import com.sylario.adinapps.model.data.Advertising;

/**
 * reload passes this object to AdvertDisplayManager as its listener, so new content comes back
 * through onAdReceived or onAdFailed below.
 */
public final class ClassicAdvertising extends AbstractAdvert implements AdvertisingListener, SquareExpandParentInterface {
	/**
	 * Mode values passed to SquareExpandBanner. onAdReceived passes 0 for the SQUARE1 types and 1
	 * for the SQUARE2 types, and onClick uses the "FullScreen" creative part only when the mode is
	 * 1.
	 */
	public static final int MODE_1 = 0;
	public static final int MODE_2 = 1;
	
	/**
	 * The only banner child at any time. It is null after reload until a posted runnable builds
	 * the next one. The code tests its concrete type with getClass() ==, so a subclass of a banner
	 * type would match none of those branches.
	 */
	private ClassicBannerInterface banner;

	/**
	 * 0 or less means no alignment. Positive values hold a vertical and a horizontal part, read
	 * with Alignment.getVerticalAlign and Alignment.getHorizontalAlign.
	 */
	private int primaryAlignment = 0; // no alignment (so centered)
	private int expandedAlignment = 0; // no alignment (so centered)
	
	/**
	 * Wrapper around the web banner. It is created hidden in WebViewRunnable.run and made visible
	 * when the page finishes loading.
	 */
	private LinearLayout webviewLayout;

	/**
	 * Builds the image banner straight away on the calling thread, so this constructor must run
	 * where views may be created.
	 */
	public ClassicAdvertising(final AdInAppsInterface callbackInterface, final Context context, final Handler handler, Model dataLoader, final Advertising advertising,
			final Bitmap bitmap, final String bitmapTrackingURL) {
		super(callbackInterface, context, handler, dataLoader, advertising, bitmap, bitmapTrackingURL);

		this.setLayoutParams(new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.MATCH_PARENT));
		
		banner = new BasicImageBanner(context, this, bitmap);
		this.addView((BasicImageBanner) banner);
	}

	/**
	 * The overlay banner is built in a posted runnable from the image and image2 fields, not from
	 * the arguments. Until that runs, banner is null, so the setters' UI-thread forwards skip it.
	 * The timeout is truncated to int, so 2.9 becomes 2.
	 */
	public ClassicAdvertising(final AdInAppsInterface callbackInterface, final Context context, final Handler handler, Model dataLoader, final Advertising advertising,
			final Bitmap bitmap1, final String bitmapTrackingURL1, final Bitmap bitmap2, final String bitmapTrackingURL2, final double timeout) {
		super(callbackInterface, context, handler, dataLoader, advertising, bitmap1, bitmapTrackingURL1, bitmap2, bitmapTrackingURL2);

		this.setLayoutParams(new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.MATCH_PARENT));
		
		handler.post(new Runnable() {
			@Override
			public void run() {
				banner = new AdvancedOverlayImageBanner(context, ClassicAdvertising.this, image, image2);
				((AdvancedOverlayImageBanner) banner).setOverlayTimeout((int) timeout);
				ClassicAdvertising.this.addView((AdvancedOverlayImageBanner) banner);
			}
		});
	}

	/**
	 * Square-expand banner whose expanded side is a second bitmap. The mode is passed through
	 * unchanged (see MODE_1 and MODE_2).
	 */
	public ClassicAdvertising(final AdInAppsInterface callbackInterface, final Context context, final Handler handler, Model dataLoader, final Advertising advertising,
			final Bitmap primaryBitmap, final String primaryBitmapTrackingURL, final Bitmap expandedBitmap, final String expandedBitmapTrackingURL, int mode) {
		super(callbackInterface, context, handler, dataLoader, advertising, primaryBitmap, primaryBitmapTrackingURL, expandedBitmap, expandedBitmapTrackingURL);

		this.setLayoutParams(new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.MATCH_PARENT));
		
		banner = new SquareExpandBanner(context, this, advertising, primaryBitmap, primaryBitmapTrackingURL, expandedBitmap, expandedBitmapTrackingURL, mode);
		this.addView((SquareExpandBanner) banner);
	}
	
	/**
	 * Square-expand banner whose expanded side is a video URL. Only the primary bitmap is handed
	 * to the superclass.
	 */
	public ClassicAdvertising(final AdInAppsInterface callbackInterface, final Context context, final Handler handler, Model dataLoader, final Advertising advertising,
			final Bitmap primaryBitmap, final String primaryBitmapTrackingURL, final String videoURL, final String videoURLTrackingURL, int mode) {
		super(callbackInterface, context, handler, dataLoader, advertising, primaryBitmap, primaryBitmapTrackingURL);

		this.setLayoutParams(new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.MATCH_PARENT));
		
		banner = new SquareExpandBanner(context, this, advertising, primaryBitmap, primaryBitmapTrackingURL, videoURL, videoURLTrackingURL, mode);
		this.addView((SquareExpandBanner) banner);
	}

	/**
	 * Square-expand banner whose expanded side is markup held in a string array.
	 */
	public ClassicAdvertising(final AdInAppsInterface callbackInterface, final Context context, final Handler handler, Model dataLoader, final Advertising advertising,
			final Bitmap primaryBitmap, final String primaryBitmapTrackingURL, final String[] expandedContent, final String expandedContentTrackingURL, int mode) {
		super(callbackInterface, context, handler, dataLoader, advertising, primaryBitmap, primaryBitmapTrackingURL, expandedContent, expandedContentTrackingURL);

		this.setLayoutParams(new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.MATCH_PARENT));
		
		banner = new SquareExpandBanner(context, this, advertising, primaryBitmap, primaryBitmapTrackingURL, expandedContent, expandedContentTrackingURL, mode);
		this.addView((SquareExpandBanner) banner);
	}
	
	/**
	 * Animated-image banner built from raw bytes.
	 */
	public ClassicAdvertising(final AdInAppsInterface callbackInterface, final Context context, final Handler handler, Model dataLoader, final Advertising advertising,
			final byte[] dataContent, final String dataContentTrackingURL) {
		super(callbackInterface, context, handler, dataLoader, advertising, dataContent, dataContentTrackingURL);

		this.setLayoutParams(new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.MATCH_PARENT));
		
		banner = new BasicAgifBanner(context, this, dataContent);
		this.addView((BasicAgifBanner) banner);
	}

	/**
	 * Web banner with no tracking URL. The WebView is created later by a posted WebViewRunnable,
	 * so banner is null when the constructor returns.
	 */
	public ClassicAdvertising(final AdInAppsInterface callbackInterface, final Context context, final Handler handler, Model dataLoader, final Advertising advertising,
			final String[] htmlContent) {
		super(callbackInterface, context, handler, dataLoader, advertising, htmlContent);

		this.setLayoutParams(new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.MATCH_PARENT));
		
		handler.post(new WebViewRunnable(context, htmlContent));
	}

	/**
	 * Same as the constructor above, but also passes the HTML tracking URL to the superclass.
	 */
	public ClassicAdvertising(final AdInAppsInterface callbackInterface, final Context context, final Handler handler, Model dataLoader, final Advertising advertising,
			final String[] htmlContent, final String htmlContentTrackingURL) {
		super(callbackInterface, context, handler, dataLoader, advertising, htmlContent, htmlContentTrackingURL);

		this.setLayoutParams(new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.MATCH_PARENT));
		
		handler.post(new WebViewRunnable(context, htmlContent));
	}

	/**
	 * Setting image2 makes WebViewRunnable.run take its overlay branch and build an
	 * AdvancedOverlayWebBanner with the fullscreen bitmap. The timeout is truncated to int before
	 * it is used.
	 */
	public ClassicAdvertising(final AdInAppsInterface callbackInterface, final Context context, final Handler handler, Model dataLoader, final Advertising advertising,
			final String[] htmlContent, final String htmlContentTrackingURL, final Bitmap bitmapFullscreen, final String bitmapFullscreenTrackingURL, final double timeout) {
		super(callbackInterface, context, handler, dataLoader, advertising, htmlContent, htmlContentTrackingURL, bitmapFullscreen, bitmapFullscreenTrackingURL);

		this.image2 = bitmapFullscreen;

		this.setLayoutParams(new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.MATCH_PARENT));
		
		handler.post(new WebViewRunnable(context, htmlContent, (int) timeout));
	}

	/**
	 * Square-expand banner with markup on the primary side and a video URL on the expanded side.
	 * No bitmap is involved.
	 */
	public ClassicAdvertising(final AdInAppsInterface callbackInterface, final Context context, final Handler handler, Model dataLoader, final Advertising advertising,
			final String[] expandedContent, final String expandedContentTrackingURL, final String videoURL, final String videoURLTrackingURL, int mode) {
		super(callbackInterface, context, handler, dataLoader, advertising, expandedContent, expandedContentTrackingURL);

		this.setLayoutParams(new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.MATCH_PARENT));
		
		banner = new SquareExpandBanner(context, this, advertising, expandedContent, expandedContentTrackingURL, videoURL, videoURLTrackingURL, mode);
		this.addView((SquareExpandBanner) banner);
	}
	
	@Override
	public String getAdSubType() {
		// Returns an empty string instead of failing when no advertising is loaded.
		return advertising != null ? advertising.getAdSubType() : "";
	}

	@Override
	public void onClick(final View view) {
		// Only a click on the banner itself counts, only before isClicked is set, and only while
		// the model reports a connection. This method does not set isClicked; it calls
		// super.onClick only when a click URL exists.
		if ((banner != null) && (view == banner) && !isClicked) {
			if (dataLoader != null && dataLoader.isConnected()) {
				// These are exact class comparisons, so each banner type reads the click URL of a
				// different creative part.
				if( banner.getClass() == BasicImageBanner.class || banner.getClass() == BasicAgifBanner.class ){
					String clickUrl = advertising.getCreativePart("Image").getClickUrl();
					if( !TextUtils.isEmpty(clickUrl) ){
						super.onClick(view);
						new RedirectAsyncTask().execute("", clickUrl);
					}				
				}
				else if( banner.getClass() == AdvancedOverlayImageBanner.class ){
					String clickUrl = advertising.getCreativePart("Overlay").getClickUrl();
					if( !TextUtils.isEmpty(clickUrl) ){
						super.onClick(view);
						int timeout = ((AdvancedOverlayImageBanner) banner).getOverlayTimeout();
						// An overlay timeout of -1 is passed to the task as null. Any other value,
						// for example 5, is passed boxed as 5.
						Integer timeoutObject = timeout != -1 ? timeout : null;
						new RedirectAsyncTask().execute("", clickUrl, ((AdvancedOverlayImageBanner) banner).getWaitingPopup(), timeoutObject);
					}				
				}
				else if( banner.getClass() == SquareExpandBanner.class ){
					// Mode 1 reads the "FullScreen" part; every other mode reads "Expanded".
					String creativePart = "Expanded";
					if( ((SquareExpandBanner)banner).getMode() == 1 )
						creativePart = "FullScreen";

					String clickUrl = advertising.getCreativePart(creativePart).getClickUrl();
					if( !TextUtils.isEmpty(clickUrl) ){
						super.onClick(view);
						new RedirectAsyncTask().execute("", clickUrl);
					}				
				}
			}
		}
	}	

	@Override
	public void setPrimaryImageResizable(boolean doResize) {
		// The value is stored first so that a banner built later by onAdReceived can reuse it. The
		// context must be an Activity, or the cast throws ClassCastException.
		primaryImageResizable = doResize;
		((Activity) context).runOnUiThread(new Runnable() {
			public void run() {
				if (banner != null)
					banner.setPrimaryImageResizable(primaryImageResizable);
			}
		});
	}

	@Override
	public void setExpandedImageResizable(boolean doResize) {
		expandedImageResizable = doResize;
		((Activity) context).runOnUiThread(new Runnable() {
			public void run() {
				if (banner != null)
					banner.setExpandedImageResizable(expandedImageResizable);
			}
		});
	}

	@Override
	public void setPrimaryBackgroundColor(final int color) {
		// Colours this container, not the banner. onAdReceived later passes the stored colour to a
		// new banner unless it is -1, which that code treats as unset.
		this.primaryBackgroundColor = color;
		((Activity) context).runOnUiThread(new Runnable() {
			public void run() {
				ClassicAdvertising.this.setBackgroundColor(primaryBackgroundColor);
			}
		});
	}
		
	@Override
	public void setExpandedBackgroundColor(final int color) {
		this.expandedBackgroundColor = color;
		((Activity) context).runOnUiThread(new Runnable() {
			public void run() {
				if (banner != null)
					banner.setExpandedBackgroundColor(expandedBackgroundColor);
			}
		});
	}
	
	@Override
	public void setPrimaryAlignment(int alignment){
		// The check below reads primaryAlignment before overwriting it. A new value that sets only
		// one axis therefore keeps the previous value's other axis. For example, a horizontal-only
		// alignment after an earlier ALIGN_PARENT_BOTTOM becomes alignment | 0x10.
		super.setPrimaryAlignment(alignment);
		
		// Convert vertical alignment in absolute coordinates if there is horizontal align only
    	if( primaryAlignment > 0 &&
    		Alignment.getHorizontalAlign(alignment) > 0 && Alignment.getVerticalAlign(alignment) <= 0 && Alignment.getVerticalAlign(primaryAlignment) > 0 ){
	    	// Maps the old vertical rule to the flag OR-ed into the new value. Top rules give 8,
	    	// bottom rules give 0x10, and CENTER_VERTICAL gives 0x20. Any other rule drops the old
	    	// vertical part.
	    	switch( Alignment.getVerticalAlign(primaryAlignment) ){
	    	case RelativeLayout.ALIGN_TOP:
	    	case RelativeLayout.ALIGN_PARENT_TOP: primaryAlignment = alignment | 8; break;
	    	case RelativeLayout.ALIGN_BOTTOM:
	    	case RelativeLayout.ALIGN_PARENT_BOTTOM: primaryAlignment = alignment | 0x10; break;
	    	case RelativeLayout.CENTER_VERTICAL: primaryAlignment = alignment | 0x20; break;
	    	default: primaryAlignment = alignment; break;
	    	}
	    }
    	// Convert horizontal alignment in absolute coordinates if there is vertical align only
    	else if( primaryAlignment > 0 &&
    			 Alignment.getVerticalAlign(alignment) > 0 && Alignment.getHorizontalAlign(alignment) <= 0 && Alignment.getHorizontalAlign(primaryAlignment) > 0 ){
	    	// Mirror case: the new value has only a vertical part, so the old horizontal rule is
	    	// kept. Left rules give 1, right rules give 2, and CENTER_HORIZONTAL gives 4.
	    	switch( Alignment.getHorizontalAlign(primaryAlignment) ){
	    	case RelativeLayout.ALIGN_LEFT:
	    	case RelativeLayout.ALIGN_PARENT_LEFT: primaryAlignment = alignment | 1; break;
	    	case RelativeLayout.ALIGN_RIGHT:
	    	case RelativeLayout.ALIGN_PARENT_RIGHT: primaryAlignment = alignment | 2; break;
	    	case RelativeLayout.CENTER_HORIZONTAL: primaryAlignment = alignment | 4; break;
	    	default: primaryAlignment = alignment; break;
	    	}
	    }
	    else
	    	primaryAlignment = alignment;

    	((Activity) context).runOnUiThread(new Runnable() {
			public void run() {
				if (banner != null)
					banner.setPrimaryAlignment(primaryAlignment);
			}
		});		
    }
	
	@Override
    public void setExpandedAlignment(int alignment){
		// Same merging as setPrimaryAlignment, applied to the expanded alignment field.
		super.setExpandedAlignment(alignment);
		
		// Convert vertical alignment in absolute coordinates if there is horizontal align only
		if( expandedAlignment > 0 &&
    		Alignment.getHorizontalAlign(alignment) > 0 && Alignment.getVerticalAlign(alignment) <= 0 && Alignment.getVerticalAlign(expandedAlignment) > 0 ){
	    	switch( Alignment.getVerticalAlign(expandedAlignment) ){
	    	case RelativeLayout.ALIGN_TOP:
	    	case RelativeLayout.ALIGN_PARENT_TOP: expandedAlignment = alignment | 8; break;
	    	case RelativeLayout.ALIGN_BOTTOM:
	    	case RelativeLayout.ALIGN_PARENT_BOTTOM: expandedAlignment = alignment | 0x10; break;
	    	case RelativeLayout.CENTER_VERTICAL: expandedAlignment = alignment | 0x20; break;
	    	default: expandedAlignment = alignment; break;
	    	}
	    }
    	// Convert horizontal alignment in absolute coordinates if there is vertical align only
    	else if( expandedAlignment > 0 &&
    			 Alignment.getVerticalAlign(alignment) > 0 && Alignment.getHorizontalAlign(alignment) <= 0 && Alignment.getHorizontalAlign(expandedAlignment) > 0 ){
	    	switch( Alignment.getHorizontalAlign(expandedAlignment) ){
	    	case RelativeLayout.ALIGN_LEFT:
	    	case RelativeLayout.ALIGN_PARENT_LEFT: expandedAlignment = alignment | 1; break;
	    	case RelativeLayout.ALIGN_RIGHT:
	    	case RelativeLayout.ALIGN_PARENT_RIGHT: expandedAlignment = alignment | 2; break;
	    	case RelativeLayout.CENTER_HORIZONTAL: expandedAlignment = alignment | 4; break;
	    	default: expandedAlignment = alignment; break;
	    	}
	    }
    	else
	    	expandedAlignment = alignment;
		
		((Activity) context).runOnUiThread(new Runnable() {
			public void run() {
				if (banner != null)
					banner.setExpandedAlignment(expandedAlignment);
			}
		});		
    }
	
	@Override
	public void reload(){
		// isReloading blocks overlapping reloads. It is cleared in onAdFailed, at the end of
		// onAdReceived, and at the end of WebViewRunnable.run.
		if( !isReloading ){
			isReloading = true;
			// All children and stored payloads are dropped, so onAdReceived starts from empty
			// fields. With image2 null, a later plain HTML advert takes the non-overlay web path.
			removeAllViews();
			image = null;
			image2 = null;
			html = null;
			dataBytes = null;

			if (banner != null) {
				// The square-expand banner's dialog is dismissed before the banner is destroyed
				// and the reference cleared.
				if (banner.getClass() == SquareExpandBanner.class) {
					((SquareExpandBanner) banner).dismissDialog();
				}
				banner.onDestroy();
				banner = null;
			}
			
			// Uses the type and sub-type of the current advertising, so advertising must be
			// non-null when reload runs.
			AdvertDisplayManager.getInstance().getAdvertising(context, handler, advertising.getAdType(), advertising.getAdSubType(), this);
		}
	}

	@Override
	public void onAdFailed(int errorCode, String adSubType) {
		// Only unblocks reload. Because reload has already removed every child view, the container
		// stays empty.
		isReloading = false;
	}

	@Override
	public void onAdReceived(final Advertising advertising, final Bitmap bitmap1, final String bitmap1TrackingURL, final Bitmap bitmap2, final String bitmap2TrackingURL,
			final String[] htmlContent, final String htmlContentTrackingURL, final byte[] dataContent, final String dataContentTrackingURL) {
		// A null advert changes nothing except clearing isReloading at the end.
		if (advertising != null) {
			// At this point banner is usually null, so this mostly sets the fade-in flag. The
			// animation is attached after the new banner is added in the posted runnable.
			if (fadeinAnimationEnabled)
				setFadeInAnimation();

			this.advertising = advertising;

			// Copies only the payload fields that the UI type uses. The two web types post a
			// WebViewRunnable and return early, skipping the isReloading reset at the end; that
			// runnable clears the flag itself.
			switch (this.advertising.getUiType()) {
			case Advertising.UI_TYPE_CLASSIC_BASIC: // basic image
				this.image = bitmap1;
				this.imageTrackingURL = bitmap1TrackingURL;
				break;
			case Advertising.UI_TYPE_CLASSIC_HTML:
			case Advertising.UI_TYPE_CLASSIC_WBRS: // web content
				this.html = htmlContent;
				this.htmlTrackingURL = htmlContentTrackingURL;
				// Use of a runnable
				handler.post(new WebViewRunnable(context, this.html));
				return;
			case Advertising.UI_TYPE_CLASSIC_AGIF: // animated gif
				this.dataBytes = dataContent;
				this.dataBytesTrackingURL = dataContentTrackingURL;
				break;
			case Advertising.UI_TYPE_CLASSIC_SQUARE1:
				this.image = bitmap1;
				this.imageTrackingURL = bitmap1TrackingURL;
				this.image2 = bitmap2;
				this.image2TrackingURL = bitmap2TrackingURL;
				break;
			case Advertising.UI_TYPE_CLASSIC_SQUARE2:
				this.image = bitmap1;
				this.imageTrackingURL = bitmap1TrackingURL;
				this.image2 = bitmap2;
				this.image2TrackingURL = bitmap2TrackingURL;
				break;
			case Advertising.UI_TYPE_CLASSIC_ADVANCED_OVERLAY: // image overlay
				this.image = bitmap1;
				this.imageTrackingURL = bitmap1TrackingURL;
				this.image2 = bitmap2;
				this.image2TrackingURL = bitmap2TrackingURL;
				break;
			case Advertising.UI_TYPE_CLASSIC_SQUARE1_HTML:
				this.image = bitmap1;
				this.imageTrackingURL = bitmap1TrackingURL;
				this.html = htmlContent;
				this.htmlTrackingURL = htmlContentTrackingURL;
				break;
			case Advertising.UI_TYPE_CLASSIC_SQUARE2_HTML:
				this.image = bitmap1;
				this.imageTrackingURL = bitmap1TrackingURL;
				this.html = htmlContent;
				this.htmlTrackingURL = htmlContentTrackingURL;
				break;
			// Stores image2 so that WebViewRunnable.run takes its overlay branch.
			case Advertising.UI_TYPE_CLASSIC_ADVANCED_OVERLAY_HTML: // web content with overlay
				this.html = htmlContent;
				this.htmlTrackingURL = htmlContentTrackingURL;
				this.image2 = bitmap2;
				this.image2TrackingURL = bitmap2TrackingURL;
				// Use of a runnable
				handler.post(new WebViewRunnable(context, this.html));
				return;
			default:
				break;
			}

			// Builds the banner on the handler's thread from the fields set above. It then replays
			// the stored settings: resizing only when true, alignment only when above 0, and
			// colours only when not -1.
			handler.post(new Runnable() {
				public void run() {
					switch (ClassicAdvertising.this.advertising.getUiType()) {
					case Advertising.UI_TYPE_CLASSIC_BASIC:
						banner = new BasicImageBanner(context, ClassicAdvertising.this, image);
						if (primaryImageResizable)
							banner.setPrimaryImageResizable(primaryImageResizable);
						if (primaryAlignment > 0)
							banner.setPrimaryAlignment(primaryAlignment);
						if (primaryBackgroundColor != -1)
							banner.setPrimaryBackgroundColor(primaryBackgroundColor);
						ClassicAdvertising.this.addView((BasicImageBanner) banner);
						break;
					// The animated-image banner gets no resize setting.
					case Advertising.UI_TYPE_CLASSIC_AGIF:
						banner = new BasicAgifBanner(context, ClassicAdvertising.this, dataBytes);
						if (primaryAlignment > 0)
							banner.setPrimaryAlignment(primaryAlignment);
						if (primaryBackgroundColor != -1)
							banner.setPrimaryBackgroundColor(primaryBackgroundColor);
						ClassicAdvertising.this.addView((BasicAgifBanner) banner);
						break;
					case Advertising.UI_TYPE_CLASSIC_ADVANCED_OVERLAY:
						banner = new AdvancedOverlayImageBanner(context, ClassicAdvertising.this, image, image2);
						if (primaryImageResizable)
							banner.setPrimaryImageResizable(primaryImageResizable);
						if (primaryAlignment > 0)
							banner.setPrimaryAlignment(primaryAlignment);
						if (primaryBackgroundColor != -1)
							banner.setPrimaryBackgroundColor(primaryBackgroundColor);
						if (expandedImageResizable)
							banner.setExpandedImageResizable(expandedImageResizable);
						if (expandedAlignment > 0)
							banner.setExpandedAlignment(expandedAlignment);
						ClassicAdvertising.this.addView((AdvancedOverlayImageBanner) banner);
						break;
					case Advertising.UI_TYPE_CLASSIC_SQUARE1:
						// The last argument is the mode, 0 here and 1 for SQUARE2.
						banner = new SquareExpandBanner(context, ClassicAdvertising.this, ClassicAdvertising.this.advertising, image, imageTrackingURL, image2, image2TrackingURL, 0);
						if (primaryImageResizable)
							banner.setPrimaryImageResizable(primaryImageResizable);
						if (primaryAlignment > 0)
							banner.setPrimaryAlignment(primaryAlignment);
						if (primaryBackgroundColor != -1)
							banner.setPrimaryBackgroundColor(primaryBackgroundColor);
						if (expandedImageResizable)
							banner.setExpandedImageResizable(expandedImageResizable);
						if (expandedAlignment > 0)
							banner.setExpandedAlignment(expandedAlignment);
						if (expandedBackgroundColor != -1)
							banner.setExpandedBackgroundColor(expandedBackgroundColor);
						ClassicAdvertising.this.addView((SquareExpandBanner) banner);
						break;
					case Advertising.UI_TYPE_CLASSIC_SQUARE2:
						banner = new SquareExpandBanner(context, ClassicAdvertising.this, ClassicAdvertising.this.advertising, image, imageTrackingURL, image2, image2TrackingURL, 1);
						if (primaryImageResizable)
							banner.setPrimaryImageResizable(primaryImageResizable);
						if (primaryAlignment > 0)
							banner.setPrimaryAlignment(primaryAlignment);
						if (primaryBackgroundColor != -1)
							banner.setPrimaryBackgroundColor(primaryBackgroundColor);
						if (expandedImageResizable)
							banner.setExpandedImageResizable(expandedImageResizable);
						if (expandedAlignment > 0)
							banner.setExpandedAlignment(expandedAlignment);
						if (expandedBackgroundColor != -1)
							banner.setExpandedBackgroundColor(expandedBackgroundColor);
						ClassicAdvertising.this.addView((SquareExpandBanner) banner);
						break;
					case Advertising.UI_TYPE_CLASSIC_SQUARE1_HTML:
						// The markup goes into the expanded slot. These HTML square types get no
						// expanded-resize setting.
						banner = new SquareExpandBanner(context, ClassicAdvertising.this, ClassicAdvertising.this.advertising, image, imageTrackingURL, html, htmlTrackingURL, 0);
						if (primaryImageResizable)
							banner.setPrimaryImageResizable(primaryImageResizable);
						if (primaryAlignment > 0)
							banner.setPrimaryAlignment(primaryAlignment);
						if (primaryBackgroundColor != -1)
							banner.setPrimaryBackgroundColor(primaryBackgroundColor);
						if (expandedAlignment > 0)
							banner.setExpandedAlignment(expandedAlignment);
						if (expandedBackgroundColor != -1)
							banner.setExpandedBackgroundColor(expandedBackgroundColor);
						ClassicAdvertising.this.addView((SquareExpandBanner) banner);
						break;
					case Advertising.UI_TYPE_CLASSIC_SQUARE2_HTML:
						banner = new SquareExpandBanner(context, ClassicAdvertising.this, ClassicAdvertising.this.advertising, image, imageTrackingURL, html, htmlTrackingURL, 1);
						if (primaryImageResizable)
							banner.setPrimaryImageResizable(primaryImageResizable);
						if (primaryAlignment > 0)
							banner.setPrimaryAlignment(primaryAlignment);
						if (primaryBackgroundColor != -1)
							banner.setPrimaryBackgroundColor(primaryBackgroundColor);
						if (expandedAlignment > 0)
							banner.setExpandedAlignment(expandedAlignment);
						if (expandedBackgroundColor != -1)
							banner.setExpandedBackgroundColor(expandedBackgroundColor);
						ClassicAdvertising.this.addView((SquareExpandBanner) banner);
						break;
					// An unknown UI type leaves banner null and adds nothing.
					default:
						break;
					}
					if (fadeinAnimationEnabled)
						setFadeInAnimation();
				}
			});
		}

		// For non-web types this runs right after posting, before the banner exists. A new reload
		// can therefore begin before that runnable has executed.
		isReloading = false;
	}

	@Override
	public void setFadeInAnimation() {
		// The flag is set even without a banner, so banners built later also fade in. The alpha
		// animation goes from 0 to 1 over 2500 ms and is attached with setAnimation, so it starts
		// when the view is next drawn.
		fadeinAnimationEnabled = true;
		if (banner != null) {
			fadeinAnimation = new AlphaAnimation(0.0f, 1.0f);
			fadeinAnimation.setDuration(2500);
			((View) banner).setAnimation(fadeinAnimation);
		}
	}

	@Override
	public void onDestroy() {
		if (banner != null) {
			try {
				// Any exception from removing the view is ignored, and the banner is still
				// destroyed. The reference is not cleared here.
				this.removeView((View) banner);
			} catch (Exception e) {
			}
			banner.onDestroy();
		}
	}

	/**
	 * Intentionally empty for this advert type.
	 */
	@Override
	public void hideAdvert() {
	}

	@Override
	public void reshowAdvert() {
		super.reshowAdvert();
		// Only a square-expand banner has resume work to do when the advert is shown again.
		if (banner instanceof SquareExpandBanner)
			((SquareExpandBanner) banner).onResume();
	}

	@Override
	public int getScreenYOffset() {
		// The returned offset is the top of the content area in window coordinates, or the top of
		// the visible frame if the content starts at 0, or 0 if both are 0. Example: content at 0
		// under a 63 px status bar gives 63; content at 210 gives 210.
		int yOffset = 0;
		Rect rect = new Rect();
		Window window = ((Activity) context).getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rect);

		View contentView = window.findViewById(Window.ID_ANDROID_CONTENT);
		int[] contentPosition = new int[2];
		contentView.getLocationInWindow(contentPosition);

		// Walk up the parent activities until there is none left
		Activity parentActivity = (Activity) context;
		// Climbs getParent until it returns null. The NullPointerException from getWindow then
		// ends the loop, so rect and contentPosition describe the topmost activity reached.
		while (true) {
			try {
				parentActivity = parentActivity.getParent();
				window = parentActivity.getWindow();
				window.getDecorView().getWindowVisibleDisplayFrame(rect);

				contentView = window.findViewById(Window.ID_ANDROID_CONTENT);
				contentPosition = new int[2];
				contentView.getLocationInWindow(contentPosition);
			} catch (Exception e) {
				break;
			}
		}

		if (contentPosition[1] != 0 || rect.top != 0) {
			if (contentPosition[1] == 0) {
				yOffset = rect.top;
			} else {
				yOffset = contentPosition[1];
			}
		}
		return yOffset;
	}

	@Override
	public int[] calculateExpandedBounds(SquareExpandBanner expandedBanner) {
		// Returns six ints: top, bottom, left, right, a text-help offset flag and a fullscreen
		// flag. Top and bottom are screen positions minus the content offset; left and right come
		// from getLeft, which is relative to the banner's parent.
		int yOffset = 0;
		int offsetTextHelp = 0;
		boolean isFullscreen = false;

		Rect rect = new Rect();
		Window window = ((Activity) context).getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rect);
		View contentView = window.findViewById(Window.ID_ANDROID_CONTENT);
		int[] contentPosition = new int[2];
		contentView.getLocationInWindow(contentPosition);

		// Walk up the parent activities until there is none left
		Activity parentActivity = (Activity) context;
		// Same parent walk as getScreenYOffset: the loop stops at the first exception.
		while (true) {
			try {
				parentActivity = parentActivity.getParent();
				window = parentActivity.getWindow();
				window.getDecorView().getWindowVisibleDisplayFrame(rect);

				contentView = window.findViewById(Window.ID_ANDROID_CONTENT);
				contentPosition = new int[2];
				contentView.getLocationInWindow(contentPosition);
			} catch (Exception e) {
				break;
			}
		}

		// Content and visible frame both at 0 count as fullscreen. Content at 0 with a non-zero
		// frame top uses the frame top as the offset. In both cases the text-help flag is 1.
		if (contentPosition[1] == 0 && rect.top == 0) {
			offsetTextHelp = 1;
			isFullscreen = true;
		} else {
			if (contentPosition[1] == 0) {
				offsetTextHelp = 1;
				yOffset = rect.top;
			} else {
				yOffset = contentPosition[1];
			}
		}

		contentPosition = new int[2];
		expandedBanner.getLocationOnScreen(contentPosition);

		// Example: banner on screen at y 400, height 300, offset 210 gives top 190 and bottom 490.
		int top = contentPosition[1] - yOffset;
		int bottom = contentPosition[1] - yOffset + expandedBanner.getHeight();
		return new int[] { top, bottom, expandedBanner.getLeft(), expandedBanner.getLeft() + expandedBanner.getWidth(), offsetTextHelp, (isFullscreen ? 1 : 0) };
	}

	@Override
	public void onClick(String rootUrl, String buyUrl) {
		// Unlike the view click, this path sets isClicked itself before redirecting. An empty buy
		// URL or a lost connection is ignored.
		if (!isClicked && !TextUtils.isEmpty(buyUrl)) {
			if (dataLoader != null && dataLoader.isConnected()) {
				isClicked = true;
				new RedirectAsyncTask().execute(rootUrl, buyUrl);
			}
		}
	}

	// Setter
	@Override
	protected void setClicked(boolean isClicked) {
		super.setClicked(isClicked);
		// Keeps the square-expand banner's clicked state in step with this container.
		if (banner != null && banner.getClass() == SquareExpandBanner.class)
			((SquareExpandBanner) banner).setIsClicked(isClicked);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// isFirstOnLayout is cleared on the first layout pass; the layout itself is the superclass
		// default.
		if (isFirstOnLayout) {
			isFirstOnLayout = false;
		}
		super.onLayout(changed, l, t, r, b);
	}
	
	/**
	 * Builds the web banner and its wrapper. It reads the outer advertising, image2 and alignment
	 * fields when it runs, not when it is created.
	 */
	protected class WebViewRunnable implements Runnable {
		private Context context;
		private String data[];
		private boolean isWbrs;
		private int overlayTimeout;

		public WebViewRunnable(Context context, String htmlContent[]) {
			this.context = context;
			this.data = htmlContent;
			// WBRS mode means the advertising carries its own URL. The value is fixed when the
			// runnable is created.
			this.isWbrs = !TextUtils.isEmpty(advertising.getUrl());
		}
		
		/**
		 * Only this constructor sets overlayTimeout; the other leaves it at 0.
		 */
		public WebViewRunnable(Context context, String htmlContent[], final int overlayTimeout) {
			this.context = context;
			this.data = htmlContent;
			this.isWbrs = !TextUtils.isEmpty(advertising.getUrl());
			this.overlayTimeout = overlayTimeout;
		}

		public void run() {
			// -1 means no fixed size, so the WebView fills the wrapper. Fixed sizes come from the
			// creative part, converted with toPixel, unless that part is scale-to-fit.
			int webviewHeight = -1, webviewWidth = -1;
			if( image2 != null ){
				if (!advertising.getCreativePart("Primary").isScaleToFit()) {
					webviewHeight = toPixel(advertising.getCreativePart("Primary").getHeight());
					webviewWidth = toPixel(advertising.getCreativePart("Primary").getWidth());
				}
				
				banner = new AdvancedOverlayWebBanner(context, ClassicAdvertising.this, image2, webviewWidth, webviewHeight);
				((AdvancedOverlayWebBanner) banner).setOverlayTimeout(overlayTimeout);
			}
			else{
				// WBRS content always uses the flexible size; only non-WBRS content reads the
				// "Image" part's dimensions.
				if (!isWbrs && !advertising.getCreativePart("Image").isScaleToFit()) {
					webviewHeight = toPixel(advertising.getCreativePart("Image").getHeight());
					webviewWidth = toPixel(advertising.getCreativePart("Image").getWidth());
				}

				banner = new BasicWebBanner(context, ClassicAdvertising.this, webviewWidth, webviewHeight, isWbrs);
			}
			((WebView) banner).getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			((WebView) banner).getSettings().setJavaScriptEnabled(true);
			WebView.enablePlatformNotifications();

			((WebView) banner).setWebViewClient(new WebViewClient() {
				public void onPageFinished(WebView view, String url) {
					webviewLayout.setVisibility(View.VISIBLE);
				}
				
				// Always returns true, so the WebView never follows a link itself. The first link,
				// while connected, becomes a redirect. The overlay path also requires a root click
				// URL and passes the waiting popup and timeout (-1 becomes null). The plain path
				// uses the root click URL as base only for non-WBRS content.
				public boolean shouldOverrideUrlLoading(WebView view, final String url){
					if(!isClicked && getDataLoader() != null && getDataLoader().isConnected()) {
						if( image2 != null ){
							if (!TextUtils.isEmpty(getAdvertising().getRootClickUrl())) {
								isClicked = true;
								int timeout = ((AdvancedOverlayWebBanner) banner).getOverlayTimeout();								
								Integer timeoutObject = timeout != -1 ? timeout : null;								
								new RedirectAsyncTask().execute("", url, ((AdvancedOverlayWebBanner) banner).getWaitingPopup(), timeoutObject);
							}
						}
						else{
							String baseUrl = "";
							if (!isWbrs && !TextUtils.isEmpty(getAdvertising().getRootClickUrl())) {
								baseUrl = getAdvertising().getRootClickUrl();
							}
							isClicked = true;
							new RedirectAsyncTask().execute(baseUrl, url);
						}
					}
					return true;
				}
			});
			
			// data[1] is either a URL to load or the markup itself; data[0] is passed as the
			// encoding when loading markup.
			if (data[1].startsWith("http://") || data[1].startsWith("https://"))
				((WebView) banner).loadUrl(data[1]);
			else {
				String url = "";
				if( image2 != null )
					url = advertising.getCreativePart("Primary").getUrl();
				else
					url = isWbrs ? advertising.getUrl() : advertising.getCreativePart("Image").getUrl() ;
				// The base URL is the creative URL cut after its last slash, so "a/b/page.html"
				// gives "a/b/". A URL with no slash gives an empty string.
				url = url.substring(0, url.lastIndexOf("/") + 1);
				
				((WebView) banner).loadDataWithBaseURL(url, data[1], "text/html", data[0], null);
			}
			// The wrapper takes the primary alignment. An axis with no part set falls back to
			// centering on that axis, and no alignment at all centers it in the parent.
			webviewLayout = new LinearLayout(context);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			if (primaryAlignment > 0) {
				if( Alignment.getVerticalAlign(primaryAlignment) > 0 ){
					layoutParams.addRule(Alignment.getVerticalAlign(primaryAlignment));
				}
				else{
					layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
				}
		    	
		    	if( Alignment.getHorizontalAlign(primaryAlignment) > 0){
		    		layoutParams.addRule(Alignment.getHorizontalAlign(primaryAlignment));
		    	}
		    	else{
		    		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		    	}
			}
			else {
				// No alignment set: centered by default
				layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			}

			// -1 means no stored colour, so the wrapper keeps its default background.
			if (primaryBackgroundColor != -1) {
				webviewLayout.setBackgroundColor(primaryBackgroundColor);
			}

			webviewLayout.setLayoutParams(layoutParams);
			webviewLayout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams linearParams;
			// With no fixed height the WebView is full width with height 0 and weight 1, so it
			// takes the wrapper's remaining height. Otherwise it gets the fixed pixel size.
			if (webviewHeight < 0) {
				linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
			} else {
				linearParams = new LinearLayout.LayoutParams(webviewWidth, webviewHeight);
			}

			linearParams.weight = 1.0f;
			linearParams.gravity = Gravity.TOP | Gravity.LEFT;
			webviewLayout.addView((WebView) banner, linearParams);
			// Stays hidden until onPageFinished makes it visible.
			webviewLayout.setVisibility(View.INVISIBLE);
			ClassicAdvertising.this.addView(webviewLayout);
			if (fadeinAnimationEnabled)
				setFadeInAnimation();

			// Marks the reload as done for the web types, which returned early from onAdReceived.
			isReloading = false;
		}
	}
}
