package com.telsavel.android.libmymichelinaccount.app;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.garvetor.android.R;
import com.telsavel.android.libmymichelinaccount.business.MMAAccount;
import com.telsavel.android.libmymichelinaccount.business.helper.SessionHelper;

/**
 * Greets the user who has just logged in, by pseudo; its menu's close item ends it.
 */
public class WelcomeActivity extends MMABaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView welcome = new TextView(this);
		MMAAccount account = SessionHelper.getInstance().getAccount();
		welcome.setText(account.getPseudo() != null ? account.getPseudo() : account.getEmail());
		setContentView(welcome);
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
