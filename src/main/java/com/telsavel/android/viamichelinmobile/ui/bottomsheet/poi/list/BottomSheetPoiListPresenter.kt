/*
 * Binds a bottom-sheet POI list view to the app's redux store. On construction the presenter shows
 * the view. It then observes projections of appViewModel.state to drive the sheet: empty, error
 * and result layouts, filter badges, tutorials and the expand state. It also subscribes to the
 * view's Rx click streams and dispatches store actions from them. A PoiListDataSourceFactory
 * builds the paged list again whenever needRefreshPoiList turns true, and the current data source
 * is invalidated when the list becomes null. Callers must call clear() to drop the Rx
 * subscriptions, hide the view and release the factory. Two extension functions at the end map a
 * list item to a URL and to a PoiT.
 */
package com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi.list

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import com.garvetor.android.reduxrouter.Route
import com.garvetor.android.reduxrouter.SetRouteAction
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.action.BottomSheetCollapsed
import com.telsavel.android.viamichelinmobile.action.BottomSheetExpanded
import com.telsavel.android.viamichelinmobile.action.BottomSheetHalfExpanded
import com.telsavel.android.viamichelinmobile.action.BottomSheetPoiAction
import com.telsavel.android.viamichelinmobile.action.common.SetRouteActionModal
import com.telsavel.android.viamichelinmobile.action.poi.PoiListZoomOut
import com.telsavel.android.viamichelinmobile.action.poi.filter.InitFilter
import com.telsavel.android.viamichelinmobile.action.poi.filter.ResetSortAndFilters
import com.telsavel.android.viamichelinmobile.action.poi.filter.SortAndFilterValidate
import com.telsavel.android.viamichelinmobile.action.router.HistoricAction
import com.telsavel.android.viamichelinmobile.global.AppViewModel
import com.telsavel.android.viamichelinmobile.global.DeviceUtils
import com.telsavel.android.viamichelinmobile.global.POI_LIMT_TO_REQUEST
import com.telsavel.android.viamichelinmobile.global.filter
import com.telsavel.android.viamichelinmobile.global.ReduxUtils
import com.telsavel.android.viamichelinmobile.middleware.poi.getBackEndId
import com.telsavel.android.viamichelinmobile.middleware.poi.getFuelDisplayLabel
import com.telsavel.android.viamichelinmobile.model.PoiListItemGasStation
import com.telsavel.android.viamichelinmobile.model.PoiListItemParking
import com.telsavel.android.viamichelinmobile.route.RouteComponent
import com.telsavel.android.viamichelinmobile.route.RoutesUtils
import com.telsavel.android.viamichelinmobile.state.PoiListState
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.BottomSheetState
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi.showPoiBookPage
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi.showPoiDetail
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import com.telsavel.android.viamichelinmobile.model.AddressListItemHotel
import com.telsavel.android.viamichelinmobile.model.PoiListItemBase
import com.telsavel.android.viamichelinmobile.model.PoiListItemHotel
import com.telsavel.android.viamichelinmobile.model.PoiListItemPartner
import com.telsavel.android.viamichelinmobile.model.PoiListItemRestaurant
import com.telsavel.android.viamichelinmobile.model.PoiListItemTourism
import com.telsavel.android.viamichelinmobile.model.PoiT

class BottomSheetPoiListPresenter(private val fragment: Fragment,
                                  internal val appViewModel: AppViewModel,
                                  internal val bottomSheetPoiListViewInt: BottomSheetPoiListViewInt) {

    /**
     * Holds the Rx subscriptions made in dispatchUserActions so that clear() can release them
     * together; clear() rather than dispose() leaves the container usable again.
     */
    private val subscriptions: CompositeDisposable = CompositeDisposable()

    /**
     * Holds only the most recently built factory, which is replaced on each refresh; clear() and
     * the null-list invalidation act on this one.
     */
    private var dataSourceFactory: PoiListDataSourceFactory? = null

    /**
     * Holds the current factory's paged LiveData so that its observer can be removed before the
     * next factory's list is observed; only removeObservers is called on it, so its element type
     * is left open.
     */
    private var pagedListLiveData: LiveData<*>? = null

    /**
     * These two are stored so that clear() can remove their observers; the other observers in
     * renderStateToUI are not kept and end only with the fragment's lifecycle.
     */
    private var liveDataChangedToNotNull: LiveData<PoiListState?>? = null
    private var liveDataChangedToNull: LiveData<out PoiListState?>? = null

    /**
     * The view is shown before any state is rendered, and the store observers are registered
     * before the user-action streams start dispatching.
     */
    init {
        bottomSheetPoiListViewInt.show()

        renderStateToUI()
        dispatchUserActions()
    }

    fun clear() {
        subscriptions.clear()
        bottomSheetPoiListViewInt.hide()

        // The factory's own subscriptions are not part of the subscriptions container, so they are
        // released separately.
        dataSourceFactory?.clearSubscriptions()

        liveDataChangedToNotNull?.removeObservers(fragment)
        liveDataChangedToNull?.removeObservers(fragment)
    }

    fun expandBottomSheet(expand: Boolean) {
        if (expand) {
            bottomSheetPoiListViewInt.expandBottomSheet()
        } else {
            bottomSheetPoiListViewInt.halfExpandBottomSheet()
        }
    }

    private fun isOnExpandedRoute(): Boolean {
        // Uses !! on the LiveData value, so this throws if appViewModel.state has no value yet.
        return RoutesUtils.lastComponent(appViewModel.state.value!!.navigationState.route) == RouteComponent.PoiListExpanded
    }

    private fun renderStateToUI() {
        // When the presenter is created while the route already ends in PoiListExpanded, the sheet
        // opens expanded instead of staying at its default height.
        if (isOnExpandedRoute()) {
            expandBottomSheet(true)
        }

        //poi count/distance/loading/empty list
        appViewModel.state.map { ReduxUtils.appStateToPoiListState(it) }.distinctUntilChanged().filter { it != null }.map { it!! }.observe(fragment, Observer {
            fragment.context?.let { context ->
                // NO RESULT / ERROR
                val bottomSheetHeightDp: Float = DeviceUtils.getDisplayMetrics(fragment.requireActivity()).heightPixels.toFloat() - with(DeviceUtils) { 25.getPx() }
                when {
                    // Branch order matters: when both isVisibleEmptyList and isVisibleError are
                    // true, the empty-list layout wins.
                    it.isVisibleEmptyList -> {
                        bottomSheetPoiListViewInt.changeHalfExpandedRatio(context.resources.getDimension(R.dimen.home_complex_no_result_or_error_peek_height) / bottomSheetHeightDp)
                        bottomSheetPoiListViewInt.displayEmptyList(it.emptyListPoiTypeImageName, it.emptyListPoiTypeLabelText, it.filterEnable, it.activatedFilterCount)
                    }
                    it.isVisibleError -> {
                        bottomSheetPoiListViewInt.changeHalfExpandedRatio(context.resources.getDimension(R.dimen.home_complex_no_result_or_error_peek_height) / bottomSheetHeightDp)
                        bottomSheetPoiListViewInt.displayError(it.emptyListPoiTypeImageName)
                    }
                    else -> {
                        // RESULT
                        val isFuel = it.poiList?.list?.first() is PoiListItemGasStation
                        // The type of the first item alone picks the compact gas-station peek
                        // height; with a null poiList or list both flags are false, so the complex
                        // height is used.
                        val isParking = it.poiList?.list?.first() is PoiListItemParking
                        val dimensionHeight: Int = if (isFuel || isParking) R.dimen.home_gas_station_peek_height else R.dimen.home_complex_peek_height
                        bottomSheetPoiListViewInt.changeHalfExpandedRatio(context.resources.getDimension(dimensionHeight) / bottomSheetHeightDp)
                        bottomSheetPoiListViewInt.displayPoiCount(it.totalPoiLabelText)
                        bottomSheetPoiListViewInt.displayPriceAndDistanceLabel(isFuel)
                        // The fuel preference comes from store.state at render time, not from the
                        // observed PoiListState, so a change to it alone does not trigger this
                        // render.
                        bottomSheetPoiListViewInt.displayFuelPreference(isFuel, getFuelDisplayLabel(appViewModel.store.state.fuelPreference?.getBackEndId(), fragment.getContext()))

                        // The spinner is toggled only in the result branch; the empty and error
                        // branches leave it as it was.
                        if (it.isVisibleLoadingSpinner) {
                            bottomSheetPoiListViewInt.displayLoadingSpinner()
                        } else {
                            bottomSheetPoiListViewInt.hideLoadingSpinner()
                        }
                    }
                }
            }
        })

        // Runs after the first observer is registered; it returns without wiring anything when the
        // fragment has no context.
        configurePoiListDataSource()

        // filter count
        appViewModel.state.map { ReduxUtils.appStateToPoiListState(it)?.activatedFilterCount }.distinctUntilChanged().filter { it != null }.map { it!! }.observe(fragment, Observer {
            bottomSheetPoiListViewInt.displayFilterCount(it)
        })

        // ENABLE/HIDE FILTER
        val poiListStates = appViewModel.state.map { ReduxUtils.appStateToPoiListState(it) }
        // Unlike distinctUntilChanged, which compares whole states, this emits only when
        // filterEnable differs from the previous value; lastKey starts as the observer object
        // itself, which no Boolean or null can equal.
        val filterEnableChanges = MediatorLiveData<PoiListState?>()
        filterEnableChanges.addSource(poiListStates, object : Observer<PoiListState?> {
            // starts on a marker so that the first value always goes through
            private var lastKey: Any? = this

            override fun onChanged(t: PoiListState?) {
                val key = t?.filterEnable
                if (key != lastKey) {
                    // A null state gives a null key and is passed on here too; the filter below
                    // drops it.
                    filterEnableChanges.value = t
                }
                lastKey = key
            }
        })
        filterEnableChanges.filter { it != null }.map { it!! }.observe(fragment, Observer {
            bottomSheetPoiListViewInt.enableFilter(it.filterEnable, it.activatedFilterCount)

            // The tutorial check reads its flag from store.state at emission time rather than from
            // the emitted state.
            bottomSheetPoiListViewInt.displayFilterTutorialIfNeeded(it.poiList, appViewModel.store.state.shouldShowPoiFilterTutorial)
        })

        //redux view
        appViewModel.state.map { it.navigationState }.distinctUntilChanged().filter { appState ->
            appState?.route?.let { RoutesUtils.lastComponent(it) == RouteComponent.PoiListExpanded } ?: false
        }.observe(fragment, Observer {
            // Runs on every distinct navigation state whose route ends in PoiListExpanded, so the
            // check can repeat while the sheet stays expanded.
            bottomSheetPoiListViewInt.displayDistanceTutorialIfNeeded(ReduxUtils.appStateToPoiListState(appViewModel.store.state)?.poiList, appViewModel.store.state.shouldShowPoiDistanceTutorial)
        })

        //redux bottom sheet state
        appViewModel.state.map { ReduxUtils.appStateToBottomSheetState(it) }.distinctUntilChanged().observe(fragment, Observer {
            // States outside the three handled ones, including null, leave the sheet as it is.
            when (it) {
                BottomSheetState.EXPANDED -> bottomSheetPoiListViewInt.expandBottomSheet()
                BottomSheetState.COLLAPSED -> bottomSheetPoiListViewInt.collapseBottomSheet()
                BottomSheetState.HALF_EXPANDED -> bottomSheetPoiListViewInt.halfExpandBottomSheet()
                else -> {
                }
            }
        })
    }

    private fun configurePoiListDataSource() {
        // Without a context no factory can be built, so neither the refresh nor the invalidation
        // observer is registered.
        fragment.context ?: return

        // poi list changed
        onPoiListChangedToNotNull {
            // A new factory and paged LiveData are built on each refresh. The previous factory and
            // its paged list observer are released first. Only the latest factory is kept for
            // clear() and for invalidation.
            dataSourceFactory?.clearSubscriptions()
            pagedListLiveData?.removeObservers(fragment)
            // Uses the application context so that the factory does not hold the fragment's
            // context.
            dataSourceFactory = PoiListDataSourceFactory(appViewModel, fragment.requireContext().applicationContext, PoiListDataSource.ListContext.PoiList, POI_LIMT_TO_REQUEST)
            dataSourceFactory?.toPagedListLiveData()
                ?.also { pagedListLiveData = it }
                ?.observe(fragment, Observer {
                    bottomSheetPoiListViewInt.refreshPoiList(it)

                    // After each paged list delivery, the list scrolls back to the position saved
                    // in the store.
                    ReduxUtils.appStateToPoiListState(appViewModel.store.state)?.let { poiListState ->
                        bottomSheetPoiListViewInt.scrollToPosition(poiListState.position)
                    }
                })
        }
        onPoiListChangedToNull {
            // Invalidating the live data source makes the paged list load again; this does nothing
            // while no factory exists.
            dataSourceFactory?.sourceLiveData?.value?.invalidate()
        }
    }

    private fun onPoiListChangedToNotNull(callback: () -> Unit) {
        val poiListStates = appViewModel.state.map { ReduxUtils.appStateToPoiListState(it) }
        // Same mechanism as the filter observer, keyed on needRefreshPoiList: for example
        // false→true emits, true→true does not, and true→false→true emits twice.
        val needRefreshChanges = MediatorLiveData<PoiListState?>()
        needRefreshChanges.addSource(poiListStates, object : Observer<PoiListState?> {
            // starts on a marker so that the first value always goes through
            private var lastKey: Any? = this

            override fun onChanged(t: PoiListState?) {
                val key = t?.needRefreshPoiList
                if (key != lastKey) {
                    needRefreshChanges.value = t
                }
                lastKey = key
            }
        })
        // Only emissions where the flag is true reach the callback, so a refresh runs once per
        // transition to true.
        liveDataChangedToNotNull = needRefreshChanges.filter {
            it != null && it.needRefreshPoiList
        }
        liveDataChangedToNotNull?.observe(fragment, Observer { callback() })
    }

    private fun onPoiListChangedToNull(callback: () -> Unit) {
        // distinctUntilChanged is applied to the whole app state before mapping, so every state
        // change with a null poiList and no pending refresh calls the callback again.
        liveDataChangedToNull = appViewModel.state.distinctUntilChanged().map { ReduxUtils.appStateToPoiListState(it) }.filter {
            it != null && !it.needRefreshPoiList && it.poiList == null
        }
        liveDataChangedToNull?.observe(fragment, Observer { callback() })
    }

    private fun dispatchUserActions() {
        // Manage bottomsheet state
        subscriptions.add(bottomSheetPoiListViewInt.onBottomSheetStateChanged().subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe { bottomSheetState: BottomSheetState ->
            if (bottomSheetState == BottomSheetState.EXPANDED) {
                // Expanding dispatches the sheet state and then appends PoiListExpanded to the
                // route, unless the route already ends with it.
                appViewModel.store.dispatch(BottomSheetExpanded())

                //route
                if (RoutesUtils.lastComponent(appViewModel.store.state.navigationState.route) != RouteComponent.PoiListExpanded) {
                    appViewModel.store.dispatch(SetRouteAction(Route(*appViewModel.store.state.navigationState.route.components.toTypedArray(), RouteComponent.PoiListExpanded), false))
                }
            } else {
                //route
                if (RoutesUtils.lastComponent(appViewModel.store.state.navigationState.route) == RouteComponent.PoiListExpanded) {
                    // Leaving the expanded state undoes the appended route component before the
                    // new sheet state is dispatched; other sheet states only perform this undo.
                    appViewModel.store.dispatch(HistoricAction.Undo())
                }

                if (bottomSheetState == BottomSheetState.HALF_EXPANDED) {
                    appViewModel.store.dispatch(BottomSheetHalfExpanded())
                }
                if (bottomSheetState == BottomSheetState.COLLAPSED) {
                    appViewModel.store.dispatch(BottomSheetCollapsed())
                }
            }
        })

        // Item click
        subscriptions.add(bottomSheetPoiListViewInt.onItemClicked().subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe { poiListItem ->
            showPoiDetail(
                appViewModel.store.state.navigationState,
                fragment.requireContext(),
                poiListItem,
                appViewModel.store.state.itineraryResultState?.itineraryResultHeaderState)

            // The detail screen is opened before the touch action is dispatched, using navigation
            // state read before that dispatch.
            appViewModel.store.dispatch(BottomSheetPoiAction.DetailPoiTouched(fragment.requireContext(), poiListItem))
        })

        // ITINERARY click
        subscriptions.add(bottomSheetPoiListViewInt.onItineraryClicked().subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe { poiListItem ->
            val routeComponents = appViewModel.store.state.navigationState.route.components.toTypedArray()
            // The route components were captured before this dispatch, so the modal route is built
            // on the route as it stood before ItiPoiTouched.
            appViewModel.store.dispatch(BottomSheetPoiAction.ItiPoiTouched(fragment.requireContext(), poiListItem))

            //route
            appViewModel.store.dispatch(SetRouteActionModal(Route(*routeComponents, RouteComponent.ItiPoiDialog), false))
        })
        // BOOK
        subscriptions.add(bottomSheetPoiListViewInt.onBookClicked().subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe { poiListItem ->
            showPoiBookPage(appViewModel.store.state.navigationState, fragment.requireContext(), poiListItem, appViewModel.store.state.itineraryResultState?.itineraryResultHeaderState)
            appViewModel.store.dispatch(BottomSheetPoiAction.BookPoiTouched(fragment.requireContext(), poiListItem))
        })

        // ENTIRE HEADER
        subscriptions.add(bottomSheetPoiListViewInt.onPoiListHeaderClicked().subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe {
            // The header click toggles the sheet: it expands off the expanded route and
            // half-expands on it.
            expandBottomSheet(!isOnExpandedRoute())
        })

        //FILTER
        bottomSheetPoiListViewInt.onPoiListFilterClicked()?.subscribeOn(AndroidSchedulers.mainThread())?.observeOn(AndroidSchedulers.mainThread())?.subscribe {
            // The filter streams may be null, so a subscription is added only when the view
            // supplies a stream; a missing list sends a total count of 0.
            appViewModel.store.dispatch(InitFilter(fragment.requireContext(), ReduxUtils.getPoiState(appViewModel.store.state).poiListState?.poiList?.totalCount ?: 0, ReduxUtils.getPoiState(appViewModel.store.state).selectedPoiType))

            // Set route
            appViewModel.store.dispatch(SetRouteAction(Route(RoutesUtils.firstComponent(appViewModel.store.state.navigationState.route), RouteComponent.PoiFilter), false))

            // selectedPoiType is read from the state again after the route change has been
            // dispatched.
            appViewModel.store.dispatch(BottomSheetPoiAction.FilterPoiClicked(ReduxUtils.getPoiState(appViewModel.store.state).selectedPoiType))
        }?.let { subscriptions.add(it) }

        // CLEAR FILTER
        bottomSheetPoiListViewInt.onPoiListNoPoiDeleteFilterClicked()?.subscribeOn(AndroidSchedulers.mainThread())?.observeOn(AndroidSchedulers.mainThread())?.subscribe {
            // Reset and validate are dispatched in this order, so validation runs on the state
            // after the reset.
            appViewModel.store.dispatch(ResetSortAndFilters(fragment.requireContext()))
            appViewModel.store.dispatch(SortAndFilterValidate(fragment.requireContext()))
        }?.let { subscriptions.add(it) }

        // UNZOOM
        bottomSheetPoiListViewInt.onPoiListNoPoiUnzoomClicked()?.subscribeOn(AndroidSchedulers.mainThread())?.observeOn(AndroidSchedulers.mainThread())?.subscribe {
            // The fragment and view model are passed in the action itself rather than read from
            // the store.
            appViewModel.store.dispatch(PoiListZoomOut(fragment, appViewModel))
        }?.let { subscriptions.add(it) }
    }

}

/**
 * Hotels, parking and address hotels give bookingUrl, while restaurant, tourism and partner items
 * give redirectionUrl; gas stations and any other type give null.
 */
fun PoiListItemBase.detailUrl() =
    when (this) {
        is PoiListItemHotel -> this.bookingUrl
        is PoiListItemRestaurant -> this.redirectionUrl
        is PoiListItemTourism -> this.redirectionUrl
        is PoiListItemPartner -> this.redirectionUrl
        is PoiListItemParking -> this.bookingUrl
        is AddressListItemHotel -> this.bookingUrl
        else -> null
    }


/**
 * Any unmatched subtype, including AddressListItemHotel, falls back to PoiT.Hotel.
 */
fun PoiListItemBase.getPoiT() =
    when (this) {
        is PoiListItemHotel -> PoiT.Hotel
        is PoiListItemRestaurant -> PoiT.Restaurant
        is PoiListItemTourism -> PoiT.Tourism
        is PoiListItemGasStation -> PoiT.GasStation
        is PoiListItemParking -> PoiT.Parking
        is PoiListItemPartner -> PoiT.Partner
        else -> PoiT.Hotel
    }
