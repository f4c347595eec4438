package com.garvetor.analytics;

import android.app.Activity;
import android.content.Context;

import com.garvetor.analytics.data.Hit;
import com.garvetor.analytics.data.LifeCycle;
import com.garvetor.analytics.tracker.AnalyticsTracker;

/**
 * Stand-in for the tracker of the Médiamétrie audience measurement (an analytics SDK, not rebuilt
 * here): built with the application's name and the measurement's end point, it sends nothing.
 */
public class MediametrieTracker extends AnalyticsTracker {

	private MediametrieTracker() {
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

	public static class Builder {

		public Builder setApplication(String application) {
			return this;
		}

		public Builder setContext(Context context) {
			return this;
		}

		public Builder setEndPoint(String endPoint) {
			return this;
		}

		public MediametrieTracker build() {
			return new MediametrieTracker();
		}
	}
}
