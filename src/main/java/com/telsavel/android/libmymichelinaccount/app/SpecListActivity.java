package com.telsavel.android.libmymichelinaccount.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Lets the user pick one value of a vehicle or tyre specification (extra SPECIFICATION, titled by
 * extra ab_title); the value picked goes back under SPECIFICATION.
 */
public class SpecListActivity extends MMABaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getSupportActionBar() != null && getIntent().getStringExtra("ab_title") != null) {
			getSupportActionBar().setTitle(getIntent().getStringExtra("ab_title"));
		}
		final ArrayList<String> specs = getIntent().getStringArrayListExtra("SPECIFICATION");
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				specs != null ? specs : new ArrayList<String>()));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent result = new Intent();
				result.putExtra("SPECIFICATION", specs.get(position));
				setResult(RESULT_OK, result);
				finish();
			}
		});
		setContentView(list);
	}
}
