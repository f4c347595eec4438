/*
 * Shows a bottom-aligned toaster ad. Its text strip opens and closes an image container, and its
 * image and expanded views send clicks to redirect tasks. Both constructors pin the view to the
 * bottom of a RelativeLayout parent and remove the mention label from the text strip.
 * calculateExpandedBounds and getScreenYOffset measure the same way: they climb the chain of
 * parent activities until a call fails, then use the last visible frame and content-view position
 * to work out the status and title bar offset. Clicks are ignored when the data loader is missing
 * or offline.
 */
package com.sylario.adinapps.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.sylario.adinapps.AdInAppsInterface;
import com.sylario.adinapps.model.Model;
import com.sylario.adinapps.model.data.Advertising;
import com.sylario.adinapps.model.data.CreativePart;

public class ToasterStandardAdvertising extends ExpandableAdvertising implements SquareExpandParentInterface
{
	
	/**
	 * Compared against the clicked view in onClick to route clicks on the expanded banner.
	 */
	private SquareExpandBanner squareExpandBanner = null;
	
	public ToasterStandardAdvertising(AdInAppsInterface callbackInterface, Context context, Handler handler, Model dataLoader, Advertising advertising, Bitmap bm,
			String bmTrackingURL)
	{
		super(callbackInterface, context, handler, dataLoader, advertising, bm, bmTrackingURL, 1);
		
		// ALIGN_PARENT_BOTTOM takes effect inside a RelativeLayout parent and pins the toaster to
		// its bottom edge.
		RelativeLayout.LayoutParams adSpaceParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		adSpaceParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		setLayoutParams(adSpaceParams);
		
		/* The mention is not shown on the toaster text view */
		text.removeView(this.mentionTextView);
	}
	
	public ToasterStandardAdvertising(AdInAppsInterface callbackInterface, Context context, Handler handler, Model dataLoader, Advertising advertising, byte[] dataContent,
			String dataContentTrackingURL)
	{
		super(callbackInterface, context, handler, dataLoader, advertising, dataContent, dataContentTrackingURL, 1);
		
		RelativeLayout.LayoutParams adSpaceParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		adSpaceParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		setLayoutParams(adSpaceParams);
		
		/* The mention is not shown on the toaster text view */
		text.removeView(this.mentionTextView);
		
	}
	
	@Override
	public int[] calculateExpandedBounds(SquareExpandBanner banner)
	{
		Rect rect = new Rect();
		Window window = ((Activity) context).getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rect);
		
		View view = window.findViewById(Window.ID_ANDROID_CONTENT);
		
		int[] xy = new int[2];
		view.getLocationInWindow(xy);
		
		// The loop has no exit condition and ends only when a call throws, for instance when
		// getParent returns null. By then rect and xy hold values from the top-most activity
		// reached.
		try
		{
			// Walk up the parent activities until there is none left
			Activity parentActivity = (Activity) context;
			Window win2;
			View view2;
			do
			{
				Activity parentActivity2 = parentActivity.getParent();
				parentActivity = parentActivity2;
				win2 = parentActivity.getWindow();
				win2.getDecorView().getWindowVisibleDisplayFrame(rect);
				view2 = win2.findViewById(Window.ID_ANDROID_CONTENT);
				xy = new int[2];
				view2.getLocationInWindow(xy);
			}
			while (true);
			
		} catch (Exception e)
		{
			// Detect if there is no title bar
			int yOffset = 0;
			int notitlebar = 0;
			int fullscreen = 0;
			// Content view at window y 0 with visible frame top 0 means full screen and no offset.
			// Content at 0 with frame top 50 means no title bar and a 50 px status bar offset.
			// Otherwise the content view's own y is the offset.
			if (xy[1] == 0 && rect.top == 0)
			{
				fullscreen = 1;
				notitlebar = 1;
			} else if (xy[1] == 0)
			{
				notitlebar = 1;
				yOffset = rect.top;
			} else
			{
				yOffset = xy[1];
			}
			
			xy = new int[2];
			banner.getLocationOnScreen(xy);
			
			// Result order is top, bottom, left, right, no-title-bar flag, full-screen flag. With
			// the banner at screen y 800, offset 50 and height 100, top is 750 and bottom is 850.
			return new int[] { (xy[1] - yOffset), (xy[1] - yOffset) + banner.getHeight(), banner.getLeft(), banner.getLeft() + banner.getWidth(), notitlebar, fullscreen };
		}
	}
	
	@Override
	public int getScreenYOffset()
	{
		Rect rect = new Rect();
		Window window = ((Activity) context).getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rect);
		View view = window.findViewById(Window.ID_ANDROID_CONTENT);
		int[] xy = new int[2];
		view.getLocationInWindow(xy);
		
		// Same parent walk as in calculateExpandedBounds; the caught exception is what ends it.
		try
		{
			Activity parentActivity = (Activity) context;
			Window win2;
			View view2;
			do
			{
				Activity parentActivity2 = parentActivity.getParent();
				parentActivity = parentActivity2;
				win2 = parentActivity.getWindow();
				win2.getDecorView().getWindowVisibleDisplayFrame(rect);
				view2 = win2.findViewById(Window.ID_ANDROID_CONTENT);
				xy = new int[2];
				view2.getLocationInWindow(xy);
			}
			while (true);
			
		} catch (Exception e)
		{
			// Catch when no more parent activity
		}
		
		// Full screen: no offset
		if (xy[1] == 0 && rect.top == 0)
		{
			return 0;
		}
		
		// No title bar: offset is the status bar
		if (xy[1] == 0)
			return rect.top;
		else
			return xy[1];
	}
	
	@Override
	public void onClick(View view)
	{
		if (view == text)
		{
			// Cancels the pending auto-hide before toggling, so the timer cannot hide a container
			// the user just opened.
			removeCallbacks(hideTimerTask);
			if (imageViewShown == true)
				hide();
			else
			{
				// Position 0 puts the image container before the text strip in the wrapper; any
				// other value puts it after.
				if (position == 0)
					adWrapper.addView(adContainer, 0);
				else
					adWrapper.addView(adContainer, 1);
				show();
				
			}
		}
		else if (view == adContainer || view instanceof BasicAgifBanner)
		{
			// Taps are ignored while a click is already being handled.
			if (isClicked == true) return;
			// The Primary creative part is preferred and the Image part is the fallback; with
			// neither, the click does nothing.
			CreativePart creativePart = advertising.getCreativePart("Primary");
			if (creativePart == null)
				creativePart = advertising.getCreativePart("Image");
			if (creativePart != null)
			{
				String clickThroughUrl = creativePart.getClickUrl();
				if (!adContainer.isShown() || TextUtils.isEmpty(clickThroughUrl) || dataLoader == null || dataLoader.isConnected() == false)
					return;
				
				// redirectionDone is set before the superclass click handling runs and the
				// asynchronous redirect starts.
				redirectionDone = true;
				super.onClick(view);
				new RedirectAsyncTask().execute("", clickThroughUrl);
			}
		} else if (view == squareExpandBanner)
		{
			// Requires the advertising to have an Expanded creative part whenever the expanded
			// banner can be clicked.
			String clickThroughUrl = advertising.getCreativePart("Expanded").getClickUrl();
			if (TextUtils.isEmpty(clickThroughUrl) || dataLoader == null || dataLoader.isConnected() == false)
				return;
			else
				super.onClick(view);
			
		}
	}
	
	@Override
	public void reload()
	{
	}

	@Override
	public void onClick(String rootUrl,String url) {
		// Setting isClicked makes later calls return early for as long as the flag stays set.
		if (isClicked == true || TextUtils.isEmpty(url) || dataLoader == null || dataLoader.isConnected() == false)
			return;
		isClicked = true;
		new RedirectAsyncTask().execute(rootUrl, url);
	}
	
	@Override
	public String getAdSubType()
	{
		// Returns an empty string when no advertising is attached.
		return (advertising != null?advertising.getAdSubType():"");
	}
}
