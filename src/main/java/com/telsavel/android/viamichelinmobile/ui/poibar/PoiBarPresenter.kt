/*
 * Connects the POI bar view to the app's redux-style store. Construction registers state observers
 * and, unless restored, requests the partner configuration. New category lists rebuild the buttons
 * and rewire their clicks, and a change of selected type re-checks the matching button. A switch
 * of the hotel-tutorial flag to true shows the tutorial. A checked click opens the PoiList route
 * and loads POIs around the visible map, an unchecked click drops the list, and clear() ends the
 * click subscriptions.
 */
package com.telsavel.android.viamichelinmobile.ui.poibar

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import com.garvetor.android.reduxrouter.Route
import com.garvetor.android.reduxrouter.SetRouteAction
import com.telsavel.android.common.logErrorAndReportToCrashlytics
import com.telsavel.android.viamichelinmobile.action.LoadPoiBarPartnerConfiguration
import com.telsavel.android.viamichelinmobile.action.poi.PoiListSelected
import com.telsavel.android.viamichelinmobile.action.poi.PoiListUnSelected
import com.telsavel.android.viamichelinmobile.action.poi.PoiUnSelected
import com.telsavel.android.viamichelinmobile.common.LocationUtilsNG
import com.telsavel.android.viamichelinmobile.global.AppViewModel
import com.telsavel.android.viamichelinmobile.global.appStateToMapState
import com.telsavel.android.viamichelinmobile.global.filter
import com.telsavel.android.viamichelinmobile.global.getPoiState
import com.telsavel.android.viamichelinmobile.route.RouteComponent
import com.telsavel.android.viamichelinmobile.route.RoutesUtils
import com.telsavel.android.viamichelinmobile.state.AppState
import com.telsavel.android.viamichelinmobile.state.PoiTypeNG
import com.telsavel.android.viamichelinmobile.state.SortType
import com.telsavel.android.viamichelinmobile.state.getDefaultFilter
import rx.subscriptions.CompositeSubscription

class PoiBarPresenter(
    private val appViewModel: AppViewModel,
    private val lifecycleOwner: LifecycleOwner,
    private val poiBarViewInt: PoiBarViewInt,
    private val ctx: Context,
    hasBeenRestored: Boolean
) {
    private val TAG = "PoiBarPresenter"

    /**
     * Holds only the click subscriptions of the buttons currently shown, so they can be dropped
     * when the buttons are reloaded.
     */
    private val buttonSubscriptions: CompositeSubscription = CompositeSubscription()
    /**
     * Holds every click subscription added, so clear() can unsubscribe them all.
     */
    private var subscriptions: CompositeSubscription = CompositeSubscription()

    init {
        renderStateToUI()
        // A restored presenter does not reload partner configuration, but the state observers are
        // registered in either case.
        if (!hasBeenRestored) {
            appViewModel.store.dispatch(LoadPoiBarPartnerConfiguration(ctx))
        }
    }

    private fun initButtonsClick() {
        // Unsubscribes the previous buttons' clicks before wiring the current list, so a reload
        // does not stack listeners on a button.
        buttonSubscriptions.clear()
        poiBarViewInt.getPoiBarButtonList().forEach { btn ->
            val localBuCompSubscribe = btn.onClick().subscribe({ onTypedButtonClick(it) },
                { e ->
                    logErrorAndReportToCrashlytics(TAG, "Error init PoiBar", e)
                }
            )
            subscriptions.add(localBuCompSubscribe)
            buttonSubscriptions.add(localBuCompSubscribe)
        }
    }

    internal fun onTypedButtonClick(poiBarButtonClick: TypedPoiBarButtonClick) {
        // checked is the button's new state: true opens PoiList next to the current first route
        // component and loads this type.
        if (poiBarButtonClick.checked) {
            val route =
                Route(
                    RoutesUtils.firstComponent(appViewModel.store.state.navigationState.route),
                    RouteComponent.PoiList
                )
            appViewModel.store.dispatch(SetRouteAction(route, false))
            // Center and radius both come from the current map state, so the search area matches
            // the visible map.
            val currentMapCenter = appStateToMapState(appViewModel.store.state).center
            appViewModel.store.dispatch(
                PoiListSelected(
                    ctx.applicationContext,
                    poiBarButtonClick.poiType,
                    currentMapCenter,
                    LocationUtilsNG.calculateRadiusDistance(
                        currentMapCenter,
                        appStateToMapState(appViewModel.store.state).visibleBounds
                    ),
                    poiBarButtonClick.poiType.getDefaultFilter(appViewModel.store.state.fuelPreference),
                    SortType.Default
                )
            )
            appViewModel.store.dispatch(PoiUnSelected())
        } else {
            // Unchecking only drops the list selection and leaves the route as it is.
            appViewModel.store.dispatch(PoiListUnSelected())
        }
    }

    private fun renderStateToUI() {
        // distinctUntilChanged re-checks the buttons only when the selected type changes, not on
        // every state emission.
        appViewModel.state.map { it.getPoiState().selectedPoiType }.distinctUntilChanged()
            .observe(lifecycleOwner, { checkCategorySelected(it!!) })

        val loadIcons =
            appViewModel.state.map { it.getPoiState().poiCategories }.distinctUntilChanged()

        // Null or empty category lists are ignored. After the buttons are rebuilt, the current
        // selection is reapplied by hand, because the selectedPoiType observer fires only on
        // change; clicks are then rewired to the new buttons.
        loadIcons.filter { !it.isNullOrEmpty() }.observe(lifecycleOwner, {
            poiBarViewInt.loadPoiBarButton(it!!)
            appViewModel.state.value?.also { it1 ->
                checkCategorySelected(it1.getPoiState().selectedPoiType)
            }
            initButtonsClick()
        })

        // Emits a state only when shouldShowPoiHotelTutorial differs from the previous value, so
        // with the filter below the tutorial shows once per switch to true: flags true, true,
        // false, true show it twice.
        val hotelTutorial = MediatorLiveData<AppState>()
        hotelTutorial.addSource(appViewModel.state, object : Observer<AppState> {
            // starts as a sentinel so that the first state always passes
            private var lastKey: Any? = this

            override fun onChanged(t: AppState) {
                val key = t.shouldShowPoiHotelTutorial
                if (key != lastKey) {
                    hotelTutorial.value = t
                }
                lastKey = key
            }
        })
        hotelTutorial.filter { it != null && it.shouldShowPoiHotelTutorial }
            .observe(lifecycleOwner, { poiBarViewInt.displayHotelTutorial() })
    }

    private fun checkCategorySelected(poiTypeNG: PoiTypeNG) {
        // Unchecks every button first so that at most one stays checked; if none matches, all end
        // up unchecked.
        poiBarViewInt.getPoiBarButtonList().forEach { button -> button.setStateChecked(false) }
        getTypedButton(poiTypeNG)?.also { button -> button.setStateChecked(true) }
    }

    fun clear() {
        // LiveData observers are not removed here; they follow lifecycleOwner.
        subscriptions.clear()
    }

    /**
     * Matches on the PoiTypeNG subclass; Partner types must also agree on type, provider and
     * database, compared as one space-joined string. The first match wins, and return@forEach only
     * moves on to the next button.
     */
    private fun getTypedButton(poiTypeNG: PoiTypeNG): TypedPoiBarButtonInt? {
        poiBarViewInt.getPoiBarButtonList().forEach { button ->
            if (button.poiType::class == poiTypeNG::class) {
                if (poiTypeNG is PoiTypeNG.Partner) {
                    val s =
                        "${poiTypeNG.poiBarConfig.type} ${poiTypeNG.poiBarConfig.provider} ${poiTypeNG.poiBarConfig.database}"

                    val poiType = button.poiType as PoiTypeNG.Partner
                    val s2 =
                        "${poiType.poiBarConfig.type} ${poiType.poiBarConfig.provider} ${poiType.poiBarConfig.database}"
                    if (s != s2) {
                        return@forEach
                    }
                }
                return button
            }
        }
        return null
    }
}
