/*
 * Base list fragment that places an advertisement banner at the top of its list and reads a
 * foldable flag from its XML attributes. onCreateView inflates the list layout and a separate
 * banner container. onViewCreated adds that container as a list header while no adapter is set.
 * onStart fills the container with either a Google publisher banner or a Smart AdServer banner,
 * depending on AdvertisementUtils. onDestroy releases whichever banner views were created.
 */
package com.telsavel.android.viamichelinmobile.poi;

import android.app.Activity;
import android.content.res.TypedArray;
import android.location.Location;
import android.os.Bundle;
import androidx.fragment.app.ListFragment;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.smartadserver.android.library.SASBannerView;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.ui.SASAdView;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.ads.AdProvider;
import com.telsavel.android.viamichelinmobile.ads.AdvertisementUtils;
import com.telsavel.android.viamichelinmobile.common.LocationUtils;
import com.telsavel.android.viamichelinmobile.common.preferences.PreferencesManager;

import java.util.Locale;

public abstract class FoldableListFragment extends ListFragment {

    /**
     * Set from the first attribute of the FoldableListFragment styleable when the fragment is
     * inflated from XML. Otherwise it stays false.
     */
    protected boolean foldable = false;
    protected ToggleButton foldingButton;
    protected PreferencesManager preferencesManager;
    protected RelativeLayout bannerLayout;

    private SASBannerView mBannerView;
    private PublisherAdView mAdView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        preferencesManager = new PreferencesManager(getActivity());

        // The banner container is inflated on its own, with no parent, because onViewCreated
        // attaches it as a list header rather than to container.
        View myListFragmentView = inflater.inflate(R.layout.fragment_foldable_list, container, false);

        // Get the banner layout
        bannerLayout = (RelativeLayout) inflater.inflate(R.layout.advertisement_banner_view, null, false);
        return myListFragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The header is added only while no adapter is set. A recreated view whose fragment
        // already has an adapter therefore gets no banner header.
        if (getListAdapter() == null) {
            getListView().addHeaderView(bannerLayout);
        }
    }

    @Override
    public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(activity, attrs, savedInstanceState);

        TypedArray typedArray = activity.getTheme().obtainStyledAttributes(attrs, R.styleable.FoldableListFragment, 0, 0);

        try {
            // Index 0 is the first attribute declared in the styleable. Recycling in finally
            // returns the array even if reading fails.
            foldable = typedArray.getBoolean(0, false);
        } finally {
            typedArray.recycle();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Skips loading when a banner is still attached to the current container, so returning to
        // the foreground does not stack a second ad. After a new view is created, the container is
        // a different object, so a new banner is loaded.
        if ((mAdView != null && mAdView.getParent() == bannerLayout)
                || (mBannerView != null && mBannerView.getParent() == bannerLayout)) {
            return;
        }
        initAdBanner();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Either banner field may be null, since each initAdBanner call creates only one of them.
        if (mBannerView != null)
            mBannerView.onDestroy();

        if (mAdView != null)
            mAdView.destroy();

    }

    private void initAdBanner() {
        if (AdvertisementUtils.adProvider(getActivity()) == AdProvider.GOOGLE) {
            loadGoogleAdBanner();
        } else {
            loadSmartAdBanner();
        }
    }

    private void loadGoogleAdBanner() {
        mAdView = new PublisherAdView(getActivity());
        bannerLayout.addView(mAdView);

        PublisherAdRequest.Builder adRequestBuilder = new PublisherAdRequest.Builder();

        mAdView.setAdSizes(AdSize.BANNER);
        mAdView.setAdUnitId(getString(R.string.google_dfp_banner_id));

        // Location targeting is added only when the device language is French and a last known
        // location exists. Otherwise the request carries no custom targeting.
        if (Locale.getDefault().getLanguage().equals(Locale.FRENCH.getLanguage())) {
            Location loc = LocationUtils.getClassicLastKnowLocation(getActivity());
            if (loc != null) {
                adRequestBuilder.addCustomTargeting("lat", String.valueOf(loc.getLatitude()));
                adRequestBuilder.addCustomTargeting("long", String.valueOf(loc.getLongitude()));
            }
        }

        mAdView.loadAd(adRequestBuilder.build());
    }

    private void loadSmartAdBanner() {
        // Set the Ad banner view on the layout programmatically
        mBannerView = new SASBannerView(getActivity());

        // Ad banner height
        int dpHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());

        // The height is 50 dp converted to pixels for this screen, for example 100 px at a density
        // of 2.0.
        mBannerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpHeight));
        bannerLayout.addView(mBannerView);

        // Load the Ad on the view
        // parameter 1 : siteID
        // parameter 2 : pageID
        // parameter 3 : formatID
        // parameter 4 : master
        // parameter 5 : target keywords
        mBannerView.loadAd(getResources().getInteger(R.integer.site_id),
                getString(R.string.banner_page_id),
                getResources().getInteger(R.integer.banner_format_id),
                true,
                "null",
                new SASAdView.AdResponseHandler() {
                    // Both handlers only log. A failed load leaves an empty container in the list
                    // header.
                    @Override
                    public void adLoadingCompleted(SASAdElement sasAdElement) {
                        Log.d("PUB", sasAdElement.toString());
                    }

                    @Override
                    public void adLoadingFailed(Exception e) {
                        Log.d("PUB", e.toString());
                    }
                });

        mBannerView.addStateChangeListener(new SASAdView.OnStateChangeListener() {
            @Override
            public void onStateChanged(SASAdView.StateChangeEvent stateChangeEvent) {
                // Any other event type is ignored.
                switch (stateChangeEvent.getType()) {
                    case 0:
                        Log.d("PUB", "VIEW_EXPANDED");
                        break;
                    case 1:
                        Log.d("PUB", "VIEW_DEFAULT");
                        break;
                    case 2:
                        Log.d("PUB", "VIEW_HIDDEN");
                        break;
                }
            }
        });
    }


}
