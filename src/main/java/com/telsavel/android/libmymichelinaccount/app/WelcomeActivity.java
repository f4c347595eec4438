package com.telsavel.android.libmymichelinaccount.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.garvetor.android.R;
import com.telsavel.android.libmymichelinaccount.app.form.ConnectionActivity;
import com.telsavel.android.libmymichelinaccount.app.form.SignUpActivity;

/**
 * The entry of a user without an account: it opens the log-in or the sign-up form, and ends with the
 * login (or logout) that follows; its menu's close item ends it.
 */
public class WelcomeActivity extends MMABaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		findViewById(R.id.welcome_log_in).setOnClickListener(v -> startActivity(new Intent(this, ConnectionActivity.class)));
		findViewById(R.id.welcome_sign_up).setOnClickListener(v -> startActivity(new Intent(this, SignUpActivity.class)));
		registerLoginReceiver();
		registerLogoutReceiver();
	}

	@Override
	protected void onDestroy() {
		unregisterLoginReceiver();
		unregisterLogoutReceiver();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, R.id.menu_close_welcome, Menu.NONE, android.R.string.ok)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_close_welcome) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
