package com.telsavel.android.viamichelinmobile.itinerary;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.telsavel.android.viamichelinmobile.common.displays.confs.IDisplayConf;
import com.telsavel.android.viamichelinmobile.itinerary.favorite.FavoriteItineraryFragment;
import com.telsavel.android.viamichelinmobile.itinerary.form.ItineraryFormFragment;
import com.telsavel.android.viamichelinmobile.itinerary.history.ui.fragments.HistoryListFragment;

/**
 * The itinerary tabs of the screen system: the form, the favourite itineraries and the history
 * (the main version's copy is ui.itinerary.search.TabLayoutPagerAdapterNG).
 */
public class TabLayoutPagerAdapter extends FragmentStatePagerAdapter {
    public static final int FORM_INDEX = 0;
    public static final int FAVORITE_INDEX = 1;
    public static final int HISTORY_INDEX = 2;
    private static final int SIZE = 3;

    private ItineraryFormFragment itineraryFormFragment;
    /**
     * A form conf that arrives before the form's page exists is handed over when it does.
     */
    private IDisplayConf pendingFormConf;

    public TabLayoutPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case FAVORITE_INDEX:
                return new FavoriteItineraryFragment();
            case HISTORY_INDEX:
                return new HistoryListFragment();
            default:
                return new ItineraryFormFragment();
        }
    }

    /**
     * FragmentStatePagerAdapter can give back a restored fragment without calling getItem, so the
     * form is kept here.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final Object fragment = super.instantiateItem(container, position);
        if (position == FORM_INDEX) {
            itineraryFormFragment = (ItineraryFormFragment) fragment;
            if (pendingFormConf != null) {
                itineraryFormFragment.loadDisplayConf(pendingFormConf);
                pendingFormConf = null;
            }
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (position == FORM_INDEX && object == itineraryFormFragment) {
            itineraryFormFragment = null;
        }
        super.destroyItem(container, position, object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }

    @Override
    public int getCount() {
        return SIZE;
    }

    public ItineraryFormFragment getItineraryFormFragment() {
        return itineraryFormFragment;
    }

    public void loadDisplayConf(IDisplayConf itineraryFormConf) {
        if (itineraryFormFragment != null) {
            itineraryFormFragment.loadDisplayConf(itineraryFormConf);
        } else {
            pendingFormConf = itineraryFormConf;
        }
    }
}
