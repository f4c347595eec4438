/*
 * Base view for full-screen adverts: each constructor fills the parent, paints a black background
 * and queues the advert's callback URL in the model, and the image constructor also adds a close
 * cross when the advert has a CloseButtonBanner image part. On first layout a Timer is armed to
 * close the ad after the advert's max time, its timeout, or 5 seconds, except for interstitial
 * video. Window visibility changes pause and resume that countdown by storing the remaining
 * milliseconds and rescheduling on reshow. Closing, by cross click or timer, goes through
 * hideTheAdvert, which sets done so the display manager is notified once and later pause or reshow
 * calls do nothing.
 */
package com.sylario.adinapps.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.sylario.adinapps.AdInAppsInterface;
import com.sylario.adinapps.AdvertDisplayManager;
import com.sylario.adinapps.model.Model;
import com.sylario.adinapps.model.data.Advertising;
import com.sylario.adinapps.model.data.CreativePart;
import com.sylario.adinapps.utils.ImageUtils;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public abstract class FullScreenAdvertising extends AbstractAdvert {

	private static final String TAG = FullScreenAdvertising.class.getSimpleName();	
	
	/**
	 * 5s minimum display time of full screen ads
	 */
	private static final int DEFAULT_MIN_DISPLAY_TIME = 5 * 1000;

	/**
	 * Default padding in pixels around the close cross; left and top are replaced by the
	 * close-button creative part's x and y when that part exists.
	 */
	protected static final int CROSS_VIEW_PADDING_BOTTOM = 2;
	protected static final int CROSS_VIEW_PADDING_RIGHT = 2;
	protected static final int CROSS_VIEW_PADDING_LEFT = 2;
	protected static final int CROSS_VIEW_PADDING_TOP = 2;

	/** Date after which the full screen is scheduled to auto-close */
	private Date scheduledDate = null;
	/**
	 * time offset from the pause instant when the full screen is scheduled to auto-close when restarted
	 */
	private long newMinTime = -1;	
	private Timer timer;
	private Timer reshowTimer;
	
	/**
	 * Both tasks are created lazily by the getters below; the min-time task is set to null when
	 * the ad is paused, so a fresh one can be scheduled on reshow, because a TimerTask can only be
	 * scheduled once.
	 */
	private TimerTask minTimeCompleteTimerTask;
	private TimerTask maxTimeCompleteTimerTask;

	protected ImageButton crossImageButton;

	protected LayoutParams layoutParams;
	
	/**
	 * background color of the whole full screen
	 */
	protected int backgroundColor;

	/**
	 * visible tracks the pause state used by hideAdvert and reshowAdvert; done becomes true once
	 * the ad is closed and from then on blocks every pause, reshow and further close notification.
	 */
	private boolean visible = true;
	private boolean done = false;

	public FullScreenAdvertising(AdInAppsInterface adsinapps, Context context,
			Handler handler, Model model, Advertising advert) {
		super(adsinapps, context, handler, model, advert);
		
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		setLayoutParams(params);
		
		this.backgroundColor = Color.BLACK;
		setBackgroundColor(this.backgroundColor);
		// Adds the model's callback URL for this advert to the model's URL list, so each
		// constructed view records one impression.
		recordImpression(model, advert);
		
	}

	public FullScreenAdvertising(AdInAppsInterface adsinapps, Context context,
			Handler handler, Model model, Advertising advert, Bitmap image,
			String imageTrackingURL){
		super(adsinapps, context, handler, model, advert, image, imageTrackingURL);
		
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		setLayoutParams(params);

		this.backgroundColor = Color.BLACK;
		setBackgroundColor(this.backgroundColor);
		
		// Of these constructors only this one adds the close cross.
		initClosingCross();

		CreativePart primary = advert.getCreativePart("");
		
		recordImpression(model, advert);
		
	}

	public FullScreenAdvertising(AdInAppsInterface adsinapps, Context context,
			Handler handler, Model model, Advertising advert, String[] html,
			String imageTrackingURL) {
		super(adsinapps, context, handler, model, advert, html, imageTrackingURL);

		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		setLayoutParams(params);
		this.backgroundColor = Color.BLACK;
		setBackgroundColor(this.backgroundColor);
		recordImpression(model, advert);
	}
	
	public FullScreenAdvertising(AdInAppsInterface adsinapps, Context context,
			Handler handler, Model model, Advertising advert, String[] html,
			String imageTrackingURL, String[] htmlLandscape,
			String imageTrackingURLLandscape) {
		super(adsinapps, context, handler, model, advert, html, imageTrackingURL, htmlLandscape, imageTrackingURLLandscape);

		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		setLayoutParams(params);
		this.backgroundColor = Color.BLACK;
		setBackgroundColor(this.backgroundColor);
		recordImpression(model, advert);
	}
	
	private void recordImpression(Model model, Advertising advert) {
		String votrackURL = model.getCallBackURL(advert);
		model.addUrl(votrackURL);
	}	
	
	/*
	 * Manage the CloseCross button
	 */
	private void initClosingCross(){
		
		// The cross is added only when the advert carries a CloseButtonBanner image part.
		if (advertising != null) {
			if (advertising.getCreativePart("CloseButtonBanner", "Image") != null) {
				loadAndDisplayClosingCross();
			}
		}
	}
	
	protected void loadAndDisplayClosingCross(){
		Bitmap buttonImage = ImageUtils.getImageResource(100, getContext());

		crossImageButton = new ImageButton(context);
		crossImageButton.setImageBitmap(buttonImage);
		CreativePart closeButtonBannerCreativePart = advertising.getCreativePart("CloseButtonBanner", "Image");
		int leftPadding = CROSS_VIEW_PADDING_LEFT;
		int topPadding = CROSS_VIEW_PADDING_TOP;
		// a position given by the creative part overrides the default padding
		if (closeButtonBannerCreativePart != null) {
			leftPadding = closeButtonBannerCreativePart.getX();
			topPadding = closeButtonBannerCreativePart.getY();
		}
		crossImageButton.setPadding(leftPadding, topPadding, CROSS_VIEW_PADDING_RIGHT, CROSS_VIEW_PADDING_BOTTOM);
		crossImageButton.setBackgroundColor(Color.TRANSPARENT);
		crossImageButton.setClickable(true);
		crossImageButton.setOnClickListener(new RelativeLayout.OnClickListener() {
		    @Override
		    public void onClick(View arg0) {
		    	hideTheAdvert();
		    }
		});
		
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Example: a part at x=10, y=20 gives padding 10,20,2,2 and pins the cross to the
		// top-left; a part at 0,0 or no part pins it to the top-right instead.
		if (closeButtonBannerCreativePart != null && (leftPadding != 0 || topPadding != 0) ) {
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		} else {
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}

		addView(crossImageButton, params);
		// Keeps the cross drawn above any views added earlier.
		crossImageButton.bringToFront();
		
	}

	protected void hideTheAdvert() {
		// Stops a second notification when both the cross and a timer end the ad.
		if (!done) {
			done = true;
			AdvertDisplayManager.getInstance().notifyAdDisplayMinTimeOver(this);
		}
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		// Window visibility drives the countdown: visible resumes it, gone or invisible pauses it.
		if (visibility == View.VISIBLE)
			reshowAdvert();
		else if (visibility == View.GONE || visibility== View.INVISIBLE)
			hideAdvert();
		
		super.onWindowVisibilityChanged(visibility);
	}

	@Override
	public void hideAdvert() {
		if (visible && !done) {
			visible = false;
			
			// setting the next pause completion delay
			if (scheduledDate != null && !isFirstOnLayout) {
				newMinTime = scheduledDate.getTime() - (new Date()).getTime();
				// killing the previous TimerTask
				if (minTimeCompleteTimerTask != null)
					minTimeCompleteTimerTask.cancel();
				minTimeCompleteTimerTask = null;
			}
			
		}
	}

	@Override
	public void reshowAdvert() {
		if (!visible && !done) {
			visible = true;
			
			// change the delay at which it should auto-close
			if (newMinTime > -1) {
				scheduledDate = new Date(new Date().getTime() + newMinTime);
				if (reshowTimer != null)
					reshowTimer.cancel();
				reshowTimer = new Timer();
				reshowTimer.schedule(getMinTimeCompleteTimerTask(), scheduledDate);				
			}
			
		}
	}

	@Override
	public void setPrimaryBackgroundColor(int anInt) {
		super.setPrimaryBackgroundColor(anInt);
		this.backgroundColor = anInt;
		((Activity)context).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				setBackgroundColor(backgroundColor);				
			}
		});
	}	
	

	@Override
	public void setPrimaryAlignment(int alignment) {
		super.setPrimaryAlignment(alignment);
		// A component missing from the new alignment keeps the previous value, and centring is the
		// fallback when none was ever set; the result is stored in layoutParams for subclasses to
		// apply to their content view.
		if (Alignment.getHorizontalAlign(alignment) != -1) {
			horizontalAlign = Alignment.getHorizontalAlign(alignment);
		} else if (horizontalAlign == -1) {
			horizontalAlign = RelativeLayout.CENTER_HORIZONTAL;
		}
		if (Alignment.getVerticalAlign(alignment) != -1) {
			verticalAlign = Alignment.getVerticalAlign(alignment);
		} else if (verticalAlign == -1) {
			verticalAlign = RelativeLayout.CENTER_VERTICAL;
		}
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); 
		if (horizontalAlign != -1) {
			layoutParams.addRule(horizontalAlign);
		}
		if (verticalAlign != -1) {
			layoutParams.addRule(verticalAlign);
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		
		// Runs once, after the first layout, so the countdown starts when the ad is laid out
		// rather than at construction.
		if (isFirstOnLayout) {
			isFirstOnLayout = false;

			/**
			 * Interstitial Video is not managed like any other FullScreen ad
			 */
			if (!(this instanceof FullScreenInterstitialVideoAdvertising)){				
				
				// delay in seconds; the max display time overrides the min display time
				int delay = advertising.getFullscreenMaxTime();
				TimerTask nextTask;
				// Example: max time 0 and timeout 0 give delay 5, so the min-time task is
				// scheduled 5000 ms ahead; max time 8 schedules the max-time task 8000 ms ahead,
				// which closes the ad even when a cross is shown.
				if (delay > 0) {
					nextTask = getMaxTimeCompelteTimerTask();
				} else {
					delay = advertising.getTimeout();
					if (delay <= 0) {
						delay = DEFAULT_MIN_DISPLAY_TIME / 1000;
					}
					nextTask = getMinTimeCompleteTimerTask();
				}
				Log.i(TAG, "timeout used for fullscreen ad autoclose: " + delay * 1000);
				
				scheduledDate = new Date(new Date().getTime() + delay * 1000);
				timer = new Timer();
				timer.schedule(nextTask, scheduledDate);				
			}
		}
	}	
	
	/**
	 * Lazily built task that closes the ad whenever it runs.
	 */
	private TimerTask getMaxTimeCompelteTimerTask() {
		if (maxTimeCompleteTimerTask == null) {
			maxTimeCompleteTimerTask = new TimerTask() {
				
				@Override
				public void run() {
					Log.i(TAG, "FullScreen " + advertising.getAdSubType() + " closed by TMax");
					hideTheAdvert();
				}
			};
		}
		return maxTimeCompleteTimerTask;
	}


	/**
	 * Lazily built task that closes the ad only when there is no cross or it is not shown; with a
	 * visible cross the ad stays until the user taps it.
	 */
	private TimerTask getMinTimeCompleteTimerTask() {
		if (minTimeCompleteTimerTask == null) {
			minTimeCompleteTimerTask = new TimerTask() {
				
				@Override
				public void run() {
					if (crossImageButton == null || !crossImageButton.isShown())
						hideTheAdvert();
				}
			};
		}
		return minTimeCompleteTimerTask;
	}

	/**
	 * Cancels the timer created on first layout and the one created on reshow, if any.
	 */
	protected void cancelTimer() {
		// Cancelling a Timer discards its scheduled tasks, so no auto-close fires after this.
		if (timer != null)
			timer.cancel();
		if (reshowTimer != null)
			reshowTimer.cancel();
	}	
	
	/**
	 * Returns false when any creative part is named Primary, and true otherwise, including when
	 * there are no parts.
	 */
	public boolean shouldRotate() {
		boolean res = true;
		
		for (CreativePart cp : advertising.getCreativeParts()) {
			if (cp.getName().equals("Primary")) {
				res = false;
				break;
			}
		}
		
		return res;
	}

}
