/*
 * Pairs a home and a work travel time. The constructor replaces a null part with its UNPROVIDED
 * placeholder, so neither field is ever null.
 */
package com.telsavel.android.viamichelinmobile.widget.models;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
public class WidgetAllTravelTime {

	public final WidgetHomeTravelTime homeTravelTime;
	public final WidgetWorkTravelTime workTravelTime;

	@ParcelConstructor
	public WidgetAllTravelTime(WidgetHomeTravelTime homeTravelTime, WidgetWorkTravelTime workTravelTime) {
        if (homeTravelTime == null) {
			homeTravelTime = WidgetHomeTravelTime.createUnProvided();
		}
        if (workTravelTime == null) {
			workTravelTime = WidgetWorkTravelTime.createUnProvided();
		}
		this.homeTravelTime = homeTravelTime;
		this.workTravelTime = workTravelTime;
	}

	public static WidgetAllTravelTime createPendingFailed(){
		// Both parts are PENDING_FAILED with an empty time and -1 as the drawable value, not the
		// green drawable that the createFailed factories use.
		return new WidgetAllTravelTime(new WidgetHomeTravelTime("", -1, WidgetTravelTime.Status.PENDING_FAILED), new WidgetWorkTravelTime("", -1, WidgetTravelTime.Status.PENDING_FAILED));
	}

	@Override
	public String toString() {
		return "WidgetAllTravelTime{" +
				"homeTravelTime=" + homeTravelTime +
				", workTravelTime=" + workTravelTime +
				'}';
	}
}
