package com.garvetor.analytics;

import android.app.Activity;
import android.content.Context;

import com.comscore.Analytics;
import com.garvetor.analytics.data.Hit;
import com.garvetor.analytics.data.LifeCycle;
import com.garvetor.analytics.tracker.AnalyticsTracker;

/**
 * The tracker of the comScore audience measurement, over the comScore SDK: the SDK is configured
 * with the application's name and started when the application is created; screen views are its
 * view events, other hits its hidden events, and the activities' resume and pause bring the app to
 * the foreground and out of it.
 */
public class ComScoreTracker extends AnalyticsTracker {

	private final Context context;

	public ComScoreTracker(Context context, String applicationName) {
		this.context = context.getApplicationContext();
		Analytics.getConfiguration().setApplicationName(applicationName);
	}

	@Override
	public void onLifeCycle(LifeCycle state) {
		switch (state) {
		case APPLICATION_CREATED:
			Analytics.start(context);
			break;
		case ACTIVITY_RESUMED:
			Analytics.notifyEnterForeground();
			break;
		case ACTIVITY_PAUSED:
			Analytics.notifyExitForeground();
			break;
		}
	}

	@Override
	public void sendHit(Hit hit) {
		if (hit.getType() == Hit.Type.VIEW) {
			Analytics.notifyViewEvent(hit.getLabels());
		} else {
			Analytics.notifyHiddenEvent(hit.getLabels());
		}
	}

	@Override
	public void setActivity(Activity activity) {
	}
}
