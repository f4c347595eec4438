/*
 * Base for fragments that show a drag-and-drop list with an ad banner as its first header and,
 * when foldable, a toggle that hides the list. onCreateView inflates the list and a detached
 * banner layout and wires the toggle, then onViewCreated inserts the banner as a header. Because
 * of that header, subclasses map tapped positions back through getItemPositionWithoutHeaders. The
 * ad manager is created on the first onStart of each view, follows resume and pause, and is
 * released and cleared in onDestroyView. Subclasses supply updatePreferences, which the toggle
 * calls with the new unfolded state, and fill the list through setListAdapter.
 */
package com.telsavel.android.viamichelinmobile.fragment;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;
import com.telsavel.android.libadvertisement.AdvertisementManager;
import com.telsavel.android.libadvertisement.AdvertisementProvider;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.preferences.PreferencesManager;

public abstract class FoldableDynamicListFragment extends Fragment implements AdvertisementManager.AdvertisementManagerListener {

	protected DynamicListView listView;
	protected ToggleButton foldingButton;
	protected PreferencesManager preferencesManager;
	/**
	 * Set from the is_tablet resource in onAttach and from the first styled attribute in
	 * onInflate, and whichever runs last decides. It is read only in onCreateView, so changing it
	 * afterwards does not affect the current view.
	 */
	protected boolean foldable = false;
	private AdvertisementManager advertisementManager;
	protected RelativeLayout bannerLayout;

	public DynamicListView getListView() {
		return listView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.foldable = activity.getResources().getBoolean(R.bool.is_tablet);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		this.preferencesManager = new PreferencesManager(getActivity());

		//Inflation de la liste
		View myListFragmentView = inflater.inflate(R.layout.fragment_dynamic_list_foldable, container, false);
		listView = (DynamicListView) myListFragmentView.findViewById(R.id.list_drag_and_drop);

		// Inflated with no parent so it can be added to the list as a header in onViewCreated. It
		// is also the container the ad manager fills.
		bannerLayout = (RelativeLayout) inflater.inflate(R.layout.advertisement_banner_view, null, false);

		initFoldableButton(myListFragmentView);
		return myListFragmentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getListView().addHeaderView(bannerLayout);
	}

	/**
	 * Converts a list position to an adapter item index. With the single banner header, position 0
	 * gives -1 (the banner itself) and position 4 gives item 3, so callers must treat a negative
	 * result as a header tap.
	 */
	protected int getItemPositionWithoutHeaders(int positionInList) {
		int headerViewsCount = getListView().getHeaderViewsCount();
		return positionInList - headerViewsCount;
	}

	protected abstract void updatePreferences(boolean doFoldingButtonAction);

	protected void initFoldableButton(View myListFragmentView) {
		if (foldable) {
			foldingButton = (ToggleButton) myListFragmentView.findViewById(R.id.tab_navigation_toggle_fragment);
			foldingButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// The argument is the inverse of the toggle: checked means folded, so the list
					// is hidden and false is stored as the unfolded state.
					updatePreferences(!isChecked);
					if (isChecked) {
						listView.setVisibility(View.GONE);
					} else {
						listView.setVisibility(View.VISIBLE);
					}
				}
			});
		}		
	}

	private void initAdBanner() {
		// The manager is reused across restarts of the same view, but requestAdvertisement still
		// runs on every onStart.
		if (this.advertisementManager == null) {
			this.advertisementManager = AdvertisementProvider.getAdvertisementManager(getActivity(), bannerLayout, this);
		}
		this.advertisementManager.requestAdvertisement(1);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		initAdBanner();
    }

	@Override
	public void onResume() {
		super.onResume();
		if(advertisementManager != null) {
			this.advertisementManager.onActivityResume();
        }
	}

	@Override
	public void onPause() {
		super.onPause();
		if(advertisementManager != null) {
			this.advertisementManager.onActivityPause();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The manager holds this view's bannerLayout, so the next onStart builds one for the new view.
		if(advertisementManager != null) {
			this.advertisementManager.onActivityDestroy();
			this.advertisementManager = null;
		}
	}

	@Override
	public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
		super.onInflate(activity, attrs, savedInstanceState);
		TypedArray a = activity.getTheme().obtainStyledAttributes(attrs, R.styleable.FoldableListFragment, 0, 0);
		try {
			this.foldable = a.getBoolean(0, false);
		} finally {
			a.recycle();
		}
	}
	
	@Override
	public void onAdFailed(AdvertisementManager inAdsManager) {
	}

	@Override
	public void onAdReceived(AdvertisementManager inAdsManager) {
		// Callbacks from a manager already released in onDestroyView, or replaced since, fail this
		// check and are not shown in the current banner.
		if (inAdsManager.equals(advertisementManager)) {
			inAdsManager.showAdvertisement(bannerLayout);
        }
	}

	@Override
	public void onAdShown(AdvertisementManager inAdsManager) {
	}

	@Override
	public void onAdRemoved(AdvertisementManager inAdsManager) {
	}
	
	protected void setListAdapter(BaseAdapter dragAndDropAdapter) {
		this.listView.setAdapter(dragAndDropAdapter);
	}
}
