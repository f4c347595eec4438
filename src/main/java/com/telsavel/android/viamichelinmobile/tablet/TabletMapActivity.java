/*
 * Tablet map screen that drives content through action bar tabs: location history, itinerary, and
 * a road-sheet tab added only on demand. Selecting a tab swaps a fragment into the tab container
 * and shows a one-item popup under the tab, which a delayed handler dismisses. Itinerary state
 * inherited from MapActivity (itineraryIndex, itineraryWithAlternatives) feeds the itinerary and
 * details fragments. POI list buttons store a location list and set a flag so that the next
 * itinerary display uses it. Orientation changes resize the search and tab containers, and Otto
 * @Subscribe methods react to POI bar and erase events.
 */
package com.telsavel.android.viamichelinmobile.tablet;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.app.ActionBar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.squareup.otto.Subscribe;
import com.telsavel.android.libvmapiclient.business.APILocation;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.activity.MapActivity;
import com.telsavel.android.viamichelinmobile.business.Location;
import com.telsavel.android.viamichelinmobile.business.Poi;
import com.telsavel.android.viamichelinmobile.event.EraseItineraryEvent;
import com.telsavel.android.viamichelinmobile.event.EraseSearchedAddressEvent;
import com.telsavel.android.viamichelinmobile.event.HandlePoiBarActionEvent;
import com.telsavel.android.viamichelinmobile.fragment.PoiListFragment;
import com.telsavel.android.viamichelinmobile.helper.FragmentHelper;
import com.telsavel.android.viamichelinmobile.util.ItineraryUtils;
import com.telsavel.android.viamichelinmobile.widget.ActionItem;
import com.telsavel.android.viamichelinmobile.widget.PoiListAdapter;
import com.telsavel.android.viamichelinmobile.widget.QuickAction;

import java.util.List;

public class TabletMapActivity extends MapActivity implements ActionBar.TabListener,
		PoiListAdapter.GoToOrGoFromButtonsListener {

	private ActionBar actionBar;
	private FrameLayout tabContainer;
	private FrameLayout searchContainer;


	/**
	 * Locations built by the POI list go-to or go-from buttons; read only while
	 * initItineraryFragmentWithPoiListLocations is true.
	 */
	protected List<Location> locationsFromPoiListFragment;
	/**
	 * One-shot flag set by initItineraryFragmentWithPoiLocation and cleared by
	 * showItineraryFragment after it uses the POI list locations once.
	 */
	protected boolean initItineraryFragmentWithPoiListLocations = false;


	/**
	 * Popup shown under the selected tab
	 */
	private QuickAction mSelectedTabQuickAction;

	/**
	 * Handler used to dismiss the {@link QuickAction}
	 */
	private Handler customToastHandler;

	/**
	 * Latest pending dismiss task, kept so onPause can remove it from customToastHandler.
	 */
	private Runnable customToastRunnable;

	/**
	 * Last POI group passed to showPoiListFragment, compared against POI bar events to decide
	 * whether to hide the list.
	 */
	private Poi mPoi;

	/**
	 * Cleared in onPause and set again in onResume; a delayed popup dismissal only acts while it
	 * is true.
	 */
	private boolean isActivityAlwaysVisible = true;

	/**
	 * Lets showDetailsPopupQuickAction skip its first call: the first road-sheet selection only
	 * arms it. Reset when the road-sheet tab is removed.
	 */
	private boolean isReadyToShowDetailsQuickAction = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		actionBar = getSupportActionBar();
		initActionBarTabs(actionBar);

		// Find ui container
		tabContainer = ((FrameLayout) findViewById(R.id.tab_container));

		searchContainer = (FrameLayout) findViewById(R.id.search_container);
		// Applies the orientation layout at startup; onConfigurationChanged repeats it on later
		// rotations.
		resizeSearchContainer(getResources().getConfiguration().orientation);

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		isActivityAlwaysVisible = true;
	}


	/**
	 * Adds the two fixed tabs, each with an icon-only view and an id tag that addActionItem and
	 * getTabTagValue switch on. Position 0 is location history and position 1 is itinerary;
	 * onTabSelected and initItineraryFragmentWithPoiLocation rely on those positions. The
	 * itinerary tab is added as the selected one.
	 */
	private void initActionBarTabs(ActionBar actionBar) {
		actionBar.addTab(
				actionBar.newTab()
						.setTabListener(this)
						.setTag(R.id.location_history_item)
						.setCustomView(
								createCustomTabView(R.drawable.actionbar_history_icon_selector)),
				false);
		actionBar
				.addTab(
						actionBar
								.newTab()
								.setTag(R.id.itinerary_history_item)
								.setTabListener(this)
								.setCustomView(
										createCustomTabView(R.drawable.actionbar_itinerary_icon_selector)),
						true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.map_activity_tablet_options, menu);
		return true;
	}

	@Override
	protected int getSearchLayoutContainerId() {
		// Search fragments go into the same container that resizeSearchContainer resizes.
		return R.id.search_container;
	}

	/**
	 * Closes the drawer, then dispatches on position: 0 shows history, 1 shows the itinerary
	 * fragment, and 2 shows the road sheet only when that tab's tag is itinerary_details_tab_tag.
	 * A dismissal of the current popup is then scheduled 2000 ms later.
	 */
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {

		updateSearchAddressFragmentVisibility();
		closeDrawerWhenVisible();
		int position = tab.getPosition();
		Integer tabTag;
		switch (position) {
		case 0:
			// Location history
			FragmentHelper
					.showHistoryFragment(this, R.id.tab_container, false, 2);
			showPopupQuickAction(tab);
			break;
		case 1:
			// Itinerary history
			showItineraryFragment();
			showPopupQuickAction(tab);
			break;
		case 2:
			// Tab tag to select is the tab tag not just the position
			tabTag = getTabTagValue(position);
			/*
			 * Itinerary Detailed view
			 */
			if (tabTag == R.id.itinerary_details_tab_tag) {
				FragmentHelper.showItineraryDetailsFragment(this, R.id.tab_container,
						itineraryIndex, itineraryWithAlternatives);
				// Goes through showDetailsPopupQuickAction, so the first selection of the
				// road-sheet tab shows no popup.
				showDetailsPopupQuickAction(tab);
			}

			break;
		default:
			break;
		}
		// Uses whichever popup is current, which is the earlier one when none was just shown. Each
		// call replaces customToastHandler and customToastRunnable.
		dismissCustomToast(mSelectedTabQuickAction, 2000);
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	/**
	 * Chooses the location list for the itinerary fragment: the POI list locations once after a
	 * go-to or go-from click, otherwise those of the current itinerary. Instantiation exceptions
	 * from FragmentHelper are only printed.
	 */
	private void showItineraryFragment(){
		try {
			if (initItineraryFragmentWithPoiListLocations) {
				FragmentHelper.showItineraryFragment(this, R.id.tab_container, false,
						locationsFromPoiListFragment);
				// Clearing the flag here means later selections of the tab fall back to the
				// itinerary's own locations.
				initItineraryFragmentWithPoiListLocations = false;
			} else {
				FragmentHelper.showItineraryFragment(this, R.id.tab_container, false,
						itineraryWithAlternatives.getLocations());
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		resizeSearchContainer(newConfig.orientation);
	}

	/**
	 * In landscape, the search container gets a fixed dimen width aligned to the parent's right
	 * edge, and the tab container gets its own dimen width with no alignment rule. In portrait,
	 * both fill the parent width. Heights wrap content, and any other orientation value leaves the
	 * layout unchanged.
	 */
	private void resizeSearchContainer(int orientation) {
		switch (orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
			// getDimension returns pixels as a float; the cast truncates the fraction.
			int searchContainerWidth = (int) getResources().getDimension(R.dimen.search_float_container_width);
			int tabContainerWidth = (int) getResources().getDimension(R.dimen.float_container_width);
			
			android.widget.RelativeLayout.LayoutParams searchParamsLandscape = 
					new android.widget.RelativeLayout.LayoutParams(searchContainerWidth,
																		ViewGroup.LayoutParams.WRAP_CONTENT);
			android.widget.RelativeLayout.LayoutParams tabParamsLandscape = 
					new android.widget.RelativeLayout.LayoutParams(tabContainerWidth,
																		ViewGroup.LayoutParams.WRAP_CONTENT);
			searchParamsLandscape.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			searchContainer.setLayoutParams(searchParamsLandscape);
			tabContainer.setLayoutParams(tabParamsLandscape);
			break;
		case Configuration.ORIENTATION_PORTRAIT:
			android.widget.RelativeLayout.LayoutParams searchParamsPortrait = 
			new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
																ViewGroup.LayoutParams.WRAP_CONTENT);
			android.widget.RelativeLayout.LayoutParams tabParamsPortrait = 
			new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
																ViewGroup.LayoutParams.WRAP_CONTENT);
			searchContainer.setLayoutParams(searchParamsPortrait);
			tabContainer.setLayoutParams(tabParamsPortrait);
			break;
		}
	}
	/**
	 * When displayRoadSheet is true, adds the road-sheet tab if it is missing, selects it and
	 * shows the details fragment. When it is false, requests itinerary info for the current
	 * locations instead.
	 */
	@Override
	protected void showDetailedItineraryView(boolean displayRoadSheet) {
		if (displayRoadSheet) {
			// With two fixed tabs, a count below 3 means the road-sheet tab is absent, so at most
			// one is ever added here.
			if (actionBar.getTabCount() < 3) {
				actionBar.addTab(
						actionBar.newTab()
								.setTabListener(this)
								.setTag(R.id.itinerary_details_tab_tag)
								.setCustomView(
										createCustomTabView(R.drawable.actionbar_roadmap_icon_selector)),
						false);
			}
			if (actionBar.getTabCount() == 3) {
				actionBar.setSelectedNavigationItem(2);
				isNewItinerary = false;
			}
			// The details fragment is shown even when the tab count is not 3.
			FragmentHelper.showItineraryDetailsFragment(this, R.id.tab_container, itineraryIndex,
					itineraryWithAlternatives);
		} else {

			// Request itinerary info for roadsheet display
			requestInfoCurrentItinerary(ItineraryUtils
					.convertListLocationToListAPILocation(itineraryWithAlternatives.getLocations()));
		}
	}

	@Override
	protected void displayOrRequestItineraryTrace(List<APILocation> locations) {
		super.displayOrRequestItineraryTrace(locations);
		// Every trace display or request also opens the road sheet.
		showDetailedItineraryView(true);
	}

	@Override
	protected void showItineraryTabs() {
		// Refresh the detailed fragment when the road sheet is displayed
		ItineraryDetailFragment itineraryDetailFragment = (ItineraryDetailFragment) FragmentHelper
				.getFragment(this, "itineraryDetailsFragment");
		// Refreshes only an existing details fragment, and only while the road sheet is displayed;
		// otherwise nothing happens.
		if ((itineraryDetailFragment != null) && isRoadSheetDisplayed) {
			itineraryDetailFragment.updateUiWithNewData(false, itineraryIndex,
					itineraryWithAlternatives);
		}
	}

	@Override
	protected void hideItineraryTabs() {
		// Removes the road-sheet tab first, then pops the back stack if the details fragment is
		// shown or stacked.
		hideItineraryResultABTab();
		// Pop back stack if detailed road sheet is visible
		if (FragmentHelper.isFragmentInViewHierarchyOrInBackStack(this,
				"itineraryDetailsFragment")) {
			FragmentHelper.popBackStack(this);
		}
	}

	private void hideItineraryResultABTab() {

		// Matches tabs by tag rather than assuming the road sheet is at position 2.
		for (int position = 0; position < actionBar.getTabCount(); position++) {
			if (R.id.itinerary_details_tab_tag == getTabTagValue(position)) {
				actionBar.removeTabAt(position);
				isReadyToShowDetailsQuickAction = false;
			}

		}
	}

	/**
	 * Returns the Integer tag of the tab at index, or -1 when the tag is null or not an Integer.
	 * Callers comparing it with resource ids therefore never unbox null.
	 */
	private Integer getTabTagValue(int index) {

		Integer tagValue = null;
		try {
			ActionBar.Tab tab = actionBar.getTabAt(index);
			tagValue = (Integer) tab.getTag();
		} catch (ClassCastException ccex) {
			Log.w(TAG, "Action Bar's Tab tag is not set");
		}

		// Default value when no tag is set
		if (tagValue == null) {
			tagValue = -1;
		}
		return tagValue;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// showItiPopup is a one-shot request. When focus returns, the itinerary names popup is
		// shown on the details fragment for 5000 ms if an itinerary is defined and the fragment
		// exists, and the request is cleared either way.
		if (hasFocus && showItiPopup) {
			ItineraryDetailFragment itineraryDetailFragment = (ItineraryDetailFragment) FragmentHelper
					.getFragment(this, "itineraryDetailsFragment");
			if (isItineraryDefined() && (itineraryDetailFragment != null)) {
				itineraryDetailFragment.showQuickAction(
						itineraryWithAlternatives.getItinerary(itineraryIndex).getNames(),
						itineraryIndex, 5000);
			}
			showItiPopup = false;
		}
	}

	@Override
    protected void onPause() {
        // Cancels the pending popup dismissal and marks the activity as not visible before
        // pausing.
        removeCallBackPoiBarFragment();
	    super.onPause();  
	}

	@Override
	protected void showPoiListFragment(Poi poi) {
		mPoi = poi;
		if(FragmentHelper.isFragmentInViewHierarchyOrInBackStack(this, "poiListFragment")){
			PoiListFragment fragment = (PoiListFragment) FragmentHelper.getFragment(this, "poiListFragment");
			fragment.updatePoiGroup(poi);
		}else{
			int rootViewId = R.id.tab_container;
			FragmentHelper.showPoiListFragment(this, rootViewId, false, poi);
		}
	}

	@Override
	public void onGoToLocationButtonClick(com.telsavel.android.viamichelinmobile.business.Location location) {
		// Stores the list built for travelling to this location, then routes it to the itinerary
		// tab.
		locationsFromPoiListFragment = ItineraryUtils.buildItineraryFromHereToDestination(this,location);
		initItineraryFragmentWithPoiLocation();
	}

	@Override
	public void onGoFromLocationButtonClick(com.telsavel.android.viamichelinmobile.business.Location location) {
		locationsFromPoiListFragment = ItineraryUtils.buildItineraryWithDeparture(location);
		initItineraryFragmentWithPoiLocation();
	}

	/**
	 * Arms the one-shot flag. If tab 1 is already selected, the fragment is shown directly,
	 * because reselecting does nothing here (onTabReselected is empty). Otherwise selecting tab 1
	 * lets onTabSelected call showItineraryFragment.
	 */
	private void initItineraryFragmentWithPoiLocation(){
		// Init Tab selection from PoiListFragment
		initItineraryFragmentWithPoiListLocations = true;
		ActionBar supportActionBar = getSupportActionBar();
		ActionBar.Tab itineraryTab = supportActionBar.getTabAt(1);
		if (supportActionBar.getSelectedTab() == itineraryTab) {
			showItineraryFragment();
		} else {
			supportActionBar.selectTab(itineraryTab);
		}
	}

	@Subscribe
	public void onPoiBarActionEvent(HandlePoiBarActionEvent handlePoiBarActionEvent) {
		// Hides the POI list only when a POI-list tab exists, the bar item was unchecked, and its
		// key matches the group of mPoi.
		if (hasPoiGroupTabOnActionBar() && !handlePoiBarActionEvent.isChecked && isPoiGroupAlreadySelected(mPoi, handlePoiBarActionEvent.key)) {
			FragmentHelper.hideFragment(this,"poiListFragment");
		} 
	}

	public boolean hasPoiGroupTabOnActionBar(){
		
		for (int position = 0; position < actionBar.getTabCount(); position++) {
			if (R.id.poi_list_tab_tag == getTabTagValue(position)) {
				return true;
			}
		}
		return false;
	}


	/**
	 * Pairs three database ids with bar keys; for example, a POI with id "MOBHOTEL" and key
	 * "pod_hotels" returns true. Any other pair, or a null poi, returns false.
	 */
	public boolean isPoiGroupAlreadySelected(Poi poi, String key) {
		if (poi == null) {
			return false;
		} else if (poi.getDatabaseId().equals("MOBTOURGV")
				&& key.equals("pod_sights")) {
			return true;
		} else if (poi.getDatabaseId().equals("MOBHOTEL")
				&& key.equals("pod_hotels")) {
			return true;
		} else if (poi.getDatabaseId().equals("MOBREST")
				&& key.equals("pod_restaurants")) {
			return true;
		}
		return false;
	}

	@Override
	@Subscribe
	public void eraseItineraryEvent( EraseItineraryEvent eraseItineraryEvent) {
		// Delegates entirely to MapActivity; the override carries the @Subscribe annotation on
		// this class.
		super.eraseItineraryEvent(eraseItineraryEvent);
	}

	@Override
	@Subscribe
	public void eraseSearchedAddressEvent(EraseSearchedAddressEvent eraseSearchedAddressEvent){
		super.eraseSearchedAddressEvent(eraseSearchedAddressEvent);
	}

	public void closeDrawerWhenVisible(){
		// Closes only when the drawer layout exists and the drawer is visible.
		if (drawerLayout != null && drawerLayout.isDrawerVisible(drawerList)) {
			drawerLayout.closeDrawer(drawerList);
		}
	}

	/**
	 * Builds an icon-only tab view from a drawable resource, centred through its LinearLayout
	 * params.
	 */
	public View createCustomTabView(int resid) {

		Drawable icon = getResources().getDrawable(resid);
		ImageView iconView = new ImageView(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		iconView.setLayoutParams(layoutParams);
		iconView.setImageDrawable(icon);
		return iconView;
	}

	/**
	 * The first call only arms the flag and shows nothing. Later calls show the popup until
	 * hideItineraryResultABTab resets the flag.
	 */
	public void showDetailsPopupQuickAction(ActionBar.Tab tab){
		if(isReadyToShowDetailsQuickAction){
			showPopupQuickAction(tab);
		} else{
			isReadyToShowDetailsQuickAction = true;
		}
	}

	/**
	 * Dismisses any previous popup so only one is on screen, then builds a new one with a single
	 * item labelled from the tab's tag. It is anchored to the tab's custom view and is not shown
	 * when that view is null.
	 */
	public void showPopupQuickAction(ActionBar.Tab tab) {
		ActionItem nextItem = addActionItem(tab);
		// Sets QuickAction to dismiss if another is shown

		if (mSelectedTabQuickAction != null) {
			mSelectedTabQuickAction.dismiss();
		}

		// Setup the popup
		mSelectedTabQuickAction = new QuickAction(this);
		mSelectedTabQuickAction.addActionItem(nextItem);

		View view = tab.getCustomView();
		if(view != null){
			mSelectedTabQuickAction.show(view);
		}
		Log.i("showQuickAction", "view : " + view);
	}

	/**
	 * Maps the tab tag to an item with id 1 and a matching label; unknown tags give an empty
	 * ActionItem. The cast unboxes the tag, so tabs must carry an Integer tag.
	 */
	public ActionItem addActionItem(ActionBar.Tab tab) {

		ActionItem item;
		switch ((Integer) tab.getTag()) {
		case R.id.location_history_item:
			item = new ActionItem(1, getString(R.string.history));
			break;
		case R.id.itinerary_history_item:

			item = new ActionItem(1, getString(R.string.itinerary));
			break;
		case R.id.itinerary_details_tab_tag:
			item = new ActionItem(1, getString(R.string.itinerary_roadsheet));
			break;
		default:
			item = new ActionItem();
			break;
		}

		return item;
	}

	/**
	 * Schedules dismissal of the given popup after displayTime milliseconds on a new Handler. The
	 * task checks isActivityAlwaysVisible, so a dismissal that comes due after onPause does
	 * nothing.
	 */
	private void dismissCustomToast(final QuickAction quickAction, int displayTime) {

		customToastRunnable = new Runnable() {

			@Override
			public void run() {
				if ((quickAction != null) && isActivityAlwaysVisible) {
					quickAction.dismiss();
				}
			}
		};
		customToastHandler = new Handler();
		customToastHandler.postDelayed(customToastRunnable, displayTime);
	}
	
	public void removeCallBackPoiBarFragment(){
        isActivityAlwaysVisible = false;
        // Only the most recently posted task can be removed, since each dismissCustomToast
        // overwrites both fields.
        if(customToastHandler!=null && customToastRunnable!=null){
            customToastHandler.removeCallbacks(customToastRunnable);
        }
	}

	@Override
	protected void onDestroy() {
		// Dismisses the last popup before destruction so its window does not outlive the activity.
		if (mSelectedTabQuickAction != null) {
			mSelectedTabQuickAction.dismiss();
		}
		super.onDestroy();
	}

}
