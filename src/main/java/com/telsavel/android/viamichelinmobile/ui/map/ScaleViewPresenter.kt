/*
 * Keeps the scale view in step with the map: from construction it follows app state, takes the map
 * center's latitude, asks the map for meters per pixel there and hands that to the scale view
 * until clear() is called.
 */
package com.telsavel.android.viamichelinmobile.ui.map

import androidx.lifecycle.LifecycleOwner
import com.telsavel.android.common.logErrorAndReportToCrashlytics
import com.telsavel.android.viamichelinmobile.global.AppViewModel
import com.telsavel.android.viamichelinmobile.global.ReduxUtils
import com.telsavel.android.viamichelinmobile.state.AppState
import com.telsavel.android.viamichelinmobile.ui.map.mapview.MapViewInt
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable

private const val TAG = "SacleViewPresenter"

open class ScaleViewPresenter(
    appViewModel: AppViewModel,
    lifecycleOwner: LifecycleOwner,
    private val scaleView: ScaleView,
    private val mapViewInt: MapViewInt
) {
    private var subscription = CompositeDisposable()

    private val appStateObs: Observable<AppState> = ReduxUtils.createStateObsRx3(lifecycleOwner, appViewModel)

    init {
        updateScaleView()
    }

    private fun updateScaleView() {
        subscription.add(
            appStateObs
                .compose(ReduxUtils.transformAppToMapState())
                .map { state -> state.center }
                .flatMap { mapViewInt.getMetersPerPixel(it.latitude) }
                .subscribe(
                    { meterPerPixel -> scaleView.setMetersPerPixel(meterPerPixel) },
                    { e -> logErrorAndReportToCrashlytics(TAG, "Error on scale", e) }
                )
        )
    }

    fun clear() {
        subscription.clear()
    }
}
