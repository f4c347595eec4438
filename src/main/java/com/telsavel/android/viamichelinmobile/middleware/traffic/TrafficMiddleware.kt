/*
 * Keeps one traffic POI subscription in step with the map by intercepting store actions. A traffic
 * toggle, enough map movement while traffic is on, a MainActivity resume, or an explicit start
 * each cancel the running request and start a new one for the current zoom and bounds. Results and
 * failures are dispatched back to the store. Toggling off, pausing, or an explicit stop clear the
 * subscription. Every action is then passed on unchanged.
 */
package com.telsavel.android.viamichelinmobile.middleware.traffic

import android.content.Context
import com.garvetor.android.reduxrouter.Action
import com.telsavel.android.common.logErrorAndReportToCrashlytics
import com.telsavel.android.viamichelinmobile.MainActivity
import com.telsavel.android.viamichelinmobile.action.common.LifeCycleAction
import com.telsavel.android.viamichelinmobile.action.common.LifeCycleEvent
import com.telsavel.android.viamichelinmobile.action.map.MapCenter
import com.telsavel.android.viamichelinmobile.action.map.TrafficTouched
import com.telsavel.android.viamichelinmobile.action.poi.PoiTrafficUnSelected
import com.telsavel.android.viamichelinmobile.action.traffic.PoiTrafficListFetchedError
import com.telsavel.android.viamichelinmobile.action.traffic.StartTrafficPoiRequest
import com.telsavel.android.viamichelinmobile.action.traffic.StopTrafficPoiRequest
import com.telsavel.android.viamichelinmobile.action.traffic.TrafficAnnotationsFetched
import com.telsavel.android.viamichelinmobile.global.AppStore
import com.telsavel.android.viamichelinmobile.global.ReduxUtils
import com.telsavel.android.viamichelinmobile.global.sharedpref.PreferencesManagerNG
import com.telsavel.android.viamichelinmobile.middleware.poi.BaseBoundedPoiRequestMiddleware
import com.telsavel.android.viamichelinmobile.model.LatLngBoundsMtp
import com.telsavel.android.viamichelinmobile.route.RoutesUtils
import io.reactivex.rxjava3.disposables.CompositeDisposable
import me.tatarka.redux.middleware.Middleware
import timber.log.Timber

class TrafficMiddleware constructor( val appStore: AppStore): BaseBoundedPoiRequestMiddleware(), Middleware<Action, Action>{

    /**
     * Emptied with clear() rather than dispose(), so the container stays usable and later add()
     * calls still keep their subscriptions alive.
     */
    private var lastRequest: CompositeDisposable = CompositeDisposable()
    private val TAG = "TrafficMiddleware"

    override fun dispatch(next: Middleware.Next<Action, Action>, action: Action): Action {
        if (action is TrafficTouched) {
            val mapState = ReduxUtils.appStateToMapState( appStore.state)
            // The choice is saved before any request starts, so it persists even if the fetch
            // fails.
            PreferencesManagerNG(action.activity).setTraffic(action.isChecked)
            if (action.isChecked) {
                startSequentialTrafficPoiRequest(action.activity.applicationContext, mapState.zoomLevel, mapState.visibleBounds)
            } else {
                stopTrafficPoi()
                // This dispatch runs before the TrafficTouched action itself reaches next, so its
                // effects land first.
                appStore.dispatch(PoiTrafficUnSelected())
            }
        }  else if (action is MapCenter.SetBounds) {
            // Both checks must pass: movement alone never starts a request while traffic is
            // switched off.
            if (hasMapMovedEnough(action.bounds, action.zoom) && appStore.state.trafficActivated) {
                // The bounds and zoom come from the action because the store still holds the
                // previous values.
                startSequentialTrafficPoiRequest(action.ctx, action.zoom.toDouble(), action.bounds)
            }
        } else if (action is LifeCycleAction) {
            // Only MainActivity lifecycle events count; events from other activities or fragments
            // are ignored.
            if (action.activityOrFragment is MainActivity) {
                if (action.event == LifeCycleEvent.ON_PAUSE) {
                    stopTrafficPoi()
                }
                // Resume restarts fetching only when traffic is on and the route reports map state
                // as available.
                if (action.event == LifeCycleEvent.ON_RESUME
                    && appStore.state.trafficActivated
                    && RoutesUtils.isMapStateAvailable(appStore.state.navigationState.route)
                ) {

                    val mapState = ReduxUtils.appStateToMapState( appStore.state)
                    startSequentialTrafficPoiRequest(action.activityOrFragment, mapState.zoomLevel, mapState.visibleBounds)
                }
            }
        }   else if (action is StartTrafficPoiRequest) {
            val mapState = ReduxUtils.appStateToMapState( appStore.state)
            startSequentialTrafficPoiRequest(action.mainActivity, mapState.zoomLevel, mapState.visibleBounds)
        } else if (action is StopTrafficPoiRequest) {
            stopTrafficPoi()
        }
        // Handled or not, every action is forwarded, so this middleware only adds side effects and
        // never swallows an action.
        return next.next(action)

    }
    private fun startSequentialTrafficPoiRequest(ctx: Context, zoom: Double, bounds: LatLngBoundsMtp) {
        // Cancelling first leaves at most one live request, so results for old bounds cannot
        // arrive after a new request starts.
        stopTrafficPoi()

        lastRequest.add(PoiTrafficObservable.requestSequentialTrafficPoi(ctx, zoom, bounds).subscribe({ poiTraffic ->
            Timber.d("poiTraffic :  $poiTraffic")
            appStore.dispatch(TrafficAnnotationsFetched(poiTraffic))
        },{ e ->
            appStore.dispatch(PoiTrafficListFetchedError())
            e.printStackTrace();
            logErrorAndReportToCrashlytics(TAG, "Fetch poiTraffic failed", e)
        }))
    }

    private fun stopTrafficPoi() {
        lastRequest.clear()
    }
}
