/*
 * Drives the hotel filter panel of a POI bottom sheet: it finds the checkboxes, star images and
 * price bar inside filterView, turns their clicks into debounced events and reports the current
 * choices on demand. Checkbox and star-image clicks flow through getFilterClickedObs as one
 * OnPoiFilterCheckboxClick stream, while price-bar releases are pushed into a shared
 * PublishSubject read through getPriceRangeObs. The events carry no data, so a listener reacting
 * to either stream must pull the state back through getFilterSelectedMap and getPriceRange.
 * setPriceRange must run before any price event can appear, because it installs the range
 * listener, and clear completes the price subject.
 */
package com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi.filter

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import androidx.annotation.LayoutRes
import com.jakewharton.rxbinding4.view.clicks
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.global.increaseTouchArea
import com.telsavel.android.viamichelinmobile.state.FilterType
import com.telsavel.android.viamichelinmobile.state.FilterType.HotelFilter
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit

/**
 * Interface implementation in charge of hotels filter.
 */
class PoiHotelFilterViewImpl(val fragView: View, @LayoutRes layoutId: Int) : PoiFilterViewImpl(fragView, layoutId) {
    /**
     * Shared between the range listener, which pushes into it on each thumb release, and
     * getPriceRangeObs; once clear completes it, no further price events are delivered, including
     * to later subscribers.
     */
    private val subject = PublishSubject.create<OnPriceRangeChanged>()

    // michelin guide
    private var michelinGuideSelection: CheckBox? = filterView?.findViewById(R.id.michelin_guide_checkbox)

    // type d'hebergement
    private var accommodationTypeBnb: CheckBox? = filterView?.findViewById(R.id.bnb_checkbox)
    private var accommodationTypeCamping: CheckBox? = filterView?.findViewById(R.id.camping_checkbox)
    private var accommodationTypeHotel: CheckBox? = filterView?.findViewById(R.id.hotel_checkbox)
    private var accommodationTypeApartment: CheckBox? = filterView?.findViewById(R.id.apartment_checkbox)

    /**
     * The left and right thumbs give the lower and upper bounds read by getPriceRange.
     */
    private var priceSeekBar: RangeSeekBar? = filterView?.findViewById(R.id.price_range)

    // stars hotel
    private var oneStarHotelCheckBox: CheckBox? = filterView?.findViewById(R.id.one_star_hotel_checkbox)
    private var twoStarsHotelCheckBox: CheckBox? = filterView?.findViewById(R.id.two_stars_hotel_checkbox)
    private var threeStarsHotelCheckBox: CheckBox? = filterView?.findViewById(R.id.three_stars_hotel_checkbox)
    private var fourStarsHotelCheckBox: CheckBox? = filterView?.findViewById(R.id.four_stars_hotel_checkbox)
    private var fiveStarsHotelCheckBox: CheckBox? = filterView?.findViewById(R.id.five_stars_hotel_checkbox)
    /**
     * Star images serve as extra tap targets for the star checkboxes; see the toggling in
     * getFilterClickedObs.
     */
    private var oneStarHotelImage: ImageView? = filterView?.findViewById(R.id.one_star_hotel_image)
    private var twoStarsHotelImage: ImageView? = filterView?.findViewById(R.id.two_star_hotel_image)
    private var threeStarsHotelImage: ImageView? = filterView?.findViewById(R.id.three_star_hotel_image)
    private var fourStarsHotelImage: ImageView? = filterView?.findViewById(R.id.four_star_hotel_image)
    private var fiveStarsHotelImage: ImageView? = filterView?.findViewById(R.id.five_star_hotel_image)

    private var internetConnectionCheckbox: CheckBox? = filterView?.findViewById(R.id.filter_hotel_facilities_internet)
    private var parkingCheckbox: CheckBox? = filterView?.findViewById(R.id.filter_hotel_facilities_parking)
    private var shuttleCheckbox: CheckBox? = filterView?.findViewById(R.id.filter_hotel_facilities_shuttle)
    private var fitnessCheckbox: CheckBox? = filterView?.findViewById(R.id.filter_hotel_facilities_fitness)
    private var nonSmokingCheckbox: CheckBox? = filterView?.findViewById(R.id.filter_hotel_facilities_non_smoking)
    private var poolCheckbox: CheckBox? = filterView?.findViewById(R.id.filter_hotel_facilities_pool)
    private var spaCheckbox: CheckBox? = filterView?.findViewById(R.id.filter_hotel_facilities_spa)
    private var familyCheckbox: CheckBox? = filterView?.findViewById(R.id.filter_hotel_facilities_family)
    private var petCheckbox: CheckBox? = filterView?.findViewById(R.id.filter_hotel_facilities_pet)
    /**
     * These two are merged straight into the final stream rather than into facilitiesObs, but they
     * reach the same debounced output and are still reported in getFilterSelectedMap.
     */
    private var handiCheckbox: CheckBox? = filterView?.findViewById(R.id.filter_hotel_facilities_access_handi)
    private var restaurantCheckbox: CheckBox? = filterView?.findViewById(R.id.filter_hotel_facilities_restaurant)

    /**
     * Star-image streams stay null until getFilterClickedObs runs and are rebuilt on each call.
     */
    private var oneStarObs: Observable<Unit>? = null
    private var twoStarsObs: Observable<Unit>? = null
    private var threeStarsObs: Observable<Unit>? = null
    private var fourStarsObs: Observable<Unit>? = null
    private var fiveStarsObs: Observable<Unit>? = null

    /**
     * Calling this also enlarges the star images' touch areas, so it belongs to view setup and
     * should run once. Nothing is toggled until the returned observable is subscribed, because the
     * toggling lives inside map operators.
     */
    override fun getFilterClickedObs(): Observable<OnPoiFilterCheckboxClick> {
        oneStarHotelImage?.let { it.increaseTouchArea(10) }
        twoStarsHotelImage?.let { it.increaseTouchArea(10) }
        threeStarsHotelImage?.let { it.increaseTouchArea(10) }
        fourStarsHotelImage?.let { it.increaseTouchArea(10) }
        fiveStarsHotelImage?.let { it.increaseTouchArea(10) }

        // a click on a star image toggles the matching checkbox
        oneStarObs = oneStarHotelImage?.let {
            // map runs the toggle as a side effect and emits Unit; setting isChecked in code does
            // not fire the checkbox's own click listener, so this stream is what reports an image
            // tap.
            it.clicks().map<Unit> {
                oneStarHotelCheckBox?.let { it.isChecked = !it.isChecked }
            }
        }

        twoStarsObs = twoStarsHotelImage?.let {
            it.clicks().map<Unit> {
                twoStarsHotelCheckBox?.let { it.isChecked = !it.isChecked }
            }
        }

        threeStarsObs = threeStarsHotelImage?.let {
            it.clicks().map<Unit> {
                threeStarsHotelCheckBox?.let { it.isChecked = !it.isChecked }
            }
        }

        fourStarsObs = fourStarsHotelImage?.let {
            it.clicks().map<Unit> {
                fourStarsHotelCheckBox?.let { it.isChecked = !it.isChecked }
            }
        }

        fiveStarsObs = fiveStarsHotelImage?.let {
            it.clicks().map<Unit> {
                fiveStarsHotelCheckBox?.let {it.isChecked = !it.isChecked}
            }
        }

        // Splitting into sub-merges does not change behavior; if every view is null the list is
        // empty and the merge never emits.
        val accommodationObs = Observable.merge(listOfNotNull(
            michelinGuideSelection?.let { it.clicks() },
            accommodationTypeBnb?.let { it.clicks() },
            accommodationTypeCamping?.let { it.clicks() },
            accommodationTypeHotel?.let { it.clicks() },
            accommodationTypeApartment?.let { it.clicks() },
            oneStarHotelCheckBox?.let { it.clicks() },
            twoStarsHotelCheckBox?.let { it.clicks() },
            threeStarsHotelCheckBox?.let { it.clicks() },
            fourStarsHotelCheckBox?.let { it.clicks() },
            fiveStarsHotelCheckBox?.let { it.clicks() }
        ))

        val facilitiesObs = Observable.merge(listOfNotNull(
            internetConnectionCheckbox?.let { it.clicks() },
            parkingCheckbox?.let { it.clicks() },
            shuttleCheckbox?.let { it.clicks() },
            fitnessCheckbox?.let { it.clicks() },
            nonSmokingCheckbox?.let { it.clicks() },
            poolCheckbox?.let { it.clicks() },
            spaCheckbox?.let { it.clicks() },
            familyCheckbox?.let { it.clicks() },
            petCheckbox?.let { it.clicks() }
        ))

        // debounce forwards only the last click of a burst: three quick taps, each within
        // DEBOUNCE_TIMER_MS of the one before, produce a single OnPoiFilterCheckboxClick after the
        // quiet period, which carries no detail about what changed.
        return Observable.merge(listOfNotNull(
            accommodationObs,
            facilitiesObs,
            handiCheckbox?.let { it.clicks() },
            restaurantCheckbox?.let { it.clicks() },
            oneStarObs,
            twoStarsObs,
            threeStarsObs,
            fourStarsObs,
            fiveStarsObs
        ))
            .debounce(DEBOUNCE_TIMER_MS, TimeUnit.MILLISECONDS)
            .map { OnPoiFilterCheckboxClick() }
    }

    /**
     * The hotel panel exposes no help stream; callers receive null and must handle it.
     */
    override fun onHelpClicked(): Observable<PoiFilterViewInt.OnHelpClicked>? {
        return null
    }

    /**
     * A new listener is created on each call; setPriceRange installs it, replacing any earlier
     * one.
     */
    private fun getListener(): OnRangeChangedListener {
        return object : OnRangeChangedListener {
            override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
                // Nothing to do
            }

            override fun onRangeChanged(view: RangeSeekBar?, leftValue: Float, rightValue: Float, isFromUser: Boolean) {
                // A right value of exactly 200 is labeled "> 200 €"; any other value is truncated,
                // e.g. 149.7 shows "149 €". Only labels change here, and nothing is emitted while
                // dragging.
                if(rightValue == 200f){
                    view?.rightSeekBar?.setIndicatorText("> 200 €")
                } else {
                    view?.rightSeekBar?.setIndicatorText("${rightValue.toInt()} €")
                }
                view?.leftSeekBar?.setIndicatorText("${leftValue.toInt()} €")
            }

            /**
             * Events are sent only when a thumb is released, so each drag yields at most one
             * emission before debounce.
             */
            override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
                subject.onNext(OnPriceRangeChanged())
            }
        }
    }

    /**
     * Two releases within DEBOUNCE_TIMER_MS collapse into one event; consumers then read the
     * bounds through getPriceRange.
     */
    override fun getPriceRangeObs(): Observable<OnPriceRangeChanged> {
        return subject.debounce(DEBOUNCE_TIMER_MS, TimeUnit.MILLISECONDS)
    }

    /**
     * Progress floats are truncated to Int; with no price bar the pair falls back to (0, 200).
     */
    override fun getPriceRange(): Pair<Int, Int> {
        return Pair(
            priceSeekBar?.leftSeekBar?.progress?.toInt() ?: 0,
            priceSeekBar?.rightSeekBar?.progress?.toInt() ?: 200
        )
    }

    /**
     * This is the only place the range listener is installed, so no price event appears before it
     * runs; with a null bar nothing happens at all.
     */
    override fun setPriceRange(priceRange: Pair<Int, Int>) {
        priceSeekBar?.apply {
            setOnRangeChangedListener(getListener())

            // The "0" pattern shows indicator values with no decimals.
            setIndicatorTextDecimalFormat("0")
            setProgress(priceRange.first, priceRange.second)
        }
    }

    /**
     * Builds a fresh map on each call, with one entry per view that exists; a missing checkbox
     * leaves its key out rather than mapping it to false.
     */
    override fun getFilterSelectedMap(): Map<FilterType, Boolean> {
        val filterMap = mutableMapOf<FilterType, Boolean>()
        accommodationTypeBnb?.let { filterMap[HotelFilter.AccommodationBnb()] = it.isChecked }
        michelinGuideSelection?.let { filterMap[HotelFilter.MichelinGuide()] = it.isChecked }
        accommodationTypeCamping?.let { filterMap[HotelFilter.AccommodationCamping()] = it.isChecked }
        accommodationTypeHotel?.let { filterMap[HotelFilter.AccommmodationHotel()] = it.isChecked }
        accommodationTypeApartment?.let { filterMap[HotelFilter.AccommodationApartment()] = it.isChecked }

        oneStarHotelCheckBox?.let { filterMap[HotelFilter.OneStarHotel()] = it.isChecked }
        twoStarsHotelCheckBox?.let { filterMap[HotelFilter.TwoStarsHotel()] = it.isChecked }
        threeStarsHotelCheckBox?.let { filterMap[HotelFilter.ThreeStarsHotel()] = it.isChecked }
        fourStarsHotelCheckBox?.let { filterMap[HotelFilter.FourStarsHotel()] = it.isChecked }
        fiveStarsHotelCheckBox?.let { filterMap[HotelFilter.FiveStarsHotel()] = it.isChecked }

        internetConnectionCheckbox?.let { filterMap[HotelFilter.FacilitiesInternet()] = it.isChecked }
        parkingCheckbox?.let { filterMap[HotelFilter.FacilitiesParking()] = it.isChecked }
        shuttleCheckbox?.let { filterMap[HotelFilter.FacilitiesShuttle()] = it.isChecked }
        fitnessCheckbox?.let { filterMap[HotelFilter.FacilitiesFitness()] = it.isChecked }
        nonSmokingCheckbox?.let { filterMap[HotelFilter.FacilitiesNonSmoking()] = it.isChecked }
        poolCheckbox?.let { filterMap[HotelFilter.FacilitiesPool()] = it.isChecked }
        spaCheckbox?.let { filterMap[HotelFilter.FacilitiesSpa()] = it.isChecked }
        familyCheckbox?.let { filterMap[HotelFilter.FacilitiesFamily()] = it.isChecked }
        petCheckbox?.let { filterMap[HotelFilter.FacilitiesPet()] = it.isChecked }
        handiCheckbox?.let { filterMap[HotelFilter.FacilitiesHandi()] = it.isChecked }
        restaurantCheckbox?.let { filterMap[HotelFilter.FacilitiesRestaurant()] = it.isChecked }

        return filterMap
    }

    /**
     * Only completes the price subject; the click stream from getFilterClickedObs is not touched
     * here.
     */
    override fun clear() {
        subject.onComplete()
    }
}
