/*
 * Drives a POI bottom sheet from the Redux-style app state held in AppViewModel. LiveData
 * observers, attached at construction, watch the navigation route, the selected POI item and the
 * bottom-sheet state, and turn them into show, expand, collapse and datasheet calls on
 * BottomSheetPoiViewInt. Each time a POI detail route is rendered, the view's click and
 * sheet-state streams are subscribed again with RxJava. Their handlers dispatch actions and route
 * changes back to the store, which feed the observers again. Two CompositeDisposables share those
 * subscriptions: one is cleared on every new detail, and clear() empties both and hides the view.
 */
package com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi.complex

import android.annotation.SuppressLint
import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Transformations
import com.garvetor.android.reduxrouter.Route
import com.garvetor.android.reduxrouter.SetRouteAction
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.action.BottomSheetCollapsed
import com.telsavel.android.viamichelinmobile.action.BottomSheetExpanded
import com.telsavel.android.viamichelinmobile.action.BottomSheetHalfExpanded
import com.telsavel.android.viamichelinmobile.action.BottomSheetPoiAction
import com.telsavel.android.viamichelinmobile.action.common.SetRouteActionModal
import com.telsavel.android.viamichelinmobile.action.router.HistoricAction
import com.telsavel.android.viamichelinmobile.global.AppViewModel
import com.telsavel.android.viamichelinmobile.global.DeviceUtils
import com.telsavel.android.viamichelinmobile.global.PoiUrlFormatter
import com.telsavel.android.viamichelinmobile.global.ReduxUtils
import com.telsavel.android.viamichelinmobile.global.filter
import com.telsavel.android.viamichelinmobile.model.PoiListItemBase
import com.telsavel.android.viamichelinmobile.model.PoiListItemGasStation
import com.telsavel.android.viamichelinmobile.model.PoiListItemHotel
import com.telsavel.android.viamichelinmobile.model.PoiListItemParking
import com.telsavel.android.viamichelinmobile.model.PoiListItemPartner
import com.telsavel.android.viamichelinmobile.model.PoiListItemRestaurant
import com.telsavel.android.viamichelinmobile.model.PoiListItemTourism
import com.telsavel.android.viamichelinmobile.route.RouteComponent
import com.telsavel.android.viamichelinmobile.route.RoutesUtils
import com.telsavel.android.viamichelinmobile.state.ItineraryResultHeaderState
import com.telsavel.android.viamichelinmobile.state.PoiState
import com.telsavel.android.viamichelinmobile.state.PoiTypeNG
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.BottomSheetState
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi.list.getPoiT
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi.showPoiBookPage
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi.showPoiDetail
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * Presenter that owns no state of its own beyond the subscriptions below; everything it renders is
 * read from appViewModel's store or its state LiveData.
 */
class BottomSheetPoiPresenter(private val activity: Activity,
                              private val appViewModel: AppViewModel,
                              private val lifecycleOwner: LifecycleOwner,
                              private val bottomSheetPoiViewInt: BottomSheetPoiViewInt) {


    /**
     * Holds the Subscriptions and dispose them when presenter is disposed.
     */
    private var subscriptions: CompositeDisposable = CompositeDisposable()

    /**
     * Holds the button Subscriptions and dispose them when a POI detail is displayed or presenter is disposed.
     */
    private val buttonSubscriptions: CompositeDisposable = CompositeDisposable()

    /**
     * Observers are registered once here, so constructing the presenter is enough to start
     * rendering whenever lifecycleOwner is active.
     */
    init {
        renderStateToUI()
    }

    /**
     * Disposes every Rx subscription from both containers before tearing down the view, so no
     * click or sheet-state handler can dispatch into the store after the view is deinitialised and
     * hidden.
     */
    fun clear() {
        subscriptions.clear()
        buttonSubscriptions.clear()
        bottomSheetPoiViewInt.deinit()
        bottomSheetPoiViewInt.hide()
    }

    private fun renderStateToUI() {

        // Fires when either the navigation state or the selected item changes, but only while a
        // POI item exists and the route ends in PoiDetail; distinctUntilChanged compares the whole
        // pair, so re-emitting an equal pair does not re-render.
        Transformations.distinctUntilChanged(Transformations.map(appViewModel.state) {
            Pair(it.navigationState, ReduxUtils.appStateToPoiState(it).bottomSheetPoiState.poiListItem)
        }).filter { it.second != null && RoutesUtils.lastComponent(it.first.route) == RouteComponent.PoiDetail}.observe(lifecycleOwner) {
            val poiListItem = it.second!!
            bottomSheetPoiViewInt.show(poiListItem)
            // The half-expanded ratio depends on the item type, so it is recomputed for every
            // newly shown item.
            bottomSheetPoiViewInt.changeHalfExpandedRatio(getHalfExpandedRatio(poiListItem))
            // The same Disposable objects also sit in subscriptions, so clearing here disposes the
            // previous handlers; without it each new detail would stack another set of handlers
            // and every click would be handled several times.
            buttonSubscriptions.clear()
            bottomSheetPoiViewInt.showItem(true)
            bottomSheetPoiViewInt.displayDetailedPoi(poiListItem)
            dispatchUserActions()
        }


        // Mirrors the store's bottom-sheet state onto the view; a null or any other value falls
        // into the empty branch and leaves the sheet as it is.
        Transformations.distinctUntilChanged(Transformations.map(appViewModel.state) {
            ReduxUtils.appStateToBottomSheetState(it)
        }).observe(lifecycleOwner) {
            when (it) {
                BottomSheetState.EXPANDED -> bottomSheetPoiViewInt.expandBottomSheet()
                BottomSheetState.COLLAPSED -> bottomSheetPoiViewInt.collapseBottomSheet()
                BottomSheetState.HALF_EXPANDED -> bottomSheetPoiViewInt.halfExpandBottomSheet()
                else -> {}
            }
        }

        // The PoiDetailExpanded route shows the item fully expanded with the item view hidden,
        // then re-subscribes the handlers just as the PoiDetail observer does.
        Transformations.distinctUntilChanged(Transformations.map(appViewModel.state){
            Pair(it.navigationState, ReduxUtils.appStateToPoiState(it).bottomSheetPoiState.poiListItem)
        }).filter {it.second != null && RoutesUtils.lastComponent(it.first.route) == RouteComponent.PoiDetailExpanded}.observe(lifecycleOwner) {
            bottomSheetPoiViewInt.show(it.second!!)
            expandBottomSheet(true)
            buttonSubscriptions.clear()
            dispatchUserActions()
        }

        val poiAndBottomSheetState = Transformations.map(appViewModel.state) {
            Pair(ReduxUtils.appStateToPoiState(it), ReduxUtils.appStateToBottomSheetState(it))
        }
        // Only emits when the bottom sheet state changes; the initial key matches no state
        val distinctBottomSheetState = MediatorLiveData<Pair<PoiState, BottomSheetState?>>()
        // A fresh Any() is used instead of null so that the very first emission passes even when
        // the bottom-sheet state is null. Unlike distinctUntilChanged on the pair, only the sheet
        // state is compared, so PoiState changes alone never re-emit.
        var lastBottomSheetState: Any? = Any()
        distinctBottomSheetState.addSource(poiAndBottomSheetState) {
            val bottomSheetState = it.second
            if (bottomSheetState != lastBottomSheetState) {
                distinctBottomSheetState.value = it
            }
            lastBottomSheetState = bottomSheetState
        }

        // Emits once per transition into EXPANDED, and only for restaurant, hotel or tourism
        // selections that have an item; other POI types get no datasheet.
        distinctBottomSheetState.filter {it.second == BottomSheetState.EXPANDED}
            .filter {it.first.bottomSheetPoiState.poiListItem != null}.filter {
                when(it.first.selectedPoiType) {
                    is PoiTypeNG.Restaurant, is PoiTypeNG.Hotel, is PoiTypeNG.Tourism -> true
                    else -> false
                }
            }
            .observe(lifecycleOwner) {
                    val poiListItemBase = it.first.bottomSheetPoiState.poiListItem!!
                    // The layout is inflated before the old datasheet is cleared and the new one
                    // loaded, so the calls below have a view to act on.
                    bottomSheetPoiViewInt.inflateLayoutIfNecessary(poiListItemBase)
                    bottomSheetPoiViewInt.clearDatasheet()
            val poiListItem = it.first.bottomSheetPoiState.poiListItem
            // Read directly from the store rather than from the LiveData value; the header state
            // may be null when there is no itinerary result.
            val itineraryResultState = appViewModel.store.state.itineraryResultState

            bottomSheetPoiViewInt.displayDatasheet(getDetailUrl(poiListItem!!, itineraryResultState?.itineraryResultHeaderState))
                }
    }

    /**
     * Expands the bottom sheet and hides the item view, or half expands it.
     */
    fun expandBottomSheet(expand: Boolean) {
        // true expands fully and hides the item view; false only half expands and leaves the item
        // view's visibility unchanged.
        if (expand) {
            bottomSheetPoiViewInt.expandBottomSheet()
            bottomSheetPoiViewInt.showItem(false)
        } else {
            bottomSheetPoiViewInt.halfExpandBottomSheet()
        }
    }

    /**
     * Subscribes to user interactions with BottomSheet views.
     * Define actions callbacks.
     */
    @SuppressLint("CheckResult")
    private fun dispatchUserActions() {
        // Each stream is subscribed and observed on the main thread, so every handler below
        // touches the view and store on the UI thread. An item click always expands the sheet
        // fully.
        val itemClick = bottomSheetPoiViewInt.onItemClicked()
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { poiListItemBase: PoiListItemBase ->
                    expandBottomSheet(true)
                }
        // Added to both containers so that either a new detail or clear() disposes it.
        subscriptions.add(itemClick)
        buttonSubscriptions.add(itemClick)

        val bookClick =bottomSheetPoiViewInt.onBookClicked()
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val store = appViewModel.store
                    // TheFork restaurants expand the sheet, where the datasheet loads the TheFork
                    // URL built in getDetailUrl, instead of opening a booking page. BookPoiTouched
                    // is dispatched in both branches.
                    if(it is PoiListItemRestaurant && it.provider == "THEFORK"){
                        expandBottomSheet(true)
                    } else {
                        val headerState = store.state.itineraryResultState?.itineraryResultHeaderState
                        showPoiBookPage(store.state.navigationState, activity, it, headerState)
                    }
                    store.dispatch(BottomSheetPoiAction.BookPoiTouched(activity,it))
                }
        subscriptions.add(bookClick)
        buttonSubscriptions.add(bookClick)

        val iti = bottomSheetPoiViewInt.onItineraryClicked()
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The route components are captured before ItiPoiTouched is dispatched, so the
                    // modal route is built from the route as it was before that action.
                    val compoList = appViewModel.store.state.navigationState.route.components.toTypedArray()
                    val store = appViewModel.store
                    store.dispatch(BottomSheetPoiAction.ItiPoiTouched(activity,it))
                    // Appends ItiPoiDialog to the current route. For example, components [A,
                    // PoiDetail] become [A, PoiDetail, ItiPoiDialog], pushed as a modal.
                    val route = Route(*compoList, RouteComponent.ItiPoiDialog)
                    store.dispatch(SetRouteActionModal(route, false))
                }
        subscriptions.add(iti)
        buttonSubscriptions.add(iti)

        // Keeps the route in step with the sheet. Expanding appends PoiDetailExpanded unless the
        // route already ends with it, so an expansion the route observer triggered adds no second
        // component if the view reports it back.
        val state = bottomSheetPoiViewInt.onBottomSheetStateChanged()
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val store = appViewModel.store
                    if (it == BottomSheetState.EXPANDED) {
                        store.dispatch(BottomSheetExpanded())
                        val appState = store.state
                        if (RoutesUtils.lastComponent(appState.navigationState.route) != RouteComponent.PoiDetailExpanded) {
                            val poi = ReduxUtils.appStateToPoiState(appState).bottomSheetPoiState.poiListItem
                            if(poi != null) {
                                val headerState = appState.itineraryResultState?.itineraryResultHeaderState
                                // showPoiDetail and DetailPoiTouched run only when an item is
                                // selected, but the route component is appended either way.
                                showPoiDetail(appState.navigationState, activity, poi, headerState)
                                store.dispatch(BottomSheetPoiAction.DetailPoiTouched(activity, poi))
                            }
                            val compoList = appState.navigationState.route.components.toTypedArray()
                            val route = Route(*compoList, RouteComponent.PoiDetailExpanded)
                            store.dispatch(SetRouteAction(route, false))
                        }
                    } else {
                        // Any state other than EXPANDED undoes a pushed PoiDetailExpanded,
                        // returning to the previous route. The route is read fresh from the store
                        // after the earlier dispatch.
                        val currentRoute = appViewModel.store.state.navigationState.route
                        if (RoutesUtils.lastComponent(currentRoute) == RouteComponent.PoiDetailExpanded) {
                            store.dispatch(HistoricAction.Undo())
                        }
                        // A null or other state only triggers the possible undo and dispatches
                        // neither half-expanded nor collapsed.
                        if(it == BottomSheetState.HALF_EXPANDED)
                            store.dispatch(BottomSheetHalfExpanded())
                        if (it == BottomSheetState.COLLAPSED) {
                            store.dispatch(BottomSheetCollapsed())
                        }
                    }
                }
        subscriptions.add(state)
        buttonSubscriptions.add(state)
    }

    /**
     * Chooses the datasheet URL by item type. Hotels use the "clic" formatting and partners an
     * empty one. Restaurants use the TheFork URL only when both the provider matches and
     * theForkPoiId is non-null. Parking returns its bookingUrl unchanged, and any other type, such
     * as a gas station, yields null.
     */
    private fun getDetailUrl(poiListItemBase: PoiListItemBase, itineraryResultHeaderState: ItineraryResultHeaderState?): String? {
        var url: String? = null
        if (poiListItemBase is PoiListItemHotel) {
            val urlFormatter = PoiUrlFormatter(activity)
            url = urlFormatter.reformatUrl(appViewModel.store.state.navigationState, "clic", itineraryResultHeaderState, poiListItemBase)
        } else if (poiListItemBase is PoiListItemTourism) {
            url = PoiUrlFormatter(activity).getVMWebUrl(poiListItemBase.getPoiT(), poiListItemBase.poiId)
        } else if (poiListItemBase is PoiListItemRestaurant) {
            if (poiListItemBase.provider == "THEFORK" && poiListItemBase.theForkPoiId != null) {
                val theForkId = poiListItemBase.theForkPoiId
                url = PoiUrlFormatter(activity).getTheForkUrl(theForkId)
            } else {
                url = PoiUrlFormatter(activity).getVMWebUrl(poiListItemBase.getPoiT(), poiListItemBase.poiId)
            }
        } else if (poiListItemBase is PoiListItemPartner) {
            val urlFormatter = PoiUrlFormatter(activity)
            url = urlFormatter.reformatUrl(appViewModel.store.state.navigationState, "", itineraryResultHeaderState, poiListItemBase)
        } else if (poiListItemBase is PoiListItemParking) {
            url = poiListItemBase.bookingUrl
        }
        return url
    }

    /**
     * Turns a dimension resource into a fraction of the usable screen height. For example, a 2000
     * px screen less a 75 px offset leaves 1925 px, and a 385 px peak height gives 0.2.
     */
    private fun getHalfExpandedRatio(poiListItemBase: PoiListItemBase): Float {
        val height: Float = DeviceUtils.getDisplayMetrics(activity).heightPixels.toFloat() - with(DeviceUtils) { 25.getPx() }
        return when {
            (poiListItemBase is PoiListItemGasStation && (poiListItemBase.prices == null || poiListItemBase.prices.isEmpty())) -> activity.resources.getDimension(R.dimen.home_gas_station_no_price_peek_height) / height
            (poiListItemBase is PoiListItemGasStation && !(poiListItemBase.prices == null || poiListItemBase.prices.isEmpty())) -> activity.resources.getDimension(R.dimen.home_gas_station_peek_height_locked) / height
            // Parking has its own peak height; every other type, restaurants and hotels included,
            // falls through to the complex peak height.
            poiListItemBase is PoiListItemParking -> activity.resources.getDimension(R.dimen.home_parking_peek_height) / height
            else -> activity.resources.getDimension(R.dimen.home_complex_peek_height) / height
        }
    }
}
