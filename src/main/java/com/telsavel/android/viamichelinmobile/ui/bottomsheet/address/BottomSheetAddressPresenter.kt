/*
 * Drives the address bottom sheet. It reads appViewModel.state as LiveData, turns each address
 * state into calls on BottomSheetAddressViewInt, and turns the view's Rx click and drag streams
 * back into actions dispatched to the store. Construction shows the view, registers the state
 * observers bound to lifecycleOwner and starts the itinerary request pipeline. Each state carrying
 * an address detail rebinds the click streams, so each stream's previous subscription is disposed
 * before a new one is made. The hotel list is paged through a factory that is rebuilt for every
 * new non-null list and invalidated when the list returns to null.
 */
package com.telsavel.android.viamichelinmobile.ui.bottomsheet.address

import android.location.Location
import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import com.garvetor.search.business.GeocodedLocation
import com.telsavel.android.viamichelinmobile.action.AddressFavouritesClicked
import com.telsavel.android.viamichelinmobile.action.AddressOptionsClicked
import com.telsavel.android.viamichelinmobile.action.BottomSheetAddressExpanded
import com.telsavel.android.viamichelinmobile.action.BottomSheetAddressHotelClicked
import com.telsavel.android.viamichelinmobile.action.BottomSheetAddressMoreHotelClick
import com.telsavel.android.viamichelinmobile.action.BottomSheetCollapsed
import com.telsavel.android.viamichelinmobile.action.BottomSheetExpanded
import com.telsavel.android.viamichelinmobile.action.BottomSheetHalfExpanded
import com.telsavel.android.viamichelinmobile.action.LaunchItiResultDetail
import com.telsavel.android.viamichelinmobile.action.SendAddressRouteClicStat
import com.telsavel.android.viamichelinmobile.action.StartGuidanceClicked
import com.telsavel.android.viamichelinmobile.action.itinerary.ItinerariesToAddressFetchCanceled
import com.telsavel.android.viamichelinmobile.action.itinerary.ItinerariesToAddressFetchedError
import com.telsavel.android.viamichelinmobile.action.itinerary.ItinerariesToAddressRequested
import com.telsavel.android.viamichelinmobile.global.AppViewModel
import com.telsavel.android.viamichelinmobile.global.ReduxUtils
import com.telsavel.android.viamichelinmobile.global.doOnNext
import com.telsavel.android.viamichelinmobile.global.exhaustive
import com.telsavel.android.viamichelinmobile.global.filter
import com.telsavel.android.viamichelinmobile.global.sharedpref.PreferencesManagerNG
import com.telsavel.android.viamichelinmobile.middleware.navigation.launchGuidanceIfCGUAccepted
import com.telsavel.android.viamichelinmobile.model.AddressListItemHotel
import com.telsavel.android.viamichelinmobile.model.AddressListItemHotelFooter
import com.telsavel.android.viamichelinmobile.model.PoiList
import com.telsavel.android.viamichelinmobile.state.AskItineraryContext
import com.telsavel.android.viamichelinmobile.state.BottomSheetAddressState
import com.telsavel.android.viamichelinmobile.state.GuidanceLauncherButtonState
import com.telsavel.android.viamichelinmobile.state.ItiToAddressState
import com.telsavel.android.viamichelinmobile.state.SaveFavouriteState
import com.telsavel.android.viamichelinmobile.state.VehicleTypeNG
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.BottomSheetState
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi.list.PoiListDataSource
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi.list.PoiListDataSourceFactory
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import kotlin.Pair

/**
 * Work starts in the constructor, so creating an instance at once shows the sheet and subscribes.
 * deinit is where the Rx subscriptions gathered by the constructor and by later rebinding are
 * disposed.
 */
class BottomSheetAddressPresenter(val appViewModel: AppViewModel,
                                  private val bottomSheetAddressViewInt: BottomSheetAddressViewInt,
                                  val fragment: Fragment,
                                  private val lifecycleOwner: LifecycleOwner
) : LifecycleObserver {

    /**
     * Holds the current binding's click subscriptions; clearing it at the start of
     * dispatchUserActions disposes the previous set. Each one is also added to subscriptions, so
     * deinit disposes it too.
     */
    private val buttonSubscriptions = CompositeDisposable()
    /**
     * Replaced on every new non-null hotel list; clearSubscriptions is called on the old one
     * before replacement and again in deinit.
     */
    private var dataSourceFactory: PoiListDataSourceFactory? = null
    /**
     * Paged list of the current factory, kept only so its observers can be removed before the next
     * factory's list is observed.
     */
    private var pagedListLiveData: LiveData<*>? = null
    /**
     * Every Rx subscription is added here; clear in deinit disposes them all, including those
     * already disposed through buttonSubscriptions.
     */
    private var subscriptions = CompositeDisposable()
    /**
     * Kept so deinit can remove the observers of the two hotel-list chains.
     */
    private var liveDataChangedToNotNull: LiveData<PoiList<AddressListItemHotel>?>? = null
    private var liveDataChangedToNull: LiveData<PoiList<AddressListItemHotel>?>? = null
    /**
     * These three are held one by one so each rebind can dispose the previous subscription before
     * making a new one.
     */
    private var hotelItemClick: Disposable? = null
    private var moreHotelClick: Disposable? = null
    private var expandBSSub: Disposable? = null

    /**
     * The view is shown before any observer can push state into it; only then are observers
     * registered and the itinerary pipeline started.
     */
    init {
        bottomSheetAddressViewInt.show()
        renderStateToUI()
        launchItineraryRequest()
    }

    fun deinit() {
        // clear disposes every Rx subscription, including the button ones that buttonSubscriptions
        // also holds.
        subscriptions.clear()
        bottomSheetAddressViewInt.hide()
        dataSourceFactory?.clearSubscriptions()
        liveDataChangedToNotNull?.removeObservers(fragment as LifecycleOwner)
        liveDataChangedToNull?.removeObservers(fragment as LifecycleOwner)
    }

    private fun renderStateToUI() {
        // Re-renders only when BottomSheetAddressState differs by equals from the last value
        // delivered.
        appViewModel.state.map { it.homeState }
                .map { it.bottomSheetAddressState }
                .distinctUntilChanged()
                .filter { it != null }
                .observe(lifecycleOwner, Observer {
                    changedDisplayConditions(it)
                })

        configurePoiListDataSource()

        // The view reports position changes back to the store as actions. Because of
        // distinctUntilChanged, an action that leaves the derived BottomSheetState unchanged does
        // not tell the view to move again.
        appViewModel.state.map { appState ->
            ReduxUtils.appStateToBottomSheetState(appState)
        }
                .distinctUntilChanged()
                .observe(lifecycleOwner, Observer { state ->
                    when (state) {
                        BottomSheetState.EXPANDED -> bottomSheetAddressViewInt.expandBottomSheet()
                        BottomSheetState.COLLAPSED -> bottomSheetAddressViewInt.collapseBottomSheet()
                        BottomSheetState.HALF_EXPANDED -> bottomSheetAddressViewInt.halfExpandBottomSheet()
                        else -> {}
                    }
                })
    }

    private fun launchItineraryRequest() {
        // Emits (destination, userLocation) pairs only when either part changes. A pair without a
        // user location dispatches ItinerariesToAddressFetchedError and is then rejected by the
        // predicate, so no request is made without a start point.
        val withUserLocation = appViewModel.state
                .map {
                    Pair(
                            it.homeState.bottomSheetAddressState.addressDetail?.location,
                            it.userLocation
                    )
                }
                .distinctUntilChanged()
                .doOnNext {
                    if (it.second == null) {
                        appViewModel.store.dispatch(ItinerariesToAddressFetchedError(fragment.requireContext()))
                    }
                }
                .filter { it?.second != null }

        // Only a new destination triggers a new request, not a mere user location update
        val distinctByDestination = MediatorLiveData<Pair<GeocodedLocation?, Location?>>()
        // Starts as a fresh Any(), so the first destination, even null, never equals it and the
        // first pair always passes. Example: (A, loc1) passes, (A, loc2) is dropped because A
        // equals A, and (B, loc2) passes.
        var lastDestination: Any? = Any()
        distinctByDestination.addSource(withUserLocation) { pair ->
            val destination = pair.first
            if (destination != lastDestination) {
                distinctByDestination.value = pair
            }
            // Updated for every pair, including dropped ones, so the comparison is always against
            // the latest destination seen.
            lastDestination = destination
        }

        // A pair that passed because the destination became null makes no request; the next
        // non-null destination then differs and is sent.
        distinctByDestination
                .filter { it?.first != null }
                .observe(lifecycleOwner, Observer {
                    // The start point is read from the current store state, and it.first!! relies
                    // on the non-null predicate just applied.
                    appViewModel.store.dispatch(
                            ItinerariesToAddressRequested(
                                    appViewModel.state.value!!.userLocation,
                                    it.first!!,
                                    AskItineraryContext.BottomSheetAddress
                            )
                    )
                })
    }

    private fun changedDisplayConditions(
            state: BottomSheetAddressState
    ) {
        // Rebinding on every state with an address detail means clicks act on the store state read
        // at click time.
        state.addressDetail?.let {
            bottomSheetAddressViewInt.displayDetailedAddress(it)
            dispatchUserActions()
        }
        // These setters run even when addressDetail is null. setupGPSSpinner runs last, so its
        // showStartProgress call wins: with SUCCESS and SPINNER, setupGPSLauncher sets progress to
        // false and setupGPSSpinner then sets it to true.
        setupGPSLauncher(
                state.itiToAddressState,
                state.travelTimeToAddress,
                state.travelTimeColor,
                state.guidanceLauncherButtonState
        )
        setupItiButton(state.itiToAddressState, state.vehicleType)
        setupFavouriteButton(state.saveFavouriteState)
        setupGPSSpinner(state.guidanceLauncherButtonState)
    }

    private fun configurePoiListDataSource() {
        if (fragment == null) return
        // For a new non-null list, the old factory's work is cleared and its paged list detached
        // before a fresh factory and list are built and observed.
        onAddressHotelListChangedToNotNull {
            dataSourceFactory?.clearSubscriptions()
            pagedListLiveData?.removeObservers(lifecycleOwner)
            // The factory is given the application context rather than the fragment's.
            dataSourceFactory = PoiListDataSourceFactory(appViewModel, fragment.requireContext().applicationContext, PoiListDataSource.ListContext.Address, 20)
            val pagedList = dataSourceFactory?.toPagedListLiveData()
            pagedListLiveData = pagedList
            pagedList?.observe(lifecycleOwner, androidx.lifecycle.Observer {
                bottomSheetAddressViewInt.refreshPoiList(it)
            })
        }

        // A null list does not rebuild the factory; it invalidates the data source the factory
        // last published, if there is one.
        onAddressHotelChangedToNull {
            dataSourceFactory?.sourceLiveData?.value?.invalidate()
        }
    }

    private fun onAddressHotelListChangedToNotNull(callback: () -> Unit) {
        liveDataChangedToNotNull = appViewModel.state
                .map { it.homeState.bottomSheetAddressState.hotelList }
                .distinctUntilChanged()
        // This fires for every distinct non-null hotelList value. Each call replaces
        // dataSourceFactory and observes its paged list again.
        liveDataChangedToNotNull?.observe(lifecycleOwner, Observer { if (it != null) callback() })
    }

    private fun onAddressHotelChangedToNull(callback: () -> Unit) {
        // Here distinctUntilChanged applies to the whole app state before the map. The callback
        // can therefore fire on any app state change while hotelList is null, not only when it
        // becomes null.
        liveDataChangedToNull = appViewModel.state
                .distinctUntilChanged()
                .map { it.homeState.bottomSheetAddressState.hotelList }
                .filter { it == null }
        liveDataChangedToNull?.observe(lifecycleOwner, Observer { callback() })
    }

    private fun setupItiButton(
            itiToAddressState: ItiToAddressState?,
            vehicleType: VehicleTypeNG
    ) {
        // Only SUCCESS shows the button with the vehicle type; both null and FAIL hide it.
        when (itiToAddressState) {
            ItiToAddressState.SUCCESS -> {
                bottomSheetAddressViewInt.displayItiButtonWithVehicle(vehicleType)
            }
            else -> {
                bottomSheetAddressViewInt.showItiButton(false)
            }
        }
    }

    private fun setupGPSSpinner(guidanceLauncherButtonState: GuidanceLauncherButtonState) {
        // Other values, such as NONE, leave the progress indicator as setupGPSLauncher set it.
        when (guidanceLauncherButtonState) {
            GuidanceLauncherButtonState.SPINNER -> bottomSheetAddressViewInt.showStartProgress(true)
            GuidanceLauncherButtonState.GPS -> bottomSheetAddressViewInt.showStartProgress(false)
            else -> {}
        }
    }

    private fun setupFavouriteButton(saveFavouriteState: SaveFavouriteState) {
        // The whole SaveFavouriteState is passed, and the view decides what it means for the
        // button.
        bottomSheetAddressViewInt.disableFavButton(saveFavouriteState)
    }

    private fun setupGPSLauncher(
            itiToAddressState: ItiToAddressState?,
            travelTimeToAddress: String,
            travelTimeColor: TrafficColorNG,
            guidanceLauncherButtonState: GuidanceLauncherButtonState
    ) {
        // Used as the receiver of exhaustive, this when is an expression, so the compiler requires
        // a branch for null and for every ItiToAddressState value.
        when (itiToAddressState) {
            null -> {
                bottomSheetAddressViewInt.displayTravelTimeInProgress()
                bottomSheetAddressViewInt.showStartProgress(false)
            }
            ItiToAddressState.SUCCESS -> {
                // SPINNER disables the start button and NONE hides it. Any other value, such as
                // GPS, enables it and shows the travel time in its traffic colour.
                when (guidanceLauncherButtonState) {
                    GuidanceLauncherButtonState.SPINNER -> bottomSheetAddressViewInt.disableStartButton(true)
                    GuidanceLauncherButtonState.NONE -> bottomSheetAddressViewInt.showStartButton(false)
                    else -> {
                        bottomSheetAddressViewInt.disableStartButton(false)
                        bottomSheetAddressViewInt.displayTravelTime(travelTimeToAddress, travelTimeColor)
                    }
                }
                bottomSheetAddressViewInt.showStartProgress(false)
            }
            ItiToAddressState.FAIL -> {
                // On failure the start button stays enabled while the travel time shows an error.
                bottomSheetAddressViewInt.displayTravelTimeError()
                bottomSheetAddressViewInt.disableStartButton(false)
                bottomSheetAddressViewInt.showStartProgress(false)
            }
        }.exhaustive
    }

    private fun dispatchUserActions() {
        // Disposes the four button subscriptions and the more-hotels one from the previous
        // binding. They stay referenced in subscriptions until deinit clears it.
        buttonSubscriptions.clear()
        // The address is read from the store at click time; with no address detail or no location,
        // a click dispatches nothing.
        with(bottomSheetAddressViewInt.onFavouritesClicked().subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe {
            appViewModel.store.state.homeState.bottomSheetAddressState.addressDetail?.let {
                it.location?.let {
                    appViewModel.store.dispatch(AddressFavouritesClicked(it))
                }
            }
        }) {
            buttonSubscriptions.add(this)
            subscriptions.add(this)
        }

        with(bottomSheetAddressViewInt.onOptionsClicked().subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe {
            appViewModel.store.state.homeState.bottomSheetAddressState.addressDetail?.let {
                it.location?.let {
                    // The pending itinerary fetch is cancelled and the option button disabled
                    // before AddressOptionsClicked is dispatched.
                    appViewModel.store.dispatch(ItinerariesToAddressFetchCanceled())
                    bottomSheetAddressViewInt.disableOptionButton(true)
                    appViewModel.store.dispatch(AddressOptionsClicked(it))
                }
            }
        }) {
            buttonSubscriptions.add(this)
            subscriptions.add(this)
        }

        with(bottomSheetAddressViewInt.onItiClicked().subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe {
            appViewModel.store.state.homeState.bottomSheetAddressState.addressDetail?.let {
                if (it.location != null) {
                    // The button is disabled first, then the statistic action is sent ahead of
                    // LaunchItiResultDetail.
                    bottomSheetAddressViewInt.disableItiButton(true)
                    appViewModel.store.dispatch(SendAddressRouteClicStat())
                    appViewModel.store.dispatch(LaunchItiResultDetail())
                }
            }
        }) {
            buttonSubscriptions.add(this)
            subscriptions.add(this)
        }

        with(bottomSheetAddressViewInt.onStartClicked().subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe {
            // requireContext and requireActivity throw IllegalStateException if the fragment is
            // detached when the click arrives, and the cast throws if the activity is not a
            // ComponentActivity.
            val preferencesManager = PreferencesManagerNG(fragment.requireContext().applicationContext)

            // StartGuidanceClicked is dispatched before the terms check, whether or not guidance
            // is then launched.
            appViewModel.store.dispatch(StartGuidanceClicked(fragment.requireActivity()))
            launchGuidanceIfCGUAccepted(
                    preferencesManager,
                    appViewModel.store,
                    fragment.requireActivity() as ComponentActivity
            )
        }) {
            buttonSubscriptions.add(this)
            subscriptions.add(this)
        }

        // CompositeDisposable.remove disposes the item, so the previous more-hotels subscription
        // is ended here even if buttonSubscriptions.clear already disposed it.
        moreHotelClick?.let {
            subscriptions.remove(it)
            buttonSubscriptions.remove(it)
        }

        moreHotelClick = bottomSheetAddressViewInt.onMoreHotelsClicked().subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe {
            // The more-hotels button sends false; the list footer below sends true.
            appViewModel.store.dispatch(BottomSheetAddressMoreHotelClick(false))
        }
        moreHotelClick?.let {
            buttonSubscriptions.add(it)
            subscriptions.add(it)
        }

        // hotelItemClick and expandBSSub are not in buttonSubscriptions, so this remove is what
        // disposes the previous subscription before resubscribing.
        hotelItemClick?.let { subscriptions.remove(it) }
        hotelItemClick = bottomSheetAddressViewInt.onItemClicked().subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe {
            // Footer rows and hotel rows are told apart by type, and any other item type
            // dispatches nothing. A hotel is sent together with its position.
            if (it.item is AddressListItemHotelFooter) {
                appViewModel.store.dispatch(BottomSheetAddressMoreHotelClick(true))
            } else if (it.item is AddressListItemHotel) {
                appViewModel.store.dispatch(BottomSheetAddressHotelClicked((it.item as AddressListItemHotel), it.position))
            }
        }
        hotelItemClick?.let {
            subscriptions.add(it)
        }

        expandBSSub?.let {
            subscriptions.remove(it)
        }
        // Reports the user's drags back to the store; the state observer in renderStateToUI moves
        // the sheet again only if the derived state changes.
        expandBSSub = bottomSheetAddressViewInt.onBottomSheetStateChanged().subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe { state ->
            if (state == BottomSheetState.EXPANDED) {
                appViewModel.store.dispatch(BottomSheetExpanded())
                // The location is read from the store when the event arrives and is null if there
                // is no address detail then.
                appViewModel.store.dispatch(BottomSheetAddressExpanded(
                        appViewModel.store.state.homeState.bottomSheetAddressState.addressDetail?.location
                ))
            }
            if (state == BottomSheetState.HALF_EXPANDED) {
                appViewModel.store.dispatch(BottomSheetHalfExpanded())
            }
            if (state == BottomSheetState.COLLAPSED) {
                appViewModel.store.dispatch(BottomSheetCollapsed())
            }

        }
        expandBSSub?.let {
            subscriptions.add(it)
        }

    }


}
