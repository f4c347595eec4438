/*
 * Provides the fold toggle, banner header and ad lifecycle on top of ListFragment, so the list is
 * reached through getListView rather than a field. onCreateView inflates the layout and a detached
 * banner layout and wires the toggle, then onViewCreated adds the banner as the first header. Each
 * onStart replaces any ad manager with a new one bound to the current banner, and onDestroy
 * releases the last one. Subclasses implement updatePreferences and use
 * getItemPositionWithoutHeaders to skip the banner row.
 */
package com.telsavel.android.viamichelinmobile.fragment;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Bundle;
import androidx.fragment.app.ListFragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.telsavel.android.libadvertisement.AdvertisementManager;
import com.telsavel.android.libadvertisement.AdvertisementProvider;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.preferences.PreferencesManager;

/**
 * Same folding and banner behaviour as the dynamic variant, built on ListFragment; it too passes
 * pause and destroy on to the ad manager.
 */
public abstract class FoldableListFragment extends ListFragment implements AdvertisementManager.AdvertisementManagerListener {

	protected ToggleButton foldingButton;
	protected PreferencesManager preferencesManager;
	protected boolean foldable = false;
	private AdvertisementManager advertisementManager;
	protected RelativeLayout bannerLayout;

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

		// Because this ListFragment builds its own view, the layout has to hold a ListView with
		// the id android.R.id.list, or getListView fails.
		View myListFragmentView = inflater.inflate(R.layout.fragment_foldable_list, container, false);

		bannerLayout = (RelativeLayout) inflater.inflate(R.layout.advertisement_banner_view, null, false);

		// Needs foldable already set by onAttach or onInflate. When it is false, foldingButton
		// stays null.
		initFoldableButton(myListFragmentView);
		return myListFragmentView;		
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getListView().addHeaderView(bannerLayout);
	}

    protected abstract void updatePreferences(boolean doFoldingButtonAction);

	protected void initFoldableButton(View myListFragmentView) {
		if (foldable) {
			foldingButton = (ToggleButton) myListFragmentView.findViewById(R.id.tab_navigation_toggle_fragment);
			foldingButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Checked means folded: the list is hidden and the stored unfolded state
					// becomes false.
					updatePreferences(!isChecked);
					if (isChecked) {
						getListView().setVisibility(View.GONE);
					} else {
						getListView().setVisibility(View.VISIBLE);
					}
				}
			});
		}		
	}

	@Override
	public void onResume() {
		super.onResume();
		if(advertisementManager != null) {
			this.advertisementManager.onActivityResume();
        }
	}

	@Override
	public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
		super.onInflate(activity, attrs, savedInstanceState);
		TypedArray a = activity.getTheme().obtainStyledAttributes(attrs, R.styleable.FoldableListFragment, 0, 0);
		try {
			// Reads the first attribute of the FoldableListFragment styleable, defaulting to
			// false. Recycling in finally releases the TypedArray even if reading throws.
			this.foldable = a.getBoolean(0, false);
		} finally {
			a.recycle();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		initAdBanner();
    }

	@Override
	public void onPause() {
		super.onPause();
		if(advertisementManager != null) {
			this.advertisementManager.onActivityPause();
        }
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(advertisementManager != null) {
			this.advertisementManager.onActivityDestroy();
			this.advertisementManager = null;
        }
	}

	/**
	 * Releases any previous manager and builds a new one on every start, so the manager is always
	 * bound to the bannerLayout of the current view.
	 */
	private void initAdBanner() {
		if (this.advertisementManager != null) {
			this.advertisementManager.onActivityDestroy();
		}
		this.advertisementManager = AdvertisementProvider.getAdvertisementManager(getActivity(), bannerLayout, this);
		this.advertisementManager.requestAdvertisement(1);
	}
	
	/**
	 * With the banner as the only header, a click at position 2 maps to item 1 and a click on the
	 * banner maps to -1.
	 */
	protected int getItemPositionWithoutHeaders(int positionInList) {
		int headerViewsCount = getListView().getHeaderViewsCount();
		return positionInList - headerViewsCount;
	}

	@Override
	public void onAdFailed(AdvertisementManager inAdsManager) {
	}

	@Override
	public void onAdReceived(AdvertisementManager inAdsManager) {
		// Ignores callbacks from managers replaced in initAdBanner or cleared in onDestroy.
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
}
