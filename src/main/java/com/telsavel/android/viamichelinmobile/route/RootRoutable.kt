/*
 * Maps each route segment name from the redux router onto Rx transformers that change the screen
 * in MainActivity: adding or removing fragments through its displayers, toggling the itinerary
 * FAB, the drawer and bottom sheets, and dispatching stat and traffic actions to the AppStore.
 * pushRouteSegment and popRouteSegment choose a chain of steps per RouteComponent, and
 * changeRouteSegment runs a pop followed by a push. Each side-effect step is built by
 * createTransformer, and composeTransformer chains steps so they run in the order given. Home and
 * ItineraryResult start traffic POI requests when pushed and stop them when popped.
 */
package com.telsavel.android.viamichelinmobile.route

import com.garvetor.android.reduxrouter.Routable
import com.garvetor.android.reduxrouter.RoutableResult
import com.telsavel.android.viamichelinmobile.MainActivity
import com.telsavel.android.viamichelinmobile.action.map.AddressOnMap
import com.telsavel.android.viamichelinmobile.action.stats.SendHomePageStat
import com.telsavel.android.viamichelinmobile.action.traffic.StartTrafficPoiRequest
import com.telsavel.android.viamichelinmobile.action.traffic.StopTrafficPoiRequest
import com.telsavel.android.viamichelinmobile.global.AppStore
import com.telsavel.android.viamichelinmobile.route.RouteComponent.*

import rx.Emitter
import rx.Observable

/**
 * Both `when` blocks are exhaustive over RouteComponent, so a new constant needs a branch in
 * pushRouteSegment and in popRouteSegment.
 */
class RootRoutable(private val mainActivity : MainActivity, private val store : AppStore) : Routable {

    /**
     * Identity transformer: items pass through unchanged and no side effect runs, unlike
     * createTransformer steps, which replace each item with null.
     */
    private val doNothing = Observable.Transformer<Any,Any>{ it }

    /**
     * These add/remove transformers are read from the displayers once, when RootRoutable is
     * constructed, so MainActivity's displayer properties must already be usable at that point.
     */
    private val addHomeFragment                     = mainActivity.homeFragmentDisplayer.add(mainActivity)
    private val addAddressFragment                  = mainActivity.addressFragmentDisplayer.add(mainActivity)
    private val addPoiDetail                        = mainActivity.poiDetailFragmentDisplayer.add(mainActivity)
    private val addPoiList                          = mainActivity.poiListFragmentDisplayer.add(mainActivity)
    private val addTraffic                          = mainActivity.trafficFragmentDisplayer.add(mainActivity)
    private val addCgu                              = mainActivity.cguFragmentDisplayer.add(mainActivity)
    private val addItiResult                        = mainActivity.itiResultFragmentDisplayer.add(mainActivity)
    private val addItiSearch                        = mainActivity.itiPagerFragmentDisplayer.add(mainActivity)
    private val addItiDetail                        = mainActivity.itiDetailFragmentDisplayer.add(mainActivity)
    private val addCostView                         = mainActivity.costViewFragmentDisplayer.add(mainActivity)

    private val removeHome                          = mainActivity.homeFragmentDisplayer.remove(mainActivity)
    private val removeAddressFragment               = mainActivity.addressFragmentDisplayer.remove(mainActivity)
    private val removePoiDetail                     = mainActivity.poiDetailFragmentDisplayer.remove(mainActivity)
    private val removePoiList                       = mainActivity.poiListFragmentDisplayer.remove(mainActivity)
    private val removeTraffic                       = mainActivity.trafficFragmentDisplayer.remove(mainActivity)
    private val removeCgu                           = mainActivity.cguFragmentDisplayer.remove(mainActivity)
    private val removeItiResult                     = mainActivity.itiResultFragmentDisplayer.remove(mainActivity)
    private val removeItiDetail                     = mainActivity.itiDetailFragmentDisplayer.remove(mainActivity)
    private val addAddVehicle                       = mainActivity.addVehicleFragmentDisplayer.add(mainActivity)
    private val removeAddVehicle                    = mainActivity.addVehicleFragmentDisplayer.remove(mainActivity)
    private val removeCostView                      = mainActivity.costViewFragmentDisplayer.remove(mainActivity)

    override fun pushRouteSegment(routeElementToPush: String, animated: Boolean) : RoutableResult
    {
        // valueOf throws IllegalArgumentException for any name that is not exactly a
        // RouteComponent constant. Steps run left to right: for Home, the fragment is added, then
        // the FAB is shown, the drawer is enabled, the stat is sent and traffic POIs are
        // requested.
        val transformer = when(RouteComponent.valueOf(routeElementToPush)) {
            Home            -> composeTransformer(addHomeFragment, showItineraryFab(), enableDrawerMenu(true), sendHomePageStat(), requestTrafficPoi())
            Address         -> composeTransformer(addAddressFragment, hideItineraryFab(), selectAddress())
            PoiDetail       -> composeTransformer(addPoiDetail, hideItineraryFab())
            PoiList         -> composeTransformer(addPoiList, showItineraryFab())
            // Adds no fragment; it only expands the sheet of an already present POI list fragment,
            // and does nothing if that fragment or its presenter is not ready.
            PoiListExpanded -> expandBottomSheetPoiList(true)
            Traffic         -> composeTransformer(addTraffic, hideItineraryFab())
            CGU             -> addCgu
            // The drawer is disabled here; only pushing Home enables it again.
            ItineraryResult -> composeTransformer(addItiResult, enableDrawerMenu(false), requestTrafficPoi())
            ItineraryDetail -> composeTransformer(addItiDetail)
            ItinerarySearch -> composeTransformer(addItiSearch)
            RoadSheet       -> expandBottomSheetItiDetail(true)
            AddVehicle      -> addAddVehicle
            PoiFilter       -> composeTransformer(mainActivity.poiFilterFragmentDisplayer.add(mainActivity))
            ItiPoiDialog    -> mainActivity.itiPoiDialogDisplayer.add(mainActivity)
            // Pushing passes items through untouched; only popping this segment acts, by
            // collapsing the POI detail sheet.
            PoiDetailExpanded -> doNothing
            CostView        -> addCostView
        }

        return RoutableResult(this, transformer)
    }

    /**
     * Undo side of pushRouteSegment: Traffic, Address and PoiDetail show the FAB again because
     * their push hid it, and the expand-only segments collapse their sheets.
     */
    override fun popRouteSegment(routeElementToPop: String, animated: Boolean) : Observable.Transformer<Any, Any> {
        return when(RouteComponent.valueOf(routeElementToPop)) {
            // Stopping is unconditional, while the matching start in requestTrafficPoi depends on
            // trafficActivated.
            Home            -> composeTransformer(removeHome, stopRequestTrafficPoi())
            Traffic         -> composeTransformer(removeTraffic, showItineraryFab())
            CGU             -> removeCgu
            ItineraryResult -> composeTransformer(removeItiResult, stopRequestTrafficPoi())
            ItineraryDetail -> composeTransformer(removeItiDetail)
            ItinerarySearch -> mainActivity.itiPagerFragmentDisplayer.remove(mainActivity)
            Address         -> composeTransformer(removeAddressFragment, showItineraryFab())
            PoiDetail       -> composeTransformer(removePoiDetail, showItineraryFab())
            PoiList         -> removePoiList
            PoiListExpanded -> expandBottomSheetPoiList(false)
            RoadSheet       -> expandBottomSheetItiDetail(false)
            AddVehicle      -> removeAddVehicle
            PoiFilter       -> mainActivity.poiFilterFragmentDisplayer.remove(mainActivity)
            PoiDetailExpanded -> expandBottomSheetPoiDetail(false)
            ItiPoiDialog    -> mainActivity.itiPoiDialogDisplayer.remove(mainActivity)
            CostView        -> removeCostView
        }
    }

    override fun changeRouteSegment(from: String, to: String, animated: Boolean) : RoutableResult {

        // The pop-then-push chain is built once from a single `from` item, and changeTransformer
        // subscribes to it again for every item that reaches the returned transformer, so the pop
        // steps run before the push steps each time.
        val transformer = Observable
            .just(from)
            .compose(popRouteSegment(from, animated))
            .compose(pushRouteSegment(to, animated).transformer)
            .let { changeTransformer(it) }

        return RoutableResult(this, transformer)
    }

    private fun sendHomePageStat()                                                  = createTransformer{ store.dispatch(SendHomePageStat(mainActivity)) }
    private fun selectAddress()                                                     = createTransformer{ store.dispatch(AddressOnMap.SelectAddressDefined()) }
    /**
     * The upstream item's value is ignored; each item is replaced by whatever changeObs emits.
     */
    private fun changeTransformer(changeObs : Observable<out Any?>)                = Observable.Transformer<Any,Any>{ it.flatMap { changeObs } }
    private fun showItineraryFab()                                                  = showHideItiFab(true)
    private fun hideItineraryFab()                                                  = showHideItiFab(false)
    /**
     * If no home fragment or presenter is found, the safe calls skip the FAB change, but the step
     * still emits its null item.
     */
    private fun showHideItiFab(show : Boolean)                                      = createTransformer{ val homeFragment = mainActivity.homeFragmentDisplayer.find(mainActivity); if(show) homeFragment?.itineraryLauncherPresenter?.showFab(false) else homeFragment?.itineraryLauncherPresenter?.hideFab() }
    /**
     * takeIf skips fragments whose presenter is not yet initialized, so the presenter property is
     * never read too early.
     */
    private fun expandBottomSheetItiDetail(show: Boolean)                           = createTransformer{ mainActivity.itiDetailFragmentDisplayer.find(mainActivity)?.takeIf { it.isPresenterInitialized() }?.bottomSheetItiResultPresenter?.expandBottomSheet(show) }
    private fun expandBottomSheetPoiDetail(show: Boolean)                           = createTransformer{ mainActivity.poiDetailFragmentDisplayer.find(mainActivity)?.takeIf { it.isPresenterInitialized() }?.bottomSheetPoiPresenter?.expandBottomSheet(show) }
    private fun expandBottomSheetPoiList(show: Boolean)                             = createTransformer{ mainActivity.poiListFragmentDisplayer.find(mainActivity)?.takeIf { it.isPresenterInitialized() }?.bottomSheetPoiListPresenter?.expandBottomSheet(show) }
    private fun enableDrawerMenu(enable : Boolean) : Observable.Transformer<Any, Any>    = createTransformer{ if(enable) mainActivity.drawerMenuPresenter.enableDrawer() else mainActivity.drawerMenuPresenter.disableDrawer() }

    // For each upstream item, runs the closure and emits a single null item
    private fun createTransformer(closure: () -> Unit) = Observable.Transformer<Any, Any> { observable ->
        observable.flatMap {
            Observable.create<Any>({ emitter ->
                closure()
                // This null is what the next composed step receives, so steps after the first see
                // null rather than the route name, and each step fires once per item from the step
                // before it.
                emitter.onNext(null)
                emitter.onCompleted()
            }, Emitter.BackpressureMode.BUFFER)
        }
    }

    /**
     * fold applies the transformers in argument order; with one argument the result acts like that
     * transformer alone.
     */
    private fun composeTransformer(vararg transformers: Observable.Transformer<Any, Any>) = Observable.Transformer<Any,Any>{ originalObservable ->
        transformers.fold(originalObservable){ observable, transformer -> observable.compose(transformer) }
    }

    /**
     * trafficActivated is read when the step runs, not when the transformer is built; when it is
     * false, nothing is dispatched, yet a null item is still emitted.
     */
    private fun requestTrafficPoi() = createTransformer { if(store.state.trafficActivated) { store.dispatch(StartTrafficPoiRequest(mainActivity)) } }

    private fun stopRequestTrafficPoi() = createTransformer { store.dispatch(StopTrafficPoiRequest()) }
}
