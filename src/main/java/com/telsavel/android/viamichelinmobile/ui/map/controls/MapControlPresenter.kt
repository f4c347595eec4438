/*
 * Wires the map control buttons to the app's Redux-style store and renders store state back onto
 * those buttons. On construction it subscribes to the button click streams and dispatches
 * tracking, traffic and zoom actions. It then feeds map interaction and the same clicks into a
 * show/hide use case, whose output fades the controls between full and partial opacity. It also
 * observes three slices of the app state LiveData, each filtered with distinctUntilChanged, to
 * enable the tracking, zoom and traffic buttons. Rx subscriptions share one CompositeDisposable
 * that clear() empties, while the LiveData observers follow the lifecycle owner.
 */
package com.telsavel.android.viamichelinmobile.ui.map.controls

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.activity.ComponentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import com.telsavel.android.common.logErrorAndReportToCrashlytics
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.action.map.MapZoom
import com.telsavel.android.viamichelinmobile.action.map.TrafficTouched
import com.telsavel.android.viamichelinmobile.action.map.UserTrackingTouched
import com.telsavel.android.viamichelinmobile.global.AppViewModel
import com.telsavel.android.viamichelinmobile.global.ReduxUtils
import com.telsavel.android.viamichelinmobile.ui.map.mapview.MapViewInt
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

private const val ALPHA_VISIBLE = 1.0f

/**
 * Opacity of every control child while the status is Transparent, so the controls stay faintly
 * visible rather than hidden.
 */
private const val ALPHA_TRANSPARENT = 0.35f

private const val TAG = "MapControlPresenter"

class MapControlPresenter(
    private val fragView: View,
    private val appViewModel: AppViewModel,
    private val lifecycleOwner: LifecycleOwner,
    private val mapControlViewInt: MapControlViewInt,
    private val mapViewInt: MapViewInt
) {

    /**
     * Holds all Rx subscriptions created in init; the LiveData observers are not in it.
     */
    private var subscriptions: CompositeDisposable = CompositeDisposable()

    private val showHideControlUseCase =
        ShowHideControlUseCaseNG()

    private val controlsContainer: ViewGroup = fragView.findViewById(R.id.map_controls_container)
    /**
     * Replaced on each status change, so a new fade never waits behind one that is still running.
     */
    private var animatorSet = AnimatorSet()

    /**
     * The three setup steps run once here, so the presenter is fully active as soon as it is
     * constructed.
     */
    init {
        initActionOnView()
        initShowHideControlUseCase()
        renderStateToUI()
    }

    private fun renderStateToUI() {

        //UserTrackingMode
        appViewModel.state.map {
            val mapState = ReduxUtils.getMapState(it)
            // The authorization state is kept in the pair only so that a change to it alone
            // re-emits, calling enableTracking again with the same mode.
            mapState.userTrackingMode to it.locationAuthorizationState
        }.distinctUntilChanged()
            .observe(
                lifecycleOwner
            ) {
                mapControlViewInt.enableTracking(it.first)
            }

        //Zoom
        //UI for Zoom
        appViewModel.state.map {
            val mapState = ReduxUtils.appStateToMapState(it)
            mapState.zoomLevel
        }.distinctUntilChanged()
            .observe(
                lifecycleOwner
            ) {
                // Example: at zoom 2.0 only zoom out is disabled, at 20.0 only zoom in is
                // disabled, and at 10.0 both are enabled; at a limit the other button keeps
                // whatever state it last had.
                if (it <= 2.0)
                    mapControlViewInt.enableZoomOut(false)

                if (it >= 20.0)
                    mapControlViewInt.enableZoomIn(false)
                else if (it > 2.0 && it < 20.0) {
                    mapControlViewInt.enableZoomIn(true)
                    mapControlViewInt.enableZoomOut(true)
                }
            }

        //Traffic incidents
        appViewModel.state.map {
            it.trafficActivated
        }.distinctUntilChanged()
            .observe(
                lifecycleOwner
            ) {
                mapControlViewInt.enableTraffic(it)
            }
    }

    /**
     * Disposes only the Rx subscriptions; LiveData observers remain until the lifecycle owner
     * ends, and a running fade is not cancelled.
     */
    fun clear() {
        subscriptions.clear()
    }

    private fun initActionOnView() {
        // Throws ClassCastException if the view's context is not a ComponentActivity; the activity
        // is passed into the tracking and traffic actions.
        val activity = fragView.context as ComponentActivity
        //OnTracking
        subscriptions.add(
            mapControlViewInt.onTrackingClicked().subscribe({
                appViewModel.store.dispatch(
                    UserTrackingTouched(
                        activity,
                        it.checked
                    )
                )
            }, {
                // After onError the Rx subscription terminates, so later tracking clicks are no
                // longer dispatched.
                logErrorAndReportToCrashlytics(
                    TAG,
                    "failed to get click on tracking",
                    it
                )
            })
        )
        //OnTraffic
        subscriptions.add(
            mapControlViewInt.onTrafficClicked().subscribe({
                appViewModel.store.dispatch(
                    TrafficTouched(
                        activity,
                        it.checked, true
                    )
                )
            }, {
                logErrorAndReportToCrashlytics(
                    TAG,
                    "failed to get click on traffic",
                    it
                )
            })
        )
        //Zoom in
        subscriptions.add(
            mapControlViewInt.onZoomInClicked().subscribe({
                appViewModel.store.dispatch(
                    MapZoom.MapZoomIn()
                )
            }, {
                logErrorAndReportToCrashlytics(
                    TAG,
                    "failed to get click on zoom in",
                    it
                )
            })
        )
        //Zoom out
        subscriptions.add(
            mapControlViewInt.onZoomOutClicked().subscribe({
                appViewModel.store.dispatch(
                    MapZoom.MapZoomOut()
                )
            }, {
                logErrorAndReportToCrashlytics(
                    TAG,
                    "failed to get click on zoom out",
                    it
                )
            })
        )
    }

    /**
     * Visible fades in over the platform short animation time, while Transparent fades out over
     * the longer one, so dimming is slower than restoring.
     */
    private fun renderZoomStatusToUI(mapControlStatus: MapControlStatus) {
        val alpha: Float
        val baseTime: Int
        when (mapControlStatus) {
            MapControlStatus.Visible -> {
                alpha = ALPHA_VISIBLE
                baseTime =
                    fragView.context.resources.getInteger(android.R.integer.config_shortAnimTime)
            }
            MapControlStatus.Transparent -> {
                alpha = ALPHA_TRANSPARENT
                baseTime =
                    fragView.context.resources.getInteger(android.R.integer.config_longAnimTime)
            }
        }

        // Cancelling leaves the views at an intermediate alpha, and the new animators start from
        // that current value.
        if (animatorSet.isRunning) {
            animatorSet.cancel()
        }
        animatorSet = AnimatorSet()

        val interpolator = AccelerateDecelerateInterpolator()
        val animators = mutableListOf<Animator>()
        for (i in 0 until controlsContainer.childCount) {
            val view = controlsContainer.getChildAt(i)
            // Only the container's direct children are animated, each by its own animator given
            // just an end value.
            animators.add(ObjectAnimator.ofFloat(view, "alpha", alpha))
        }
        // Playing the animators together makes all children reach the target alpha at the same
        // time.
        animatorSet.playTogether(animators)
        animatorSet.interpolator = interpolator
        animatorSet.duration = baseTime.toLong()
        animatorSet.start()
    }

    /**
     * Combines map gestures and the four click streams into MapControlStatus values. These are
     * computed on the computation scheduler and rendered on the main thread, because views and
     * animators must be touched there.
     */
    private fun initShowHideControlUseCase() {
        subscriptions.add(
            showHideControlUseCase.userInteractionToZoomStatus(
                mapViewInt.getUserInteractionObs(),
                mapControlViewInt.onTrackingClicked(),
                mapControlViewInt.onZoomInClicked(),
                mapControlViewInt.onZoomOutClicked(),
                mapControlViewInt.onTrafficClicked()
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe({
                    renderZoomStatusToUI(it)
                }, {
                    // Errors are only printed, and the stream ends, so the controls keep their
                    // last opacity afterwards.
                    it.printStackTrace()
                })
        )
    }
}
