/*
 * Lets the user pick a country code from a list layout and hands it back to the caller:
 * onListItemClick puts the chosen code in a result intent under "COUNTRY_CODE", sets RESULT_OK and
 * finishes, while onResume and onPause report the activity's visibility to the shared analytics
 * broadcaster.
 */
package com.telsavel.android.libmymichelinaccount.app;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;

import com.garvetor.analytics.AnalyticsEventBroadcast;
import com.garvetor.android.R;
import com.telsavel.android.libmymichelinaccount.listener.CountryCodeListItemClickListener;

public class CountryCodeListActivity extends FragmentActivity implements CountryCodeListItemClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_country_code_list);
	}

	@Override
	public void onListItemClick(int position, String countryCd) {
		Intent returnIntent = new Intent();
		returnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		returnIntent.putExtra("COUNTRY_CODE", countryCd);
		setResult(RESULT_OK, returnIntent);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsEventBroadcast.getInstance().activityResumed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the activityResumed call in onResume.
		AnalyticsEventBroadcast.getInstance().activityPaused();
	}
}
