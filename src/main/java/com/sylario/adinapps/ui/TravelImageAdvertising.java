/*
 * Uses an ImageView showing the supplied bitmap as the travel ad's moving view. Its clicks go to
 * the inherited onClick, it is placed in the centre, and the tilt sensor starts afterwards.
 */
package com.sylario.adinapps.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.sylario.adinapps.AdInAppsInterface;
import com.sylario.adinapps.model.Model;
import com.sylario.adinapps.model.data.Advertising;

/**
 * This uses an imageview and add it to the relative layout
 * 
 */
public final class TravelImageAdvertising extends TravelAdvertising
{
	public TravelImageAdvertising(AdInAppsInterface callbackInterface, Context context, Handler handler, Model dataLoader, Advertising advertising, Bitmap bm,
			String bmTrackingURL)
	{
		super(callbackInterface, context, handler, dataLoader, advertising, bm, bmTrackingURL);


		viewToMove = new ImageView(context);
		viewToMove.setOnClickListener(TravelImageAdvertising.this);
		((ImageView)viewToMove).setImageBitmap(bm);
		int orientation = context.getResources().getConfiguration().orientation;
		// Adds the view only if it is not already a child of this layout.
		if (viewToMove != null && viewToMove.getParent() != TravelImageAdvertising.this)
		{
			addTheMovingView(viewToMove);
		}
		
		// Started after placement so that sensor updates find the view positioned.
		initSensor(context);
	}

}
