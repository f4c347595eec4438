/*
 * Grades traffic by the int-truncated duration difference times 100, divided by
 * trafficItineraryDuration: above 45 is RED, above 20 is ORANGE, otherwise GREEN. Durations 130
 * and 100 give 30, so the result is ORANGE.
 */
package com.telsavel.android.viamichelinmobile.summary.business;

public class TrafficColorMaker {

	public static TrafficColor getTrafficColor(double itineraryDuration, double trafficItineraryDuration) {

		int deltaDurationPercentIncrease = (int) ((int)(itineraryDuration - trafficItineraryDuration) * 100 / trafficItineraryDuration);
		TrafficColor trafficColor;
		if (deltaDurationPercentIncrease > 45) {
			trafficColor = TrafficColor.RED;
		} else if (deltaDurationPercentIncrease > 20) {
			trafficColor = TrafficColor.ORANGE;
		} else {
			trafficColor = TrafficColor.GREEN;
		}

		return trafficColor;
	}

}
