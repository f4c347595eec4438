package com.telsavel.android.viamichelinmobile.activity;

import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Base of the app's list screens: a {@link ComScoreFragmentActivity} whose layout holds a list
 * ({@code @android:id/list}).
 */
public abstract class ComScoreListActivity extends ComScoreFragmentActivity {

	public ListView getListView() {
		return (ListView) findViewById(android.R.id.list);
	}

	public void setListAdapter(ListAdapter adapter) {
		getListView().setAdapter(adapter);
	}
}
