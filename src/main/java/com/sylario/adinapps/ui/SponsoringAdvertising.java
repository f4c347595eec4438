/*
 * Shows a sponsoring ad that fills its parent, with a text label above the ad image, both centred.
 * It enforces a minimum display time with a java.util.Timer. The first layout schedules a task
 * 5000 ms ahead, and that task notifies AdvertDisplayManager at most once. When the window is
 * hidden, the remaining time is saved and the timer cancelled, and the timer restarts for that
 * remainder when the window is shown again. Clicks on the image start a redirect with the image
 * creative's click URL, but only while the model reports a connection.
 */
package com.sylario.adinapps.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylario.adinapps.AdInAppsInterface;
import com.sylario.adinapps.AdvertDisplayManager;
import com.sylario.adinapps.model.Model;
import com.sylario.adinapps.model.data.Advertising;
import com.sylario.adinapps.model.data.Font;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public final class SponsoringAdvertising extends AbstractAdvert{
	
	// Attributes
	
	private LinearLayout adWrapper;
	private TextView labelView;
	private ImageView imageView;
	private static final int DEFAULT_MIN_DISPLAY_TIME = 5000;
	private TimerTask minTimeCompleteTimerTask;
	private Timer minTimeTimer;
	/**
	 * Time at which the minimum display period ends; null until the first layout.
	 */
	private Date scheduledDate = null;
	/**
	 * Remaining milliseconds saved by hideAdvert; -1 means nothing has been saved yet.
	 */
	private long newMinTime = -1;
	private boolean visible = true;
	/**
	 * Set after the first run of the timer task, so the manager is notified only once even if a
	 * timer fires again.
	 */
	private boolean done = false;

	////////////Constructors///////////////
	/**
	 * 
	 * @param callbackInterface
	 * @param context
	 * @param handler
	 * @param dataLoader
	 * @param advertising
	 * @param bm
	 * @param bmTrackingURL
	 * @param screenWidth
	 */
	public SponsoringAdvertising(AdInAppsInterface callbackInterface, Context context, Handler handler, Model dataLoader, Advertising advertising, Bitmap bm,String bmTrackingURL, int screenWidth) {
		
		// Call super constructor
		super(callbackInterface, context, handler, dataLoader, advertising, bm,bmTrackingURL);
		
		// Configure the layout
		this.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		
		// Populate the image
		imageView = new ImageView(context);
		// This one params object is passed for the label, the image and the wrapper.
		RelativeLayout.LayoutParams layout_params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imageView.setImageBitmap(image);

		// Handle clicks on the image
		imageView.setOnClickListener(this);
		
		labelView = new TextView(context);
		labelView.setGravity(Gravity.CENTER);
		labelView.setText(advertising.getText());
		
		adWrapper = new LinearLayout(context);
		adWrapper.setOrientation(LinearLayout.VERTICAL);
		adWrapper.addView(labelView,layout_params);
		adWrapper.addView(imageView,layout_params);
		// The centring rule applies where the wrapper sits inside this RelativeLayout.
		layout_params.addRule(RelativeLayout.CENTER_IN_PARENT);
		this.addView(adWrapper,layout_params);
	}

	@Override
	public void setFadeInAnimation(){
		this.fadeinAnimationEnabled = true;
		
		// Fade-in animation
		fadeinAnimation = new AlphaAnimation(0.0f, 1.0f);
		// The image fades from fully transparent to opaque over 2.5 seconds.
		fadeinAnimation.setDuration(2500L);
		if (imageView != null){
			imageView.setAnimation(fadeinAnimation);
		}
	}
	@SuppressWarnings("deprecation")
	@Override
	public void setAltTextFont(Font font) {
		this.labelView.setTextColor(font.getTextColor());
		this.labelView.setTextSize(font.getTextSizeUnit(), font.getTextSize());
		this.labelView.setTypeface(font.getFontType());
	}
	
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		// Visibility here comes from the window, so the timer pauses when the whole window is
		// hidden, not only this view.
		if (visibility == View.VISIBLE) {
			reshowAdvert();
		}
		else if ((visibility == View.GONE) || (visibility == View.INVISIBLE)) {
			hideAdvert();
		}
		super.onWindowVisibilityChanged(visibility);
	}

	/** 
	 * Hide advert
	 */
	@Override
	public void hideAdvert(){
		if (visible) {
			visible = false;
			if (scheduledDate != null) {
				// Before the first layout no timer exists yet, so there is nothing to pause.
				if (!isFirstOnLayout){
					// Cancel time
					newMinTime = scheduledDate.getTime() - (new Date()).getTime(); 
					if (minTimeCompleteTimerTask != null) {
						minTimeCompleteTimerTask.cancel();
					}
					if (minTimeTimer != null) {
						minTimeTimer.cancel();
						minTimeTimer = null;
					}
					// A cancelled TimerTask or Timer cannot be scheduled again, so both are
					// dropped and getMinTimeCompleteTimerTask builds a fresh task.
					minTimeCompleteTimerTask = null;
				}
			}
		}
	}
	
	/** 
	 * Reshow advert
	 */
	@Override
	public void reshowAdvert(){
		if (!visible) {
			visible = true;
			if (newMinTime > -1) {
				// Restart the timer
				scheduledDate = new Date((new Date()).getTime() + newMinTime);
				minTimeTimer = new Timer();
				minTimeTimer.schedule(getMinTimeCompleteTimerTask(), scheduledDate);
			}
		} 
	}
	
	@Override
	public void onClick(View v) {
		if (advertising==null || isClicked){
			return;
		}
		if (!isClicked && v == imageView) {
			// The click goes ahead only if the image creative has a non-empty click URL, the image
			// is on screen and the model reports a connection.
			String trackingURL = advertising.getCreativePart("Image").getClickUrl();
			if (TextUtils.isEmpty(trackingURL)){
				return;
			}
			if (imageView.isShown() && dataLoader != null && dataLoader.isConnected()){
				super.onClick(v);
				new RedirectAsyncTask().execute("",trackingURL);		
			} 
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The timer is started once, on the first layout, so the minimum time counts from when the
		// ad is first laid out.
		if (isFirstOnLayout) {
			isFirstOnLayout = false;
			scheduledDate = new Date((new Date()).getTime() + DEFAULT_MIN_DISPLAY_TIME);
			minTimeTimer = new Timer();
			minTimeTimer.schedule(getMinTimeCompleteTimerTask(), scheduledDate);
		}
	}

	@Override
	public void onDestroy() {	}

	/** 
	 * Create a timer task to control DEFAULT_MIN_DISPLAY_TIME
	 */
	private TimerTask getMinTimeCompleteTimerTask(){
		// An existing task is reused; hideAdvert clears it after cancelling so a new one is made
		// on resume.
		if (minTimeCompleteTimerTask == null) {
			minTimeCompleteTimerTask = new TimerTask(){
				@Override
				public void run() { 
					// This runs on the Timer's background thread, not the UI thread.
					if (!done) {
						AdvertDisplayManager.getInstance().notifyAdDisplayMinTimeOver(SponsoringAdvertising.this);
					}
					done = true;
				}       
			};
		}
		return minTimeCompleteTimerTask;
	}
}
