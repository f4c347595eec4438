/*
 * Base view for takeover ads, where a creative part named "TakeOver" sits over the host screen on
 * a transparent background and can slide across it. Construction stores the move direction, adds a
 * transparent clickable area covering the creative's path, then adds a close button in the
 * top-right corner. When the view is attached, subclasses other than the video one get a
 * translation from a start to an end position computed from the display size and the part's size.
 * The translation lasts the ad's timeout. Every measure pass locks the activity to its current
 * orientation. Clicks on the area open the part's click-through URL, and the close button hides
 * the ad.
 */
package com.sylario.adinapps.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.sylario.adinapps.AdInAppsInterface;
import com.sylario.adinapps.model.Model;
import com.sylario.adinapps.model.data.Advertising;
import com.sylario.adinapps.model.data.CreativePart;
import com.sylario.adinapps.utils.ImageUtils;

public abstract class TakeOverAdvertising extends FullScreenAdvertising
{
	
	/**
	 * Move direction codes; any other value leaves the clickable area wrap-sized at the top-left
	 * and the animation at position 0,0 with no movement.
	 */
	public static final int TAKEOVER_MOVE_NO = 0;
	public static final int TAKEOVER_MOVE_RIGHT_TO_LEFT = 1;
	public static final int TAKEOVER_MOVE_LEFT_TO_RIGHT = 2;
	public static final int TAKEOVER_MOVE_BOTTOM_TO_TOP = 3;
	public static final int TAKEOVER_MOVE_TOP_TO_BOTTOM = 4;
	private int							mMoveOrientation ;
	/**
	 * Transparent view laid over the creative's path that receives ad clicks.
	 */
	protected View clickableArea;
	/**
	 * Creative view set by each subclass; it must exist before this view is attached to a window,
	 * because onAttachedToWindow dereferences it.
	 */
	protected View viewToMove;

	
	public TakeOverAdvertising(AdInAppsInterface callbackInterface, Context context, Handler handler, Model dataLoader, Advertising advertising, int moveOrientation) {
		super(callbackInterface, context, handler, dataLoader, advertising);
		initTakeOver(context,moveOrientation);
		
	}
	
	/**
	 * Order matters: the direction must be stored before setClickableArea sizes the area from it,
	 * and the close button is added after the area so it lies above it.
	 */
	protected void	initTakeOver(Context context, int moveOrientation) 
	{
		setmMoveOrientation(moveOrientation);
		setClickableArea();
		setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		setCrossImageButton();
		setBackgroundColorTransparent(); 
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Runs on each measure pass and requests the orientation the activity already has, so the
		// screen cannot rotate while the ad is shown; context must be an Activity.
		disableRotation((Activity)context);
	}
	
	private void setClickableArea()
	{
		clickableArea=new View(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);

		CreativePart cp =  advertising.getCreativePart("TakeOver");
		int cpWidth = cp.getWidth();
		int cpHeight = cp.getHeight();
		switch (getmMoveOrientation())
		{
		case TAKEOVER_MOVE_NO :
			params.width=cpWidth;
			params.height=cpHeight;
			// Centres the area: on a 1080-wide screen with a 300-wide part, the left margin is 540
			// - 150 = 390.
			params.leftMargin = (screenWidth/2 - cpWidth/2);
			params.topMargin = (screenHeight/2 - cpHeight/2);
			break;
		case TAKEOVER_MOVE_RIGHT_TO_LEFT :
			// Horizontal moves get an area spanning the full width at the part's height, covering
			// every position the creative passes through.
			params.width=screenWidth;
			params.height=cpHeight;
			params.leftMargin = 0;
			params.topMargin = (screenHeight/2 - cpHeight/2);
			break;
		case TAKEOVER_MOVE_LEFT_TO_RIGHT :
			params.width=screenWidth;
			params.height=cpHeight;
			params.leftMargin = 0;
			params.topMargin = (screenHeight/2 - cpHeight/2);
			break;
		case TAKEOVER_MOVE_BOTTOM_TO_TOP :
			// Vertical moves get an area spanning the full height at the part's width, centred
			// horizontally.
			params.width=cpWidth;
			params.height=screenHeight;
			params.leftMargin = (screenWidth/2 - cpWidth/2);
			params.topMargin = 0;
			break;
		case TAKEOVER_MOVE_TOP_TO_BOTTOM :
			params.width=cpWidth;
			params.height=screenHeight;
			params.leftMargin = (screenWidth/2 - cpWidth/2);
			params.topMargin = 0;
			break;
		}


		clickableArea.setBackgroundColor(Color.TRANSPARENT);
		clickableArea.setLayoutParams(params);
		clickableArea.setOnClickListener(this);
		clickableArea.setClickable(true);
		this.addView(clickableArea);
	}
	
	/**
	 * Locks the activity to its current orientation, choosing the reverse variant when the display
	 * rotation shows the device is turned round, so the screen does not flip.
	 */
	protected static void disableRotation(Activity activity) 
	{	
		int SCREEN_ORIENTATION_REVERSE_LANDSCAPE = 8;
		int SCREEN_ORIENTATION_REVERSE_PORTRAIT = 9;
		
	    switch (activity.getResources().getConfiguration().orientation) {
	        case Configuration.ORIENTATION_PORTRAIT:
	        	// Display.getRotation() needs API level 8
	        	if (Build.VERSION.SDK_INT < 8)
	        	{
	        		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	        		break;
	        	}
	        	//reverse only if rotated by 90 or 180 degrees
	        	int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
	        	// Portrait with a rotation of 90 or 180 degrees is treated as reversed portrait.
	        	if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_180) 
	        		activity.setRequestedOrientation(SCREEN_ORIENTATION_REVERSE_PORTRAIT);
	        	else
	        		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	            break;
	        case Configuration.ORIENTATION_LANDSCAPE:
	        	// Display.getRotation() needs API level 8
	        	if (Build.VERSION.SDK_INT < 8)
	        	{
	        		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	        		break;
	        	}
	        	//keep normal landscape only if not rotated or rotated by 90 degrees
	            rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
	        	// In landscape, a rotation of 0 or 90 keeps normal landscape, and 180 or 270
	        	// requests reverse landscape.
	        	if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90) 
	 	        	activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	        	else
	        		activity.setRequestedOrientation(SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
	            break;
	    }
	}
	
	/**
	 * Posted to the UI thread so callers on other threads can use it; the background change
	 * happens later, not before the method returns.
	 */
	protected void setBackgroundColorTransparent()
	{
		((Activity)context).runOnUiThread(new Runnable()
		{
			public void run()
			{
				TakeOverAdvertising.this.setBackgroundColor(Color.TRANSPARENT);
			}

		});
	}

	/**
	 * set image button on top corner
	 */
	protected void setCrossImageButton()
	{
		Bitmap crossBitmap = ImageUtils.getImageResource(100, getContext());
		this.crossImageButton = new ImageButton(context);
		this.crossImageButton.setImageBitmap(crossBitmap);
		this.crossImageButton.setVisibility(View.VISIBLE);
		this.crossImageButton.setBackgroundColor(Color.TRANSPARENT);
		this.crossImageButton.setClickable(true);
		this.crossImageButton.setOnClickListener(this);
		
		RelativeLayout.LayoutParams paramsButton = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		paramsButton.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		paramsButton.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		// A 250 ms fade-in set as a pending animation that starts when the button is next drawn.
		AlphaAnimation fadeinAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeinAnimation.setDuration(250);
        if (this.crossImageButton != null)
        {
        	this.crossImageButton.setAnimation(fadeinAnimation);
        }  

 		this.addView(crossImageButton, paramsButton);
		// Keeps the close button above the clickable area, which was added earlier.
		this.crossImageButton.bringToFront();
	}


	/**
	 * Replaces the inherited fade with a 2500 ms one on the creative; it does nothing while
	 * viewToMove is still null, so it must run after a subclass has set it.
	 */
	@Override
	public void setFadeInAnimation()
	{
		fadeinAnimationEnabled=true;
		fadeinAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeinAnimation.setDuration(2500);
        
 		if (viewToMove != null)
		{
			viewToMove.setAnimation(fadeinAnimation);
		}
 		if (viewToMove != null)
		{
			viewToMove.setAnimation(fadeinAnimation);
		}
	}

	@Override
	public void onClick(View view)
	{

		if (view.equals(crossImageButton))
		{
			hideTheAdvert() ;
		}
		else if (view.equals(clickableArea)) 
		{
			// Clicks on the area are ignored once isClicked is true or when there is no
			// advertising.
			if ( advertising != null  && isClicked==false )
			{
				// Get the specific creative part
				CreativePart creativePart = advertising.getCreativePart("TakeOver");				
				if (view == clickableArea && creativePart != null)
				{
					String clickThroughUrl = creativePart.getClickUrl();
			        // Redirect to the click-through URL
					if (!TextUtils.isEmpty(clickThroughUrl) && viewToMove!=null && viewToMove.isShown() && dataLoader!=null && dataLoader.isConnected())
					{
						super.onClick(view);
						// Passes an empty string as the first argument, where the HTML subclass
						// passes the advertising's root click URL.
						new RedirectAsyncTask().execute("",clickThroughUrl);
					}
				}
			}
		}
		else if (view.equals(crossImageButton)) 
		{
			hideAdvert();
		}
	}
	
	/**
	 * Empty override: super.onDestroy is not called, so destroying a takeover runs no superclass
	 * teardown.
	 */
	@Override
	public void onDestroy() 
	{
	}
	
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// The video subclass gets no slide animation; its creative is only brought to the front.
		if(!(this instanceof TakeOverVideoAdvertising))
		{
			//retrieve screen metrics
			Resources resources = context.getResources();
			DisplayMetrics m = resources.getDisplayMetrics();
			int width = m.widthPixels;
			int height = m.heightPixels;
			
			TranslateAnimation translation;
			int startPositionX=0;
			int startPositionY=0;
			int endPositionX=0;
			int endPositionY=0;
			
			//prepare translation
			CreativePart cp =  advertising.getCreativePart("TakeOver");
			int cpWidth = cp.getWidth();
			int cpHeight = cp.getHeight();
			switch (getmMoveOrientation())
			{
			case TAKEOVER_MOVE_NO :
				startPositionX = (width/2 - cpWidth/2);
				startPositionY = (height/2 - cpHeight/2);
				endPositionX = startPositionX;
				endPositionY = startPositionY;
				break;
			case TAKEOVER_MOVE_RIGHT_TO_LEFT :
				// Right-to-left starts with the creative's right edge on the screen's right edge
				// and ends at x 0: on a 1080-wide screen with a 300-wide part, x goes from 780 to
				// 0.
				startPositionX=width-cpWidth;
				startPositionY = (height/2 - cpHeight/2);
				endPositionX = 0;
				endPositionY = startPositionY;
				break;
			case TAKEOVER_MOVE_LEFT_TO_RIGHT :
				startPositionX = 0;
				startPositionY = (height/2 - cpHeight/2);
				endPositionX = width-cpWidth;
				endPositionY = startPositionY;
				break;
			case TAKEOVER_MOVE_BOTTOM_TO_TOP :
				startPositionX = (width/2 - cpWidth/2);
				startPositionY = height - cpHeight;
				endPositionX = startPositionX;
				endPositionY = 0;
				break;
			case TAKEOVER_MOVE_TOP_TO_BOTTOM :
				startPositionX = (width/2 - cpWidth/2);
				startPositionY = 0;
				endPositionX = startPositionX;
				endPositionY = height - cpHeight;				
				break;
			}
			// ABSOLUTE values are offsets from the view's laid-out position, so these screen
			// coordinates assume the creative sits at the parent's top-left.
			translation = new TranslateAnimation(
					Animation.ABSOLUTE,startPositionX , Animation.ABSOLUTE, endPositionX,
					Animation.ABSOLUTE, startPositionY, Animation.ABSOLUTE, endPositionY);
			// The timeout in seconds becomes milliseconds, so 7.5 gives 7500 ms; fill-after keeps
			// the creative at its end position once the animation stops.
			translation.setDuration((long)(this.getAdvertising().getTimeout()*1000));
			translation.setFillAfter(true);
			// Overrides whatever size the subclass gave the creative with the part's width and
			// height.
			ViewGroup.LayoutParams layout = viewToMove.getLayoutParams();
			layout.width=cpWidth;
			layout.height=cpHeight;
			viewToMove.setLayoutParams(layout);
			// The creative was added after the close button and would otherwise draw over it.
			this.crossImageButton.bringToFront();
			viewToMove.startAnimation(translation);
		}
		else
		{
			viewToMove.bringToFront();
		}


	}
	
	@Override
	public void onResume()
	{
		super.onResume() ; 

	}
	@Override
	public void onPause() 
	{
		super.onPause() ; 
	}



	

	public int getmMoveOrientation() {
		return mMoveOrientation;
	}

	

	public void setmMoveOrientation(int mMoveOrientation) {
		this.mMoveOrientation = mMoveOrientation;
	}






}
