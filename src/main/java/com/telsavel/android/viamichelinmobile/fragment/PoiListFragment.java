/*
 * Shows the points of interest inside one grouped POI taken from the fragment arguments, loading
 * them in pages of at most 30 through asynchronous API requests. onAttach reads the group.
 * onViewCreated builds the empty adapter and scroll listener. onActivityCreated takes the total
 * from the group and requests the first page. Later pages are requested from onScroll when the
 * user scrolls to the end while requestAgain is set, and every request callback recomputes
 * requestAgain from the adapter count against that total. On tablets the fragment also adds and
 * removes a tagged action bar tab and stores its fold state; on phones it handles the
 * go-to/go-from buttons itself.
 */
package com.telsavel.android.viamichelinmobile.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.telsavel.android.libvmapiclient.APIRequest;
import com.telsavel.android.libvmapiclient.business.APIFullPoi;
import com.telsavel.android.libvmapiclient.front.parser.APIFrontPoiParser;
import com.telsavel.android.libvmapiclient.front.request.APIFrontFindPoiRequest;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.TelsaVelMobileApplication;
import com.telsavel.android.viamichelinmobile.business.Location;
import com.telsavel.android.viamichelinmobile.business.Poi;
import com.telsavel.android.viamichelinmobile.business.PoiHotel;
import com.telsavel.android.viamichelinmobile.business.PoiRestaurant;
import com.telsavel.android.viamichelinmobile.business.PoiTourisme;
import com.telsavel.android.viamichelinmobile.preferences.PreferencesManager;
import com.telsavel.android.viamichelinmobile.util.ItineraryUtils;
import com.telsavel.android.viamichelinmobile.widget.PoiListAdapter;

import java.util.ArrayList;
import java.util.List;

public class PoiListFragment  extends FoldableListFragment implements AbsListView.OnScrollListener, PoiListAdapter.GoToOrGoFromButtonsListener {
	
	public static final String POI_LIST_TAB_CONTENT_DESC = "POI List";
	
	/**
	 * Page size for each request; it is also the threshold above which initPoiListRequest allows
	 * further pages.
	 */
	private static final int WANTED_POIS_NUMBER = 30;
	
	private PoiListAdapter adapter;
	
	/**
	 * True while items remain to load; cleared just before each scroll-triggered request and
	 * recomputed in every request callback.
	 */
	private boolean requestAgain = true;
	/**
	 * Set from onScrollStateChanged so that onScroll only pages in response to a real user scroll.
	 */
	private boolean isScrolling = false;
	
	private ProgressDialog progressDialog;

	private TextView totalPoiText;
	
	/**
	 * Total announced by the group; it bounds both the size of each page and the decision to page
	 * again.
	 */
	private int poiCount = 0;
	
	private Poi poiGroup = null;
	
	
	/**
	 * A different group clears the adapter so paging restarts at index 0, then recomputes the
	 * total and fetches the first page; an equal group changes nothing.
	 */
	public void updatePoiGroup(Poi poiGroup) {
		if(!this.poiGroup.equals(poiGroup)) {
			this.poiGroup = poiGroup;
			adapter.clear();
			initPoiListRequest();
			requestPoiList();
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// On recupere l'objet host
		poiGroup = getArguments().getParcelable("POI_KEY");
		//Mise à jour de l'actionBar
		ActionBar actionbar = getSupportActionBar();
		// The support action bar can be null, so it is only configured when present.
		if(actionbar != null){
			actionbar.setDisplayHomeAsUpEnabled(true);
			actionbar.setIcon(R.drawable.bib_support);
			actionbar.setTitle(getActionBarTitle());
		}
	}
	
	public String getActionBarTitle() {
	    	// Phones show the category title from getTitle, tablets show the application name.
	    	return getResources().getBoolean(R.bool.is_phone)?getString(getTitle()):getString(R.string.app_name);
	    }
	
	 // Creation d'onglets dans l'Action Bar dans le cas d'une tablette --> Regroupement d'un POI
    private void updateActionBarTabs() {	
		ActionBar actionbar = getSupportActionBar();	
		// The tab list is scanned for the tag first, so recreating the view never adds a second
		// group tab; the host activity is cast to ActionBar.TabListener, so an activity not
		// implementing it throws ClassCastException.
		boolean isPoiGroupInActionBar=false;
		int tabCount = actionbar.getTabCount();
		for(int cpt=0;cpt<tabCount;cpt++) {
			Object tagObject=actionbar.getTabAt(cpt).getTag();
			if(tagObject != null) {
				if(tagObject.equals(R.id.poi_list_tab_tag)) {
					isPoiGroupInActionBar=true;
				}
			}
		}
		if(!isPoiGroupInActionBar) {
			actionbar.addTab(actionbar.newTab()
					.setIcon(R.drawable.actionbar_poi_group_icon_selector)
					.setTabListener((ActionBar.TabListener) getActivity()).setTag(R.id.poi_list_tab_tag)
					.setContentDescription(POI_LIST_TAB_CONTENT_DESC),true);
		}
    }
    
	private ActionBar getSupportActionBar() {
		return ((AppCompatActivity)getActivity()).getSupportActionBar();
	}
	
	/**
	 * Chosen by the runtime subclass of the group; a null group or any other subclass falls back
	 * to regroupement_title.
	 */
	private int getTitle() {
		if(poiGroup != null){
	    	if(poiGroup instanceof PoiHotel ){
	    		return R.string.hotels_list;
	    	} else if (poiGroup instanceof PoiRestaurant) {
	    		return R.string.restaurants_list;
	    	} else if (poiGroup instanceof PoiTourisme ) {
	    		return R.string.sights_list;
	    	} 
		} 
    	return R.string.regroupement_title;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	/**
	 * Quand la vue est créée
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
			Bundle savedInstanceState) {
		// Created here because updatePreferences and onViewCreated read it.
		preferencesManager = new PreferencesManager(getActivity());
		View myListFragmentView = inflater.inflate(R.layout.fragment_poi_list,
				container, false);
		//Inflate the bannerLayout
	    bannerLayout = (RelativeLayout) inflater.inflate(R.layout.advertisement_banner_view, null, false);
	    // Needs the inflated view to find the toggle, so it runs after inflation.
	    initFoldableButton(myListFragmentView);
		return myListFragmentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		totalPoiText = (TextView) view.findViewById(R.id.total_poi_text);
		if(getResources().getBoolean(R.bool.is_tablet)) {
			// A checked toggle means folded, the inverse of the stored open status; when this
			// changes the state, the listener set in initFoldableButton runs and hides or shows
			// the list.
			foldingButton.setChecked(!preferencesManager.getPoiListFragmentStatus());
		}
		// Starts empty; requestPoiList uses its count as the index of the next page.
		adapter = new PoiListAdapter(getActivity(), new ArrayList<APIFullPoi>());
		this.setListAdapter(adapter);
		setGoToGoFromButtonsListener();
		getListView().setOnScrollListener(this);
		// Si on est en tablette, on cree un onglet dans l'action bar pour notre groupement d'adresses
		boolean isTablet = getResources().getBoolean(R.bool.is_tablet);
		if(isTablet) {
			updateActionBarTabs();
		}
	}	
	
	@Override
	protected void initFoldableButton(final View view) {
		if(foldable) {
			foldingButton = (ToggleButton) view.findViewById(R.id.tab_navigation_toggle_fragment);
			foldingButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Stores the open state, which is the inverse of isChecked.
					updatePreferences(!isChecked);
					if(isChecked) {
						hideListView(view);
					}
					else {
						showListView(view);
					}
				}
			});
		}
	}

	public void hideListView(View view) {
		ToggleButton foldingButton = (ToggleButton) view.findViewById(R.id.tab_navigation_toggle_fragment);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) foldingButton.getLayoutParams();
		// With the list gone, the toggle is anchored below the total text so it stays in view.
		params.addRule(RelativeLayout.BELOW, R.id.total_poi_text);
		foldingButton.setLayoutParams(params);
		getListView().setVisibility(View.GONE);
	}

	public void showListView(View view) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) foldingButton.getLayoutParams();
		// An anchor id of 0 clears the BELOW rule that hideListView added.
		params.addRule(RelativeLayout.BELOW, 0);
		foldingButton.setLayoutParams(params);
		getListView().setVisibility(View.VISIBLE);
	}
	
	/**
	 * Tablets route button clicks to the host activity, phones to this fragment; it runs again
	 * from onResume, so the listener is set anew on each resume.
	 */
	private void setGoToGoFromButtonsListener() {
		boolean isTablet = getResources().getBoolean(R.bool.is_tablet);
		if(isTablet) {
			try {
				adapter.setButtonsListener((PoiListAdapter.GoToOrGoFromButtonsListener) getActivity());
			} catch (ClassCastException e) {
				throw new ClassCastException("FragmentActivity adding PoiListFragment must implement PoiListAdapter.GoToOrGoFromButtonsListener");
			}
		}
		else {
			adapter.setButtonsListener(this);
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		// Must run before requestPoiList, whose page size is derived from poiCount; both need the
		// adapter and text view from onViewCreated.
		initPoiListRequest();
		requestPoiList();
		super.onActivityCreated(savedInstanceState);
	}
	
	private void initPoiListRequest() {
		if(poiGroup!=null) {
			poiCount = poiGroup.getGroupCount();
			// For example a group count of 75 allows more pages, while a count of 20 leaves
			// requestAgain false after the first page.
			requestAgain = poiCount > WANTED_POIS_NUMBER;
		}
	}

	
	@Override
	public void onResume() {
		super.onResume();
		setGoToGoFromButtonsListener();
	}
	
    @Override
	public void onDestroyView() {
		// Si on est en tablette, on enleve l'onglet de l'action bar pour notre groupement d'adresses
		boolean isTablet = getResources().getBoolean(R.bool.is_tablet);
		if(isTablet) {
			removePoiGroupTab();
		}
		super.onDestroyView();
	}
	
    public void removePoiGroupTab() {
		ActionBar actionbar = getSupportActionBar();
		if(actionbar != null) {
			int tabCount = actionbar.getTabCount();
			for(int cpt=0;cpt<tabCount;cpt++) {
				Object tagObject=actionbar.getTabAt(cpt).getTag();
				if(tagObject != null) {
					if(tagObject.equals(R.id.poi_list_tab_tag)) {
						// The tab is only removed while the activity is not finishing, and the
						// loop stops after one removal because the tab indices shift.
						if(!getActivity().isFinishing()) {
							actionbar.removeTabAt(cpt);
							break;
						}
					}
				}
			}
		}
    }
	
    @Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Empties the menu, so this fragment shows no option items.
		menu.clear();
	}

	@Override
	protected void updatePreferences(boolean isOpen) {
		if(preferencesManager!=null && getResources().getBoolean(R.bool.is_tablet)) {
			preferencesManager.setPoiListFragmentStatus(isOpen);
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// An idle state clears the flag.
		isScrolling = scrollState==AbsListView.OnScrollListener.SCROLL_STATE_FLING || scrollState==AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// For example first 20, visible 10 and total 30 gives 30 >= 30, so the end is reached; an
		// empty list never counts as the end.
		boolean endReached = totalItemCount>0?(firstVisibleItem+visibleItemCount) >= totalItemCount : false;
		// Loading more also needs a user scroll, so layout callbacks on a short list do not
		// trigger it. Both flags are cleared before the request so later callbacks in the same
		// fling cannot send it twice; onFinish, onCancel and onError set requestAgain again.
		if(endReached && requestAgain && isScrolling) {
			requestAgain = false;
			isScrolling = false;
			requestPoiList();
		}
	}
	
	/*
	 * Execute la requête http pour récupére les informations détaillées sur les pois du groupements
	 */
	private void requestPoiList() {
		// Creation de la requete
		int wantedPoisNumber = Math.min(WANTED_POIS_NUMBER,poiCount-adapter.getCount());
		int wantedIndex = adapter.getCount();
		// Shows the group description during loading; onFinish replaces it with the progress text
		// while more items remain.
		totalPoiText.setText(poiGroup.getDescriptionText());
		// The provider picks the subclass from the database id; any other id yields null, and a
		// non-numeric id makes parseInt throw NumberFormatException.
		final APIFrontFindPoiRequest<APIFullPoi> request = new APIFrontFindPoiRequest<APIFullPoi>(new APIFrontPoiParser.APIFrontPoiParserProvider<APIFullPoi>() {
			@Override
			public APIFullPoi apiFullPoiForParser(APIFrontPoiParser<APIFullPoi> parser, String inPoiId, String inDatabaseId) {
				APIFullPoi lcPoi = null;
				// Identifiants de base : 41101 hotels, 41102 restaurants, 41104 tourisme
				switch(Integer.parseInt(inDatabaseId)) {
					case 41101: lcPoi = new PoiHotel();break;
					case 41102: lcPoi = new PoiRestaurant();break;
					case 41104: lcPoi = new PoiTourisme();break;
				}
				if (lcPoi != null) {
					lcPoi.setDatabaseId(inDatabaseId);
				}
				return lcPoi;
			}
		},poiGroup.getLongitude(), poiGroup.getLatitude(), poiGroup.getProductId(), wantedPoisNumber, -1, wantedIndex);
		// Affichage du dialogue d'attente
		progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.loading_in_progress), true);
		// Cancelling the dialog aborts the request, and its onCancel callback then recomputes
		// requestAgain so a later scroll can retry.
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				request.abort();
			}
		});
		// Execution de la requete
		request.executeAsynchronously(new APIRequest.APIRequestHandler<List<APIFullPoi>>(){
			@Override
			public void onFinish(APIRequest<List<APIFullPoi>> request, List<APIFullPoi> responseObject) {
				if(progressDialog != null) {
					progressDialog.dismiss();
				}
				// Results are appended, so the new adapter count becomes the start index of the
				// next page.
				adapter.addAll(responseObject);
				// For example after 30 of 75 items this is true and the text shows 30 and 75; once
				// all are loaded the description text stays.
				requestAgain = adapter.getCount() < poiCount;	
				if(requestAgain) {
					totalPoiText.setText(getString(R.string.poi_group_load_more_pull, adapter.getCount(), poiCount));
				}
			}
			@Override
			public void onCancel(APIRequest<List<APIFullPoi>> request) {
				if(progressDialog != null) {
					progressDialog.dismiss();
				}	
				// Recomputed even though nothing was added, so scrolling to the end again resends
				// the same page.
				requestAgain = adapter.getCount() < poiCount;
			}
			@Override
			public void onError(APIRequest<List<APIFullPoi>> request, Exception exception) {
				if(progressDialog != null) {
					progressDialog.dismiss();
				}	
				requestAgain = adapter.getCount() < poiCount;
				// requestAgain is reset first, so after the error a further scroll retries the
				// same page.
				TelsaVelMobileApplication.displayNetworkError(getActivity(), exception);
			}
		});
	}

	@Override
	public void onGoToLocationButtonClick(Location location) {
		// Only reached on phones, where this fragment is the adapter's button listener; it opens
		// the itinerary with the location as destination.
		ItineraryUtils.launchItineraryFragmentWithDestination(getActivity(), location);
	}

	@Override
	public void onGoFromLocationButtonClick(Location location) {
		// Same phone path, but the location becomes the departure.
		ItineraryUtils.launchItineraryFragmentWithDeparture(getActivity(), location);
	}
	
}
