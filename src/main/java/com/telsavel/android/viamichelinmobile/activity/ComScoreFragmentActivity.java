package com.telsavel.android.viamichelinmobile.activity;

import androidx.appcompat.app.AppCompatActivity;

import com.garvetor.analytics.AnalyticsEventBroadcast;

/**
 * Base of the app's screens with an action bar: it tells the analytics trackers when the screen comes
 * to the front and when it leaves it (audience measurement counts the time the app is in use).
 */
public abstract class ComScoreFragmentActivity extends AppCompatActivity {

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsEventBroadcast.getInstance().activityResumed();
	}

	@Override
	protected void onPause() {
		AnalyticsEventBroadcast.getInstance().activityPaused();
		super.onPause();
	}
}
