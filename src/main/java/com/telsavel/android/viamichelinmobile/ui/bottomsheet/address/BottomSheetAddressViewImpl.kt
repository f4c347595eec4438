/*
 * Drives an address bottom sheet. It inflates a layout into the host ViewGroup, attaches a
 * BottomSheetBehavior to its inner sheet view, and slides it in or out with animations. Button
 * clicks, POI item clicks and sheet state changes are exposed as RxJava streams. A presenter then
 * pushes state back in through the display, refresh and enable or disable methods. Most methods
 * read lateinit view fields that are set only by inflateBottomSheet, so show must run before any
 * of them; the click streams also need displayDetailedAddress to have run first.
 */
package com.telsavel.android.viamichelinmobile.ui.bottomsheet.address

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.paging.PagedList
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.silvestrpredko.dotprogressbar.DotProgressBar
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.jakewharton.rxbinding4.view.clicks
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.global.AppViewModel
import com.telsavel.android.viamichelinmobile.global.ReduxUtils
import com.telsavel.android.viamichelinmobile.model.PoiListItemBase
import com.telsavel.android.viamichelinmobile.state.AddressDetail
import com.telsavel.android.viamichelinmobile.state.SaveFavouriteState
import com.telsavel.android.viamichelinmobile.state.VehicleTypeNG
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.AnimationCreator
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.AnimationType
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.BottomSheetState
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.createBottomSheetCallback
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.toBehaviorState
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi.list.PoiListRecyclerViewAdapter
import com.telsavel.android.viamichelinmobile.ui.divider.DividerDecorator

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

import java.lang.ref.WeakReference

/**
 * UI implementation for address bottom sheet view
 */
class BottomSheetAddressViewImpl(
    val context: Context,
    private val viewGroup: ViewGroup,
    val appViewModel: AppViewModel
) : BottomSheetAddressViewInt {

    private val animationCreator: AnimationCreator =
        AnimationCreator()
    /**
     * Read by show and animateBottomSheetUp. When the referent has been cleared, show does
     * nothing, so no view fields get set.
     */
    private val weakContext = WeakReference(context)

    private lateinit var bottomSheet: View
    private lateinit var fragView: View
    /**
     * Null until the first animateBottomSheetUp, and reset to null by hide; the expand, collapse
     * and half-expand methods use safe calls, so they do nothing while it is null.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    /**
     * Kept so that hide can detach this callback from the behavior it was added to.
     */
    private var bottomSheetCallback: BottomSheetBehavior.BottomSheetCallback? = null
    private lateinit var favouritesButton: TextView
    private lateinit var optionsButton: TextView
    private lateinit var itiButton: TextView
    private lateinit var moreHotels: TextView
    /**
     * The five click streams are assigned only in handleClick, which runs from
     * displayDetailedAddress. Calling their getters before that throws
     * UninitializedPropertyAccessException, and each call rebinds them to the buttons current at
     * that moment.
     */
    private lateinit var onFavouritesClicked: Observable<BottomSheetAddressViewInt.OnFavouritesClicked>
    private lateinit var onOptionsClicked: Observable<BottomSheetAddressViewInt.OnOptionsClicked>
    private lateinit var onItiClicked: Observable<BottomSheetAddressViewInt.OnItiClicked>
    private lateinit var onStartClicked: Observable<BottomSheetAddressViewInt.OnStartClicked>
    private lateinit var onMoreHotelsClicked: Observable<BottomSheetAddressViewInt.OnMoreHotelsClicked>
    private lateinit var buttons: ConstraintLayout
    private lateinit var progressBar: ProgressBar
    private lateinit var errorText: TextView
    private lateinit var title: TextView
    private lateinit var time: TextView
    private lateinit var startProgress: ProgressBar
    private lateinit var hotelProgress: ProgressBar
    private lateinit var startText: TextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var hotelModule: ConstraintLayout
    private lateinit var startButton: ConstraintLayout
    private lateinit var bsScroll: View
    private lateinit var adapter: PoiListRecyclerViewAdapter
    private var scrollView: NestedScrollView? = null
    /**
     * Holds the inner sheet's CoordinatorLayout params from configureBehavior, so the display
     * methods can assign bottomSheetBehavior back to params.behavior.
     */
    private lateinit var params: CoordinatorLayout.LayoutParams

    /**
     * Created once, unlike the click streams, so subscribers keep getting item clicks across
     * re-inflations; as a PublishSubject it delivers only events emitted after subscription.
     */
    private val onItemClicked: PublishSubject<BottomSheetAddressViewInt.PoiListItemBaseAndPosition> =
        PublishSubject.create()

    /**
     * Fed by the callback built in configureBehavior; also created once and shared by every
     * behavior instance this view creates.
     */
    private val onBottomSheetStateChanged = PublishSubject.create<BottomSheetState>()

    /**
     * Looked up from the current fragView on every use.
     */
    private val timeProgressBar: DotProgressBar
        get() = fragView.findViewById(R.id.bottom_sheet_iti_time_progress)

    /**
     * Returns whatever stream the last handleClick call stored; a subscription made before a later
     * displayDetailedAddress stays bound to the older button instance.
     */
    override fun onFavouritesClicked(): Observable<BottomSheetAddressViewInt.OnFavouritesClicked> {
        return onFavouritesClicked
    }

    override fun onOptionsClicked(): Observable<BottomSheetAddressViewInt.OnOptionsClicked> {
        return onOptionsClicked
    }

    override fun onItiClicked(): Observable<BottomSheetAddressViewInt.OnItiClicked> {
        return onItiClicked
    }

    override fun onStartClicked(): Observable<BottomSheetAddressViewInt.OnStartClicked> {
        return onStartClicked
    }

    override fun onMoreHotelsClicked(): Observable<BottomSheetAddressViewInt.OnMoreHotelsClicked> {
        return onMoreHotelsClicked
    }

    override fun onItemClicked(): Observable<BottomSheetAddressViewInt.PoiListItemBaseAndPosition> {
        return onItemClicked
    }

    override fun onBottomSheetStateChanged(): Observable<BottomSheetState> {
        return this.onBottomSheetStateChanged
    }

    /**
     * Order matters: inflation sets every view field, the favourites button starts hidden until
     * displayDetailedAddress checks for a location id, and the animation then attaches the
     * behavior.
     */
    override fun show() {
        if (weakContext.get() == null) {
            return
        }
        inflateBottomSheet()
        favouritesButton.visibility = View.GONE
        animateBottomSheetUp()
    }

    /**
     * Each call makes a new layout instance, adds it to viewGroup and overwrites all view fields
     * and the adapter, so views from an earlier inflation are no longer reachable through the
     * fields.
     */
    private fun inflateBottomSheet() {
        val inflater = weakContext
            .get()
            ?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // attachToRoot is false so the view can get a fresh id before addView adds it explicitly.
        fragView = inflater.inflate(R.layout.frag_address, viewGroup, false)
        // The generated id lets animateBottomSheetUp find out later whether this view is still
        // inside viewGroup.
        fragView.id = ViewCompat.generateViewId()
        viewGroup.addView(fragView)
        title = fragView.findViewById(R.id.bottom_sheet_address_title)
        optionsButton = fragView.findViewById(R.id.bottom_sheet_options)
        errorText = fragView.findViewById(R.id.bottom_sheet_address_error_text)
        time = fragView.findViewById(R.id.bottom_sheet_iti_time)
        buttons = fragView.findViewById(R.id.bottom_sheet_address_buttons)
        progressBar = fragView.findViewById(R.id.bottom_sheet_progress_bar)
        favouritesButton = fragView.findViewById(R.id.bottom_sheet_favourites)
        itiButton = fragView.findViewById(R.id.bottom_sheet_iti)
        startButton = fragView.findViewById(R.id.bottom_sheet_address_button_start)
        startText = fragView.findViewById(R.id.bottom_sheet_start_text)
        startProgress = fragView.findViewById(R.id.bottom_sheet_start_progress)
        hotelProgress = fragView.findViewById(R.id.bottom_sheet_address_hotel_progress)
        hotelModule = fragView.findViewById(R.id.bottom_sheet_address_module_hotel)
        bsScroll = fragView.findViewById(R.id.bottom_sheet_address_scroll_indication)
        moreHotels = fragView.findViewById(R.id.hotel_module_button)
        scrollView = fragView.findViewById(R.id.scrollView)
        recyclerView = fragView.findViewById(R.id.recyclerView)
        // Horizontal list; the divider drawable must exist, or the !! throws.
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        val divider = ContextCompat.getDrawable(context, R.drawable.divider)!!
        recyclerView.addItemDecoration(DividerDecorator(divider))
        adapter = PoiListRecyclerViewAdapter()
        recyclerView.adapter = adapter
    }

    /**
     * A null list and an empty list are handled alike: the hotel module is hidden and no list is
     * submitted.
     */
    override fun refreshPoiList(poiList: PagedList<PoiListItemBase>?) {
        if (poiList == null || poiList.isEmpty()) {
            bottomSheetBehavior?.halfExpandedRatio = 0.99f // Deactivate half expanded bottomsheet, just keep expand and collapsed
            hotelModule.visibility = View.GONE
            return
        }
        // Restores the resource ratio that the empty-list branch replaced with 0.99.
        bottomSheetBehavior?.halfExpandedRatio = extractRatioFromRes()
        hotelModule.visibility = View.VISIBLE
        bsScroll.visibility = View.VISIBLE
        progressBar.visibility = View.GONE
        recyclerView.visibility = View.VISIBLE
        // The callback runs once the adapter has committed the new list, so the scroll back to the
        // first item sees the new content.
        adapter.submitList(poiList) {
            recyclerView.scrollToPosition(0)
        }
        // Replaced on every refresh; only plain item clicks are forwarded, as item plus adapter
        // position.
        adapter.itemClickListener = object : PoiListRecyclerViewAdapter.OnItemClickListener {
            override fun onItemClick(item: PoiListItemBase, position: Int) {
                onItemClicked.onNext(
                    BottomSheetAddressViewInt.PoiListItemBaseAndPosition(
                        item,
                        position
                    )
                )
            }

            override fun onBookClick(item: PoiListItemBase) {

            }

            override fun onItineraryClick(item: PoiListItemBase) {

            }
        }
    }

    /**
     * show has just inflated, so this lookup normally finds the view. The branch re-inflates with
     * full-size params only when the current fragView is not inside viewGroup.
     */
    private fun animateBottomSheetUp() {
        if (viewGroup.findViewById<View>(fragView.id) == null) {
            inflateBottomSheet()
            (fragView.layoutParams as FrameLayout.LayoutParams).apply {
                width = FrameLayout.LayoutParams.MATCH_PARENT
                height = FrameLayout.LayoutParams.MATCH_PARENT
            }
        }
        // A new behavior is created on every call, replacing any behavior still referenced by the
        // field.
        bottomSheet = fragView.findViewById(R.id.bottom_sheet_address)
        bottomSheetBehavior = configureBehavior(bottomSheet)

        weakContext.get()?.let { context ->
            val animation = animationCreator.animate(
                context,
                AnimationType.UP,
                object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {
                        // The starting sheet state is read from the app store when the slide-in
                        // begins, so the sheet opens at the state the store holds rather than a
                        // fixed one.
                        bottomSheetBehavior!!.state =
                            ReduxUtils.appStateToBottomSheetState(appViewModel.store.state).toBehaviorState()
                    }

                    override fun onAnimationEnd(animation: Animation?) {

                    }

                    override fun onAnimationRepeat(animation: Animation?) {

                    }
                }
            )
            fragView.startAnimation(animation)
        }
    }

    /**
     * Needs fragView, so it throws if show never ran. The view, behavior and callback are captured
     * now, so a show during the slide-out replaces the fields without the end listener touching
     * the new sheet.
     */
    override fun hide() {
        val hiddenView = fragView
        val hiddenBehavior = bottomSheetBehavior
        val hiddenCallback = bottomSheetCallback
        val animation = animationCreator.animate(
            fragView.context, AnimationType.DOWN,
            object : Animation.AnimationListener {
                override fun onAnimationEnd(p0: Animation?) {
                    hiddenCallback?.let {
                        hiddenBehavior?.removeBottomSheetCallback(it)
                    }
                    // Clears the field only when no newer behavior was attached while the
                    // animation ran.
                    if (bottomSheetBehavior === hiddenBehavior) {
                        bottomSheetBehavior = null
                    }
                    // Posting defers the layout change and removal until after this animation
                    // callback returns.
                    Handler(Looper.getMainLooper()).post {
                        (hiddenView.layoutParams as FrameLayout.LayoutParams).apply {
                            width = FrameLayout.LayoutParams.WRAP_CONTENT
                            height = FrameLayout.LayoutParams.WRAP_CONTENT
                        }

                        viewGroup.removeView(hiddenView)
                    }
                }

                override fun onAnimationRepeat(p0: Animation?) {
                }

                override fun onAnimationStart(p0: Animation?) {
                }

            }
        )

        fragView.startAnimation(animation)
    }

    /**
     * Switches the options button to its normal style, which displayTravelTimeError swaps for the
     * revert variants, then binds the click streams and sets the title.
     */
    override fun displayDetailedAddress(address: AddressDetail) {
        optionsButton.background = ContextCompat.getDrawable(
            context,
            R.drawable.bottomsheet_button_selector
        )
        optionsButton.setTextColor(
            ContextCompat.getColorStateList(
                context,
                R.color.bottomsheet_button_text_selector
            )
        )
        optionsButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_options, 0, 0, 0)
        // Favourites shows only when the location carries an id.
        favouritesButton.visibility =
            if (address.hasLocationId()) View.VISIBLE else View.GONE
        // Must run after inflation, because it binds to the current button instances.
        handleClick()
        title.text = address.detailedAddress
    }

    private fun AddressDetail.hasLocationId(): Boolean = location.locationId != null

    /**
     * Stores params for later use, makes the sheet fill its parent and installs a new behavior
     * configured from resources.
     */
    private fun configureBehavior(bottomSheet: View): BottomSheetBehavior<*> {
        params = bottomSheet.layoutParams as CoordinatorLayout.LayoutParams
        params.width = CoordinatorLayout.LayoutParams.MATCH_PARENT
        params.height = CoordinatorLayout.LayoutParams.MATCH_PARENT

        val bottomBehavior = BottomSheetBehavior<View>()
        // The dimension is truncated to whole pixels by toInt.
        bottomBehavior.peekHeight = context.resources
            .getDimension(R.dimen.home_address_peek_height).toInt()
        params.behavior = bottomBehavior

        bottomBehavior.halfExpandedRatio = extractRatioFromRes()
        // With fit-to-contents off, BottomSheetBehavior uses halfExpandedRatio for its
        // half-expanded position.
        bottomBehavior.isFitToContents = false

        // The callback forwards state changes into onBottomSheetStateChanged.
        bottomSheetCallback = createBottomSheetCallback(onBottomSheetStateChanged)
        bottomSheetCallback?.let {
            bottomBehavior.addBottomSheetCallback(it)
        }

        return bottomBehavior
    }

    /**
     * Both branches read the same resource as a float.
     */
    private fun extractRatioFromRes(): Float {
        // Resources.getFloat only exists from API 29.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            context.resources.getFloat(R.dimen.home_address_half_expanded_ratio)
        } else {
            // Older APIs read the resource into a TypedValue, with references resolved, and take
            // its float.
            TypedValue().apply {
                context.resources.getValue(R.dimen.home_address_half_expanded_ratio, this, true)
            }.float
        }
    }

    /**
     * Each stream maps a click to a fresh marker event, which carries no data.
     */
    private fun handleClick() {
        onFavouritesClicked =
            favouritesButton.clicks().map { BottomSheetAddressViewInt.OnFavouritesClicked() }
        onOptionsClicked =
            optionsButton.clicks().map { BottomSheetAddressViewInt.OnOptionsClicked() }
        onItiClicked = itiButton.clicks().map { BottomSheetAddressViewInt.OnItiClicked() }
        onStartClicked = startButton.clicks().map { BottomSheetAddressViewInt.OnStartClicked() }
        onMoreHotelsClicked = moreHotels.clicks().map { BottomSheetAddressViewInt.OnMoreHotelsClicked() }
    }

    /**
     * These three do nothing while no behavior is attached, for example after hide.
     */
    override fun expandBottomSheet() {
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun collapseBottomSheet() {
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    override fun halfExpandBottomSheet() {
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HALF_EXPANDED
    }

    /**
     * The when covers all four states: NONE and FAIL leave the button usable, while SUCCESS and
     * IN_PROGRESS dim it to half opacity and block further taps.
     */
    override fun disableFavButton(favouriteState: SaveFavouriteState) {
        when (favouriteState) {
            SaveFavouriteState.NONE, SaveFavouriteState.FAIL -> {
                favouritesButton.alpha = 1f
                favouritesButton.isEnabled = true
            }
            SaveFavouriteState.SUCCESS, SaveFavouriteState.IN_PROGRESS -> {
                favouritesButton.alpha = 0.5f
                favouritesButton.isEnabled = false
            }
        }
    }

    /**
     * The same dim and disable pattern is repeated for the options, itinerary and start buttons:
     * true gives 0.5 alpha and disabled, false gives full alpha and enabled.
     */
    override fun disableOptionButton(disable: Boolean) {
        if (disable) {
            optionsButton.alpha = 0.5f
            optionsButton.isEnabled = false
        } else {
            optionsButton.alpha = 1f
            optionsButton.isEnabled = true
        }
    }

    override fun disableItiButton(disable: Boolean) {
        if (disable) {
            itiButton.alpha = 0.5f
            itiButton.isEnabled = false
        } else {
            itiButton.alpha = 1f
            itiButton.isEnabled = true
        }
    }

    override fun disableStartButton(disable: Boolean) {
        if (disable) {
            startButton.alpha = 0.5f
            startButton.isEnabled = false
        } else {
            startButton.alpha = 1f
            startButton.isEnabled = true
        }
    }

    /**
     * Visibility only; enabled state is set apart by disableStartButton.
     */
    override fun showStartButton(show: Boolean) {
        if (show) {
            startButton.visibility = View.VISIBLE
        } else {
            startButton.visibility = View.GONE
        }
    }

    override fun showStartProgress(show: Boolean) {
        if (show) {
            startProgress.visibility = View.VISIBLE
        } else {
            startProgress.visibility = View.GONE
        }
    }

    override fun showItiButton(show: Boolean) {
        if (show) {
            itiButton.visibility = View.VISIBLE
        } else {
            itiButton.visibility = View.GONE
        }
    }

    /**
     * Ends the loading state that displayTravelTimeInProgress set: dots and error hidden, start
     * button and time shown.
     */
    override fun displayTravelTime(travelTime: String, travelTimeColor: TrafficColorNG) {
        timeProgressBar.visibility = View.GONE
        errorText.visibility = View.GONE
        startButton.visibility = View.VISIBLE
        time.text = travelTime
        time.visibility = View.VISIBLE
        // Puts the current behavior back on the stored sheet params; the same step is repeated in
        // the error and in-progress methods.
        params.behavior = bottomSheetBehavior
        // Scrolls the sheet content back to the top after each travel-time update.
        scrollView?.scrollTo(0,0)

        // Display travel time color coded by traffic
        when (travelTimeColor) {
            TrafficColorNG.GREEN -> time.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.traffic_green
                )
            )
            TrafficColorNG.ORANGE -> time.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.traffic_orange
                )
            )
            TrafficColorNG.RED -> time.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.traffic_red
                )
            )
        }
    }

    /**
     * The icon is drawn at the left of the button text.
     */
    override fun displayItiButtonWithVehicle(vehicleType: VehicleTypeNG) {
        // set the iti option button with travel icon
        itiButton.setCompoundDrawablesWithIntrinsicBounds(getVehicleResId(vehicleType), 0, 0, 0)
        itiButton.visibility = View.VISIBLE
    }

    /**
     * Car is the default: MOTORCYCLE, CYCLE and PEDESTRIAN get their own icons, and any other
     * vehicle type keeps the car.
     */
    private fun getVehicleResId(vehicleType: VehicleTypeNG): Int {
        var vehicleResId = R.drawable.iti_car
        when (vehicleType) {
            VehicleTypeNG.MOTORCYCLE -> vehicleResId = R.drawable.iti_moto
            VehicleTypeNG.CYCLE -> vehicleResId = R.drawable.iti_bike
            VehicleTypeNG.PEDESTRIAN -> vehicleResId = R.drawable.iti_pedestrian
            else -> {}
        }
        return vehicleResId
    }

    /**
     * Hides the time and start button and shows the error text. The options button switches to the
     * revert style until displayDetailedAddress restores the normal one.
     */
    override fun displayTravelTimeError() {
        timeProgressBar.visibility = View.GONE
        startButton.visibility = View.GONE
        time.text = ""
        time.visibility = View.GONE
        optionsButton.background = ContextCompat.getDrawable(
            context,
            R.drawable.bottomsheet_button_selector_revert
        )
        optionsButton.setTextColor(
            ContextCompat.getColorStateList(
                context,
                R.color.bottomsheet_button_text_selector_revert
            )
        )
        optionsButton.setCompoundDrawablesWithIntrinsicBounds(
            R.drawable.btn_options_revert,
            0,
            0,
            0
        )
        errorText.visibility = View.VISIBLE
        params.behavior = bottomSheetBehavior
        scrollView?.scrollTo(0,0)
    }

    /**
     * Shows the dot loader and empties the time text; the start button stays visible but disabled.
     */
    override fun displayTravelTimeInProgress() {
        errorText.visibility = View.GONE
        timeProgressBar.visibility = View.VISIBLE
        startButton.visibility = View.VISIBLE
        time.text = ""
        // INVISIBLE rather than GONE keeps the time's space in the layout while the loader shows.
        time.visibility = View.INVISIBLE
        params.behavior = bottomSheetBehavior
        scrollView?.scrollTo(0,0)
        // Nothing here re-enables the button; displayTravelTime does not call
        // disableStartButton(false), so the caller has to.
        disableStartButton(true)
    }
}
