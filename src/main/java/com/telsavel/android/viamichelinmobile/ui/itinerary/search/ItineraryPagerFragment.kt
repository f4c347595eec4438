/*
 * Hosts the itinerary search pager: it fills the activity's tab bar with three icon tabs backed by
 * a child-fragment pager adapter, and loads an ad banner into a container owned by the activity.
 * onCreateView builds the pager and banner and must run before deinit, which hides the tabs,
 * removes the page listener and destroys the banner. deinit runs from both onRemove and onDestroy,
 * so it can run twice; the second banner teardown finds null fields and does nothing. Page
 * selections send analytics events, and onResume forwards to the listener set through the routing
 * interface.
 */
package com.telsavel.android.viamichelinmobile.ui.itinerary.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.telsavel.android.viamichelinmobile.MainActivity
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.global.AppViewModel
import com.telsavel.android.viamichelinmobile.global.BannerLauncher
import com.telsavel.android.viamichelinmobile.global.stat.AnalyticsSender
import com.telsavel.android.viamichelinmobile.ui.OnResumeListener
import com.telsavel.android.viamichelinmobile.ui.RoutingFragment

class ItineraryPagerFragment : Fragment(), RoutingFragment {


    /**
     * Tab icons indexed by tab position, so there must be at least as many entries as the adapter
     * has tabs.
     */
    private val imageResId: IntArray = intArrayOf(
            R.drawable.tab_iti_selector,
            R.drawable.tab_fav_selector,
            R.drawable.tab_histo_selector)

    private var fragView: View? = null

    /**
     * Assigned only when the activity's tab layout is found, inside initTabLayoutAndViewPager.
     */
    private lateinit var adapter: TabLayoutPagerAdapterNG

    private var tabLayout: TabLayout? = null
    private var bannerView: ViewGroup? = null
    private var bannerLauncher: BannerLauncher? = null
    private var onResumeListener: OnResumeListener? = null

    private lateinit var appViewModel: AppViewModel


    override fun setOnResumeListener(onResumeListener: OnResumeListener?) {
        this.onResumeListener = onResumeListener
    }

    /**
     * Removal through the routing interface tears down the same state as onDestroy.
     */
    override fun onRemove() {
        deinit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appViewModel = ViewModelProvider(requireActivity()).get(AppViewModel::class.java)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the adapter and unlinks the tab bar so the activity-owned tab layout keeps no
        // reference to this fragment's pager.
        fragView?.findViewById<ViewPager>(R.id.view_pager)?.adapter = null
        tabLayout?.setupWithViewPager(null)
    }

    override fun onDestroy() {
        super.onDestroy()

        deinit()
    }

    /**
     * Needs fragView from onCreateView, because it is dereferenced with !! to remove the page
     * listener.
     */
    private fun deinit() {

        tabLayout?.visibility = View.GONE
        fragView!!.findViewById<ViewPager>(R.id.view_pager).removeOnPageChangeListener(scrollListener)

        destroyAdsView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fragView = inflater.inflate(R.layout.frag_iti_pager, container, false)

        // The banner container belongs to the activity layout, not to this fragment's inflated
        // view.
        bannerView = (activity as MainActivity).findViewById<View>(R.id.ad_banner) as ViewGroup
        initTabLayoutAndViewPager()

        loadAdsBanner(bannerView!!)

        // Gives the activity's content frame a scrolling behaviour so it lays out below the app
        // bar while this pager is shown.
        activity?.findViewById<FrameLayout>(R.id.frame_content)?.let {
            val params = CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.MATCH_PARENT)
            params.behavior = AppBarLayout.ScrollingViewBehavior()
            it.layoutParams = params
        }

        return fragView
    }

    private fun initTabLayoutAndViewPager() {
        val viewPager = fragView!!.findViewById<ViewPager>(R.id.view_pager)

        tabLayout = (activity as MainActivity).findViewById<AppBarLayout>(R.id.app_bar).findViewById(R.id.tab_layout)
        tabLayout?.let {

            it.visibility = View.VISIBLE
            // With three pages, a limit of 2 keeps every page alive whichever one is current, so
            // switching tabs does not recreate them.
            viewPager.offscreenPageLimit = 2

            adapter = TabLayoutPagerAdapterNG(childFragmentManager)

            viewPager.adapter = adapter
            adapter.notifyDataSetChanged()

            it.tabGravity = TabLayout.GRAVITY_FILL

            // Tabs are created from the adapter here, so icons can only be set after this call.
            it.setupWithViewPager(viewPager)

            // Icône des tabs
            for (i in 0 until it.tabCount) {
                val tabItem = it.getTabAt(i)
                tabItem?.setIcon(imageResId[i])
            }

            viewPager.addOnPageChangeListener(scrollListener)
        }
    }

    /**
     * Page 0 sends no event, page 1 reports the favourites form and page 2 the history form; any
     * other index is ignored.
     */
    private val scrollListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) { }

        override fun onPageSelected(page: Int) {
            when (page) {
                1 -> AnalyticsSender.sendSearchFavouriteForm()
                2 -> AnalyticsSender.sendSearchHistoryForm()
            }
        }

        override fun onPageScrollStateChanged(state: Int) { }
    }

    override fun onResume() {
        super.onResume()

        onResumeListener?.onResume()
    }

    /**
     * Clears references after destroying, so a repeated call finds null fields and skips the work.
     */
    private fun destroyAdsView() {
        bannerLauncher?.destroy()

        bannerLauncher = null

        bannerView?.removeAllViews()
        bannerView?.destroyDrawingCache()

        bannerView = null
    }

    /**
     * Makes the container visible before the launcher fills it.
     */
    private fun loadAdsBanner(banner: ViewGroup) {

        bannerLauncher = BannerLauncher()

        setBannerVisibility(banner, View.VISIBLE)
        bannerLauncher?.loadBanner(banner)
    }

    private fun setBannerVisibility(bannerView: ViewGroup?, visible: Int) {

        bannerView?.visibility = visible
    }
}
