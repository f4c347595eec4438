/*
 * Pager adapter for three fixed pages. getItem creates a new fragment for each index, and any
 * unknown index falls back to the form. instantiateItem keeps the form and history fragments that
 * the base class returns, which may be restored ones, and refreshes the history list each time
 * that page is instantiated. Page titles are empty strings.
 */
package com.telsavel.android.viamichelinmobile.ui.itinerary.search

import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.telsavel.android.viamichelinmobile.ui.itinerary.search.favouritehistory.FavoriteItineraryFragmentNG
import com.telsavel.android.viamichelinmobile.ui.itinerary.search.favouritehistory.HistoryListFragmentNG

/**
 * This class handles the 3 main parts of the itinerary search UI :
 *
 *  * The itinerary form
 *  * The favorite itinerary list
 *  * The itinerary history list
 *
 */
class TabLayoutPagerAdapterNG(fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager) {

    private var historyFrag: HistoryListFragmentNG? = null
    private var itineraryFormFragment: ItinerarySearchFragment? = null

    /**
     * FragmentStatePagerAdapter calls this only when it has no fragment to reuse for the position,
     * so every call builds a new instance.
     */
    override fun getItem(position: Int): Fragment {
        return when (position) {
            FORM_INDEX -> ItinerarySearchFragment()
            FAVORITE_INDEX -> FavoriteItineraryFragmentNG()
            HISTORY_INDEX -> HistoryListFragmentNG()
            else -> ItinerarySearchFragment()
        }
    }


    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The base class can return a restored fragment that getItem did not create, so the
        // references are captured here; the casts depend on the index-to-type mapping in getItem.
        val fragment = super.instantiateItem(container, position)
        if (position == FORM_INDEX) {
            itineraryFormFragment = fragment as ItinerarySearchFragment
        }
        if (position == HISTORY_INDEX) {
            historyFrag = fragment as HistoryListFragmentNG
            // Runs each time the history page is instantiated, including after restoration.
            historyFrag!!.updateList()
        }
        return fragment
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return ""
    }

    /**
     * SIZE must equal the number of indices handled in getItem.
     */
    override fun getCount(): Int {
        return SIZE
    }

    companion object {

        const val FORM_INDEX = 0
        const val FAVORITE_INDEX = 1
        const val HISTORY_INDEX = 2

        const val SIZE = 3
    }
}
