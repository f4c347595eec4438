/*
 * Work variant of WidgetTravelTime that adds only two factories. Both give an empty remaining time
 * and the green traffic drawable, and they differ only in status: PENDING_FAILED or UNPROVIDED.
 */
package com.telsavel.android.viamichelinmobile.widget.models;

import androidx.annotation.DrawableRes;

import com.telsavel.android.viamichelinmobile.R;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
public class WidgetWorkTravelTime extends WidgetTravelTime {

	@ParcelConstructor
	public WidgetWorkTravelTime(String remainingTime, @DrawableRes int resTrafficDrawable, Status status) {
		super(remainingTime, resTrafficDrawable, status);
	}

	public static WidgetWorkTravelTime createFailed(){
		return new WidgetWorkTravelTime("", R.drawable.widget_trafic_green, Status.PENDING_FAILED);
	}

	public static WidgetWorkTravelTime createUnProvided(){
		return new WidgetWorkTravelTime("", R.drawable.widget_trafic_green, Status.UNPROVIDED);
	}
}
