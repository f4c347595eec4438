package com.telsavel.android.viamichelinmobile.activities;

import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import com.telsavel.android.viamichelinmobile.ui.common.activity.LifeCycleActivity;

/**
 * Base of the screens opened from the menu: a title in the action bar and an up button that goes
 * back.
 */
public class MenuActivity extends LifeCycleActivity {

    public void printActionBarTitle(int title) {
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(title));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
