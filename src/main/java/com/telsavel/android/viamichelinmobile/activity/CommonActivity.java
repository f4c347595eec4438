/*
 * Base activity for screens that turn typed addresses or the device position into Location values
 * and start an itinerary from them. It reads its state from the launching intent in init(), and
 * savedInstanceState then overrides it. checkLocation is the core step. For a location of type 1
 * it waits on the shared LocationHelper until precision and elapsed time allow, or until the user
 * skips. For any other entry it geocodes the text with an asynchronous request, and a chooser
 * fragment opens when there are several results. Each outcome is posted to checkLocationHandler as
 * a message code: success sends the state plus one and failure sends the state negated.
 */
package com.telsavel.android.viamichelinmobile.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.SystemClock;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.ListFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.garvetor.analytics.AnalyticsEventBroadcast;
import com.garvetor.analytics.data.Hit;
import com.telsavel.android.libmapmichelin.location.LocationHelper;
import com.telsavel.android.libvmapiclient.APIRequest;
import com.telsavel.android.libvmapiclient.front.request.APIFrontLocationListRequest;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.TelsaVelMobileApplication;
import com.telsavel.android.viamichelinmobile.business.History;
import com.telsavel.android.viamichelinmobile.business.Itinerary;
import com.telsavel.android.viamichelinmobile.business.ItineraryOptions;
import com.telsavel.android.viamichelinmobile.business.Location;
import com.telsavel.android.viamichelinmobile.business.LocationStages;
import com.telsavel.android.viamichelinmobile.fragment.AddressSearchListFragment;
import com.telsavel.android.viamichelinmobile.fragment.HistoryListFragment;
import com.telsavel.android.viamichelinmobile.network.RequestManager;
import com.telsavel.android.viamichelinmobile.view.AddressView;
import com.telsavel.android.viamichelinmobile.widget.VMMDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply the address views, the UI setup, the search start and the location chooser.
 * They also receive picks from AddressSearchListFragment through the listener interface.
 */
public abstract class CommonActivity extends ComScoreFragmentActivity implements AddressSearchListFragment.AddressesListItemClickListener {

	private static final String TAG = CommonActivity.class.getSimpleName();
	
	public static final int GPS_SETTINGS_RESULT = 0;
	
	/**
	 * Keys shared by the intent extras read in init() and the Bundle written in
	 * onSaveInstanceState, so both sources fill the same fields.
	 */
	protected static final String ITINERARIES = "ITINERARIES";
	protected static final String ITINERARY_INDEX = "ITINERARY_INDEX";
	private static final String LOCATION_ADDRESS = "LOCATION_ADDRESS";
	protected static final String LOCATION_STAGES = "LOCATION_STAGES";
	protected static final String ITINERARY_OPTIONS = "ITINERARY_OPTIONS";
	
	/**
	 * Keys passed to getAddressView and setAddressViewsLocation to pick which view a check or a
	 * result applies to. Only LOCATION_ADDRESS_KEY gets special handling here, where a single
	 * geocoding result is saved to History.
	 */
	public static final int LOCATION_ADDRESS_KEY = 0;
	public static final int LOCATION_DEPARTURE_KEY = 1;
	public static final int LOCATION_DESTINATION_KEY = 2;
	public static final int LOCATION_STAGE_KEY = 10;

	protected static final String LOCATION_CHOOSER_FRAGMENT_TAG = "locationChooserFragment";
	protected static final String HISTORY_FRAGMENT_TAG = "historyFragment";
	protected static final String SEARCH_FRAGMENT_TAG = "searchFragment";
	
	protected LocationHelper.LocationHelperListener locationHelperListener = null;
	
	protected Location locationAddress;
	protected LocationStages locationStages;
	
	protected ItineraryOptions itineraryOptions;
	protected ArrayList<Itinerary> itineraries;
	/**
	 * -1 is the value used when no itinerary is selected, both here and as the default in init()
	 * and launchItineraryActivity.
	 */
	protected int itineraryIndex = -1;
	
	private int currentLocationViewKey = 0;
	
	/**
	 * Millisecond bounds on the time since validationTime, compared against
	 * SystemClock.uptimeMillis in checkLocation. Below the lower bound only the best precision is
	 * accepted, and at or above the upper bound the wait for a better fix ends.
	 */
	private static final int GPS_LOWER_TIME_LIMIT = 10000;
	private static final int GPS_UPPER_TIME_LIMIT = 20000;
	
	/**
	 * Precision thresholds: a fix with getPrecision() at or below BEST_GPS_PRECISION passes in the
	 * early window, and at or below WORST_GPS_PRECISION in the later window.
	 */
	private static final int BEST_GPS_PRECISION = 10;
	private static final int WORST_GPS_PRECISION = 20;

	/**
	 * Built lazily by checkLocation and reset to null when it is skipped, cancelled or stopped, so
	 * the next check builds a fresh dialog.
	 */
	protected VMMDialog locationProgressDialog;
	protected ProgressDialog searchProgressDialog;
	
	/**
	 * Receives every result code from checkLocation and the geocoding handler. It is public and
	 * not assigned in this class, so it must be set before checkLocation runs or the first
	 * sendEmptyMessage throws a NullPointerException.
	 */
	public Handler checkLocationHandler;
	/**
	 * Progress counter echoed back through checkLocationHandler. stopCheckLocation sets it to -11
	 * when the location dialog is cancelled.
	 */
	protected int checkLocationState = 0;
	
	protected long validationTime;
	
	protected RequestManager requestManager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init reads the intent first, so after recreation the saved Bundle values replace
        // whatever the intent supplied.
        super.onCreate(savedInstanceState);
        
		Intent intent = getIntent();

		init(intent);

		/*
		 * In case of orientation change or activity paused
		 * and resumed, the data are restored using savedInstanceState
		 * instead of using the intent.
		 */
        
        if(savedInstanceState != null) {
    		itineraries = savedInstanceState.getParcelableArrayList(ITINERARIES);
    		itineraryIndex = savedInstanceState.getInt(ITINERARY_INDEX);
    		locationAddress = savedInstanceState.getParcelable(LOCATION_ADDRESS);
    		ArrayList<? extends Parcelable> locationStagesList = savedInstanceState.getParcelableArrayList(LOCATION_STAGES);
    		// On restore this wraps whatever list was saved, which onSaveInstanceState writes as
    		// null when locationStages was null.
    		locationStages = new LocationStages((List<Location>) locationStagesList);
    		itineraryOptions = savedInstanceState.getParcelable(ITINERARY_OPTIONS);			
		}
        
        // Created on every onCreate and stopped in onStop.
        requestManager = new RequestManager(this);
        
    }

    @Override
	protected void onDestroy() {
		super.onDestroy();
    }
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action-bar home item behaves like the back key, and every other item goes to the
		// superclass, whose result is returned.
		boolean bResult = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;

		default:
			bResult = super.onOptionsItemSelected(item);
			break;
		}

		return bResult;
	}
	
	public int getCurrentLocationViewKey() {
		return currentLocationViewKey;
	}

	public void setCurrentLocationViewKey(int currentLocationViewKey) {
		this.currentLocationViewKey = currentLocationViewKey;
	}

	protected abstract void initUI();
	
	protected void updateSuggestedRouteView(boolean reset) {
	}

	protected abstract AddressView getAddressView(int locationViewKey);
	
	public abstract void startSearch();
	public abstract void setAddressViewsLocation(Location aLocation, int locationViewKey);

	/**
	 * Resets itineraryIndex to -1 so the launched activity gets no preselected itinerary, and
	 * passes the current address, stages and options.
	 */
	protected void launchItineraryActivity() {
		itineraryIndex = -1;
		startActivity(ItineraryActivity.createIntentFor(this, locationAddress, locationStages, itineraryOptions, itineraryIndex));
	}
	
	/**
	 * Replaces any existing stages with a new set that has only a departure, then logs an
	 * analytics hit before launching.
	 */
	public void launchItineraryActivityFrom(Location depart) {
		LocationStages stages = new LocationStages();
		stages.setDepartureLocation(depart);
		locationStages = stages;
		AnalyticsEventBroadcast.getInstance().hit(Hit.createLog("poi.gofrom.clic"));
		this.launchItineraryActivity();
		
	}

	/**
	 * The departure is a new Location of type 1, the same type that checkLocation resolves through
	 * the LocationHelper instead of by text search.
	 */
	public void launchItineraryActivityTo(Location destination) {
		LocationStages stages = new LocationStages();
		Location departure = new Location();
		departure.setType(1);
		stages.setDepartureLocation(departure);
		stages.setDestinationLocation(destination);
		locationStages = stages;
		AnalyticsEventBroadcast.getInstance().hit(Hit.createLog("poi.goto.clic"));
		this.launchItineraryActivity();
	}

	protected void stopCheckLocation() {
		checkLocationState = -11;
	}
	
	/**
	 * When the view's location has type 1, this waits for a device fix. Otherwise it geocodes the
	 * typed text. Each call handles one step, and later steps come from the handler calling again.
	 * currentTime and the state snapshot are captured once so that the dialog's skip button
	 * reports the values from the call that created it.
	 */
	public void checkLocation(final int locationViewKey) {
		AddressView addressView = getAddressView(locationViewKey);
		final String address = addressView.getTextValue();
		final AddressView view = addressView;
		
		if (view.getLocation() != null && (view.getLocation().getType() == 1)) {
			                       
			final long currentTime = SystemClock.uptimeMillis();
			final int lCheckLocationState = checkLocationState;
			
			if(view.isLocationValid() == false) {
				
				// The dialog is created once. Its skip button starts hidden, and changePopup
				// reveals it later. Cancelling drops the reference and moves the state to -11.
				if (locationProgressDialog == null) {
					
					locationProgressDialog = new VMMDialog(this);
					locationProgressDialog.setMessage(getString(R.string.location_in_progress));
					locationProgressDialog.showProgressView(true);
					locationProgressDialog.setCancelable(true);
					locationProgressDialog.setNegativeButton(R.string.skip_location_refinement, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							passLocation(view, currentTime, lCheckLocationState);
						}
					});
					locationProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							locationProgressDialog = null;
							stopCheckLocation();
						}
					});
					
					Log.d(TAG, "showing new ProgressDialog");
					
					// show() is skipped while the activity is finishing, but the dialog object is
					// still kept in the field.
					if(isFinishing() == false) {
						locationProgressDialog.show();
						locationProgressDialog.showButtons(false);
					}	

				} else {
					if (locationProgressDialog.isShowing() && view.getLocation().areCoordinatesResolved()) {
						changePopup();
					}
				}
				
				// On the first pass the helper is started and one message is posted with the
				// unchanged state, but only when the network or GPS provider is enabled. With both
				// off, nothing is posted.
				if(TelsaVelMobileApplication.getLocationHelper().isLocating() == false) {
					
					TelsaVelMobileApplication.getLocationHelper().start();
					
					LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
					
					if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) || locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
						checkLocationHandler.sendEmptyMessage(checkLocationState);
					}
					
 				} else {
 				
 					Log.d(TAG, "currentTime - validationTime = " + (currentTime - validationTime));
 					
					// Example: elapsed 12000 ms with precision 15. That is not below 10000, so the
					// later window applies, and 15 is at most 20, so the fix is accepted. The same
					// precision at 5000 ms would be above 10, so the check would continue.
					if((currentTime - validationTime) < GPS_UPPER_TIME_LIMIT) {
						if((currentTime - validationTime) < GPS_LOWER_TIME_LIMIT) {
							
							if(view.getLocation().getPrecision() > BEST_GPS_PRECISION) {
								Log.d(TAG, "addressView.getLocation().getPrecision() > BEST_GPS_PRECISION");
								
								// These paired branches send the smaller of the snapshot and the
								// current state. For example, a snapshot of 4 against a current
								// state of 2 sends 2, so a stale call never moves the counter
								// forward.
								if(lCheckLocationState >= checkLocationState) {
									checkLocationHandler.sendEmptyMessage(checkLocationState);
								} else {
									checkLocationHandler.sendEmptyMessage(lCheckLocationState);
								}
							} else {
								Log.d(TAG, "precision = " + view.getLocation().getPrecision() + " < BEST_GPS_PRECISION");
							
								view.getLocation().setLastCheck(currentTime);

								// If the dialog is still showing, passLocation dismisses it and
								// reports success itself. Only when no dialog is visible is the
								// success code posted here.
								if(dismissLocationSearchDialog(view, currentTime, lCheckLocationState) == false) {
									
									if(lCheckLocationState >= checkLocationState) {
										checkLocationHandler.sendEmptyMessage(checkLocationState + 1);
									} else {
										checkLocationHandler.sendEmptyMessage(lCheckLocationState + 1);
									}
									
								}
								
							}
							
						} else {
							
							// Past the lower time limit, a precision still above the worst
							// threshold makes the skip button appear, and the check stays at the
							// same state.
							if (view.getLocation().getPrecision() > WORST_GPS_PRECISION) {	
								
								if (isLocationProgressDialogShowing()) {
									changePopup();
								}
								
								Log.d(TAG, "elapsedTime > 10s");
								Log.d(TAG, "addressView.getLocation().getPrecision() > WORST_GPS_PRECISION");
								
								if(lCheckLocationState >= checkLocationState) {
									checkLocationHandler.sendEmptyMessage(checkLocationState);
								} else {
									checkLocationHandler.sendEmptyMessage(lCheckLocationState);
								}
								
							} else {
								Log.d(TAG, "addressView.getLocation().getPrecision() < WORST_GPS_PRECISION");
							
								view.getLocation().setLastCheck(currentTime);

								if(dismissLocationSearchDialog(view, currentTime, lCheckLocationState) == false) {
									
									if(lCheckLocationState >= checkLocationState) {
										checkLocationHandler.sendEmptyMessage(checkLocationState + 1);
									} else {
										checkLocationHandler.sendEmptyMessage(lCheckLocationState + 1);
									}
									
								}
								
							}
							
						}
					} else {
						Log.d(TAG, "elapseTime > 30s");
						
						// At the upper limit an unresolved location takes the last known device
						// position, and the step then ends as a success, either through
						// passLocation or with the smaller state plus one.
						modifyLocationWithLastKnownLocationIfCoordinatesCannotBeResolved(view.getLocation());
						
						if (isLocationProgressDialogShowing()) {
							passLocation(view, currentTime, lCheckLocationState);
						} else {
							if(lCheckLocationState >= checkLocationState) {
								checkLocationHandler.sendEmptyMessage(checkLocationState + 1);
							} else {
								checkLocationHandler.sendEmptyMessage(lCheckLocationState + 1);
							}
						}
						
					}
				}
				
			} else {
				Log.d(TAG, "Location is valid");
				
				// An already valid location is stamped and reported as a success right away.
				view.getLocation().setLastCheck(currentTime);
				
				if(lCheckLocationState >= checkLocationState) {
					checkLocationHandler.sendEmptyMessage(checkLocationState + 1);
				} else {
					checkLocationHandler.sendEmptyMessage(lCheckLocationState + 1);
				}
			}

		} else {

			// A blank entry, including whitespace only, is flagged on the view and sent back as
			// the negated state.
			if (TextUtils.isEmpty(address.trim())) {
				
				Toast.makeText(this, view.getTitle() + " : " + getString(R.string.empty_address), Toast.LENGTH_SHORT).show();
				view.setError(getString(R.string.empty_address));
				
				checkLocationHandler.sendEmptyMessage(-checkLocationState);
				
			} else {			

				// The request is built with the typed text only, and its outcome is handled by
				// getRequestListLocationHandler for this view and key.
				APIFrontLocationListRequest<Location> request = new APIFrontLocationListRequest<Location>(address, null, Location.class);
				
				launchProgressDialog(request);
	    		
	    		APIRequest.APIRequestHandler<List<Location>> requestListLocationHandler = getRequestListLocationHandler(locationViewKey, view);
				request.executeAsynchronously(requestListLocationHandler);
				
			}
		}
		
	}

	/**
	 * Dismisses the dialog, stamps the location, falls back to the last known position if needed,
	 * and reports success. Clearing the field last means the next check builds a new dialog.
	 */
	private void passLocation(AddressView addressView, long currentTime,
			int lCheckLocationState) {
		locationProgressDialog.dismiss();
		tagLocationOfAdressView(addressView, currentTime);
		reportCheckLocationHandlerThatActualLocationIsReadyToBeUseAsStepItinerary(lCheckLocationState);
		locationProgressDialog = null;
	}

	private void tagLocationOfAdressView(AddressView addressView,
			long currentTime) {
		addressView.getLocation().setLastCheck(currentTime);
		modifyLocationWithLastKnownLocationIfCoordinatesCannotBeResolved(addressView.getLocation());
	}

	/**
	 * Posts the smaller of the snapshot and the current checkLocationState, plus one, which is the
	 * same success code checkLocation posts inline.
	 */
	private void reportCheckLocationHandlerThatActualLocationIsReadyToBeUseAsStepItinerary(
			int lCheckLocationState) {
		if(lCheckLocationState >= checkLocationState) {
			checkLocationHandler.sendEmptyMessage(checkLocationState + 1);
		} else {
			checkLocationHandler.sendEmptyMessage(lCheckLocationState + 1);
		}
	}

	/**
	 * The dialog is created only when none exists, so at most one is shown. Cancelling it calls
	 * abort() on the request it was built with.
	 */
	public void launchProgressDialog(final APIFrontLocationListRequest<Location> request) {

		if(searchProgressDialog == null) {
			searchProgressDialog  = ProgressDialog.show(this, "", getString(R.string.loading_in_progress), true);
			searchProgressDialog.setCancelable(true);
			searchProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					request.abort();
				}
			});
		}
	}
	
	
	/**
	 * Every path dismisses and clears searchProgressDialog before posting a code. onCancel,
	 * onError, a null response and an unmatched address all send the negated state.
	 */
	public APIRequest.APIRequestHandler<List<Location>> getRequestListLocationHandler(final int locationViewKey, final AddressView addressView) {
		return new APIRequest.APIRequestHandler<List<Location>>() {

			@Override
			public void onFinish(APIRequest<List<Location>> request,
					List<Location> responseObject) {
				
				handleLocationsFromRequestResponse(responseObject);
				
			}

			private void handleLocationsFromRequestResponse(
					List<Location> responseObject) {
				if(searchProgressDialog != null) {
					searchProgressDialog.dismiss();
					searchProgressDialog = null;
				}
				if(responseObject != null) {
					// Several matches open the chooser, and no code is posted on this path.
					// Reflection errors from creating the fragment are only printed.
					if (responseObject.size() > 1) {
						try {
							showLocationChooserFragment(true, responseObject, locationViewKey);
						} catch (InstantiationException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						}
					} else if (responseObject.size() == 1) {
						Location location = responseObject.get(0);
						setAddressViewsLocation(location, locationViewKey);

						if(locationViewKey == LOCATION_ADDRESS_KEY) {
							History.save(CommonActivity.this, location);
						}

						checkLocationHandler.sendEmptyMessage(checkLocationState + 1);
					} else {
						// No match while the view already holds a location clears it and still
						// counts as a success. With no previous location, the user sees an alert
						// and the step fails.
						if(addressView.getLocation() != null) {
							setAddressViewsLocation(null, locationViewKey);
							checkLocationHandler.sendEmptyMessage(checkLocationState + 1);
						} else {
							TelsaVelMobileApplication.displayAlertDialog(CommonActivity.this, null,
									getString(R.string.error_location_not_found_message, addressView.getTextValue()), R.string.ok);
							addressView.setError(getString(R.string.error_location_not_found_message, addressView.getTextValue()));
							checkLocationHandler.sendEmptyMessage(-checkLocationState);
						}
					}
				} else {
					checkLocationHandler.sendEmptyMessage(-checkLocationState);
				}
			}

			@Override
			public void onCancel(APIRequest<List<Location>> request) {
				if(searchProgressDialog != null) {
					searchProgressDialog.dismiss();
					searchProgressDialog = null;
				}
				checkLocationHandler.sendEmptyMessage(-checkLocationState);
			}

			@Override
			public void onError(APIRequest<List<Location>> request,
					Exception exception) {
				if(searchProgressDialog != null) {
					searchProgressDialog.dismiss();
					searchProgressDialog = null;
				}
				TelsaVelMobileApplication.displayNetworkError(CommonActivity.this, exception);
				checkLocationHandler.sendEmptyMessage(-checkLocationState);
			}
		};
	}

	protected abstract void showLocationChooserFragment(final Boolean addToBackStack, List<? extends Parcelable> locations, final int locationViewKey) throws InstantiationException, IllegalAccessException;

	/**
	 * Null-safe check that is used before touching the dialog from delayed or repeated callbacks.
	 */
	private synchronized boolean isLocationProgressDialogShowing() {
		return locationProgressDialog != null && locationProgressDialog.isShowing();
	}

	/**
	 * Shows and enables the skip button at once. The message text is changed through a Handler
	 * bound to the calling thread's Looper, so it happens on a later pass and is skipped if the
	 * dialog has closed by then.
	 */
	private synchronized void changePopup() {
		locationProgressDialog.showButtons(true);
		locationProgressDialog.getNegativeButton().setEnabled(true);
		new Handler() {
			public void handleMessage(Message m) {
				if (isLocationProgressDialogShowing()) {
					locationProgressDialog.setMessage(getString(R.string.location_refinement));
				}
			}
			
		}.sendEmptyMessage(0);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelableArrayList(ITINERARIES, itineraries);
		outState.putInt(ITINERARY_INDEX, itineraryIndex);
		outState.putParcelable(LOCATION_ADDRESS, locationAddress);
		// The stages are saved as the list from getLocationsOfItinerary, which onCreate wraps
		// again in a new LocationStages.
		if (locationStages != null){
			outState.putParcelableArrayList(LOCATION_STAGES, (ArrayList<? extends Parcelable>) locationStages.getLocationsOfItinerary());
        } else {
        	outState.putParcelableArrayList(LOCATION_STAGES, null);
        }
		outState.putParcelable(ITINERARY_OPTIONS, itineraryOptions);
		
        // The search dialog is dismissed and cleared here, so launchProgressDialog creates a new
        // one after recreation.
        if(searchProgressDialog !=null) {
        	searchProgressDialog.dismiss();
        	searchProgressDialog = null;
        }

	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// initUI runs on every start, including after onRestart, so subclasses refresh their views
		// each time the activity becomes visible.
		initUI();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
        // Both dialogs are dismissed and cleared when the activity stops. Pending network work is
        // stopped through requestManager.
        if(searchProgressDialog != null && searchProgressDialog.isShowing()) {
        	searchProgressDialog.dismiss();
        	searchProgressDialog = null;
        }
        if(isLocationProgressDialogShowing()) {
        	locationProgressDialog.dismiss();
        	locationProgressDialog = null;
        }
        
		if(requestManager != null) {
			requestManager.stop();
		}
        
	}
	
    @Override
    protected void onRestart() {
        super.onRestart();
    }

	/**
	 * Intent extras overwrite fields only when present. itineraryOptions falls back to a default
	 * instance, itineraries may stay null, and locationStages is always non-null after this
	 * method.
	 */
	protected void init(Intent intent) {
		/*
		 * The data are restored using the intent used to start the
		 * activity.
		 */

		if (intent != null) {
			Location intentLocationAddress = intent.getParcelableExtra(LOCATION_ADDRESS);
			if (intentLocationAddress != null) {
				locationAddress = intentLocationAddress;
			}
	
			ArrayList<Location> intentLocationStages = intent.getParcelableArrayListExtra(LOCATION_STAGES);
			if (intentLocationStages!= null) {
				locationStages = new LocationStages(intentLocationStages);
			}
	
			ItineraryOptions intentItineraryOptions = intent.getParcelableExtra(ITINERARY_OPTIONS);
	
			if (intentItineraryOptions != null) {
				itineraryOptions = intentItineraryOptions;
			} else if (itineraryOptions == null) {
				itineraryOptions = new ItineraryOptions(this);
			}
			itineraries = intent.getParcelableArrayListExtra(ITINERARIES);
			itineraryIndex = intent.getIntExtra(ITINERARY_INDEX, -1);
		}
		
		if (locationStages == null) {
			locationStages = new LocationStages();
		}
	}
	
	/**
	 * Starting is skipped while the shared helper is already locating, which avoids a second
	 * start.
	 */
	protected void startLocationHelper() {
		if(TelsaVelMobileApplication.getLocationHelper().isLocating() == false) {
			TelsaVelMobileApplication.getLocationHelper().start();
		}
	}
		
	/**
	 * Besides stopping, this clears the helper's listener so it no longer calls back into this
	 * activity.
	 */
	protected void stopLocationHelper() {
		if(TelsaVelMobileApplication.getLocationHelper() != null) {
			TelsaVelMobileApplication.getLocationHelper().stop(false);
			TelsaVelMobileApplication.getLocationHelper().setListener(null);
		}
	}
	
	/**
	 * Only unresolved coordinates are replaced, and only when the helper has a last known
	 * position. The stamp uses uptimeMillis, the same clock checkLocation uses.
	 */
	protected void modifyLocationWithLastKnownLocationIfCoordinatesCannotBeResolved(Location anAddressViewLocation) {
		if(anAddressViewLocation.areCoordinatesResolved() == false) {
			android.location.Location geoLocation = TelsaVelMobileApplication.getLocationHelper().getLastKnownLocation();
			
			if(geoLocation != null) {
				anAddressViewLocation.setGeoLocation(geoLocation);
				anAddressViewLocation.setLastCheck(SystemClock.uptimeMillis());
			}
		}
	}
	
	/**
	 * Returns true only when a visible fragment with this tag was removed. The removal is
	 * committed and one back-stack entry is popped, so a fragment added with addToBackStack leaves
	 * no stale entry.
	 */
	protected boolean hideFragment(final String fragmentTag) {
		boolean wasHidden = false;
		Fragment attachedFragment;
		final FragmentManager fragmentManager = getSupportFragmentManager();
		final FragmentTransaction fragmentTransaction;
		attachedFragment = fragmentManager.findFragmentByTag(fragmentTag);
		if ((attachedFragment != null) && (attachedFragment.isVisible())) {
			fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.remove(attachedFragment);
			fragmentTransaction.commit();
			fragmentManager.popBackStack();
			wasHidden = true;
		}
		return wasHidden;
	}
	
	/**
	 * An existing fragment with this tag is reused, and arguments apply only to a new instance. A
	 * new one comes from newInstance(), which needs an accessible no-argument constructor. It is
	 * added and committed only when not already added.
	 */
	protected <T extends ListFragment> T showFragment(final int rootViewId, final boolean addToBackStack, final Class<T> aListFragmentSubClass, final String fragmentId, Bundle arguments) throws IllegalAccessException, InstantiationException {
		T attachedFragment;
		final FragmentManager fragmentManager = getSupportFragmentManager();
		final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

		attachedFragment = (T) fragmentManager.findFragmentByTag(fragmentId);

		if(attachedFragment == null) {
			attachedFragment = aListFragmentSubClass.newInstance();
			attachedFragment.setArguments(arguments);
		}

		if (attachedFragment.isAdded() == false) {
			fragmentTransaction.add(rootViewId, attachedFragment, fragmentId);
			if (addToBackStack) {
				fragmentTransaction.addToBackStack(null);
			}
			fragmentTransaction.commit();
		}
		return attachedFragment;
	}
	
	protected void showHistoryFragment(final int rootViewId, final Boolean addToBackStack, int dbMode) {
    	Bundle args = new Bundle();
    	// The DB_MODE argument reaches the fragment only when a new one is created, because an
    	// existing fragment with the same tag keeps its old arguments.
    	args.putInt("DB_MODE", dbMode);
		try {
			showFragment(rootViewId, addToBackStack, HistoryListFragment.class, HISTORY_FRAGMENT_TAG, args);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
    }

	protected void showSearchFragment(final int rootViewId, final boolean needCurrentLocationListHeader, final String searchFieldValue, final boolean addToBackStack) {
    	Bundle args = new Bundle();
    	args.putBoolean("need_current_location", needCurrentLocationListHeader);
		try {
			// The search text and click listener are applied even to a reused fragment, so each
			// call updates them.
			final AddressSearchListFragment attachedFragment = showFragment(rootViewId, addToBackStack, AddressSearchListFragment.class, SEARCH_FRAGMENT_TAG, args);
			attachedFragment.setSearchViewText(searchFieldValue);
			attachedFragment.setItemClickedListener(CommonActivity.this);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
    }
	
	/**
	 * Dismisses the location progress dialog, if it is showing, and passes
	 * the current location on as resolved.
	 * @param view The current AddressView instance
	 * @param currentTime time in milliseconds of the check
	 * @return true if the dialog was dismissed, false otherwise
	 */
	protected synchronized boolean dismissLocationSearchDialog(AddressView view, long currentTime, int lCheckLocationState) {
		// lCheckLocationState is the snapshot from checkLocation. It is forwarded so that the
		// success code is the smaller of it and the current state, plus one.
		boolean isDismissed = false;
		if (isLocationProgressDialogShowing()) {
			passLocation(view, currentTime, lCheckLocationState);
			isDismissed = true;
		}
		return isDismissed;
	}
	
}
