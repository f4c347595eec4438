package com.garvetor.analytics;

import android.app.Activity;
import android.content.Context;

import com.garvetor.analytics.data.Hit;
import com.garvetor.analytics.data.LifeCycle;
import com.garvetor.analytics.tracker.AnalyticsTracker;

/**
 * The tracker of the Médiamétrie audience measurement: each hit is posted, with the application's
 * name, to the measurement's end point that the app gives (a host and path, reached over HTTP), at
 * its /hits.
 */
public class MediametrieTracker extends AnalyticsTracker {

	private final String application;
	private final String endPoint;

	private MediametrieTracker(String application, String endPoint) {
		this.application = application;
		this.endPoint = endPoint;
	}

	@Override
	public void onLifeCycle(LifeCycle state) {
	}

	@Override
	public void sendHit(Hit hit) {
		HitSender.post("http://" + endPoint + "/hits", HitSender.toJson(application, hit));
	}

	@Override
	public void setActivity(Activity activity) {
	}

	public static class Builder {

		private String application;
		private String endPoint;

		public Builder setApplication(String application) {
			this.application = application;
			return this;
		}

		public Builder setContext(Context context) {
			return this;
		}

		public Builder setEndPoint(String endPoint) {
			this.endPoint = endPoint;
			return this;
		}

		public MediametrieTracker build() {
			return new MediametrieTracker(application, endPoint);
		}
	}
}
