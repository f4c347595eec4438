/*
 * Runs the restaurant filter panel of a POI bottom sheet: one-star, two-star, three-star and Bib
 * checkboxes, each paired with an image, all looked up in the parent's filterView. The init block
 * adds tooltips and check-change listeners that keep Bib and the star filters mutually exclusive
 * by disabling and unchecking the other side. getFilterClickedObs makes image clicks toggle their
 * checkbox and merges them with direct checkbox clicks into one debounced event stream. Consumers
 * then read the current state through getFilterSelectedMap.
 */
package com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi.filter

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import androidx.appcompat.widget.TooltipCompat
import com.jakewharton.rxbinding4.view.clicks
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.global.increaseTouchArea
import com.telsavel.android.viamichelinmobile.state.FilterType
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit

class PoiRestaurantFilterViewImpl(val fragView: View,
                                  layoutId: Int) : PoiFilterViewImpl(fragView, layoutId) {

    /**
     * Each view is looked up in filterView from the parent class; a missing view leaves its field
     * null, and the safe calls below then skip it.
     */
    private var oneStarRestaurantImage: ImageView? = filterView?.findViewById(R.id.one_star_restaurant_image)
    private var twoStarsRestaurantImage: ImageView? = filterView?.findViewById(R.id.two_star_restaurant_image)
    private var threeStarsRestaurantImage: ImageView? = filterView?.findViewById(R.id.three_star_restaurant_image)
    private var bibImage: ImageView? = filterView?.findViewById(R.id.bib_image)
    private var helpButton: ImageView? = filterView?.findViewById(R.id.question_help_icon)

    private var oneStarRestaurantCheckBox: CheckBox? = filterView?.findViewById(R.id.one_star_restaurant_checkbox)
    private var twoStarsRestaurantCheckBox: CheckBox? = filterView?.findViewById(R.id.two_stars_restaurant_checkbox)
    private var threeStarsRestaurantCheckBox: CheckBox? = filterView?.findViewById(R.id.three_stars_restaurant_checkbox)
    private var bibCheckBox: CheckBox? = filterView?.findViewById(R.id.bib_checkbox)

    init {
        oneStarRestaurantCheckBox?.let{
            TooltipCompat.setTooltipText(it, fragView.context.getString(R.string.poi_filter_one_star_description))
        }
        twoStarsRestaurantCheckBox?.let {
            TooltipCompat.setTooltipText(it, fragView.context.getString(R.string.poi_filter_two_stars_description))
        }
        threeStarsRestaurantCheckBox?.let {
            TooltipCompat.setTooltipText(it, fragView.context.getString(R.string.poi_filter_three_stars_description))
        }
        bibCheckBox?.let {
            TooltipCompat.setTooltipText(it, fragView.context.getString(R.string.poi_filter_bib_description))
        }

        // Bib and star filters exclude each other
        bibCheckBox?.setOnCheckedChangeListener { buttonView, isChecked ->
            if(isChecked) {
                // Unchecking the stars fires their listeners, which call disableBib(false); once
                // all three stars are unchecked, that calls enableBib(true), so Bib stays checked
                // and enabled.
                enableOneStar(false)
                enableTwoStars(false)
                enableThreeStars(false)
            } else {
                enableOneStar(true)
                enableTwoStars(true)
                enableThreeStars(true)
                enableBib(true)
            }
        }

        // Checking any star disables Bib. Since Bib is unchecked whenever a star can be checked,
        // this does not feed back into the Bib listener.
        oneStarRestaurantCheckBox?.setOnCheckedChangeListener { _, isChecked ->
            disableBib(isChecked)
        }

        twoStarsRestaurantCheckBox?.setOnCheckedChangeListener { _, isChecked ->
            disableBib(isChecked)
        }

        threeStarsRestaurantCheckBox?.setOnCheckedChangeListener { _, isChecked ->
            disableBib(isChecked)
        }
    }

    /**
     * Bib is re-enabled only when no star remains checked. For example, with one and two stars
     * checked, unchecking two stars leaves one star checked, so Bib stays disabled.
     */
    private fun disableBib(isChecked : Boolean) {
        if(isChecked) {
            enableBib(false)
        } else {
            if(!oneStarRestaurantCheckBox!!.isChecked && !twoStarsRestaurantCheckBox!!.isChecked && !threeStarsRestaurantCheckBox!!.isChecked) {
                enableBib(true)
            }
        }
    }

    private fun uncheckAndEnableAll() {
        enableBib(true)
        enableOneStar(true)
        enableTwoStars(true)
        enableThreeStars(true)
        bibCheckBox?.isChecked = false
        oneStarRestaurantCheckBox?.isChecked = false
        twoStarsRestaurantCheckBox?.isChecked = false
        threeStarsRestaurantCheckBox?.isChecked = false
    }

    /**
     * Disabling also unchecks the box, so a disabled filter always reads false in
     * getFilterSelectedMap. The image's enabled state mirrors the checkbox.
     */
    private fun enableBib(enable : Boolean) {
        bibCheckBox?.isEnabled = enable
        bibImage?.isEnabled = enable
        if(!enable) {
            bibCheckBox?.isChecked = false
        }
    }

    /**
     * Inside the !enable branch, isChecked = enable always sets false, the same as in enableBib.
     */
    private fun enableOneStar(enable : Boolean) {
        oneStarRestaurantCheckBox?.isEnabled = enable
        oneStarRestaurantImage?.isEnabled = enable
        if(!enable) {
            oneStarRestaurantCheckBox?.isChecked = enable
        }
    }

    private fun enableTwoStars(enable : Boolean) {
        twoStarsRestaurantCheckBox?.isEnabled = enable
        twoStarsRestaurantImage?.isEnabled = enable
        if(!enable) {
            twoStarsRestaurantCheckBox?.isChecked = enable
        }
    }

    private fun enableThreeStars(enable : Boolean) {
        threeStarsRestaurantCheckBox?.isEnabled = enable
        threeStarsRestaurantImage?.isEnabled = enable
        if(!enable) {
            threeStarsRestaurantCheckBox?.isChecked = enable
        }
    }

    override fun getPriceRange(): Pair<Int, Int>? {
        return null
    }

    override fun setPriceRange(priceRange: Pair<Int, Int>) {

    }

    override fun getPriceRangeObs(): Observable<OnPriceRangeChanged>? {
        return null
    }

    /**
     * Each help-icon click becomes a new OnHelpClicked event. The result is null when the icon is
     * absent from the layout.
     */
    override fun onHelpClicked(): Observable<PoiFilterViewInt.OnHelpClicked>? {
        return helpButton?.clicks()?.map {
            PoiFilterViewInt.OnHelpClicked()
        }
    }

    /**
     * These are filled by getFilterClickedObs. Each holds an image-click stream whose map step
     * toggles the matching checkbox as a side effect, only while the stream is subscribed.
     */
    private var bibObs: Observable<Unit>? = null
    private var oneStarObs: Observable<Unit>? = null
    private var twoStarsObs: Observable<Unit>? = null
    private var threeStarsObs: Observable<Unit>? = null

    override fun getFilterClickedObs(): Observable<OnPoiFilterCheckboxClick> {
        oneStarRestaurantImage?.increaseTouchArea(10)
        twoStarsRestaurantImage?.increaseTouchArea(10)
        threeStarsRestaurantImage?.increaseTouchArea(10)
        bibImage?.increaseTouchArea(10)

        // Clicking an image toggles its checkbox
        oneStarRestaurantImage?.clicks()?.let {
            // Toggling isChecked runs the checkbox's check-change listener, so image clicks obey
            // the same Bib and star exclusion as direct checkbox clicks.
            oneStarObs = it.map {
                oneStarRestaurantCheckBox?.isChecked = !oneStarRestaurantCheckBox!!.isChecked
            }
        }
        twoStarsRestaurantImage?.clicks()?.let {
            twoStarsObs = it.map {
                twoStarsRestaurantCheckBox?.isChecked = !twoStarsRestaurantCheckBox!!.isChecked
            }
        }
        threeStarsRestaurantImage?.clicks()?.let {
            threeStarsObs = it.map {
                threeStarsRestaurantCheckBox?.isChecked = !threeStarsRestaurantCheckBox!!.isChecked
            }
        }
        bibImage?.clicks()?.let {
            bibObs = it.map {
                bibCheckBox?.isChecked = !bibCheckBox!!.isChecked
            }
        }

        // Direct checkbox clicks only signal that something changed. The checkbox already updates
        // its own checked state.
        val oneStarCheckboxClick = oneStarRestaurantCheckBox?.clicks()
        val twoStarsCheckboxClick = twoStarsRestaurantCheckBox?.clicks()
        val threeStarsCheckboxClick = threeStarsRestaurantCheckBox?.clicks()
        val bibCheckboxClick = bibCheckBox?.clicks()

        // The inner merge holds the checkbox clicks and the outer merge adds the image streams;
        // listOfNotNull drops any stream whose view is absent. The debounce emits only after
        // DEBOUNCE_TIMER_MS of quiet, so clicking one star and then two stars within that window
        // gives a single event.
        return Observable.merge(listOfNotNull(Observable.merge(listOfNotNull(oneStarCheckboxClick, twoStarsCheckboxClick, threeStarsCheckboxClick,
                bibCheckboxClick)), oneStarObs, twoStarsObs, threeStarsObs, bibObs))
                .debounce(DEBOUNCE_TIMER_MS, TimeUnit.MILLISECONDS)
                .map {
                    // The event carries no filter data, so the receiver must call
                    // getFilterSelectedMap to learn the new selection.
                    OnPoiFilterCheckboxClick()
                }
    }

    override fun clear() {

    }

    /**
     * An entry is present only for each checkbox found in the layout, keyed by a new FilterType
     * instance. Disabled filters map to false because disabling also unchecks them.
     */
    override fun getFilterSelectedMap(): MutableMap<FilterType, Boolean> {
        val filtersSelected = mutableMapOf<FilterType, Boolean>()
        oneStarRestaurantCheckBox?.let {
            filtersSelected[FilterType.RestauFilter.OneStarRestaurant()] = it.isChecked
        }
        twoStarsRestaurantCheckBox?.let {
            filtersSelected[FilterType.RestauFilter.TwoStarsRestaurant()] = it.isChecked
        }
        threeStarsRestaurantCheckBox?.let {
            filtersSelected[FilterType.RestauFilter.ThreeStarsRestaurant()] = it.isChecked
        }
        bibCheckBox?.let {
            filtersSelected[FilterType.RestauFilter.Bib()] = it.isChecked
        }
        return filtersSelected
    }

}
