package com.garvetor.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.garvetor.analytics.data.Hit;
import com.garvetor.analytics.data.LifeCycle;
import com.garvetor.analytics.tracker.AnalyticsTracker;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * The tracker of the maker's own audience statistics: each hit is posted to the statistics server's
 * /hits with the application's name and, when unique visitors are tracked, the id of this
 * installation (made once and kept in the preferences).
 */
public class MTPTracker extends AnalyticsTracker {

	/** The statistics server's base URL (a setting: the host points it at its server). */
	public static String statisticsServerUrl;

	private final String applicationName;
	private final String visitorId;

	private MTPTracker(String applicationName, String visitorId) {
		this.applicationName = applicationName;
		this.visitorId = visitorId;
	}

	@Override
	public void onLifeCycle(LifeCycle state) {
	}

	@Override
	public void sendHit(Hit hit) {
		JSONObject body = HitSender.toJson(applicationName, hit);
		try {
			body.putOpt("visitor", visitorId);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		HitSender.post(statisticsServerUrl + "/hits", body);
	}

	@Override
	public void setActivity(Activity activity) {
	}

	public static class Builder {

		private String applicationName;
		private Context context;
		private boolean uniqueVisitor;

		public Builder setApplicationName(String applicationName) {
			this.applicationName = applicationName;
			return this;
		}

		public Builder setContext(Context context) {
			this.context = context;
			return this;
		}

		public Builder trackUniqueVisitor() {
			uniqueVisitor = true;
			return this;
		}

		public MTPTracker build() {
			String visitorId = null;
			if (uniqueVisitor) {
				SharedPreferences preferences = context.getSharedPreferences("mtp_tracker", Context.MODE_PRIVATE);
				visitorId = preferences.getString("visitor_id", null);
				if (visitorId == null) {
					visitorId = UUID.randomUUID().toString();
					preferences.edit().putString("visitor_id", visitorId).apply();
				}
			}
			return new MTPTracker(applicationName, visitorId);
		}
	}
}
