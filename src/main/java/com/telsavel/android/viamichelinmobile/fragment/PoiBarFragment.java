/*
 * Keeps a bar of POI category toggles in step with stored preferences: the category toggles start
 * from their saved states, and a later change posts a HandlePoiBarActionEvent to the host
 * activity, saves the state and, on checking, shows a short popup with the category description
 * and logs an analytics hit. A LinkedHashMap from toggle to category info decides which buttons
 * count as categories; the ad-in-map toggle joins it only when its drawables loaded. A main toggle
 * collapses the bar content. Popup dismissal is a delayed runnable that onPause cancels and
 * onResume posts again.
 */
package com.telsavel.android.viamichelinmobile.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.garvetor.analytics.AnalyticsEventBroadcast;
import com.garvetor.analytics.data.Hit;
import com.squareup.otto.Bus;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.event.HandlePoiBarActionEvent;
import com.telsavel.android.viamichelinmobile.models.PoiBarCategoryInfo;
import com.telsavel.android.viamichelinmobile.preferences.PreferencesManager;
import com.telsavel.android.viamichelinmobile.service.AdInMapService;
import com.telsavel.android.viamichelinmobile.util.VMStatisticsTags;
import com.telsavel.android.viamichelinmobile.widget.ActionItem;
import com.telsavel.android.viamichelinmobile.widget.QuickAction;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Fragment in charge of managing the display and the selection of POI bar
 * buttons.
 */
public class PoiBarFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {
	private static final String CLICK_HOTELS_STAT_KEY="hotels";
	private static final String CLICK_PARKING_STAT_KEY="parkings";
	private static final String CLICK_RESTAURANTS_STAT_KEY="restaurants";
	private static final String CLICK_GAS_STATIONS_STAT_KEY="services";
	private static final String CLICK_TOURISM_STAT_KEY="tourisme";
	private static final String CLICK_AD_IN_MAP_STAT_KEY="adinmap";
	

	/**
	 * Map from preference key to short stat name; the traffic key has no entry here.
	 */
	private Map<String,String> prefMTPStat;
	/**
	 * Map from preference key to the analytics event name that logClickOnPoiBar sends; of the two
	 * maps, only this one has a map_traffic entry.
	 */
	private Map<String,String> prefComScoreStat;
	/**
	 * Popup most recently built for a checked category, or null before the first one.
	 */
	private QuickAction quickAction;
	private ToggleButton mMainToggle;
	private View mContentView;
	/**
	 * Insertion-ordered table of the toggles that count as POI categories; onCheckedChanged
	 * ignores any button not in it except the main toggle.
	 */
	private Map<ToggleButton, PoiBarCategoryInfo> mPoiBarCategoryInfos;
	private PreferencesManager preferencesManager;
	private ToggleButton mPoiSights, mPoiHotels, mPoiRestaurants, mPoiTraffic, mPoiStations, mParkings, mAdinMaps;
	/**
	 * True between onResume and onPause; every dismissal of the popup is skipped while it is
	 * false.
	 */
	private boolean isActivityAlwaysVisible;
	private String adInMapMessage;
	private Drawable adInMapDefault;
	private Drawable adInMapSelected;
	/**
	 * ad In map boolean
	 */
	boolean hasAdInMap=false;

	private Handler customToastHandler;
	private Runnable customToastRunnable;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Context context = getActivity().getApplicationContext();
		preferencesManager = new PreferencesManager(context);

		mPoiBarCategoryInfos = new LinkedHashMap<ToggleButton, PoiBarCategoryInfo>();

		//If Ad In Maps is available for this language
		if(AdInMapService.isAdInMapForCurrentLanguage(context) ){
			// The drawables and message stay null when the language check fails, which later makes
			// addAdInMapToggle return false.
			adInMapDefault= AdInMapService.getNinePatchBtnDefault(context);
			adInMapSelected= AdInMapService.getNinePatchBtnSelected(context);
			adInMapMessage= AdInMapService.getAdInMapMsgDsc(context);
		}
		
		initStatKeyValuePairs();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View inflatedView = inflater.inflate(R.layout.poibar_fragment, container, false);

		mContentView = inflatedView.findViewById(R.id.poibar_content);

		mPoiSights = (ToggleButton) inflatedView.findViewById(R.id.sights_toggle);
		mPoiHotels = (ToggleButton) inflatedView.findViewById(R.id.hotels_toggle);
		mPoiRestaurants = (ToggleButton) inflatedView.findViewById(R.id.restaurants_toggle);
		mPoiTraffic = (ToggleButton) inflatedView.findViewById(R.id.trafic_toggle);
		mPoiStations = (ToggleButton) inflatedView.findViewById(R.id.stations_toggle);
		mParkings = (ToggleButton) inflatedView.findViewById(R.id.parkings_toggle);
		mAdinMaps = (ToggleButton)inflatedView.findViewById(R.id.adinmaps_toogle);
		

		// States are restored before any listener is attached, so restoring them posts no event,
		// writes no preference and shows no popup.
		mPoiSights.setChecked(preferencesManager.isPODSightsEnabled());
		mPoiHotels.setChecked(preferencesManager.isPODHotelsEnabled());
		mPoiRestaurants.setChecked(preferencesManager.isPODRestaurantsEnabled());
		mPoiTraffic.setChecked(preferencesManager.isTrafficEnabled());
		mPoiStations.setChecked(preferencesManager.isPODServiceStationsEnabled());
		mParkings.setChecked(preferencesManager.isPODParkingsEnabled());

		mPoiBarCategoryInfos.put(mPoiSights, new PoiBarCategoryInfo("pod_sights", getResources().getString(R.string.settings_pod_sights)));
		mPoiBarCategoryInfos.put(mPoiHotels, new PoiBarCategoryInfo("pod_hotels", getResources().getString(R.string.settings_pod_hotels)));
		mPoiBarCategoryInfos.put(mPoiRestaurants, new PoiBarCategoryInfo("pod_restaurants", getResources().getString(R.string.settings_pod_restaurants)));
		mPoiBarCategoryInfos.put(mPoiTraffic, new PoiBarCategoryInfo("map_traffic", getResources().getString(R.string.settings_map_traffic)));
		mPoiBarCategoryInfos.put(mPoiStations, new PoiBarCategoryInfo("pod_service_stations", getResources().getString(R.string.settings_pod_service_stations)));
		mPoiBarCategoryInfos.put(mParkings, new PoiBarCategoryInfo("pod_parkings", getResources().getString(R.string.settings_pod_parkings)));

		// The ad-in-map toggle gets the listener now but is ignored until addAdInMapToggle puts it
		// in the table.
		setOnCheckeChangedListenerOnToggleButtons(mPoiSights, mPoiHotels, mPoiRestaurants, mPoiTraffic, mPoiStations, mParkings,mAdinMaps);
				
		if (!isAdInMapAdded()) {
			hasAdInMap=addAdInMapToggle(true);
		}

		// When the toggle could not be added, the stored ad-in-map preference is switched off so
		// it does not stay enabled without a visible button.
		if(!hasAdInMap){
			preferencesManager.setPoiEnabled("pod_adinmap", false);
		}

		mMainToggle = (ToggleButton) inflatedView.findViewById(R.id.poibarMainToggle);
		mMainToggle.setOnCheckedChangeListener(this);
		mMainToggle.setSelected(false);
		return inflatedView;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		isActivityAlwaysVisible = true;
		// The dismissal that onPause removed is posted again.
		if(null != customToastHandler && null != customToastRunnable) {
			customToastHandler.postDelayed(customToastRunnable, 2000);
		}
	}
	
	
	private void setOnCheckeChangedListenerOnToggleButtons(ToggleButton... toogles) {
		for (ToggleButton t : toogles) {
			t.setOnCheckedChangeListener(this);
		}
	}

	/**
	 * Set the PoiBar display state
	 * 
	 * @param collapse true for collapse, false for expand
	 */
	public void setCollapseState(boolean collapse) {
		// Checked means collapsed. When called from onCheckedChanged the toggle already has this
		// state, so setChecked makes no further callback.
		if (collapse) {
			mContentView.setVisibility(View.GONE);
		} else {
			mContentView.setVisibility(View.VISIBLE);
		}
		mMainToggle.setChecked(collapse);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Any open popup is dismissed on a configuration change while the fragment is visible,
		// since it was shown for a button of the old layout.
		if(null != quickAction && isActivityAlwaysVisible) {
			quickAction.dismiss();
		}
	}
	

	private boolean isAdInMapAdded(){
		// Linear scan of the category values for the pod_adinmap key; the map is keyed by toggle,
		// so the key cannot be looked up directly.
		for (PoiBarCategoryInfo toggleInfo : mPoiBarCategoryInfos.values()) {
			if (toggleInfo.getKey().equals("pod_adinmap")) {
				return true;
			} 
		}
		
		return false;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		if (mPoiBarCategoryInfos.containsKey(button)) {
			String poiCategoryKey = mPoiBarCategoryInfos.get(button).getKey();
			// A new Bus is made for each change and the activity registered on it, so the event
			// reaches only the activity's subscriber methods on that bus.
			Bus mBus = new Bus();
			mBus.register(getActivity());
			mBus.post(new HandlePoiBarActionEvent(checked, poiCategoryKey));
			preferencesManager.setPoiEnabled(poiCategoryKey, checked);	
			// Only checking a category shows a popup and logs a hit; unchecking still posts the
			// event and saves the preference.
			if (checked) {
				ActionItem actionitem;
				actionitem = new ActionItem(1, mPoiBarCategoryInfos.get(button).getDescription());
				actionitem.setSticky(true);

				if(null != quickAction && isActivityAlwaysVisible) {
					quickAction.dismiss();	
				}
				// No popup is built unless the fragment is resumed; quickAction then keeps its
				// previous value.
				if(isResumed()) {
					Context context = (Context) this.getActivity();
					quickAction = new QuickAction(context);
					quickAction.addActionItem(actionitem);
					quickAction.show(button);
				}
				// log the click on the POI bar item
				logClickOnPoiBar(poiCategoryKey, checked);
			}

		} else if (button.getId() == R.id.poibarMainToggle) {
			setCollapseState(checked);
		}
		// Runs for every change, including the main toggle and unmapped buttons, and schedules
		// dismissal of the current popup after 2000 ms. For example, checking hotels shows its
		// description and closes it two seconds later.
		dismissCustomToast(quickAction, 2000);
	}

	/** Method to init all the statKey Values. */
	private void initStatKeyValuePairs() {

		// MTP stats key-values
		prefMTPStat=new HashMap<String, String>();
		prefMTPStat.put("pod_hotels", CLICK_HOTELS_STAT_KEY);
		prefMTPStat.put("pod_parkings", CLICK_PARKING_STAT_KEY);
		prefMTPStat.put("pod_restaurants", CLICK_RESTAURANTS_STAT_KEY);	
		prefMTPStat.put("pod_service_stations", CLICK_GAS_STATIONS_STAT_KEY);
		prefMTPStat.put("pod_sights", CLICK_TOURISM_STAT_KEY);
		prefMTPStat.put("pod_adinmap", CLICK_AD_IN_MAP_STAT_KEY);

		// ComScore stats key-values
		prefComScoreStat = new HashMap<String, String>();
		prefComScoreStat.put("pod_hotels", "poi.hotels.clic");
		prefComScoreStat.put("pod_parkings", "poi.parkings.clic");
		prefComScoreStat.put("pod_restaurants", "poi.restaurants.clic");
		prefComScoreStat.put("pod_service_stations", "poi.services.clic");
		prefComScoreStat.put("pod_sights", "poi.tourism.clic");
		prefComScoreStat.put("pod_adinmap", "poi.adinmap.clic");
		prefComScoreStat.put("map_traffic", "poi.trafic.clic");
	}

	/**
	 * Log the click event on the POI bar item.
	 */
	private void logClickOnPoiBar(String poiCategoryKey, boolean status){
		
		// Skipped once the fragment is detached from its activity. The event name comes from
		// prefComScoreStat; the other map is not read here.
		if(getActivity()!=null){
			
			// ComScore stats
			AnalyticsEventBroadcast.getInstance().hit(Hit.createLogWithParameters(prefComScoreStat.get(poiCategoryKey), VMStatisticsTags.getMapWithIsCheckedEntry(status)));

		
		}
		
	}
	

	private void dismissCustomToast(final QuickAction quickAction, int displayTime) { 
		// The runnable captures the popup passed in, not the field, so it closes the popup that
		// was current when scheduled even if another is shown later.
		customToastRunnable = new Runnable() {
			@Override
			public void run() {
				if (null != quickAction && isActivityAlwaysVisible) {
					quickAction.dismiss();
				}
			}
		};

		// A new Handler on each call binds to the calling thread's looper; only the latest handler
		// and runnable are kept in the fields for cancelling.
		customToastHandler = new Handler();
		customToastHandler.postDelayed(customToastRunnable, displayTime);
	}

	/**
	 * Remove call back messages from poiBar Tool Tips
	 */
	public void removeCallBackPoiBarFragment() {
		// The pending dismissal is removed here, and onResume posts it again.
		isActivityAlwaysVisible = false;
		if(null != customToastHandler && null != customToastRunnable) {
			customToastHandler.removeCallbacks(customToastRunnable);
		}	
	}

	@Override
    public void onPause() {
        // Clears the visibility flag and cancels the pending dismissal; onResume restores both.
        removeCallBackPoiBarFragment();
        super.onPause();
    }
    
	public void addAdInMapButton(Activity ctx){
		
		// Loads the ad resources from the given activity even when the language check then fails.
		// The toggle is added unchecked, so the stored preference is not restored, and hasAdInMap
		// is not updated.
		if(!isAdInMapAdded()){
			adInMapDefault= AdInMapService.getNinePatchBtnDefault(ctx);
			adInMapSelected= AdInMapService.getNinePatchBtnSelected(ctx);
			adInMapMessage= AdInMapService.getAdInMapMsgDsc(ctx);

			if(AdInMapService.isAdInMapForCurrentLanguage(ctx)){
				addAdInMapToggle(false);
			}	
		}
		
		}

	/**
	 * Add the stateListDrawable to AdInMap-toggle
	 *
	 * @return true if the toggle was added
	 */
	private boolean addAdInMapToggle(boolean ischecked){
		boolean added = false;
		if((adInMapDefault!=null)&&(adInMapSelected!=null)) {
			StateListDrawable bg=new StateListDrawable();  
			// A StateListDrawable uses the first state set that matches, so the checked image must
			// come before the empty set, which matches every state.
			bg.addState(new int[] {android.R.attr.state_checked}, adInMapSelected);
			bg.addState(new int[]{}, adInMapDefault);  
			mAdinMaps.setBackgroundDrawable(bg);

			//Here, Add the state of th toggle
			if(ischecked){
				// setChecked runs before the toggle enters the table, so onCheckedChanged does not
				// treat this restore as a category change.
				mAdinMaps.setChecked(preferencesManager.isPODAdinmapEnabled());
			}

			mPoiBarCategoryInfos.put(mAdinMaps, new PoiBarCategoryInfo("pod_adinmap", adInMapMessage));
			mAdinMaps.setVisibility(View.VISIBLE);
			added=true;
		}

		return added;
	}
	

}
