/*
 * Hosts the reviews list screen. onCreate requests the progress window feature, sets the layout,
 * locks phones to portrait, sets up the action bar and puts a fresh list fragment in place, in
 * that order. The up button walks back through the fragment back stack before closing the
 * activity.
 */
package com.garvetor.account.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.app.ActionBar;
import android.view.MenuItem;
import android.view.Window;

import com.garvetor.account.fragment.MyReviewsListFragment;
import com.garvetor.android.R;
import com.telsavel.android.libmymichelinaccount.app.MMABaseFragmentActivity;

public class MyReviewsActivity extends MMABaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The progress feature has to be requested before super.onCreate and setContentView,
		// because window features can't be added once content is set.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_reviews);
		// Only the value "phone" of this resource string locks the screen to portrait; any other
		// value leaves rotation free.
		if (getString(R.string.mcm_screen_type).equals("phone"))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initActionBar();
        addFragment();
	}
	
	private void initActionBar() {
        ActionBar abs = getSupportActionBar();
        abs.setIcon(R.drawable.ic_bib_header);
        abs.setTitle(getString(R.string.mcm_my_reviews));
        abs.setDisplayHomeAsUpEnabled(true);
    }

	void addFragment() {
		MyReviewsListFragment fragment = MyReviewsListFragment.newInstance();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// replace removes whatever fragment is already in the container, so a recreated activity
		// ends up with one list fragment rather than two stacked ones.
		ft.replace(R.id.list_fragment_layout , fragment);
		ft.commit();
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            FragmentManager fm = getSupportFragmentManager();
            // Up pops one fragment while any is on the back stack and closes the screen only when
            // none is left.
            if (fm.getBackStackEntryCount() > 0)
                fm.popBackStackImmediate();
            else
                finish();
            break;
        }
        return super.onOptionsItemSelected(item);
    }
   
}
