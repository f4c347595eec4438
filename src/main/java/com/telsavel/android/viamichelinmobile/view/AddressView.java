/*
 * Shows an address field as a button plus a clear button and ties it to a Location. Subclasses
 * must put the layout in mLinearLayout and then call initView, which finds both child views; most
 * other methods use locationTextButton, so they need initView to have run first. setLocation picks
 * the text to show and routes it through setLocationTextView, which also shows or hides the clear
 * button. isLocationValid checks whether the stored Location still matches the field. The editor
 * action listener is rebuilt whenever the key or title changes, so it always carries the current
 * values.
 */
package com.telsavel.android.viamichelinmobile.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.business.Location;

public abstract class AddressView extends LinearLayout {

	/**
	 * The interface to manage the click on the clear button
	 */
	public static interface ClearFieldButtonClickListener {
		/**
		 * Receives the clear button view; it is called only when a listener has been registered.
		 */
		public void onClick(View v);
	}
	protected Context mContext;

	protected AttributeSet mAttrs;

	/**
	 * Must hold a layout containing locationEdit and clear_field_button before initView is called,
	 * since both are looked up inside it.
	 */
	protected View mLinearLayout;

	/** lock the CurrentLocation as valid during 30 sec */
	private static final int CURRENT_LOCATION_TTL = 30000;	
	
	protected LayoutInflater mLayoutInflater;
	
	private Location mLocation = null;
	
	protected Button locationTextButton;
	
	private ImageButton clearFieldButton;
	private AddressView.ClearFieldButtonClickListener clearFieldButtonClickListener;

	/** title of the view, passed to the editor action listener */
	private String mTitle;

	private int mLocationViewKey;

	private static final String TAG = AddressView.class.getSimpleName();
	
	public AddressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mContext = context;
		mAttrs = attrs;
		
		// Fetched once here and left for subclasses to use.
		mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	
	
	
	public AddressView(Context context) {
		this(context,null);
	}




	protected void initView(){

		locationTextButton = (Button)mLinearLayout.findViewById(R.id.locationEdit);
		
		// With saving off, the framework does not restore the text, so it only comes from
		// setLocation or setLocationTextView.
		locationTextButton.setSaveEnabled(false);		
		locationTextButton.setBackgroundResource(R.drawable.edit_text_michelin_style);
		// Calls made before this point do nothing because the button was still null, so the
		// listener is installed here with the current key and title.
		initOnEditorActionListener();
		
		locationTextButton.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				return false;
			}
		});
		
		clearFieldButton = (ImageButton)mLinearLayout.findViewById(R.id.clear_field_button);
		clearFieldButton.setOnClickListener(new OnClickListener() {            
			@Override
			public void onClick(View v) {
				// With no registered listener, a click on the clear button does nothing.
				if(locationTextButton != null && clearFieldButtonClickListener != null){
					clearFieldButtonClickListener.onClick(v);
				}
			}
		});
		
	}
	
	
	public ImageButton getClearFieldButton() {
		return clearFieldButton;
	}
	
	public void setOnClearFieldBtnClickListener(AddressView.ClearFieldButtonClickListener clearFieldBtnClickListener) {
		this.clearFieldButtonClickListener = clearFieldBtnClickListener;
	}
	
	public void setLocationViewKey(int locationViewKey){
		this.mLocationViewKey = locationViewKey;		
		// The listener takes the key when it is built, so it is rebuilt here; otherwise the old
		// key would stay in use.
		initOnEditorActionListener();
	}
	
	public int getLocationViewKey(){
		return mLocationViewKey;
	}

	public void setLocation(Location location){

		this.mLocation = location;

		// type 1 is the current location
		if( mLocation != null && mLocation.getType() == 1)
			setLocationTextView(mContext.getString(R.string.current_location));
		else if(mLocation != null)
			setLocationTextView(mLocation.getConcatenatedAddress());
		else
			setLocationTextView("");
	}

	/**
	 * A null or empty address hides the clear button and any other text shows it; any shown error
	 * is cleared every time.
	 */
	public void setLocationTextView(String address){
		locationTextButton.setText(address );
		locationTextButton.setError(null);
		if(address!=null && !address.equals(""))
			clearFieldButton.setVisibility(View.VISIBLE);
		else 
			clearFieldButton.setVisibility(View.GONE);

	}

	public Button getLocationTextView(){
		return locationTextButton;
	}
	
	public Location getLocation(){
		return mLocation;
	}

	/**
	 * Drops the Location as well as the text, so isLocationValid returns false afterwards.
	 */
	public void clear(){
		setLocation(null);
		locationTextButton.setText("");
		clearFieldButton.setVisibility(View.GONE);
	}

	public void setTitle(String title) {
		this.mTitle = title;

		initOnEditorActionListener();
	}

	public String getTitle() {
		return mTitle;
	}

	/**
	 * Keeps the typed text but drops the Location. For example, with "Paris" typed over a resolved
	 * address, clear nulls mLocation and "Paris" is shown again.
	 */
	public void applyTextValue() {
		String text = getTextValue();
		clear();
		setLocationTextView(text);
	}

	public String getTextValue() {
		return locationTextButton.getText().toString();
	}


	/**
	 * Method to know if the location is valid
	 * @return true if the location is resolved and still matches the field
	 */
	public boolean isLocationValid() {

		// A null or unresolved Location gives false; location type 2 gives true whatever the text;
		// type 1 depends on age; anything else needs an exact text match.
		boolean isLocationValid = false;

		String locationEditTextView = locationTextButton.getText().toString();

		if(mLocation != null && mLocation.areCoordinatesResolved()) {

			if(mLocation.getLocationType() == 2) {
				isLocationValid = true;
			}
			else if(mLocation.getType() == 1) {
				// Example: lastCheck 100000 and now 125000 gives 25000 < 30000, so valid; at now
				// 130000 the gap equals the TTL and is invalid. The gap is only meaningful if
				// lastCheck also came from uptimeMillis.
				if(SystemClock.uptimeMillis() - mLocation.getLastCheck() < CURRENT_LOCATION_TTL) {
					isLocationValid = true;
				}
			}
			else {
				// Uses case-sensitive equals, so editing a single character makes the location
				// invalid.
				isLocationValid = mLocation.getConcatenatedAddress().equals(locationEditTextView);
			}
		}

		return isLocationValid;
	}

	public void setError(String errorMsg) {
		locationTextButton.setError(errorMsg);
	}

	public String getError() {
		CharSequence error = locationTextButton.getError();
		// Returns null when no error is set.
		return error != null ? error.toString() : null;
	}

	public boolean isErrorSet() {
		return locationTextButton.getError() != null;
	}

	private void initOnEditorActionListener() {

		if(locationTextButton != null) {

			// Each call replaces the previous listener with a new one.
			locationTextButton.setOnEditorActionListener(new OnLocationEditorActionListener(mContext, mLocationViewKey, mTitle));
		}
	}

	/**
	 * Needs initView to have run first.
	 */
	public void setAddressFieldOnclickListener(OnClickListener listener) {

		locationTextButton.setOnClickListener(listener);
	}

	
}
