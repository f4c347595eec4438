/*
 * Shows an advert as a strip pinned to the top or bottom of a RelativeLayout: a text header plus
 * an ad container that slides open, stays for a few seconds and slides shut. init builds the
 * views, and the first layout pass removes them. A delayed show task adds them back and starts the
 * slide-in. The end of each animation flips imageViewShown; when it is now shown, a hide task is
 * scheduled, and when it is now hidden, only the header stays. Reloading asks AdvertDisplayManager
 * for a new ad, and onAdReceived rebuilds the content before layout triggers the next show.
 */
package com.sylario.adinapps.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylario.adinapps.AdInAppsInterface;
import com.sylario.adinapps.AdvertDisplayManager;
import com.sylario.adinapps.model.Model;
import com.sylario.adinapps.model.data.Advertising;
import com.sylario.adinapps.model.data.CreativePart;
import com.sylario.adinapps.model.data.Font;

import java.util.Locale;

public class ExpandableAdvertising extends AbstractAdvert implements Animation.AnimationListener, AdvertisingListener  {

	/**
	 * Length in milliseconds of every show and hide translation.
	 */
	private static final int DEFAULT_ANIMATION_SPEED = 300;
	/**
	 * How long the expanded ad stays open before the hide task runs, in milliseconds.
	 */
	private static final int DEFAULT_HIDE_TIMER_DURATION = 5000;
	
	/**
	 * Position values; several methods compare against the literal 0 instead of POSITION_TOP, so
	 * the two values must stay 0 and 1.
	 */
	public static final int POSITION_TOP = 0;
	public static final int POSITION_BOTTOM = 1;
	
	protected WebView webView;
	protected LinearLayout webViewLayout;
	protected LinearLayout text;
    protected TextView mentionTextView;
    protected TextView labelTextView;
    protected ViewGroup adContainer;
    
	// TRANSLATE
	protected int position;
	private TranslateAnimation topShowAnimation;
	private TranslateAnimation bottomShowAnimation;
	private TranslateAnimation topHideAnimation;
	private TranslateAnimation bottomHideAnimation;
	private AnimationSet animationSet;
	/**
	 * Both runnables are posted on this view's queue, and startHideTimer and startShowTimer cancel
	 * both before posting, so at most one of them is pending.
	 */
	protected HideTimerTask hideTimerTask;
	protected ShowTimerTask showTimerTask;
	
	private RelativeLayout.LayoutParams layoutParams;
	private Font mentionFont;
	private Font labelFont;
	private int textBackgroundColor;
	/**
	 * True while the ad container is expanded; it is flipped at the end of each show or hide
	 * animation, not when the animation starts.
	 */
	protected boolean imageViewShown = false;
	private ResizableImageView imageView;
	private int imageBackgroundColor;

	protected LinearLayout adWrapper;
	private String mentionText;
	private BasicAgifBanner bannerGif;
	private boolean contentUpdated=false;
	
	/**
	 * While true, a click on the container starts no redirect task.
	 */
	protected boolean redirectionDone;
	
	// auto-hide delay and initial show delay
	private int timerDuration = 0;       
	/**
	 * Delay in milliseconds before the first show after layout; timerDuration stays 0 until init
	 * sets it to the default hide delay.
	 */
	private int initTimer = 100;
	/**
	 * The first show also plays the inherited fade-in, if there is one; later shows only
	 * translate.
	 */
	protected boolean firstTimeShow = true;
	/**
	 * Minimum header height in pixels; -1 until setHeaderHeight is called.
	 */
	private int headerHeight = -1;
	protected int adContainerHeight;
	
	private class HideTimerTask implements  Runnable {

		public void run() {
			hide();
		}
	}

	private class ShowTimerTask implements  Runnable {

		/**
		 * Restores the children in position order: for top, the container goes at index 0 above
		 * the header; for bottom, the header goes at index 0 and the container at 1. The header is
		 * added only when it is detached, because a collapsed ad keeps it. The container is added
		 * without a check, so it must already be detached.
		 */
		public void run() {
			if (position==0) {
				
				adWrapper.addView(adContainer, 0);
				
				if (text.getParent()==null) {
					adWrapper.addView(text, 1);
				}
				
			} else {
				
				if (text.getParent()==null) {
					adWrapper.addView(text, 0);
				}
				
				adWrapper.addView(adContainer, 1);
				
			}
			
			adContainer.setBackgroundColor(imageBackgroundColor);
			text.setBackgroundColor(textBackgroundColor);
			show();
		}

	}

	/**
	 * This constructor does not call init, so it creates no child views and leaves position at 0.
	 */
	public ExpandableAdvertising(AdInAppsInterface pAdInApps, Context aContext, Handler aHandler, Model aModel, Advertising pAdvert) {
		super(pAdInApps,aContext, aHandler, aModel, pAdvert);
	}
	
	public ExpandableAdvertising(AdInAppsInterface pAdInApps, Context aContext, Handler aHandler, Model aModel, Advertising pAdvert, Bitmap pAdImage, String pAdImageTracking, int position) {
		super(pAdInApps,aContext, aHandler, aModel, pAdvert, pAdImage,pAdImageTracking);
		this.position = position;
		init();
	}
	
	public ExpandableAdvertising(AdInAppsInterface pAdInApps, Context aContext, Handler aHandler, Model aModel, Advertising pAdvert, byte[] dataBytes, String aDataBytesTrackingURL, int position) {

		// The bitmap is passed as null so that init builds a GIF banner from dataBytes and no
		// image view.
		super(pAdInApps,aContext, aHandler, aModel, pAdvert, (Bitmap)null, (String)null);
		this.dataBytes=dataBytes;
		this.dataBytesTrackingURL=aDataBytesTrackingURL;
		this.position = position;
		init();
		
	}
	
	public ExpandableAdvertising(AdInAppsInterface pAdInApps, Context aContext, Handler aHandler, Model aModel, Advertising pAdvert, String[] htmlContent, String htmlTracking) {

		super(pAdInApps,aContext, aHandler, aModel, pAdvert, htmlContent, htmlTracking);
		// This HTML constructor always places the ad at the bottom; the container height comes
		// from the "Image" creative part, which must exist or getHeight fails.
		this.position = POSITION_BOTTOM;
		CreativePart cp = pAdvert.getCreativePart("Image");
		adContainerHeight = cp.getHeight();
		init();
		
	}

	public ExpandableAdvertising(AdInAppsInterface pAdInApps, Context aContext, Handler aHandler, Model aModel, Advertising pAdvert, String[] htmlContent, String htmlTracking, int position) {
		super(pAdInApps,aContext, aHandler, aModel, pAdvert, htmlContent, htmlTracking);
		this.position = position;
		CreativePart cp = pAdvert.getCreativePart("Image");
		adContainerHeight = cp.getHeight();
		init();
	}
	
	public ExpandableAdvertising(AdInAppsInterface pAdInApps, Context aContext, Handler aHandler, Model aModel, Advertising pAdvert, Bitmap oImage, String oImageTrackingURL, Bitmap w320Image, String w320ImageTrackingURL, int position) {
		this(pAdInApps, aContext,aHandler,aModel,pAdvert, oImage, oImageTrackingURL, position);
		// The second image is stored after the delegated constructor has already run init, so init
		// does not use it.
		this.image2 = w320Image;
		this.image2TrackingURL = w320ImageTrackingURL;
	}

	protected void init() {
				
		// The whole advert spans the parent's width and is pinned to its top or bottom edge; any
		// value other than POSITION_TOP counts as bottom.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		if (position == POSITION_TOP) {
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		} else {
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		}
		redirectionDone=false;
		setLayoutParams(lp);
		
		// false means each added animation keeps its own interpolator.
		animationSet = new AnimationSet(false);
		timerDuration = DEFAULT_HIDE_TIMER_DURATION;
		
		hideTimerTask = new HideTimerTask();
		showTimerTask = new ShowTimerTask();
		
		imageBackgroundColor = Color.BLACK;
		textBackgroundColor = Color.BLACK;
		
		adContainer = new RelativeLayout(context);
		adContainer.setOnClickListener(this);
		
		// The container height is taken from the bitmap or, when GIF bytes are present, from the
		// banner, which overrides the bitmap height.
		if (image!=null) {
			imageView = new ResizableImageView(context, image.getWidth(), image.getHeight());
			adContainerHeight = image.getHeight();
			adContainer.addView(imageView);
		}
		
		if (dataBytes!=null) {
			bannerGif = new BasicAgifBanner(context, this, dataBytes);
			adContainerHeight = bannerGif.getHeight();
			adContainer.addView(bannerGif);
		}

		mentionTextView = new TextView(context);
		labelTextView = new TextView(context);
		text = new LinearLayout(context);
		
		adWrapper = new LinearLayout(context);
		adWrapper.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams lpOverlayLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,	RelativeLayout.LayoutParams.WRAP_CONTENT);
		adWrapper.setLayoutParams(lpOverlayLayout);

		text.setOnClickListener(this);

		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		// Image div
		if (image!=null) {
			imageView.setImageBitmap(image);
		}
		labelTextView.setSingleLine();
		labelTextView.setEllipsize(TextUtils.TruncateAt.END);
		
		if (advertising.getText()!=null) {
			labelTextView.setText(advertising.getText());
			labelTextView.setTextColor(Color.LTGRAY);
			labelTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
		}		
		
		if (dataLoader.isAdMention()) {

			// The mention is followed by a space so that it is separated from the label in the
			// horizontal header; when mentions are off, a lone space takes its place.
			mentionTextView.setText(new StringBuilder(String.valueOf(dataLoader.getTextResource("mention_text", true)))
			.append(" ").toString());

		} else {
			mentionTextView.setText(" ");
		}
		
		mentionTextView.setTextColor(Color.rgb(255, 102, 0));
		mentionTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
		text.setPadding(5, 5, 0, 5);
		

		RelativeLayout.LayoutParams lpText = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		text.setLayoutParams(lpText);
		text.setOrientation(LinearLayout.HORIZONTAL);
		text.addView(mentionTextView);
		text.addView(labelTextView);
		
		// The first child is the top one: for top the container sits above the header, and for
		// bottom the header sits above the container.
		if (position == POSITION_TOP) {
			adWrapper.addView(adContainer);
			adWrapper.addView(text);	
		} else {
			adWrapper.addView(text);
			adWrapper.addView(adContainer);
		}
		
		addView(adWrapper);
		bringToFront();
	}
	
	/**
	 * Runs on the UI thread after a new ad arrives. It refreshes the label and rebuilds the GIF
	 * banner from the new bytes. If reload emptied the wrapper, it puts the container and header
	 * back in position order. Clearing isReloading lets the coming animation end toggle state
	 * again, and contentUpdated makes the next onLayout call show().
	 */
	private void updateContent() {
		
		if (advertising.getText()!=null) {
			labelTextView.setText(advertising.getText());
			if (labelFont!=null) {
				labelTextView.setTextColor(labelFont.getTextColor());
				labelTextView.setTextSize(labelFont.getTextSizeUnit(), labelFont.getTextSize());
				labelTextView.setTypeface(labelFont.getFontType());
			}
		}
		
		// A new banner is built only when one already exists, so an ad that started with a bitmap
		// does not switch to a GIF here.
		if (dataBytes!=null && bannerGif!=null) {
			adContainer.removeView(bannerGif);
			bannerGif = new BasicAgifBanner(context, this, dataBytes);
			adContainer.addView(bannerGif);
		}
		
		RelativeLayout.LayoutParams lpContainer = new RelativeLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
		lpContainer.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		if (position == POSITION_TOP) {
			
			if (adWrapper.getChildCount()==0) {
				if (image!=null) {
					if (imageView!=null) {
						adContainer.removeView(imageView);
						imageView.setImageBitmap(image);
						adContainer.addView(imageView, lpContainer);
					} else if (webViewLayout!=null) {
						adContainer.removeView(webViewLayout);
						adContainer.addView(webViewLayout, lpContainer);
					}

				}
				adWrapper.addView(adContainer,0,lpContainer);	
				adWrapper.addView(text);
			}
		
		} else  {
			if (adWrapper.getChildCount()==0) {
				if (image!=null) {
					if (imageView!=null) {
						adContainer.removeView(imageView);
						imageView.setImageBitmap(image);
						adContainer.addView(imageView);
					} else if (webViewLayout!=null) {
						adContainer.removeView(webViewLayout);
						adContainer.addView(webViewLayout, lpContainer);
					}
				}
				adWrapper.addView(text);
				adWrapper.addView(adContainer,1,lpContainer);
			}
		}
		
		isReloading = false;
		contentUpdated = true;
		
		requestLayout();
	}

	/**
	 * Rebuilds the header with the mention first and the label second.
	 */
	public void displayMentionText() {
		text.removeAllViews();
		text.addView(mentionTextView);
		text.addView(labelTextView);
	}
	
	public void setMentionText(final String aMentionText) {
		super.setMentionText(aMentionText);
	
		// The new mention is applied only when mentions are on and the loader language matches
		// neither the French nor the English display name of those locales.
		if (dataLoader.isAdMention()) {
			
			this.mentionText = aMentionText;

			if (!dataLoader.getLanguage().equalsIgnoreCase(Locale.FRENCH.getDisplayLanguage()) && !dataLoader.getLanguage().equalsIgnoreCase(Locale.ENGLISH.getDisplayLanguage())) {
				
				((Activity) context).runOnUiThread(new Runnable() {

					public void run() {
					
					mentionTextView.setText(new StringBuilder(String.valueOf(mentionText)).append(" ").toString());
					invalidate();

					}
				});					
			}

		}

	}

	/**
	 * Like the other setters below, this casts the context to Activity to run on the UI thread, so
	 * the view must be created with an Activity context.
	 */
	public void setAltTextFont(Font font) {
		this.labelFont = font;
		((Activity) context).runOnUiThread(new Runnable() {

			public void run() {
				
				labelTextView.setTextColor(labelFont.getTextColor());
				labelTextView.setTextSize(labelFont.getTextSizeUnit(), labelFont.getTextSize());
				labelTextView.setTypeface(labelFont.getFontType());
				postInvalidate();				
			}
		});

	}

	public void setMentionFont(Font font) {
		this.mentionFont = font;
		((Activity) context).runOnUiThread(new Runnable() {

			public void run() {
					mentionTextView.setTextColor(mentionFont.getTextColor());
					mentionTextView.setTextSize(mentionFont.getTextSizeUnit(), mentionFont.getTextSize());
					mentionTextView.setTypeface(mentionFont.getFontType());
					postInvalidate();				
			}
		});
	}
	
    public void setHeaderHeight(int pHeaderHeight) {
    	// toPixel converts the given value before it is used as the header's minimum height.
    	this.headerHeight = toPixel(pHeaderHeight);
		((Activity) context).runOnUiThread(new Runnable() {

			public void run() {
					text.setMinimumHeight(headerHeight);
					postInvalidate();				
			}
		});
    }

	public void setPrimaryImageResizable(boolean value) {
		super.setPrimaryImageResizable(value);
		// The image view fits the screen only when the flag is true; the relayout is posted to the
		// UI thread, while the GIF banner receives the same flag directly.
		this.primaryImageResizable = value;
		if (imageView!=null) {
			if(primaryImageResizable) {
				imageView.setScreenFit(true);
			} else {
				imageView.setScreenFit(false);
			}
			((Activity) context).runOnUiThread(new Runnable() {
				public void run() {
						imageView.requestLayout();
				}
			});		
	
		}
		if (dataBytes!=null) {
			if (bannerGif!=null) {
 				bannerGif.setPrimaryImageResizable(value);
			}
		}
	}
	
	public void setPrimaryAlignment(int alignment) {
		// Alignment returns -1 for a part that is not set, so the previous horizontal or vertical
		// value is kept in that case.
		if (Alignment.getHorizontalAlign(alignment) != -1)	{
			this.horizontalAlign = Alignment.getHorizontalAlign(alignment);
		}
		if (Alignment.getVerticalAlign(alignment) != -1) {
			this.verticalAlign = Alignment.getVerticalAlign(alignment);						
		}
		// Only the horizontal rule is added to the new layout params, and they are applied only
		// when an image view exists.
		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		if (horizontalAlign!=-1) {
			layoutParams.addRule(horizontalAlign);
		}
		((Activity) context).runOnUiThread(new Runnable() {
			public void run() {
					if (imageView != null) {
						imageView.setLayoutParams(layoutParams);
					}
					postInvalidate();
				}
			});
	}
	
	public void setTextBackground(int color) {
		super.setTextBackground(color);
		this.textBackgroundColor = color;
		((Activity) context).runOnUiThread(new Runnable() {

			public void run() {
					text.setBackgroundColor(textBackgroundColor);
					postInvalidate();
				}
			});
	}

	public void setPrimaryBackgroundColor(final int color) {
		super.setPrimaryBackgroundColor(color);
		this.imageBackgroundColor = color;
		((Activity) context).runOnUiThread(new Runnable() {

			public void run() {
				adContainer.setBackgroundColor(imageBackgroundColor);
				postInvalidate();
			}
		});
	}
	
	public void setAdContainerHeight(int height) {
		this.adContainerHeight = height;
	}

	public void onClick(View v) {
		
		// A tap on the header toggles the ad: it cancels any pending auto-hide, then hides if
		// expanded, or re-inserts the container at its position index and slides it in.
		if (v == text) {
			removeCallbacks(hideTimerTask);
			if (imageViewShown) {				
				hide();
			} else {
				if (position==0) {
					adWrapper.addView(adContainer,0);
				} else {
					adWrapper.addView(adContainer, 1);
				}
				show();
			}
		} else if (v== adContainer && !isClicked) {
			
			// A container tap leads to a redirect only when the container is visible, the "Image"
			// part has a non-empty click URL and the loader reports a connection; otherwise the
			// tap is ignored.
			CreativePart cParts = advertising.getCreativePart("Image");
			String clickThroughUrl=cParts.getClickUrl();
			
			if (!adContainer.isShown()) {
				return;
			}

			if (clickThroughUrl==null || clickThroughUrl.length()==0) {
				return;
			}
			
			if (dataLoader == null || !dataLoader.isConnected()) {
				return;
			}

			super.onClick(v);
			
			// The redirect task receives an empty first argument and the click URL second.
			if (!redirectionDone) {	
				RedirectAsyncTask redirectAsyncTask = new RedirectAsyncTask();
				redirectAsyncTask.execute("",clickThroughUrl);
			}
		}
	}

	
	protected void hide() {

		// Hiding slides the whole view by the container's visible height: upward for top, downward
		// for bottom.
		if (position==0) {
			createOrUpdateTopHideAnimation();
			startAnimation(topHideAnimation);
		} else {
			createOrUpdateBottomHideAnimation();
			startAnimation(bottomHideAnimation);
		}
	}

	protected void show() {
		Animation animation;

		if (position == 0) {
			createOrUpdateTopShowAnimation();
			animation = topShowAnimation;
		} else {
			createOrUpdateBottomShowAnimation();
			animation = bottomShowAnimation;
		}

		// On the first show the fade-in and the translation run together in animationSet;
		// afterwards only the translation is started.
		if (firstTimeShow) {
			if (fadeinAnimation != null) {
				animationSet.addAnimation(fadeinAnimation);
			
			}
			
			animationSet.addAnimation(animation);
			startAnimation(animationSet);
			
		} else {
			startAnimation(animation);	
		}
		
		firstTimeShow = false;
	}

	private void createOrUpdateTopShowAnimation() {
		
		if (topShowAnimation!=null) {
			topShowAnimation = null;
		}
		Rect bounds = new Rect();
		// The visible rectangle's bottom is taken as the container height. For example, 50 makes
		// this animation start 50 px above its resting place and slide down into place over 300
		// ms.
		adContainer.getLocalVisibleRect(bounds);
		adContainerHeight = bounds.bottom;
		
		topShowAnimation = new TranslateAnimation(0, 0, -adContainerHeight, 0);

		topShowAnimation.setDuration(DEFAULT_ANIMATION_SPEED);
		// Fill-after keeps the view at the end offset, which matters mainly for the hide
		// animations that end off-screen.
		topShowAnimation.setFillEnabled(true);
		topShowAnimation.setFillAfter(true);
		topShowAnimation.setAnimationListener(this);
	}

	private void createOrUpdateBottomShowAnimation() {

		if (bottomShowAnimation!=null) {
			bottomShowAnimation = null;
		}
		Rect bounds = new Rect();
		adContainer.getLocalVisibleRect(bounds);
		adContainerHeight = bounds.bottom;
		
		// The bottom ad starts adContainerHeight pixels below its place and slides up.
		bottomShowAnimation = new TranslateAnimation(0, 0, adContainerHeight, 0);

		bottomShowAnimation.setDuration(DEFAULT_ANIMATION_SPEED);
		bottomShowAnimation.setFillEnabled(true);
		bottomShowAnimation.setFillAfter(true);
		bottomShowAnimation.setAnimationListener(this);
	}

	private void createOrUpdateTopHideAnimation() {

		if (topHideAnimation!=null) {
			topHideAnimation = null;
		}
		
		Rect bounds = new Rect();
		adContainer.getLocalVisibleRect(bounds);
		adContainerHeight = bounds.bottom;
		
		// Ends one container height above the resting place, moving the strip up and off its edge.
		topHideAnimation = new TranslateAnimation(0, 0, 0, -adContainerHeight);

		topHideAnimation.setDuration(DEFAULT_ANIMATION_SPEED);
		topHideAnimation.setFillEnabled(true);
		topHideAnimation.setFillAfter(true);
		topHideAnimation.setAnimationListener(this);

	}
	
	private void createOrUpdateBottomHideAnimation() {

		if (bottomHideAnimation!=null) {
			bottomHideAnimation = null;
		}
		
		Rect bounds = new Rect();
		adContainer.getLocalVisibleRect(bounds);
		adContainerHeight = bounds.bottom;
		
		// Ends one container height below the resting place.
		bottomHideAnimation = new TranslateAnimation(0, 0, 0, adContainerHeight);

		bottomHideAnimation.setDuration(DEFAULT_ANIMATION_SPEED);
		bottomHideAnimation.setFillEnabled(true);
		bottomHideAnimation.setFillAfter(true);
		bottomHideAnimation.setAnimationListener(this);

	}
	
	private void startHideTimer() {
		
		// Both tasks are cancelled first so a pending show cannot fire after the hide has been
		// scheduled.
		removeCallbacks(showTimerTask);
		removeCallbacks(hideTimerTask);
		
		// hiding timer
		postDelayed(hideTimerTask, timerDuration);

	}

	private void startShowTimer() {
		
		removeCallbacks(hideTimerTask);
		removeCallbacks(showTimerTask);
		
		// Runs ShowTimerTask after initTimer milliseconds (100 by default).
		postDelayed(showTimerTask, initTimer);
	}
	
	public void onAnimationEnd(final Animation animation) {
		
		// During a reload, animation ends are ignored so that imageViewShown is not toggled.
		if (isReloading) {
			return;
		}
		
		imageViewShown = !imageViewShown;
		adContainer.setOnClickListener(this);
		
		// After a hide, the container is taken out of the wrapper, so only the header remains. A 1
		// ms zero-distance translation then replaces the fill-after hide transform, so the
		// remaining header is drawn in its resting place.
		if (!imageViewShown) {
			adWrapper.removeView(adContainer);
			imageViewShown = false;
			
			TranslateAnimation test = new TranslateAnimation(0,0,0,0);
			test.setDuration(1);
			startAnimation(test);
			
		} else {
			// After a show, the auto-hide countdown starts.
			startHideTimer();
		}
		
		// Clicks, disabled in onAnimationStart, are turned back on here for both views.
		text.setOnClickListener(this);
		
	}

	public void onAnimationRepeat(final Animation animation) {

	}

	public void onAnimationStart(final Animation animation) {
		
		// Taps on the container and header are ignored while any animation runs.
		adContainer.setOnClickListener(null);
		text.setOnClickListener(null);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		
		super.onLayout(changed, left, top, right, bottom);
		
		// On the first layout both children are removed so the ad starts collapsed; the show timer
		// then re-adds them and slides them in. A later layout after updateContent brings this
		// view to the front and shows the new content.
		if (isFirstOnLayout) {
			
			if (adWrapper != null) {
				adWrapper.removeView(adContainer);
				adWrapper.removeView(text);
			}
			
			startShowTimer();
			isFirstOnLayout = false;
			imageViewShown = false;
		} else if (contentUpdated) {
			contentUpdated = false;
			this.bringToFront();
			show();
		}
	}


	public void onAdReceived(Advertising advertising, Bitmap image, String imageTrackingUrl, Bitmap image2, String image2TrackingURL, String[] html, String htmlTrackingURL, byte[] gifBytes, String gifBytesTrackingURL) {

		// A null advert leaves the current content in place; otherwise the new image and GIF data
		// are stored and updateContent is posted to the UI thread.
		if (advertising == null) {
			return;
		}
		
		this.advertising = advertising;
		this.image = image;
		this.imageTrackingURL = imageTrackingUrl;
		this.dataBytes = gifBytes;
		this.dataBytesTrackingURL = gifBytesTrackingURL;
		
		this.post(new Runnable() {
	        public void run() {
	       	 updateContent();
	        }
		});
	}

	public void onAdFailed(int type, String subType) {
	}
	
	@Override
	public void onResume() {
		
		super.onResume();
		Log.i("AdInApps", "onResume Expendable");
	}
	
	@Override
	public void reload() {
		
		// Without a connection, both timers are cancelled and the ad is collapsed to nothing, with
		// no request made. With a connection, a reload is requested only after the first layout
		// and when none is running. This view is the listener, so the answer comes back through
		// onAdReceived.
		if (dataLoader != null && !dataLoader.isConnected()) {
			if (isReloading) { isReloading = false; }
			removeCallbacks(hideTimerTask);
			removeCallbacks(showTimerTask);
			adWrapper.removeView(adContainer);
			adWrapper.removeView(text);
			imageViewShown = false;
		} else 	if (!isFirstOnLayout &&  !isReloading) {
			isReloading = true;
			removeCallbacks(hideTimerTask);
			removeCallbacks(showTimerTask);
			adWrapper.removeView(adContainer);
			adWrapper.removeView(text);
			imageViewShown = false;
			AdvertDisplayManager.getInstance().getAdvertising(getContext(), handler,advertising.getAdType(), advertising.getAdSubType(),(AdvertisingListener)this);
		}
	}

	@Override
	public void onDestroy() {
	}
	
	@Override
	public void hideAdvert() {
	}

}
