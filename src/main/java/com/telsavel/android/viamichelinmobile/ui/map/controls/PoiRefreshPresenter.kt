/*
 * Connects the POI refresh control to the app store. A click dispatches a PoiListRefresh built
 * from the map's current center and a radius derived from its visible bounds. Changes in the POI
 * refresh button state are pushed back to the control. Both wirings start in the constructor, so
 * the control's click stream and the store's state LiveData must already exist when the presenter
 * is built. clear() removes only the click subscription; the LiveData observer is removed when
 * lifecycleOwner is destroyed.
 */
package com.telsavel.android.viamichelinmobile.ui.map.controls

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import com.telsavel.android.common.logErrorAndReportToCrashlytics
import com.telsavel.android.viamichelinmobile.action.poi.PoiListRefresh
import com.telsavel.android.viamichelinmobile.common.LocationUtilsNG
import com.telsavel.android.viamichelinmobile.global.AppViewModel
import com.telsavel.android.viamichelinmobile.global.ReduxUtils
import com.telsavel.android.viamichelinmobile.state.AppState
import io.reactivex.rxjava3.disposables.CompositeDisposable

class PoiRefreshPresenter(private val ctx: Context, private val appViewModel: AppViewModel, private val lifecycleOwner: LifecycleOwner, private val poiRefreshInt: PoiRefreshInt) {

    private val subscriptions = CompositeDisposable()
    private val TAG = PoiRefreshPresenter::class.java.simpleName

    init {
        initActionOnView()
        renderStateToUI()
    }

    private fun initActionOnView() {
        subscriptions.add(
            poiRefreshInt.onPoiRefreshClicked().subscribe(
                {
                    // The map state is read from the store when the click arrives, not when the
                    // presenter is built, so the request follows the map as the user pans.
                    // LocationUtilsNG turns the center and visibleBounds pair into the radius.
                    appViewModel.store.dispatch(PoiListRefresh(ctx,
                                                               ReduxUtils.appStateToMapState((appViewModel.store.state)).center,
                                                               LocationUtilsNG.calculateRadiusDistance(ReduxUtils.appStateToMapState(appViewModel.store.state).center,
                                                                                                       ReduxUtils.appStateToMapState(appViewModel.store.state).visibleBounds)))
                },
                { e ->
                    logErrorAndReportToCrashlytics(TAG, "failed to get poiRefresh click", e)
                }
            )
        )
    }

    private fun renderStateToUI() {
        val distinctState = MediatorLiveData<AppState>()
        // Forwards a state only when its POI refresh button state changes; the observer itself is the
        // initial key so that the first state always passes
        distinctState.addSource(appViewModel.state, object : Observer<AppState> {
            private var lastKey: Any? = this

            override fun onChanged(t: AppState) {
                val poiRefreshButtonState = ReduxUtils.getPoiState(t).poiRefreshButtonState
                if (poiRefreshButtonState != lastKey) {
                    distinctState.value = t
                }
                // The key is updated on every state, so the next state is compared with the latest
                // button state even when nothing was forwarded.
                lastKey = poiRefreshButtonState
            }
        })
        // Only the button state is read here; the rest of the forwarded AppState is ignored.
        distinctState.observe(lifecycleOwner, { state ->
            poiRefreshInt.setButtonPoiRefreshStatus(ReduxUtils.getPoiState(state).poiRefreshButtonState.convertToPoiRefreshStatus())
        })
    }

    fun clear() {
        // clear(), unlike dispose(), leaves the container usable, so a later add would still be
        // accepted.
        subscriptions.clear()
    }
}
