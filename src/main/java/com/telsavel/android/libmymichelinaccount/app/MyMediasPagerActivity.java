/*
 * Pages through a list of APIMedia taken from the "RESSOURCES" intent extra. The restaurant name
 * from the "rest" extra serves as the action bar title and as a label. Each page selection
 * rewrites two labels from the selected media: its moderation date, reformatted by
 * getModerateDate, and its moderation state. The labels for page 0 are filled directly once the
 * pager is set up.
 */
package com.telsavel.android.libmymichelinaccount.app;

import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.ActionBar;
import android.view.MenuItem;
import android.view.Window;
import android.widget.TextView;

import com.garvetor.android.R;
import com.telsavel.android.libmymichelinaccount.widget.MediaImageViewPagerAdapter;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIMedia;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MyMediasPagerActivity extends MMABaseFragmentActivity {
	
	private static final String TAG = MyMediasPagerActivity.class.getSimpleName();
	
	ArrayList<APIMedia> myMedias;
	String restaurant;
	TextView moderationDate;
	TextView moderationState;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {

    	requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
    	
        super.onCreate(savedInstanceState);  
        
        setContentView(R.layout.media_view_pager);
        
        // When the extra is absent, myMedias stays null and the pager adapter, labels and listener
        // are not set up.
        if(getIntent().getStringArrayListExtra("RESSOURCES")    != null)
		{
        	myMedias = (ArrayList<APIMedia>)getIntent().getSerializableExtra("RESSOURCES");
        }
        // Reads getExtras() directly, so the intent is expected to carry extras.
        restaurant	= getIntent().getExtras().getString("rest");

          
        // Instantiate a ViewPager and a PagerAdapter.
        ViewPager mPager = (ViewPager) findViewById(R.id.pager);
        if(myMedias!= null)
        {
	    	MediaImageViewPagerAdapter mAdapter = new MediaImageViewPagerAdapter(this, myMedias);
	        mPager.setAdapter(mAdapter); 

	        moderationDate = (TextView)findViewById(R.id.photo_date_moderation);
	        moderationState= (TextView)findViewById(R.id.photo_moderation_state);
	        TextView pictureRestName = (TextView)findViewById(R.id.rest_name);
	        pictureRestName.setText(restaurant);
	        
	         mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					// A missing date empties the label so a previous page's date does not remain.
					if(myMedias.get(position).getModeration_date() != null)
						{	moderationDate.setText(String.format(
							getResources().getString(R.string.photo_added_the),
							getModerateDate(myMedias.get(position).getModeration_date())));
						}
						else
						{	moderationDate.setText("");
						}
						
						if(myMedias.get(position).getModeration_state() != null)
						{
							// "V" means published and "N" means pending. Any other non-null state
							// clears the state label.
							if(myMedias.get(position).getModeration_state().equals("V"))
							{
								moderationState.setText(getResources().getString(R.string.mcm_my_reviews_published));
							}
							else if(myMedias.get(position).getModeration_state().equals("N"))
							{
								moderationState.setText(getResources().getString(R.string.mcm_my_reviews_pending));
							}
							else
							{
								moderationState.setText("");
							}
						}
						else
						{
							moderationState.setText("");
						}
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					
				}

				@Override
				public void onPageScrollStateChanged(int state) {
					
				}

			});
	         
	         
	        mPager.setCurrentItem(0);
    	
        	// Page 0 is filled here directly. A null date, or a state other than "V" or "N",
        	// leaves that label as the layout set it.
        	if(myMedias.get(0).getModeration_date() != null)
        	{
			moderationDate.setText(String.format(
					getResources().getString(R.string.photo_added_the),
					getModerateDate(myMedias.get(0).getModeration_date())));
        	}
        	
        	// Calling equals on the literal keeps a null state from throwing.
        	if("V".equals(myMedias.get(0).getModeration_state()))
        	{
        		moderationState.setText(getResources().getString(R.string.mcm_my_reviews_published));
        	}
        	else if("N".equals(myMedias.get(0).getModeration_state()))
        	{
        		moderationState.setText(getResources().getString(R.string.mcm_my_reviews_pending));
        	}
        }
        	 
      
        initActionBar();
	}
	private void initActionBar() {
	
        ActionBar abs = getSupportActionBar();
		abs.setIcon(R.drawable.ic_bib_header);
		// The title is the restaurant name from the intent.
		getSupportActionBar().setTitle(restaurant);
        abs.setDisplayHomeAsUpEnabled(true);
	}
	
	/**
	 * Parses a value in the form yyyy-MM-dd hh:mm:ss and returns it as day, full month name and
	 * year in the default locale; a value that cannot be parsed gives an empty string.
	 */
	public String getModerateDate(String date_str)
	{
		String date = "";
		SimpleDateFormat sdf = null;
		SimpleDateFormat sdf_user = null;
		
		try 
		{
			sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
			// parse reads from the start of the string, so any text after the time is ignored.
			Date subDate = sdf.parse(date_str);
				 
			sdf_user = new SimpleDateFormat("dd MMMM yyyy");
			date = sdf_user.format(subDate);
			
		}
		catch (ParseException e) 
		{
		}
		
		// Stays empty when parsing fails, so the label shows nothing.
		return date;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
	        // Up only finishes this activity.
	        this.finish();
	        return true;
	    }

	    return super.onOptionsItemSelected(item);
	}
}
