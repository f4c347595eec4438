package com.garvetor.analytics;

import android.app.Activity;
import android.content.Context;

import com.garvetor.analytics.data.Hit;
import com.garvetor.analytics.data.LifeCycle;
import com.garvetor.analytics.tracker.AnalyticsTracker;

/**
 * Stand-in for the tracker of the maker's own audience statistics (its analytics service is not
 * here): built with the application's name, it sends nothing.
 */
public class MTPTracker extends AnalyticsTracker {

	private MTPTracker() {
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

		public Builder setApplicationName(String applicationName) {
			return this;
		}

		public Builder setContext(Context context) {
			return this;
		}

		public Builder trackUniqueVisitor() {
			return this;
		}

		public MTPTracker build() {
			return new MTPTracker();
		}
	}
}
