/*
 * Shows a full-screen interstitial video with a downloaded banner image above and below it. The
 * constructor fetches the "ImageTop" and "ImageBottom" creative parts over HTTP before returning,
 * records their tracking URLs, and registers itself as the video's prepared listener. The images
 * are attached to the layout only when the media player reports it is ready. On each layout pass
 * the images are shown in portrait and removed from the flow in landscape. While screen fitting is
 * on, each image measures itself to the shorter screen side and keeps its bitmap's aspect ratio.
 */
package com.sylario.adinapps.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sylario.adinapps.AdInAppsInterface;
import com.sylario.adinapps.model.HttpService;
import com.sylario.adinapps.model.Model;
import com.sylario.adinapps.model.data.Advertising;
import com.sylario.adinapps.model.data.CreativePart;

public class SurroundedFullScreenInterstitialVideoAdvertising   extends FullScreenInterstitialVideoAdvertising implements MediaPlayer.OnPreparedListener 
{
	private final static String TAG = SurroundedFullScreenInterstitialVideoAdvertising.class.getSimpleName() ;

	public final static String       IMAGE_TOP                    ="ImageTop" ;
    public final static String       IMAGE_BOTTOM                 = "ImageBottom" ;	
	
    /**
     * Read by each ImageViewTopBottom during measurement; when false, the images fall back to
     * normal ImageView measuring.
     */
    private boolean                  screenFit = true;
    /**
     * Five seconds, passed as the timeout of each remote bitmap download.
     */
    private static final int         REQUEST_TIMEOUT = 1000*5;
    /**
     * Scratch field reused for both downloads in the constructor and reset to null after each;
     * each image view keeps its own reference to its bitmap.
     */
    Bitmap                           bm = null ;	
    protected ImageView              imageTop ;
    protected ImageView              imageBottom ;
    
	private int 					 imageMaxWidth;

	
	public SurroundedFullScreenInterstitialVideoAdvertising(AdInAppsInterface callbackInterface, Context context, Handler handler, Model dataLoader, Advertising advertising, String videoFilePath, String videoTrackingURL) 
	{
		super(callbackInterface, context, handler, dataLoader, advertising, videoFilePath, videoTrackingURL);
		// load image top
		bm = this.retrieveBitmapFromPart(IMAGE_TOP );
		// The view is created even when the download failed, so imageTop and imageBottom are never
		// null for later layout code; with a null bitmap it just measures normally and shows
		// nothing.
		imageTop = new ImageViewTopBottom( getContext(), bm );
		imageTrackingURL = getTrackingURL(IMAGE_TOP);
		if ( bm != null ) 
		{
			imageTop.setImageBitmap(bm);
			imageTop.setScaleType(ImageView.ScaleType.FIT_CENTER );
		}
		bm = null ;
		// load image bottom		
		bm = this.retrieveBitmapFromPart(IMAGE_BOTTOM );
		imageBottom = new ImageViewTopBottom( getContext(), bm );
		image2TrackingURL = getTrackingURL(IMAGE_BOTTOM);
		if ( bm != null ) 
		{
			imageBottom.setImageBitmap(bm);
			imageBottom.setScaleType(ImageView.ScaleType.FIT_CENTER );
		}		
		bm = null ;
		// add the top and bottom images once the video is prepared
		videoView.setOnPreparedListener(this);
		// Shorter side of the screen, so the images fit the width in both orientations: on a
		// 1080x1920 screen this is 1080.
		imageMaxWidth = screenWidth < screenHeight ? screenWidth : screenHeight;
		
	}
	
	/**
	 * Returns null when the part is missing, has no URL, or the download throws; the exception is
	 * logged as a warning instead of propagated, so a failed banner does not abort construction.
	 */
	private Bitmap retrieveBitmapFromPart(String partName) 
	{
		Bitmap bm = null ; 

    	try 
    	{
	        CreativePart cp =  advertising.getCreativePart(partName);     
	        if( cp != null && cp.getUrl() != null  )
	        {
	        	bm = HttpService.getRemoteBitmap(cp.getUrl(), REQUEST_TIMEOUT);
	        	cp.getTrackingURL() ;
	        }   		        	
		} 
    	catch (Exception e) 
		{
    		Log.w(TAG, "RetrieveBitmapFromPart: "+ e.getCause());
		}
    	return bm ;		
	}
	
	
	/**
	 * Returns an empty string rather than null when the part or its tracking URL is missing.
	 */
	private String getTrackingURL(String partName) 
	{
		CreativePart cp =  advertising.getCreativePart(partName);
		String trackingURL = "" ;
		if( cp != null && cp.getTrackingURL() != null  )
		{
			trackingURL  = cp.getTrackingURL();
		}
		return trackingURL ;
	}
	

	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) 
	{	
		// Visibility is set before the superclass lays out its children, so GONE images take no
		// space in landscape.
		Configuration config = getContext().getResources().getConfiguration();
		if (config.orientation == Configuration.ORIENTATION_PORTRAIT )
		{
			imageTop.setVisibility(View.VISIBLE);
			imageBottom.setVisibility(View.VISIBLE);
		}
		else
		{
			imageTop.setVisibility(View.GONE);
			imageBottom.setVisibility(View.GONE);
		}
		super.onLayout(changed, l, t, r, b);
	}
	

	//mediaplayer ready
	public void onPrepared(MediaPlayer mp) 
	{
		// If the prepared callback runs again, the parent check keeps the images from being added
		// a second time, which would fail because a view can have only one parent.
		if (imageTop.getParent() == null)
			setImageTopAndBottom(mp) ;
	}	
	
	private void setImageTopAndBottom(MediaPlayer mp) 
    {
        // The width is MATCH_PARENT and the height WRAP_CONTENT, but the custom onMeasure decides
        // the real size while fitting is on.
        RelativeLayout.LayoutParams   paramsTop= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsTop.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        paramsTop.addRule(RelativeLayout.CENTER_HORIZONTAL);
        this.addView(this.imageTop, paramsTop);	
        
        RelativeLayout.LayoutParams   paramsBelow= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsBelow.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        paramsBelow.addRule(RelativeLayout.CENTER_HORIZONTAL);
        this.addView(imageBottom, paramsBelow);
        
    	// Raised after the images are added, because later children draw on top and would
    	// otherwise cover the close and mute controls.
    	if (crossImageButton != null)
    	{
    		crossImageButton.bringToFront();
    	}
    	if (muteImageView != null)
    	 	muteImageView.bringToFront();	
    }	
	
	@Override
	public void setPrimaryImageResizable(boolean isResizable) 
	{
		screenFit=isResizable;
		// screenFit is read only in onMeasure, so without a new layout request the images keep
		// their old size until something else triggers layout.
		imageBottom.requestLayout(); 	//force image layout recalculation
		imageTop.requestLayout(); 		//force image layout recalculation
		super.setPrimaryImageResizable(isResizable);
	}


	/**
	 * Image view that sizes itself from its bitmap's aspect ratio instead of from the measure
	 * spec.
	 */
	private class ImageViewTopBottom extends ImageView
	{
		Bitmap bm ;
		public ImageViewTopBottom( Context context, Bitmap bm) 
		{
			super(context);
			this.bm=bm;
		}
		
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
		{
			if (screenFit && this.bm != null)
			{
				updateScreenDimensions();
				int desiredWidth = imageMaxWidth;
				// Height is width times bitmap height over bitmap width in integer math: with
				// imageMaxWidth 1080 and a 640x100 bitmap, 1080*100/640 gives 168, truncated from
				// 168.75.
				this.setMeasuredDimension(desiredWidth, (desiredWidth * this.bm.getHeight()) /this.bm.getWidth());
			}
			else
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
		
	}
}
