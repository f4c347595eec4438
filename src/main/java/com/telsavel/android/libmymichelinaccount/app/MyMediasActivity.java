/*
 * Shows the user's media list. onCreate asks SessionHelper for the medias, and the success
 * callback adds a MediasListFragment under the tag "medias". Tapping an item that has a POI id
 * opens a datasheet activity in the package that SessionHelper reports as current. activityAlive,
 * true from onCreate until onStop, keeps late callbacks from committing fragment transactions once
 * the activity has stopped.
 */
package com.telsavel.android.libmymichelinaccount.app;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.ListFragment;
import androidx.appcompat.app.ActionBar;
import android.util.Log;
import android.view.MenuItem;
import android.view.Window;

import com.garvetor.android.R;
import com.telsavel.android.libmymichelinaccount.business.helper.SessionHelper;
import com.telsavel.android.libmymichelinaccount.fragment.MediasListFragment;
import com.telsavel.android.libmymichelinaccount.listener.MediaListItemClickListener;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIMediaRessource;

import java.util.List;

public class MyMediasActivity extends MMABaseFragmentActivity implements MediaListItemClickListener {

	private static final String TAG = MyMediasActivity.class.getSimpleName();
	
	boolean activityAlive;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {

    	// Must come before setContentView; window features cannot be requested after content is
    	// added.
    	requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
    	
        super.onCreate(savedInstanceState);  
        
        setContentView(R.layout.activity_favorites);
        
        try {
			// Phones are locked to portrait; a missing screen-type string is only logged.
			if (this.getString(R.string.mcm_screen_type).equals("phone"))
			this.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} catch (Resources.NotFoundException e) {
			Log.e(TAG , "screen_type not found");
		}

        initActionBar();
        activityAlive = true;

        this.requestUserMedias();
    }

    private void initActionBar() {
        ActionBar abs = getSupportActionBar();
		abs.setIcon(R.drawable.ic_bib_header);
		abs.setTitle(getString(R.string.my_pictures));
        abs.setDisplayHomeAsUpEnabled(true);
	}
    private void addFragment(String fragmentTag, List<APIMediaRessource> ressources){
    	
    	// Skipped once onStop has run, so no transaction is committed after the activity has
    	// stopped.
    	if (this.activityAlive){
	    	ListFragment listFragment = 
	    			(ListFragment) getSupportFragmentManager().findFragmentByTag(fragmentTag);
	        // An existing fragment with this tag is reused with its own list; ressources is used
	        // only when a new one is created.
	        if (listFragment == null) {
	            listFragment = MediasListFragment.newInstance(ressources);
	        }
	        // Replacing only when the fragment is not added avoids a second transaction for one
	        // already shown.
	        if (!listFragment.isAdded()) {
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.replace(R.id.list_fragment_layout, listFragment, fragmentTag);
				ft.commit();
			}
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
	
	
	private void requestUserMedias(){

    	// Each of the three callbacks hides the indicator again.
    	this.setProgressBarIndeterminateVisibility(true);
    	
		SessionHelper.getInstance().fetchUserMedias(new SessionHelper.MMAMediasRequestListener() {

			@Override
			public void onError(Exception ex) {
				MyMediasActivity.this.setProgressBarIndeterminateVisibility(false);
			}
			@Override
			public void onCancel() {
				MyMediasActivity.this.setProgressBarIndeterminateVisibility(false);
			}
			@Override
			public void onMediasReceived( List<APIMediaRessource> medias) {
				MyMediasActivity.this.setProgressBarIndeterminateVisibility(false);

				// A null list or a stopped activity leaves the screen without a fragment.
				if (activityAlive && medias!=null)
				addFragment("medias", medias);	
				
			}


		});
		
	}
	
	@Override
	public void onStop() {
        super.onStop();
        activityAlive = false;
    }

	@Override
	public void onListItemClick(String poi_id) 
    {
		
		 // Needs a POI id and a non-empty current package name; otherwise the tap is ignored.
		 if (poi_id!=null &&
				SessionHelper.getInstance().getCurrentPackageName() != null &&
                SessionHelper.getInstance().getCurrentPackageName().length()>0){

				try {
					Intent intent = new Intent();
		            intent.setAction(Intent.ACTION_VIEW);

		            // Explicit target: for a package name p the class is
		            // p.MRO_PoiDataSheetActivity.
		            intent.setComponent(new ComponentName(
		            		SessionHelper.getInstance().getCurrentPackageName(),
							SessionHelper.getInstance().getCurrentPackageName() + ".MRO_PoiDataSheetActivity"));

		            intent.putExtra("POI_ID",poi_id);

		            // If no such activity exists, the ActivityNotFoundException is caught and the
		            // tap has no effect.
		            startActivity(intent);
					
				} catch (ActivityNotFoundException e) {

				}
			 
		 }
		
    }
}
