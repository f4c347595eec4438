/*
 * Lets the itinerary pager save its state as an ItineraryPagerConf and restore it.
 * getDisplayConf() records the selected tab and whether the pager is shown, and adds the itinerary
 * form's own conf when the adapter has that fragment. loadDisplayConf() selects the saved tab and
 * passes the form conf back through the adapter. Both methods require the adapter to be a
 * TabLayoutPagerAdapter.
 */
package com.telsavel.android.viamichelinmobile.itinerary;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.telsavel.android.viamichelinmobile.common.displays.IDisplay;
import com.telsavel.android.viamichelinmobile.common.displays.confs.IDisplayConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.ItineraryPagerConf;

/**
 * Adapted {@link ViewPager} for VM use
 * You can get and load the view state (in order to rebuild it)
 */
public class VMViewPager extends ViewPager implements IDisplay {
    public VMViewPager(final Context context) {
        super(context);
    }

    public VMViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public IDisplayConf getDisplayConf() {
        final ItineraryPagerConf itineraryPagerConf = new ItineraryPagerConf();

        itineraryPagerConf.setTabPosition(getCurrentItem());

        // The pager counts as visible only if it and its direct parent are both VISIBLE. The
        // parent must be a non-null ViewGroup for the cast to work.
        itineraryPagerConf.setIsVisible(getVisibility() == View.VISIBLE
                && ((ViewGroup) getParent()).getVisibility() == View.VISIBLE);
        final TabLayoutPagerAdapter tabLayoutPagerAdapter = (TabLayoutPagerAdapter) getAdapter();
        // Without a form fragment the conf is left without a form part; loadDisplayConf() still
        // passes that missing part on to the adapter.
        if (tabLayoutPagerAdapter.getItineraryFormFragment() != null) {
            itineraryPagerConf.setItineraryFormConf(tabLayoutPagerAdapter.getItineraryFormFragment().getDisplayConf());
        }

        return itineraryPagerConf;
    }

    @Override
    public void loadDisplayConf(final IDisplayConf displayConf) {
        // Any other conf type, or null, is ignored. Only the tab and the form conf are applied;
        // the saved visibility is not restored here.
        if (displayConf != null && displayConf instanceof ItineraryPagerConf) {
            final ItineraryPagerConf itineraryPagerConf = (ItineraryPagerConf) displayConf;
            setCurrentItem(itineraryPagerConf.getTabPosition());

            TabLayoutPagerAdapter tabLayoutPagerAdapter = (TabLayoutPagerAdapter) getAdapter();

            tabLayoutPagerAdapter.loadDisplayConf(((ItineraryPagerConf) displayConf).getItineraryFormConf());
        }
    }
}
