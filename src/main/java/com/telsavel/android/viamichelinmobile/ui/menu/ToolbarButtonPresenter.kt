/*
 * Drives the toolbar from the app state held by the view model: it tells the view which search,
 * delete and title elements to show, whether the background is transparent and what address text
 * to display. All rendering is wired once, at construction, through three separate LiveData
 * chains. Each time the Home search buttons are shown, the view's click streams are subscribed
 * again and turned into store dispatches. The disposables for those clicks are shared by
 * dispatchUserActions and deinit.
 */
package com.telsavel.android.viamichelinmobile.ui.menu

import android.app.Activity
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import com.telsavel.android.viamichelinmobile.MainActivity
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.action.address.AddressUnselected
import com.telsavel.android.viamichelinmobile.action.search.SearchAddressContext
import com.telsavel.android.viamichelinmobile.action.search.ShowSearchAddressView
import com.telsavel.android.viamichelinmobile.common.LocationUtils
import com.telsavel.android.viamichelinmobile.global.AppViewModel
import com.telsavel.android.viamichelinmobile.global.ReduxUtils
import com.telsavel.android.viamichelinmobile.global.filter
import com.telsavel.android.viamichelinmobile.route.RouteComponent
import com.telsavel.android.viamichelinmobile.route.RoutesUtils
import com.telsavel.android.viamichelinmobile.state.AppState
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable

class ToolbarButtonPresenter(
    val activity: Activity,
    val appViewModel: AppViewModel,
    val lifecycleOwner: LifecycleOwner,
    private val toolbarButtonViewInt: ToolbarButtonViewInt
) : LifecycleObserver {

    /**
     * Holds only the click subscriptions made in dispatchUserActions. It is cleared before each
     * new subscription and in deinit.
     */
    private val subscriptions: CompositeDisposable = CompositeDisposable()

    init {
        renderStateToUI()
    }

    private fun renderStateToUI() {
        // observe only optionsMenuCreated and route changes
        val appState: MediatorLiveData<AppState> = MediatorLiveData<AppState>().apply {
            // This observer filters changes. It passes a state on only when the pair (options menu
            // created, route) differs from the previous pair, so other state changes do not
            // re-render the buttons or the title.
            addSource(appViewModel.state, object : Observer<AppState> {
                // Starts as the observer itself, so no Pair can equal it and the first state
                // always passes.
                private var lastKey: Any? = this
                override fun onChanged(t: AppState) {
                    val key = Pair(t.toolbarButtonState.isOptionsMenuCreated, t.navigationState.route)
                    if (key != lastKey) {
                        value = t
                    }
                    lastKey = key
                }
            })
        }
        // Renders only after the options menu exists, because the view looks up menu items.
        // Example: a route that starts with Home and ends with PoiFilter hides the search buttons,
        // shows delete and uses the POI filter title.
        appState.filter { it != null && it.toolbarButtonState.isOptionsMenuCreated }.observe(lifecycleOwner) { state ->
            if (ReduxUtils.firstComponentIs(state.navigationState.route, RouteComponent.Home)
                && !ReduxUtils.lastComponentIs(state.navigationState.route, RouteComponent.PoiFilter)
            ) {
                toolbarButtonViewInt.showSearchButtons(true)
                // showSearchButtons rebuilds the view's click Observables, so the subscription has
                // to follow it or it would listen to the old streams.
                dispatchUserActions()
                (activity as MainActivity).drawerMenuPresenter.showHamburgerIcon()
            } else {
                toolbarButtonViewInt.showSearchButtons(false)
            }
            if (ReduxUtils.lastComponentIs(state.navigationState.route, RouteComponent.PoiFilter)) {
                toolbarButtonViewInt.showDeleteButton(true)
            } else {
                toolbarButtonViewInt.showDeleteButton(false)
            }
            // The when expression chooses a string resource from the route's last component, and
            // app_name covers every other case.
            when (RoutesUtils.lastComponent(state.navigationState.route)) {
                RouteComponent.PoiFilter -> R.string.bottom_sheet_poi_filter
                RouteComponent.CostView -> R.string.bottomsheet_button_cost
                else -> R.string.app_name
            }.let {
                toolbarButtonViewInt.setTitle(it)
            }
        }

        // The toolbar is transparent only when the route starts with Home or ItineraryResult and
        // does not end with PoiFilter or CostView. Example: Home followed by CostView gives an
        // opaque toolbar.
        Transformations.map(appViewModel.state) { it.navigationState.route }
            .distinctUntilChanged()
            .observe(lifecycleOwner) { route ->
                when {
                    ((RoutesUtils.firstComponent(route) != RouteComponent.Home
                            && RoutesUtils.firstComponent(route) != RouteComponent.ItineraryResult) || RoutesUtils.lastComponent(
                            route
                        ) == RouteComponent.PoiFilter
                                || RoutesUtils.lastComponent(route) == RouteComponent.CostView) -> {
                        toolbarButtonViewInt.setToolbarTransparent(false)
                    }
                    else -> {
                        toolbarButtonViewInt.setToolbarTransparent(true)
                    }
                }
            }

        // The address detail is turned into one string first, so distinctUntilChanged skips
        // resetting the text when the string is the same.
        Transformations.map(appViewModel.state) { it.toolbarButtonState.addressDetail }
            .map { LocationUtils.getConcatenatedAddress(it) }
            .distinctUntilChanged()
            .observe(lifecycleOwner) {
                toolbarButtonViewInt.setSearchResult(it)
            }

    }

    private fun dispatchUserActions() {
        // Dropping the earlier click subscriptions keeps repeated renders from stacking duplicate
        // dispatches for a single click.
        subscriptions.clear()
        toolbarButtonViewInt.onSearchEditTextClick()
            ?.subscribeOn(AndroidSchedulers.mainThread())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe {
                // The address and map center are read from the store at click time, not from the
                // state that was rendered.
                appViewModel.store.dispatch(
                    ShowSearchAddressView(
                        activity = activity,
                        searchAddressContext = SearchAddressContext.OnHome(),
                        showCurrentPosition = false,
                        location = appViewModel.store.state.toolbarButtonState.addressDetail,
                        mapCenter = appViewModel.store.state.homeState.mapState.center
                    )
                )
            }
            ?.let { subscriptions.add(it) }

        toolbarButtonViewInt.onDeleteSearchClick()
            ?.subscribeOn(AndroidSchedulers.mainThread())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe {
                appViewModel.store.dispatch(AddressUnselected())
            }
            ?.let { subscriptions.add(it) }
    }

    /**
     * The click subscriptions stop only here. The LiveData observers end with lifecycleOwner
     * instead.
     */
    fun deinit() {
        subscriptions.clear()
    }
}
