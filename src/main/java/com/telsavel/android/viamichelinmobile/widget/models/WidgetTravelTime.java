/*
 * Immutable holder of a remaining time text, a drawable resource id and a Status, all public final
 * fields set once by the constructor. Status has three states: OK, UNPROVIDED and PENDING_FAILED.
 */
package com.telsavel.android.viamichelinmobile.widget.models;

import androidx.annotation.DrawableRes;

public class WidgetTravelTime {


	public enum Status{
		OK, UNPROVIDED, PENDING_FAILED;
	}

	public final String remainingTime;

	@DrawableRes
	public final int resTrafficDrawable;

	public final Status status;

	public WidgetTravelTime(String remainingTime, @DrawableRes int resTrafficDrawable, Status status) {
		this.remainingTime = remainingTime;
		this.resTrafficDrawable = resTrafficDrawable;
		this.status = status;
	}

	@Override
	public String toString() {
		return "WidgetTravelTime{" +
				"remainingTime='" + remainingTime + '\'' +
				", resTrafficDrawable=" + resTrafficDrawable +
				", status=" + status +
				'}';
	}
}
