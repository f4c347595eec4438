/*
 * Lets the user pick one address and returns it to the caller as an MMA_AddressLocation extra
 * under FOUND_ADDRESS_TAG, with RESULT_OK. Typing in the filter field sends completion requests,
 * at most one per DELAY_MIN_BETWEEN_REQUEST. Only a response whose phrase equals the latest
 * searched text fills the list. Tapping a suggestion geocodes its simple address: one location
 * finishes the activity at once, several switch the list to an ambiguity adapter whose tapped item
 * finishes it, and none empties the list. The click handler reads which mode is active from the
 * two adapter fields.
 */
package com.telsavel.android.libmymichelinaccount.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.garvetor.android.R;
import com.garvetor.search.business.CompletionContent;
import com.garvetor.search.business.MTPLocation;
import com.telsavel.android.libmymichelinaccount.AddressManager.MMA_AddressCompletionManager;
import com.telsavel.android.libmymichelinaccount.AddressManager.MMA_GeocodingManager;
import com.telsavel.android.libmymichelinaccount.business.MMA_AddressLocation;
import com.telsavel.android.libmymichelinaccount.widget.MMA_AddressAmgibuityAdapter;
import com.telsavel.android.libmymichelinaccount.widget.MMA_AddressCompletionAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * perform the process to choose an address. The address will be used later to fill address fields
 * <p>
 * The following action are available :
 * <ol>
 * 	<li> completion part : you can search for an address by typing address and choose in the list </li>
 * 	<li> geocoding part : if the address choosens has several possibilities, choose one in the list  </li>
 * </ol>
 *
 */
public class MMA_AddressCompletionActivity extends MMABaseFragmentActivity
							implements MMA_AddressCompletionManager.CompletionAddressCallback,
										MMA_GeocodingManager.GeocodingResponseCallback{

	/**
	 * Extra containing the chosen address 
	 */
	public static final String FOUND_ADDRESS_TAG = "foundAddress";

	
	/**
	 * Threshold used on deletions. When a change inserts fewer than this many characters and the
	 * last searched text is at most this long, the list is cleared instead of searched.
	 */
	private final static int NB_OF_CHAR_TO_SEARCH = 1;
	/**
	 * Minimum gap in milliseconds between two completion requests. Changes arriving sooner send
	 * nothing at once; the text they leave is searched once the gap is over.
	 */
	private final static int DELAY_MIN_BETWEEN_REQUEST = 200;
	/**
	 * Runs the search of the text left by a change that came too soon after the previous request.
	 */
	private final Handler pendingSearchHandler = new Handler(Looper.getMainLooper());

	private static final String LOG_TAG = "MCM_SearchAddress";	
	
	/**
	 * Text of the latest completion request. onRequestFinish drops responses for any other phrase,
	 * and an empty or null value makes it drop every response.
	 */
	private 	String searchedText = "";
	private 	ListView    list;
	/**
	 * Non-null while suggestions are listed; the item click handler checks it to decide that a tap
	 * starts geocoding.
	 */
	private 	MMA_AddressCompletionAdapter dataAdapter;
	/**
	 * Holds the geocoding choices; taps go to it only while dataAdapter is null.
	 */
	private		MMA_AddressAmgibuityAdapter ambiguitydataAdapter; 
	private     EditText editText;
	private     ImageView clearEditText;

	private final static String COMPLETION_REQUEST_TAG = "MCM_CompletionRequest";
	/**
	 * Starts at 0, so the first change is far past the minimum gap and is searched at once.
	 */
	private long lastRequestTimeMillis= 0 ;
	

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_address_completion);

        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            // Turn on back navigation
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setTitle(getString(R.string.address));
        }

    	// Runs after setContentView because it looks up views in that layout.
    	bindView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up finishes without calling setResult, so the caller gets a canceled result.
            dismissKeyboard();
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void bindView() {

    	list = ((ListView) findViewById(R.id.listView));
        LinearLayout emptyView = (LinearLayout) findViewById(R.id.empty_suggestion);
    	list.setEmptyView(emptyView);
    	list.setTextFilterEnabled(true);
    	// dataAdapter is still null here, so the list shows its empty view until a completion
    	// response builds an adapter.
    	list.setAdapter(this.dataAdapter);
    	list.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            	// Any change of scroll state hides the keyboard.
            	dismissKeyboard();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

        });
    	
    	list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		@Override
    		public void onItemClick(AdapterView<?> parent, View view,	int position, long id) {

                if( dataAdapter == null && ambiguitydataAdapter != null) {
                    // completion part is no more displayed search has a problem of ambiguity

                    MMA_AddressLocation location = ambiguitydataAdapter.getItem(position);

                    // The tapped item is already a geocoded MMA_AddressLocation, so it is returned
                    // as is.
                    Intent data = new Intent();
                    data.putExtra(FOUND_ADDRESS_TAG, location);
                    setResult(Activity.RESULT_OK, data);
                    finish();

                }else if(dataAdapter != null) {

                    CompletionContent content = dataAdapter.getItem(position);

                    // geocoding part
                    if(content != null) {
                        // Only the simple address string is geocoded; if it is null,
                        // launchGeocodingSearch does nothing and the tap has no effect.
                        launchGeocodingSearch(dataAdapter.getItem(position).getSimpleAddress());

                    }
                }
    		}
    	});

        editText=((EditText)findViewById(R.id.myFilter));
        
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Opens the keyboard on the filter field as soon as the screen is built.
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        
        clearEditText = (ImageView)findViewById(R.id.clear_edittext);
        this.clearEditText.setOnClickListener(new View.OnClickListener () {
			@Override
			public void onClick(View v) {
				// Resets to the initial state: empty search text, so late completion responses are
				// dropped, no adapters, and the list shows its empty view.
				searchedText ="";
				// setText("") fires the watcher with count 0 while searchedText is already empty,
				// so it takes the clearing branch.
				if (editText!=null){editText.setText(""); }
				ambiguitydataAdapter = null;
				dataAdapter = null;
				list.setAdapter(null);
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// Toggles rather than shows, so an already open keyboard is closed.
				imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
				
		    }
		});
        
        editText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Cancels any delayed re-run queued by an earlier change, so at most one is
				// pending and it searches the newest text.
				pendingSearchHandler.removeCallbacksAndMessages(null);
				
				// A deletion clears the list only when the last searched text has at most one
				// character; otherwise it falls through and the shorter text is searched. Example:
				// deleting "a" from "Pa" gives count 0 with searchedText "Pa" (length 2), so "P"
				// is searched. Deleting "P" then gives count 0 with searchedText "P", so the list
				// is cleared.
				if(count < NB_OF_CHAR_TO_SEARCH && (searchedText.length() < 1 || searchedText.length() <= NB_OF_CHAR_TO_SEARCH )){
					searchedText ="";
					dataAdapter = null;
					ambiguitydataAdapter = null;
					list.setAdapter(null);
					
			    }
				else if(delayBetweenRequest() > DELAY_MIN_BETWEEN_REQUEST){
					// Stamped before sending, so changes within the next DELAY_MIN_BETWEEN_REQUEST
					// ms are deferred.
					lastRequestTimeMillis = System.currentTimeMillis();

					// Stored before the request goes out; this is what lets onRequestFinish
					// discard responses to older phrases.
					searchedText = s.toString();
					setProgressBarIndeterminateVisibility(true);
					// start completion request
					MMA_AddressCompletionManager completionAddressManager = new MMA_AddressCompletionManager();
					try{
						// Only non-empty text is sent. Erasing a long text in one change leaves
						// searchedText empty, so any response still in flight is dropped.
						if(searchedText.length() >0){
							// The result comes back to this activity through onRequestFinish or
							// onCompletionError.
							completionAddressManager.getCompletionResults(MMA_AddressCompletionActivity.this,  MMA_AddressCompletionActivity.this, searchedText, "", COMPLETION_REQUEST_TAG);
						}
	
					}catch (IllegalArgumentException e) {
						Log.e("Completion error : " , e.getMessage());
					}
				}
				else {
					// Too soon after the last request: the method re-runs after the gap with the
					// field's whole text and its full length as count, so the re-run is not
					// treated as a deletion unless the field is empty. Example: a request at 1000
					// ms and a keystroke at 1100 ms (gap 100) give a retry at 1300 ms (gap 300),
					// which is sent.
					pendingSearchHandler.postDelayed(() -> onTextChanged(editText.getText(), 0, 0, editText.length()), DELAY_MIN_BETWEEN_REQUEST);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
    }

	private void unbindView() {
		// Cancels a queued delayed search so it does not run after the activity is destroyed.
		pendingSearchHandler.removeCallbacksAndMessages(null);
 		geocodingManager= null;
 		ambiguitydataAdapter = null; 
 		dataAdapter= null;
 		list= null;
 		clearEditText = null;
 		// A null searchedText makes onRequestFinish ignore any response that arrives later.
 		searchedText= null;
 		
 		   	
    }

    @Override
	protected void onDestroy() {
		super.onDestroy();
		unbindView();
		 
	}
    @Override
	public void onRequestFinish(@NonNull List<CompletionContent> responseObject, String searchPhrase) {
        // Ensure an Async completion response don't set and display a wrong answer (ensure request = response)
        if( this.searchedText ==null || this.searchedText.length()==0 || !this.searchedText.equals(searchPhrase)){
            return;
        }
		displayCompletionList(responseObject);
		
	}
    @Override
	public void onCompletionError(@NonNull String message) {
		// Only the progress indicator is reset; the current list is left unchanged.
		Log.v(LOG_TAG, "completion response error " + message);
		this.setProgressBarIndeterminateVisibility(false);
	
		
	}
    
    private void displayCompletionList(@Nullable List<CompletionContent> responseObject){
    	
    	// Non-empty results replace the adapter with a new one built around searchedText. Empty or
    	// null results keep the current adapter but empty it, so the list shows its empty view.
    	if(responseObject !=null && responseObject.size() >0){
    		this.dataAdapter = new MMA_AddressCompletionAdapter(this, responseObject, searchedText, null);  

			if (list!=null)	list.setAdapter(dataAdapter);
			this.setProgressBarIndeterminateVisibility(false);

    	}else{
    		this.setProgressBarIndeterminateVisibility(false);
    	
    		if(dataAdapter != null){
	    		dataAdapter.clear();
	    		dataAdapter.notifyDataSetChanged();
    		}
    	}
    }
    
    /**
     * Milliseconds since the last request was sent; while lastRequestTimeMillis is 0 this equals
     * the current time.
     */
    private long delayBetweenRequest(){
		return System.currentTimeMillis() - lastRequestTimeMillis;
	}
	
	
	///////////////////////////////////////////////////////////////////////////////////
	// Geocoding part
	///////////////////////////////////////////////////////////////////////////////////
	
	private static final String GEOCODING_REQUEST_TAG = "MCM_GeocodingRequest";
	
	private MMA_GeocodingManager geocodingManager ;

	private void launchGeocodingSearch(@Nullable  String address)
	{
		if( address != null ) {
			// The activity is both context and callback; results come back through the
			// GeocodingResponseCallback methods below.
			getGeocodingManager().getLocationsWithString(this, address, this, GEOCODING_REQUEST_TAG);
		}
	}

	@NonNull
	private MMA_GeocodingManager getGeocodingManager()
	{
		// Created on first use and reused until unbindView clears it, so the callbacks dismiss the
		// dialog of the manager that launched the search.
		if( this.geocodingManager == null ) {
			geocodingManager = new MMA_GeocodingManager();
		}
		
		return geocodingManager;
	}


    @Override
    public void onLocationRequestCancel() {
        getGeocodingManager().dismissDialog();
    }

    @Override
    public void onLocationRequestError(@Nullable String message) {
        if (message != null) {
            // A null message only dismisses the loader, with no toast.
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }

        getGeocodingManager().dismissDialog();
    }

    @Override
    public void noLocationFound() {
        // dismiss geocoding loader
        getGeocodingManager().dismissDialog();

        // The completion adapter stays set but empty, so item clicks stay in completion mode and
        // the user can type again.
        if (dataAdapter != null) {
            dataAdapter.clear();
            dataAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void oneLocationFound(MTPLocation location, String ambiguityDescription) {
        // dismiss geocoding loader
        getGeocodingManager().dismissDialog();

        // A single match is wrapped and returned at once, with no ambiguity list.
        MMA_AddressLocation loc = new MMA_AddressLocation(location);

        Intent data = new Intent();
        data.putExtra(FOUND_ADDRESS_TAG, loc);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void moreThanOneLocationFound(List<MTPLocation> filteredResponseObject) {
        // dismiss geocoding loader
        getGeocodingManager().dismissDialog();

        // The list is left unchanged if the activity is already finishing.
        if( !isFinishing() ) {
            // Nulling dataAdapter sends later item clicks to the ambiguity branch.
            dataAdapter = null;
            ambiguitydataAdapter = new MMA_AddressAmgibuityAdapter(this, getAddressesLocation(filteredResponseObject), searchedText, null);

            if (list != null) list.setAdapter(ambiguitydataAdapter);
        }
    }


    @NonNull
	private List<MMA_AddressLocation> getAddressesLocation( @Nullable List<MTPLocation> responses){

        List<MMA_AddressLocation> list;

		// A null response gives an empty list. Otherwise each location is wrapped in order, so
		// list positions match the response.
		if (responses!=null){

            list = new ArrayList<MMA_AddressLocation>(responses.size());

			for (MTPLocation response: responses){
                MMA_AddressLocation address = new MMA_AddressLocation(response);
                list.add(address);
			}
		} 
		else {
			list = new ArrayList<MMA_AddressLocation>();
		}
		
		return list;
		
	}
	
    private void dismissKeyboard(){
        
    	InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    	View currentFocus = getCurrentFocus();

    	// With no focused view there is no window token to hide the keyboard from, so nothing is
    	// done.
    	if(currentFocus!=null)
    		imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
    }
    
    @Override
	protected void onPause() {
        super.onPause();
        // The keyboard is also hidden on stop and on back.
        dismissKeyboard();
     }
    
    @Override
	protected void onStop() {
    	super.onStop();
    	dismissKeyboard();
    };
    
    @Override
	public void onBackPressed() {
    	super.onBackPressed();
    	// Back finishes the activity; without an earlier setResult, the caller sees a canceled
    	// result.
    	dismissKeyboard();
    };

}
