/*
 * Binds the itinerary search options panel to the app store: state flows one way into the view
 * through filtered LiveData, and user edits flow back as store actions. On construction it
 * registers as a lifecycle observer and starts rendering. It then schedules the event
 * subscriptions 100 ms later on a Handler and asks the store for the user vehicle. Unless
 * ItineraryDetail is reported as the last visited route, it also initialises the options. Each
 * user event rereads the full options from the view, not only the control that changed. Pause
 * saves the view's options and deinitialises the view; destroy cancels the pending runnable, drops
 * the Rx subscriptions and unregisters the presenter.
 */
package com.telsavel.android.viamichelinmobile.ui.itinerary.search

import android.os.Handler
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import com.telsavel.android.viamichelinmobile.action.itinerary.search.CaravanSwitchClicked
import com.telsavel.android.viamichelinmobile.action.itinerary.search.DrivingDirectionClicked
import com.telsavel.android.viamichelinmobile.action.itinerary.search.InitItinerarySearchOption
import com.telsavel.android.viamichelinmobile.action.itinerary.search.UpdateFuelCostWithDefaultIfNecessary
import com.telsavel.android.viamichelinmobile.action.itinerary.search.UpdateItiSearchOption
import com.telsavel.android.viamichelinmobile.action.itinerary.search.uservehicle.RetrieveUserVehicle
import com.telsavel.android.viamichelinmobile.global.AppViewModel
import com.telsavel.android.viamichelinmobile.global.addObserverSafely
import com.telsavel.android.viamichelinmobile.global.filter
import com.telsavel.android.viamichelinmobile.route.RouteComponent
import com.telsavel.android.viamichelinmobile.route.RoutesUtils
import com.telsavel.android.viamichelinmobile.ui.itinerary.search.options.ItinerarySearchOptionsViewInt
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription

class ItinerarySearchOptionPresenter(private val appViewModel: AppViewModel,
                                     private val lifecycleOwner: LifecycleOwner,
                                     private val itinerarySearchOptionsView: ItinerarySearchOptionsViewInt) : LifecycleObserver {

    /**
     * Holds every view-event subscription made in dispatchUserEvent, so all of them can be
     * unsubscribed together on destroy.
     */
    private val subscriptions = CompositeSubscription()
    /**
     * Created without a Looper argument, so it posts to the looper of the thread that builds the
     * presenter.
     */
    private val handler = Handler()
    /**
     * Kept as a field so that this same instance can be removed from the handler on destroy.
     */
    private val dispatchUserEventRunnable = Runnable { dispatchUserEvent() }

    init {
        lifecycleOwner.lifecycle.addObserverSafely(this)
        renderStateToUi()

        // Event subscriptions start 100 ms after construction, after the state observer above is
        // registered. If destroy comes first, removeLifeCycleObserver cancels this runnable, so no
        // subscription is created for a destroyed view.
        handler.postDelayed(dispatchUserEventRunnable, 100)

        appViewModel.store.dispatch(RetrieveUserVehicle())

        // When ItineraryDetail is the last visited route, InitItinerarySearchOption is not
        // dispatched and the options already in the store are kept as they are.
        val hasVisitedItineraryDetailLastly = RoutesUtils.hasVisitedLastly(appViewModel.store.state.navigationState, RouteComponent.ItineraryDetail)
        if (!hasVisitedItineraryDetailLastly) {
            appViewModel.store.dispatch(InitItinerarySearchOption())
        }
    }

    /**
     * All five view streams are handled the same way: read a fresh snapshot of every option from
     * the view and dispatch UpdateItiSearchOption. The caravan, driving direction and fuel cost
     * streams also dispatch an action specific to that control. Subscriptions and observation both
     * run on the main thread, where the view is read.
     */
    private fun dispatchUserEvent() {
        val onSwitchClickedSubscription = itinerarySearchOptionsView.onSwitchClicked().
            subscribeOn(AndroidSchedulers.mainThread()).
            observeOn(AndroidSchedulers.mainThread()).
            subscribe {
                val itineraryOptionsClone = itinerarySearchOptionsView.retrieveItineraryOptions()
                appViewModel.store.dispatch(UpdateItiSearchOption(itineraryOptionsClone))
            }
        subscriptions.add(onSwitchClickedSubscription)

        val onCaravanSwitchClickedSubscription = itinerarySearchOptionsView.onCaravanSwitchClicked().
            subscribeOn(AndroidSchedulers.mainThread()).
            observeOn(AndroidSchedulers.mainThread()).
            subscribe {
                val itineraryOptionsClone = itinerarySearchOptionsView.retrieveItineraryOptions()
                appViewModel.store.dispatch(UpdateItiSearchOption(itineraryOptionsClone))
                // Dispatched after the general update, using the caravan flag from the same
                // snapshot.
                appViewModel.store.dispatch(CaravanSwitchClicked(itineraryOptionsClone.carCaravan))
            }
        subscriptions.add(onCaravanSwitchClickedSubscription)

        val onSpinnerSelected = itinerarySearchOptionsView.onSpinnerSelected().
            subscribeOn(AndroidSchedulers.mainThread()).
            observeOn(AndroidSchedulers.mainThread()).
            subscribe {
                val itineraryOptionsClone = itinerarySearchOptionsView.retrieveItineraryOptions()
                appViewModel.store.dispatch(UpdateItiSearchOption(itineraryOptionsClone))
            }
        subscriptions.add(onSpinnerSelected)

        val onDrivingDirectionClickedSubscription = itinerarySearchOptionsView.onDrivingDirectionClicked().
            subscribeOn(AndroidSchedulers.mainThread()).
            observeOn(AndroidSchedulers.mainThread()).
            subscribe {
                val itineraryOptionsClone = itinerarySearchOptionsView.retrieveItineraryOptions()
                appViewModel.store.dispatch(UpdateItiSearchOption(itineraryOptionsClone))
                // Passes the vmName of the itinerary type taken from the same snapshot.
                appViewModel.store.dispatch(DrivingDirectionClicked(itineraryOptionsClone.itineraryType.vmName))
            }
        subscriptions.add(onDrivingDirectionClickedSubscription)

        val onFuelCostSpinnerSelectedSubscription = itinerarySearchOptionsView.onSpinnerForFuelCostSelected().
            subscribeOn(AndroidSchedulers.mainThread()).
            observeOn(AndroidSchedulers.mainThread()).
            subscribe {
                val itineraryOptionsClone = itinerarySearchOptionsView.retrieveItineraryOptions()
                // The fuel cost action is dispatched before UpdateItiSearchOption, and both
                // receive the same snapshot.
                appViewModel.store.dispatch(UpdateFuelCostWithDefaultIfNecessary(itineraryOptionsClone))
                appViewModel.store.dispatch(UpdateItiSearchOption(itineraryOptionsClone))
            }
        subscriptions.add(onFuelCostSpinnerSelectedSubscription)
    }

    private fun renderStateToUi() {
        // Emits only while itinerarySearchState is non-null, as an (itineraryOptions,
        // vehicleTypeAppEvent) pair. distinctUntilChanged below skips any pair equal to the
        // previous one, so unrelated state changes do not reinitialise the view.
        val displaySearchOptionsData = appViewModel.state.
            filter { it?.itinerarySearchState != null }.
            map { it.itinerarySearchState }.
            map { Pair(it!!.itineraryOptions, it.vehicleTypeAppEvent) }

        // Observed through lifecycleOwner, so updates reach the view only while it is at least
        // started, and observation stops on destroy.
        displaySearchOptionsData.distinctUntilChanged().observe(lifecycleOwner, Observer {
            itinerarySearchOptionsView.initWithOptions(it.first, it.second)
        })
    }

    /**
     * Writes the view's current options to the store before deinit, so any edits not yet
     * dispatched are stored when the screen pauses.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        val itineraryOptionClone = itinerarySearchOptionsView.retrieveItineraryOptions()
        appViewModel.store.dispatch(UpdateItiSearchOption(itineraryOptionClone))
        itinerarySearchOptionsView.deinit()
    }

    /**
     * Cleanup order: cancel the delayed runnable, unsubscribe everything (clear leaves the
     * composite reusable), then unregister this observer.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun removeLifeCycleObserver() {
        handler.removeCallbacks(dispatchUserEventRunnable)
        subscriptions.clear()
        lifecycleOwner.lifecycle.removeObserver(this)
    }
}
