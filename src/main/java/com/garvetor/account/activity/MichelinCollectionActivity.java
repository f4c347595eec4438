package com.garvetor.account.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.garvetor.account.fragment.MichelinMobilityAppFragment;
import com.garvetor.android.R;
import com.telsavel.android.libmymichelinaccount.listener.CollectionListItemClickListener;

/**
 * The group's other mobility applications (MichelinMobilityAppFragment): the one tapped opens, or its
 * store page when it is not installed.
 */
public class MichelinCollectionActivity extends FragmentActivity implements CollectionListItemClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout content = new FrameLayout(this);
		content.setId(R.id.listView);
		setContentView(content);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.listView, new MichelinMobilityAppFragment()).commit();
		}
	}

	@Override
	public void onListItemClick(String packageName, String storeUrl) {
		Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl));
		}
		startActivity(intent);
	}
}
