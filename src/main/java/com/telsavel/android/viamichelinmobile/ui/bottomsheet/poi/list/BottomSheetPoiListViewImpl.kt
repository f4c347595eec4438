/*
 * Drives a bottom sheet that lists points of interest, with its filter button, count and
 * empty/error labels, a paged RecyclerView and two one-shot tutorials. show() inflates the layout,
 * attaches a BottomSheetBehavior, binds every widget and sets up the click streams, then slides
 * the sheet up; hide() slides it down and detaches it. Until show() runs, the widget fields and
 * click observables are null and the lateinit fields are unset, so display, refresh and scroll
 * calls must come after it. User actions leave through Rx subjects and observables. Scroll
 * position is saved to the AppStore on pause and before an itinerary click is emitted.
 */
package com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi.list

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Animation.AnimationListener
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.paging.PagedList
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.getkeepsafe.taptargetview.TapTargetView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior.BottomSheetCallback
import com.jakewharton.rxbinding4.view.clicks
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.action.PoiDistanceTutorialDismissed
import com.telsavel.android.viamichelinmobile.action.PoiFilterTutorialDismissed
import com.telsavel.android.viamichelinmobile.action.poi.SavePoiListPosition
import com.telsavel.android.viamichelinmobile.common.createTutorialFor
import com.telsavel.android.viamichelinmobile.global.AppStore
import com.telsavel.android.viamichelinmobile.global.DeviceUtils
import com.telsavel.android.viamichelinmobile.global.addObserverSafely
import com.telsavel.android.viamichelinmobile.global.ReduxUtils
import com.telsavel.android.viamichelinmobile.global.increaseTouchArea
import com.telsavel.android.viamichelinmobile.model.PoiList
import com.telsavel.android.viamichelinmobile.model.PoiListItemBase
import com.telsavel.android.viamichelinmobile.model.PoiListItemGasStation
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.AnimationCreator
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.AnimationType
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.BottomSheetState
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.createBottomSheetCallback
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi.list.BottomSheetPoiListViewInt.NoPoiDeleteFilterClicked
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi.list.BottomSheetPoiListViewInt.NoPoiUnzoomClicked
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi.list.BottomSheetPoiListViewInt.PoiListFilterClicked
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi.list.BottomSheetPoiListViewInt.PoiListHeaderClicked
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.toBehaviorState
import com.telsavel.android.viamichelinmobile.ui.divider.DividerDecorator

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

import java.util.concurrent.TimeUnit

/**
 * Listens to the lifecycle so that pausing dismisses the tutorials, saves the list position and
 * then unregisters this observer.
 */
class BottomSheetPoiListViewImpl(
    val context: Context,
    val appStore: AppStore,
    val container: ViewGroup,
    val lifecycle: Lifecycle,
    val activity: FragmentActivity
) : BottomSheetPoiListViewInt, LifecycleObserver {

    private val animationCreator = AnimationCreator()
    /**
     * Hot subjects with no replay, so only subscribers attached before an event receive it; the
     * behavior callback and adapter listener push into them.
     */
    private val onBottomSheetStateChanged = PublishSubject.create<BottomSheetState>()
    private val onItemClicked = PublishSubject.create<PoiListItemBase>()
    private val onBookClicked = PublishSubject.create<PoiListItemBase>()
    private val onItineraryClicked = PublishSubject.create<PoiListItemBase>()
    private val onHeaderClicked = PublishSubject.create<PoiListHeaderClicked>()

    /**
     * Null until show() builds them from the inflated views; the matching getters return null if
     * called earlier.
     */
    private var onFilterClicked: Observable<PoiListFilterClicked>? = null
    private var onNoPoiDeleteFilterClicked: Observable<NoPoiDeleteFilterClicked>? = null
    private var onNoPoiUnzoomClicked: Observable<NoPoiUnzoomClicked>? = null

    /**
     * Kept so a second request while a tutorial is on screen is ignored, and so both can be
     * dismissed on pause.
     */
    private var filterTapTargetView: TapTargetView? = null
    private var distanceTapTargetView: TapTargetView? = null

    /**
     * Assigned in show(); hide() and every method that touches recyclerView or adapter throw if
     * called before it.
     */
    private lateinit var fragView: View
    /**
     * Set to null at the end of hide(), which turns expand, collapse, half-expand and ratio
     * changes into no-ops afterwards.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<ConstraintLayout>? = null
    private var bottomSheetCallback: BottomSheetCallback? = null
    private var countLabel: TextView? = null
    private var noPoiLabel: TextView? = null
    private var errorLabel: TextView? = null
    private var progressBar: ProgressBar? = null
    /**
     * The filter icon, whose visibility and enabled state follow enableFilter and whose touch area
     * is enlarged; clicks are read from filterButtonView instead.
     */
    private var filterButton: View? = null
    private var filterCount: TextView? = null
    private var priceLabel: TextView? = null
    private var distanceLabel: TextView? = null
    private var fuelPreferenceLabel: TextView? = null
    private var noPoiImage: ImageView? = null
    private var noPoiButtons: ConstraintLayout? = null
    private var noPoiDeleteFilters: TextView? = null
    private var noPoiUnzoom: TextView? = null
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: PoiListRecyclerViewAdapter

    /**
     * Source of the filter click stream and the anchor of the filter tutorial; toggled together
     * with filterButton.
     */
    private var filterButtonView: View? = null

    init {
        // Registered at construction, so a pause before show() still reaches onStop().
        lifecycle.addObserverSafely(this)
    }

    override fun onBottomSheetStateChanged(): Observable<BottomSheetState> =
        onBottomSheetStateChanged

    override fun onItemClicked(): Observable<PoiListItemBase> = onItemClicked

    override fun onBookClicked(): Observable<PoiListItemBase> = onBookClicked

    override fun onItineraryClicked(): Observable<PoiListItemBase> = onItineraryClicked

    override fun onPoiListHeaderClicked(): Observable<PoiListHeaderClicked> = onHeaderClicked

    override fun onPoiListFilterClicked(): Observable<PoiListFilterClicked>? = onFilterClicked

    override fun onPoiListNoPoiDeleteFilterClicked(): Observable<NoPoiDeleteFilterClicked>? =
        onNoPoiDeleteFilterClicked

    override fun onPoiListNoPoiUnzoomClicked(): Observable<NoPoiUnzoomClicked>? = onNoPoiUnzoomClicked

    /**
     * INVISIBLE rather than GONE keeps the filter's layout space. When enabled with zero active
     * filters, the count badge keeps whatever visibility it had, e.g. enableFilter(true, 0) after
     * displayFilterCount(2) leaves the badge showing 2.
     */
    override fun enableFilter(enabled: Boolean, activatedFilterCount: Int) {
        filterButton?.visibility = if (enabled) View.VISIBLE else View.INVISIBLE
        filterButtonView?.visibility = if (enabled) View.VISIBLE else View.INVISIBLE
        if (!enabled) {
            filterCount?.visibility = View.GONE
        } else if (activatedFilterCount > 0) {
            filterCount?.visibility = View.VISIBLE
        }
        filterButton?.isEnabled = enabled
        filterButtonView?.isEnabled = enabled
    }

    override fun displayFilterCount(filterCount: Int) {
        // Zero or negative counts hide the badge; e.g. 3 shows "3".
        if (filterCount <= 0) {
            this.filterCount?.visibility = View.GONE
        } else {
            this.filterCount?.visibility = View.VISIBLE
            this.filterCount?.text = filterCount.toString()
        }
    }

    override fun displayFilterTutorialIfNeeded(
        poiList: PoiList<PoiListItemBase>?,
        shouldShow: Boolean
    ) {
        // Only a non-empty list whose first item is a gas station triggers the tutorial.
        if (shouldShow && !poiList?.list.isNullOrEmpty()) {
            poiList?.list?.first()?.let {
                if (it is PoiListItemGasStation) {
                    // This return exits the whole method from inside the inline let, so an already
                    // visible tutorial is not stacked.
                    if (filterTapTargetView?.isVisible == true) return
                    filterTapTargetView =
                        createTutorialFor(filterButtonView, activity.resources.getString(R.string.poi_gas_station_bottomsheet_filter_tutorial_title),
                            activity.resources.getString(R.string.poi_gas_station_bottomsheet_filter_tutorial_description),
                            PoiFilterTutorialDismissed(),
                            activity,
                            appStore)
                }
            }
        }
    }

    override fun displayDistanceTutorialIfNeeded(poiList: PoiList<PoiListItemBase>?, shouldShow: Boolean) {
        if (shouldShow && !poiList?.list.isNullOrEmpty()) {
            poiList?.list?.first()?.let {
                if (it is PoiListItemGasStation) {
                    (recyclerView.findViewHolderForAdapterPosition(0) as? PoiListHolderGasStation)?.distanceLabel?.let { view ->
                        if (distanceTapTargetView?.isVisible == true) return
                        distanceTapTargetView = createTutorialFor(view,
                            activity.resources.getString(R.string.poi_gas_station_bottomsheet_distance_tutorial_title),
                            activity.resources.getString(R.string.poi_gas_station_bottomsheet_distance_tutorial_description),
                            PoiDistanceTutorialDismissed(),
                            activity,
                            appStore)
                    }
                }
            }
        }
    }

    /**
     * Despite the name this runs on ON_PAUSE. Tutorials are dismissed, the first visible position
     * is dispatched, and the observer removes itself, so later pauses are not handled unless it is
     * added again.
     */
    @Suppress("unused")
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onStop() {
        filterTapTargetView?.dismiss(false)
        distanceTapTargetView?.dismiss(false)
        dispatchSaveItemPosition()
        lifecycle.removeObserver(this)
    }

    override fun show() {
        // Inflated without attaching so the view can be added explicitly; the container is also
        // the parent whose layout params hide() later casts to FrameLayout params.
        fragView = LayoutInflater.from(context).inflate(R.layout.frag_poi_list,
            container,
            false)
        container.addView(fragView)
        val bottomSheet = fragView.findViewById<ConstraintLayout>(R.id.bottom_sheet_poi_list)
        // A tap anywhere on the sheet not consumed by a child emits a header click.
        bottomSheet.setOnClickListener {
            onHeaderClicked.onNext(PoiListHeaderClicked())
        }
        bottomSheetBehavior = configureBottomSheetBehavior(bottomSheet)

        recyclerView = fragView.findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(this@BottomSheetPoiListViewImpl.context,
                LinearLayoutManager.VERTICAL,
                false)
            val drawable = ContextCompat.getDrawable(this@BottomSheetPoiListViewImpl.context, R.drawable.divider)
            // Fails with a NullPointerException if the divider drawable cannot be resolved.
            addItemDecoration(DividerDecorator(drawable!!))
        }

        // A fresh adapter per show(); its click listener is only installed by refreshPoiList.
        adapter = PoiListRecyclerViewAdapter()
        recyclerView.adapter = adapter

        filterButtonView = fragView.findViewById(R.id.bottom_sheet_poi_list_filter_button)
        // Rapid taps collapse into one event emitted 300 ms after the last tap. Debounce emits on
        // RxJava's computation scheduler, hence the switch back to the main thread. share() lets
        // several subscribers use one click listener, since a view holds only one OnClickListener.
        onFilterClicked = filterButtonView
            ?.clicks()
            ?.map { PoiListFilterClicked() }
            ?.debounce(300, TimeUnit.MILLISECONDS)
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.share()
        countLabel = fragView.findViewById(R.id.bottom_sheet_poi_list_count_label)
        noPoiLabel = fragView.findViewById(R.id.bottom_sheet_poi_list_count_label_no_poi)
        errorLabel = fragView.findViewById(R.id.bottom_sheet_poi_list_error_label)
        noPoiImage = fragView.findViewById(R.id.bottom_sheet_poi_list_no_poi_image)
        progressBar = fragView.findViewById(R.id.poi_list_progress_bar)
        filterButton = fragView.findViewById(R.id.bottom_sheet_poi_list_filter)
        filterCount = fragView.findViewById(R.id.bottom_sheet_poi_list_filter_number)
        priceLabel = fragView.findViewById(R.id.label_price)
        distanceLabel = fragView.findViewById(R.id.label_distance)
        fuelPreferenceLabel = fragView.findViewById(R.id.label_fuel_preference)
        noPoiButtons = fragView.findViewById(R.id.bottom_sheet_poi_list_no_poi_button)
        noPoiDeleteFilters = fragView.findViewById(R.id.bottom_sheet_remove_filter)
        noPoiUnzoom = fragView.findViewById(R.id.bottom_sheet_unzoom)
        // Same debounce, main-thread and sharing pipeline as the filter stream, for the
        // empty-state buttons.
        onNoPoiDeleteFilterClicked = noPoiDeleteFilters
            ?.clicks()
            ?.map { NoPoiDeleteFilterClicked() }
            ?.debounce(300, TimeUnit.MILLISECONDS)
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.share()
        onNoPoiUnzoomClicked = noPoiUnzoom
            ?.clicks()
            ?.map { NoPoiUnzoomClicked() }
            ?.debounce(300, TimeUnit.MILLISECONDS)
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.share()
        filterButton?.increaseTouchArea(20)

        val slideUp =
            animationCreator.animate(context, AnimationType.UP, object : AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    // Unless the sheet is already expanded, it is placed in the state derived from
                    // the current AppStore state as the slide-up starts.
                    if (bottomSheetBehavior!!.state != BottomSheetBehavior.STATE_EXPANDED)
                        bottomSheetBehavior?.apply {
                            state = ReduxUtils.appStateToBottomSheetState(appStore.state).toBehaviorState()
                        }
                }

                override fun onAnimationEnd(animation: Animation) {
                }

                override fun onAnimationRepeat(animation: Animation) {
                }
            })

        fragView.startAnimation(slideUp)
    }

    override fun hide() {
        // Uses fragView, so hide() before show() throws.
        val context = fragView.context

        val animation =
            animationCreator.animate(context, AnimationType.DOWN, object : AnimationListener {
                override fun onAnimationEnd(animation: Animation?) {
                    // The callback is removed first so the detached sheet no longer emits state
                    // changes.
                    bottomSheetCallback?.let {
                        bottomSheetBehavior?.removeBottomSheetCallback(it)
                    }
                    bottomSheetBehavior = null

                    val handler = Handler(Looper.getMainLooper())
                    // Removal is posted to the main looper so it happens after this animation
                    // callback returns rather than while the view is still dispatching it. The
                    // cast requires the container to give FrameLayout layout params.
                    handler.post {
                        val layoutParams = fragView.layoutParams as FrameLayout.LayoutParams
                        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        container.removeView(fragView)
                    }
                }

                override fun onAnimationRepeat(animation: Animation?) {
                }

                override fun onAnimationStart(animation: Animation?) {
                }
            })
        fragView.startAnimation(animation)
    }

    private fun configureBottomSheetBehavior(bottomSheet: ConstraintLayout): BottomSheetBehavior<ConstraintLayout> {

        // The sheet must be a direct child of a CoordinatorLayout; any other parent makes this
        // cast throw.
        val layoutParams = bottomSheet.layoutParams as CoordinatorLayout.LayoutParams
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        // from() reads the behavior declared on the sheet's layout params and throws if there is
        // none; it is then written back to the same params.
        val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
        bottomSheetBehavior.peekHeight =
            context.resources.getDimension(R.dimen.home_complex_poi_list_peek_height).toInt()
        layoutParams.behavior = bottomSheetBehavior
        // Ratio = peek dimension / (screen height in pixels minus 25 converted by
        // DeviceUtils.getPx). For example, a 200 px dimension on a 2000 px screen where the
        // subtraction is 75 gives 200 / 1925 ≈ 0.104. BottomSheetBehavior rejects ratios outside
        // (0, 1).
        bottomSheetBehavior.halfExpandedRatio =
            ((context.resources.getDimension(R.dimen.home_complex_peek_height)
                    / ((DeviceUtils.getDisplayMetrics(activity).heightPixels) - with(DeviceUtils) { 25.getPx() }))).toFloat()
        // With fit-to-contents off, BottomSheetBehavior uses the half-expanded state that
        // halfExpandBottomSheet and the ratio above rely on.
        bottomSheetBehavior.isFitToContents = false

        // The callback feeds onBottomSheetStateChanged and is kept so hide() can remove it.
        bottomSheetCallback =
            createBottomSheetCallback(onBottomSheetStateChanged)
        bottomSheetCallback?.let { bottomSheetBehavior.addBottomSheetCallback(it) }
        return bottomSheetBehavior
    }

    override fun expandBottomSheet() {
        bottomSheetBehavior?.apply {
            state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun collapseBottomSheet() {
        bottomSheetBehavior?.apply {
            state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    override fun halfExpandBottomSheet() {
        bottomSheetBehavior?.apply {
            state = BottomSheetBehavior.STATE_HALF_EXPANDED
        }
    }


    /**
     * Clears every empty and error element first; a null label hides the count as well, leaving
     * only the list and any spinner state untouched.
     */
    override fun displayPoiCount(label: String?) {
        noPoiLabel?.visibility = View.GONE
        noPoiButtons?.visibility = View.GONE
        errorLabel?.visibility = View.GONE
        noPoiImage?.visibility = View.GONE
        if (label != null) {
            countLabel?.visibility = View.VISIBLE
            countLabel?.text = label
        } else {
            countLabel?.visibility = View.GONE
        }
    }

    override fun displayPriceAndDistanceLabel(isGasStation: Boolean) {
        if (isGasStation) {
            priceLabel?.visibility = View.VISIBLE
            distanceLabel?.visibility = View.VISIBLE
            // Gas station rows use a different bottom padding from other POI types; only the
            // bottom edge changes.
            recyclerView.setPadding(recyclerView.paddingLeft,
                recyclerView.paddingTop,
                recyclerView.paddingRight,
                context.resources.getDimension(R.dimen.poi_list_padding_bottom_gas_station)
                    .toInt())
        } else {
            priceLabel?.visibility = View.GONE
            distanceLabel?.visibility = View.GONE
            recyclerView.setPadding(recyclerView.paddingLeft, recyclerView.paddingTop, recyclerView.paddingRight,
                context.resources.getDimension(R.dimen.poi_list_padding_bottom_default).toInt())
        }
    }

    override fun displayFuelPreference(visible: Boolean, fuelPreference: String?) {
        if (visible) {
            fuelPreferenceLabel?.visibility = View.VISIBLE
            fuelPreferenceLabel?.text = fuelPreference
        } else {
            fuelPreferenceLabel?.visibility = View.GONE
        }
    }

    /**
     * Shows the empty-state block. The remove-filters button appears only when filtering is
     * enabled and at least one filter is active, e.g. (true, 0) hides it, while unzoom is always
     * offered.
     */
    override fun displayEmptyList(emptyImageName: Int?,
        emptyListPoiTypeLabelText: String?,
        filterEnable: Boolean,
        activatedFilterCount: Int) {
        noPoiLabel?.visibility = View.VISIBLE
        noPoiButtons?.visibility = View.VISIBLE
        noPoiDeleteFilters?.visibility =
            if (filterEnable && activatedFilterCount > 0) View.VISIBLE else View.GONE
        noPoiUnzoom?.visibility = View.VISIBLE
        errorLabel?.visibility = View.GONE
        progressBar?.visibility = View.GONE
        displayPriceAndDistanceLabel(false)
        // A null type label shows the empty image, set when a resource id is given. A non-null
        // label is shown in the count label instead and the image is hidden.
        if (emptyListPoiTypeLabelText == null) {
            noPoiImage?.visibility = View.VISIBLE
            countLabel?.visibility = View.GONE
            emptyImageName?.let { resourceId ->
                noPoiImage?.setImageResource(resourceId)
            }
        } else {
            noPoiImage?.visibility = View.GONE
            countLabel?.visibility = View.VISIBLE
            countLabel?.text = emptyListPoiTypeLabelText
        }
    }

    /**
     * Shows the error label with the image, hiding the empty-state buttons, spinner and count. The
     * price and distance headers are hidden, with the default bottom padding.
     */
    override fun displayError(emptyImageName: Int?) {
        errorLabel?.visibility = View.VISIBLE
        noPoiImage?.visibility = View.VISIBLE

        noPoiLabel?.visibility = View.GONE
        noPoiButtons?.visibility = View.GONE
        progressBar?.visibility = View.GONE
        countLabel?.visibility = View.GONE
        displayPriceAndDistanceLabel(false)

        emptyImageName?.let { resourceId ->
            noPoiImage?.setImageResource(resourceId)
        }
    }

    override fun refreshPoiList(poiList: PagedList<PoiListItemBase>?) {
        // Submitting null clears the list. The listener is replaced on every call, so only the
        // latest one receives clicks.
        adapter.submitList(poiList)
        adapter.itemClickListener = object : PoiListRecyclerViewAdapter.OnItemClickListener {
            override fun onItemClick(item: PoiListItemBase, position: Int) {
                onItemClicked.onNext(item)
            }

            override fun onItineraryClick(item: PoiListItemBase) {
                // The position is dispatched before the click is emitted, so the store already
                // holds it when subscribers react.
                dispatchSaveItemPosition()
                onItineraryClicked.onNext(item)
            }

            override fun onBookClick(item: PoiListItemBase) {
                onBookClicked.onNext(item)
            }
        }
    }

    /**
     * Leaves countLabel and noPoiImage as they were; hideLoadingSpinner only hides the spinner and
     * restores nothing.
     */
    override fun displayLoadingSpinner() {
        noPoiLabel?.visibility = View.GONE
        noPoiButtons?.visibility = View.GONE
        errorLabel?.visibility = View.GONE
        progressBar?.visibility = View.VISIBLE
    }

    override fun hideLoadingSpinner() {
        progressBar?.visibility = View.GONE
    }

    override fun scrollToPosition(position: Int) {
        recyclerView.scrollToPosition(position)
    }

    private fun dispatchSaveItemPosition() {
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        // Yields RecyclerView.NO_POSITION (-1) when nothing is visible, and that value is
        // dispatched unchanged.
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        appStore.dispatch(SavePoiListPosition(firstVisibleItemPosition))
    }

    override fun changeHalfExpandedRatio(ratio: Float) {
        // Does nothing before show() or after hide(), because the behavior is null then.
        bottomSheetBehavior?.halfExpandedRatio = ratio
    }

}
