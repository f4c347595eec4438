/*
 * Takeover ad whose creative is a single bitmap in an ImageView. The view is sized to the
 * "TakeOver" part's width and height and added to this view in the constructor, so viewToMove
 * exists before attachment starts the slide animation.
 */
package com.sylario.adinapps.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sylario.adinapps.AdInAppsInterface;
import com.sylario.adinapps.model.Model;
import com.sylario.adinapps.model.data.Advertising;
import com.sylario.adinapps.model.data.CreativePart;

public final class TakeOverImageAdvertising extends TakeOverAdvertising {

	public TakeOverImageAdvertising(AdInAppsInterface callbackInterface, 
									Context context, 
									Handler handler, 
									Model dataLoader, 
									Advertising advertising, 
									Bitmap bitmap, 
									String imageTrackingURL, 
									int mMoveOrientation) 
	{
		super(callbackInterface, context, handler, dataLoader, advertising, mMoveOrientation);
		
		this.imageTrackingURL=imageTrackingURL;
		
		viewToMove = new ImageView(context);
		((ImageView)viewToMove).setImageBitmap(bitmap);
		
		RelativeLayout.LayoutParams linearLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		CreativePart cp=advertising.getCreativePart("TakeOver");

		// Requires a "TakeOver" part on the advertising; onAttachedToWindow applies the same size
		// again.
		linearLayoutParams.width = cp.getWidth();
		linearLayoutParams.height= cp.getHeight();
		viewToMove.setLayoutParams(linearLayoutParams);

		// The parent check keeps the image from being added to this view twice.
		if(viewToMove!=null && viewToMove.getParent()!=this)
		{
			addView(viewToMove);
		}
		
	}

	

}
