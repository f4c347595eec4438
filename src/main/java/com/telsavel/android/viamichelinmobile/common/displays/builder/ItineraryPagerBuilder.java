/*
 * Drives the itinerary tab pager. The constructor looks up the tab layout, pager and app bar in
 * the activity and wires icon tabs to a pager adapter. Each later build call either shows the
 * tabs, pager and ad banner for a visible ItineraryPagerConf, or hides them all. The same instance
 * also listens for page changes: it logs scroll events, and on selection it sends a statistic and
 * resets the banner offset. The activity layout must already hold these views when the constructor
 * runs.
 */
package com.telsavel.android.viamichelinmobile.common.displays.builder;

import androidx.annotation.NonNull;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.garvetor.android.navigation.ui.common.utils.BusUiProvider;
import com.garvetor.android.utils.MLog;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.ads.NavigationBehaviourAnimator;
import com.telsavel.android.viamichelinmobile.ads.lifecycle.BannerLauncher;
import com.telsavel.android.viamichelinmobile.common.displays.IDisplay;
import com.telsavel.android.viamichelinmobile.common.displays.confs.IDisplayConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.ItineraryPagerConf;
import com.telsavel.android.viamichelinmobile.common.stats.VMMStatisticsHelper;
import com.telsavel.android.viamichelinmobile.common.tablet.TabletDetector;
import com.telsavel.android.viamichelinmobile.itinerary.TabLayoutPagerAdapter;
import com.telsavel.android.viamichelinmobile.itinerary.VMViewPager;
import com.telsavel.android.viamichelinmobile.itinerary.form.events.UpdateCurrentLocationEvent;

/**
 * Builder for the {@link ItineraryPagerConf}
 */
public class ItineraryPagerBuilder implements DisplayBuilder, ViewPager.OnPageChangeListener {

    private static final String TAG = "ItineraryPagerBuilder";
    /**
     * One drawable per tab, indexed by tab position; the icon loop reads index i for every tab, so
     * the adapter may produce at most three tabs.
     */
    private int[] imageResId = {R.drawable.tab_iti_selector, R.drawable.tab_fav_selector, R.drawable.tab_histo_selector};
    private TabLayout tabLayout;
    /**
     * Looked up again on every build from R.id.ad_banner and read later by onPageSelected, so page
     * callbacks act on the banner found by the latest build.
     */
    private ViewGroup bannerView;
    private VMViewPager viewPager;
    private AppBarLayout appBarLayout;

    public ItineraryPagerBuilder(FragmentActivity activity) {
        initializeTabLayout(activity);
        appBarLayout = activity.findViewById(R.id.app_bar);
        // On tablets the tab layout takes the app bar's target elevation, so both sit at the same
        // elevation.
        if (TabletDetector.isTablet(activity)) {
            ViewCompat.setElevation(tabLayout, appBarLayout.getTargetElevation());
    }
    }

    /*
     * (non-Javadoc)
     * @see com.telsavel.android.viamichelinmobile.common.displays.builder.DisplayBuilder#build(androidx
     * .fragment.app.FragmentActivity, com.telsavel.android.viamichelinmobile.common.displays.confs.IDisplayConf)
     */
    @Override
    public IDisplay build(FragmentActivity activity, IDisplayConf conf) {

        final ItineraryPagerConf itineraryPagerConf;
        if (conf instanceof ItineraryPagerConf) {
            itineraryPagerConf = (ItineraryPagerConf) conf;
        }
        else {
            itineraryPagerConf = null;
        }

        bannerView = activity.findViewById(R.id.ad_banner);

        if (itineraryPagerConf != null && itineraryPagerConf.isVisible()) {
            // Removing before adding keeps repeated visible builds from registering this listener
            // twice, which would double every statistic and log.
            viewPager.removeOnPageChangeListener(this);
            viewPager.addOnPageChangeListener(this);
            // Posted sticky, so it stays available to later subscribers until the hide branch
            // removes it.
            BusUiProvider.getInstance().postSticky(new UpdateCurrentLocationEvent());

            changeVisibility(activity, View.VISIBLE);

            viewPager.loadDisplayConf(itineraryPagerConf);
            loadAdsBanner(bannerView);
        }
        else {
            viewPager.removeOnPageChangeListener(this);
            BusUiProvider.getInstance().removeSticky(UpdateCurrentLocationEvent.class);

            changeVisibility(activity, View.GONE);
            // Re-expands the app bar with animation, so it is not left collapsed once the pager is
            // hidden.
            appBarLayout.setExpanded(true, true);
            setBannerVisibility(bannerView, View.GONE);
        }

        // The pager is returned in both branches, even when it has just been hidden.
        return viewPager;
    }

    /**
     * Makes the banner container visible before a new BannerLauncher loads into it; a fresh
     * launcher is created on each visible build.
     */
    private void loadAdsBanner(ViewGroup banner) {
        setBannerVisibility(banner, View.VISIBLE);

        BannerLauncher bannerLauncher = new BannerLauncher();
        bannerLauncher.loadBanner(banner);
    }

    @NonNull
    private void setBannerVisibility(ViewGroup bannerView, int visible) {
        // findViewById may yield null, so a missing banner simply skips the visibility change.
        if (bannerView != null) {
            bannerView.setVisibility(visible);
    }
    }
    public void initializeTabLayout(FragmentActivity activity) {
        tabLayout = activity.findViewById(R.id.tab_layout);
        viewPager = activity.findViewById(R.id.view_pager);
        // Without a pager in the layout, no adapter or tabs are set up.
        if (viewPager != null) {
            // Keeps two pages on each side alive, so with three tabs every page stays created
            // whichever tab is selected.
            viewPager.setOffscreenPageLimit(2);
            TabLayoutPagerAdapter adapter = new TabLayoutPagerAdapter(activity.getSupportFragmentManager());
            viewPager.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            // setupWithViewPager creates one tab per adapter page, so the icons can only be set
            // after this call.
            tabLayout.setupWithViewPager(viewPager);
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                // getTabAt returns null for an index out of range, hence the check.
                if (tab != null) {
                    tab.setIcon(imageResId[i]);
                }
            }
        }
    }

    private void changeVisibility(FragmentActivity activity, int visibility) {
        // On phones the view toggled here is the pager itself; on tablets it is the whole
        // coordinator.
        View viewToHide = getViewToHide(activity);

        tabLayout.setVisibility(visibility);
        viewToHide.setVisibility(visibility);
    }

    /*
     * (non-Javadoc)
     * @see com.telsavel.android.viamichelinmobile.common.displays.builder.DisplayBuilder#getClassConf()
     */
    @Override
    public Class<? extends IDisplayConf> getClassConf() {
        return ItineraryPagerConf.class;
    }

    private View getViewToHide(FragmentActivity activity) {
        return activity.findViewById(TabletDetector.isTablet(activity) ? R.id.coordinator : R.id.view_pager);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        MLog.i(TAG, "PageChange onPageScrolled : " + position);
    }

    @Override
    public void onPageSelected(int position) {
        VMMStatisticsHelper.sendItineraryPageClickedStat(position);
        MLog.i(TAG, "PageChange onPageSelected position : " + position);
        // Animates the banner back to offset 0 when a page is selected; skipped when the last
        // build found no banner.
        if (bannerView != null) {
            new NavigationBehaviourAnimator<>().animateOffset(bannerView, 0);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        MLog.i(TAG, "PageChange onPageScrolled state : " + state);
    }
}
