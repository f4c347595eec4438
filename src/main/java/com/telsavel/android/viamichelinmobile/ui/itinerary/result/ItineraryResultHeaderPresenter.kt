/*
 * Drives the itinerary result header from app state. Three LiveData chains derived from
 * appViewModel.state feed the view. The header chain also swaps the search layout for the result
 * layout, shows the back icon and wires header clicks to dispatch
 * ConfigureOptionsOnItinerarySearch. Observing starts in init, so constructing the presenter
 * attaches observers, and deinit undoes this.
 */
package com.telsavel.android.viamichelinmobile.ui.itinerary.result

import android.app.Activity
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import com.telsavel.android.viamichelinmobile.MainActivity
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.action.itinerary.search.ConfigureOptionsOnItinerarySearch
import com.telsavel.android.viamichelinmobile.global.AppViewModel
import com.telsavel.android.viamichelinmobile.global.filter
import com.telsavel.android.viamichelinmobile.state.ItineraryResultHeaderState
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription

class ItineraryResultHeaderPresenter(
    val appViewModel: AppViewModel,
    val activity: Activity,
    val lifecycleOwner: LifecycleOwner,
    private val itineraryResultHeaderViewInt: ItineraryResultHeaderViewInt
) {
    /**
     * Holds the click subscriptions; clear in deinit unsubscribes them but keeps the composite
     * reusable.
     */
    private var subscriptions = CompositeSubscription()
    // The LiveData this presenter observes, each made for it alone; deinit removes their observers.
    private val observedStates = mutableListOf<LiveData<*>>()

    private val resultLayout = activity.findViewById<ConstraintLayout>(R.id.iti_result_layout)
    private val searchLayout = activity.findViewById<ConstraintLayout>(R.id.searchLayout)

    /**
     * Requires activity to be a MainActivity, otherwise the cast throws ClassCastException.
     */
    private fun updateView() {
        resultLayout?.visibility = View.VISIBLE
        searchLayout?.visibility = View.GONE
        (activity as MainActivity).drawerMenuPresenter.showBackIcon()
    }

    init {
        renderStateToUI()
    }

    private fun renderStateToUI() {

        val headerState = appViewModel.state
            .map { it.itineraryResultState?.itineraryResultHeaderState }

        // Emits only when departure label, arrival label or arrival image change
        val distinctHeaderState = MediatorLiveData<ItineraryResultHeaderState?>()
        // Starts as a fresh Any, so the first emission never equals it and is always forwarded,
        // even a null state that gives Triple(null, null, null).
        var lastKey: Any? = Any()
        distinctHeaderState.addSource(headerState) {
            // Fields outside this key, such as departureImg, do not trigger a re-render on their
            // own.
            val key = Triple(it?.departureLabel, it?.arrivalLabel, it?.arrivalImg)
            if (key != lastKey) {
                distinctHeaderState.value = it
            }
            lastKey = key
        }

        distinctHeaderState
            .also { observedStates.add(it) }
            .observe(lifecycleOwner) {
                itineraryResultHeaderViewInt.displayDepartureAndArrival(it?.departureLabel, it?.arrivalLabel, it?.departureImg, it?.arrivalImg)
                updateView()
                // Runs after displayDepartureAndArrival, which in the view implementation is what
                // builds the click Observable, so this order matters.
                dispatchUserActions()
            }

        // distinctUntilChanged keeps the layout from being reset on every state change; only
        // true/false transitions reach the view.
        appViewModel.state
            .map { it.itineraryResultState?.itineraryResultHeaderState?.isItiResultHeaderVisible }
            .filter { enable -> enable != null }
            .distinctUntilChanged()
            .also { observedStates.add(it) }
            .observe(lifecycleOwner) {
                itineraryResultHeaderViewInt.showDepartureAndArrival(it!!)
            }

        appViewModel.state
            .map { it.itineraryResultState?.itineraryResultHeaderState?.vehicleImg }
            .filter { it != null }
            .also { observedStates.add(it) }
            .observe(lifecycleOwner) {
                itineraryResultHeaderViewInt.displayVehicleType(it!!)
            }
    }

    private fun dispatchUserActions() {

        // onHeaderClicked returns null until the view has built its click stream, and the safe
        // calls then skip subscribing. RxView click listeners must be attached on the main thread.
        itineraryResultHeaderViewInt.onHeaderClicked()?.subscribeOn(AndroidSchedulers.mainThread())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe {
                // Reads the store at click time rather than the observed header value; with no
                // itinerary result, the click does nothing.
                val itineraryResultState = appViewModel.store.state.itineraryResultState
                itineraryResultState?.let {
                    appViewModel.store.dispatch(
                        ConfigureOptionsOnItinerarySearch(
                            activity.applicationContext,
                            it.steps.toMutableList(),
                            it.itineraryOptions
                        )
                    )
                }
            }?.let {
                subscriptions.add(it)
            }
    }

    fun deinit(){
        resultLayout?.visibility = View.GONE
        subscriptions.clear()
        // Removes the observers explicitly because the chained LiveData stay attached to
        // lifecycleOwner until it is destroyed.
        observedStates.forEach { it.removeObservers(lifecycleOwner) }
    }

}
