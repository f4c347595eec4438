/*
 * Shows the tourism star filter in a POI bottom sheet and reports its choices. The three star
 * checkboxes and their star images are looked up once from the parent's inflated filterView.
 * getFilterClickedObs wires up the images so that a tap on one toggles its checkbox, and merges
 * every tap and click into one debounced event. A listener then reads getFilterSelectedMap for the
 * actual checked states. The price range and help hooks return null or do nothing, so this filter
 * offers neither.
 */
package com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi.filter

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import com.jakewharton.rxbinding4.view.clicks
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.global.increaseTouchArea
import com.telsavel.android.viamichelinmobile.state.FilterType
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit

class PoiTourismFilterViewImpl(
    val fragView: View,
    layoutId: Int
): PoiFilterViewImpl(fragView, layoutId) {

    /**
     * Each view is found once from filterView when the object is built; if filterView or an id is
     * absent the field stays null, and every later step for that star is skipped.
     */
    private var oneStarTourismCheckBox: CheckBox? = filterView?.findViewById<CheckBox>(R.id.one_star_tourism_checkbox)
    private var oneStarTourismImage: ImageView? = filterView?.findViewById<ImageView>(R.id.one_star_tourism_image)
    private var twoStarsTourismImage: ImageView? = filterView?.findViewById<ImageView>(R.id.two_star_tourism_image)
    private var threeStarsTourismImage: ImageView? = filterView?.findViewById<ImageView>(R.id.three_star_tourism_image)

    /**
     * These image-tap streams are set only by getFilterClickedObs and stay null before that call.
     */
    private var oneStarObs: Observable<Unit>? = null
    private var twoStarsObs: Observable<Unit>? = null
    private var threeStarsObs: Observable<Unit>? = null


    private var twoStarsTourismCheckBox: CheckBox? = filterView?.findViewById<CheckBox>(R.id.two_stars_tourism_checkbox)
    private var threeStarsTourismCheckBox: CheckBox? = filterView?.findViewById<CheckBox>(R.id.three_stars_tourism_checkbox)


    /**
     * The tourism filter has no price range, so null is returned and there is nothing to read.
     */
    override fun getPriceRange(): Pair<Int, Int>? {
        return null
    }

    override fun setPriceRange(priceRange: Pair<Int, Int>) {
    }

    override fun getPriceRangeObs(): Observable<OnPriceRangeChanged>? {
        return null
    }

    /**
     * This filter has no help stream; a caller that uses null-safe calls skips subscribing.
     */
    override fun onHelpClicked(): Observable<PoiFilterViewInt.OnHelpClicked>? {
        return null
    }

    /**
     * Every checkbox click and image tap becomes the same empty OnPoiFilterCheckboxClick, and the
     * debounce passes only the last event of a quick burst, so the event carries no state. Each
     * call builds new image streams.
     */
    override fun getFilterClickedObs(): Observable<OnPoiFilterCheckboxClick> {

        oneStarTourismImage?.let {
            it.increaseTouchArea(10)
        }

        twoStarsTourismImage?.let {
            it.increaseTouchArea(10)
        }

        threeStarsTourismImage?.let {
            it.increaseTouchArea(10)
        }

        threeStarsTourismImage?.let {
            it.increaseTouchArea(10)
        }

        // Tapping a star image toggles the matching checkbox
        oneStarTourismImage?.let {
            // The toggle runs as a side effect inside map, so it happens only while the merged
            // stream has a subscriber; a checked box becomes unchecked on one tap.
            oneStarObs = it.clicks().map {
                oneStarTourismCheckBox?.let { checkBox ->
                    checkBox.isChecked = oneStarTourismCheckBox!!.isChecked.not()
                }
            }
        }

        twoStarsTourismImage?.let {
            twoStarsObs = it.clicks().map {
                twoStarsTourismCheckBox?.let { checkBox ->
                    checkBox.isChecked = twoStarsTourismCheckBox!!.isChecked.not()
                }
            }
        }

        threeStarsTourismImage?.let {
            threeStarsObs = it.clicks().map {
                threeStarsTourismCheckBox?.let { checkBox ->
                    checkBox.isChecked = threeStarsTourismCheckBox!!.isChecked.not()
                }
            }
        }

        // listOfNotNull drops the sources whose view was not found, so only existing views feed
        // the merge.
        return Observable.merge(listOfNotNull(
            oneStarTourismCheckBox?.let {
                it.clicks()
            },
            twoStarsTourismCheckBox?.let {
                it.clicks()
            },
            threeStarsTourismCheckBox?.let {
                it.clicks()
            },
            oneStarObs,
            twoStarsObs,
            threeStarsObs
        )).debounce(DEBOUNCE_TIMER_MS, TimeUnit.MILLISECONDS)
            .map {
                OnPoiFilterCheckboxClick()
            }
    }

    /**
     * Only stars whose checkbox exists get a key, set to its current checked state; with one and
     * three checked the map is OneStar=true, TwoStars=false, ThreeStars=true.
     */
    override fun getFilterSelectedMap(): MutableMap<FilterType, Boolean> {
        val result = mutableMapOf<FilterType, Boolean>()
        oneStarTourismCheckBox?.let {
            result[FilterType.TourismFilter.OneStarTourism()] = it.isChecked
        }
        twoStarsTourismCheckBox?.let {
            result[FilterType.TourismFilter.TwoStarsTourism()] = it.isChecked
        }
        threeStarsTourismCheckBox?.let {
            result[FilterType.TourismFilter.ThreeStarsTourism()] = it.isChecked
        }
        return result
    }

    /**
     * There is no local state to reset.
     */
    override fun clear() {
    }
}
