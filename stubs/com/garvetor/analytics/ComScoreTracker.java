package com.garvetor.analytics;

import android.app.Activity;
import android.content.Context;

import com.garvetor.analytics.data.Hit;
import com.garvetor.analytics.data.LifeCycle;
import com.garvetor.analytics.tracker.AnalyticsTracker;

/**
 * Stand-in for the tracker of the comScore audience measurement (an analytics SDK, not rebuilt here):
 * it takes the application's name and sends nothing.
 */
public class ComScoreTracker extends AnalyticsTracker {

	public ComScoreTracker(Context context, String applicationName) {
	}

	@Override
	public void onLifeCycle(LifeCycle state) {
	}

	@Override
	public void sendHit(Hit hit) {
	}

	@Override
	public void setActivity(Activity activity) {
	}
}
