/*
 * Drives the POI category picker from the Redux store held by AppViewModel. On start it shows the
 * view, derives category items from the POI state and renders them on each distinct change. Each
 * render also subscribes to the view's selection and cancel streams, whose events dispatch actions
 * that undo a history step and then either open a POI list for the chosen type or clear the active
 * one. On stop the subscriptions and observers are dropped and the view hidden, and on destroy the
 * presenter detaches from the lifecycle.
 */
package com.telsavel.android.viamichelinmobile.ui.morepoicategories

import android.content.Context
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import com.garvetor.android.reduxrouter.Route
import com.garvetor.android.reduxrouter.SetRouteAction
import com.squareup.picasso.Picasso
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.action.poi.PoiListSelected
import com.telsavel.android.viamichelinmobile.action.poi.PoiListUnSelected
import com.telsavel.android.viamichelinmobile.action.poi.PoiUnSelected
import com.telsavel.android.viamichelinmobile.action.router.HistoricAction
import com.telsavel.android.viamichelinmobile.common.LocationUtilsNG
import com.telsavel.android.viamichelinmobile.global.AppViewModel
import com.telsavel.android.viamichelinmobile.global.ReduxUtils
import com.telsavel.android.viamichelinmobile.global.addObserverSafely
import com.telsavel.android.viamichelinmobile.route.RouteComponent
import com.telsavel.android.viamichelinmobile.route.RoutesUtils
import com.telsavel.android.viamichelinmobile.state.PoiTypeNG
import com.telsavel.android.viamichelinmobile.state.SortType
import com.telsavel.android.viamichelinmobile.state.getDefaultFilter
import rx.subscriptions.CompositeSubscription

private const val TAG = "MorePoiCategoriesPresenter"

/**
 * ctx is used only for its application context in the POI list request; lifecycleOwner both
 * delivers the lifecycle callbacks and owns the LiveData observer.
 */
class MorePoiCategoriesPresenter(
        val ctx: Context,
        val appViewModel: AppViewModel,
        private val lifecycleOwner: LifecycleOwner,
        private val morePoiCategoriesViewInt: MorePoiCategoriesViewInt
) : LifecycleObserver {
    /**
     * Holds the subscriptions to the view's selection and cancel streams until the next stop.
     */
    private var subscriptions = CompositeSubscription()
    /**
     * The chain observed since the last start, kept so stop can detach its observer; null while
     * stopped.
     */
    private var poiItemsLiveData: LiveData<MorePoiCategoryItems>? = null

    init {
        // Registering here lets the owner's lifecycle events call the annotated methods below
        // without the fragment invoking them.
        lifecycleOwner.lifecycle.addObserverSafely(this)
    }

    /**
     * Runs on every ON_START and builds a new mapped LiveData chain each time, which is why stop
     * removes the previous one.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun renderStateToUI() {
        morePoiCategoriesViewInt.show()
        // distinctUntilChanged compares POI states with equals, so app state changes that leave
        // the POI state equal neither rebuild nor redraw the items.
        val poiItems = appViewModel.state
                .map { ReduxUtils.getPoiState(it) }
                .distinctUntilChanged()
                .map { createMorePoiCategoryItems(it.poiCategories, it.selectedPoiType) }
        poiItemsLiveData = poiItems
        poiItems.observe(lifecycleOwner, Observer { morePoiCategoryItems ->
                    morePoiCategoriesViewInt.update(morePoiCategoryItems)

                    // Subscriptions made here stay active until the next ON_STOP clears them.
                    dispatchUserEvent()
                })
    }

    /**
     * Keeps input order and passes the selected type through unchanged; for example [Hotel,
     * Parking] yields a hotel item with the orange check, then a parking item with the blue one.
     * Names and pictures are lambdas, so strings and images resolve only when the view supplies a
     * Context or ImageView. A Partner takes its title from its bar config, empty when null, and
     * loads its logo URL through Picasso.
     */
    private fun createMorePoiCategoryItems(poiCategories: List<PoiTypeNG>, selectedPoiType: PoiTypeNG?): MorePoiCategoryItems {
        val morePoiCategoryItems = mutableListOf<PoiCategoryItem>()
        poiCategories.forEach {
            // Subtypes with no branch fall into else and get no item, so they never appear in the
            // list.
            when (it) {
                is PoiTypeNG.Tourism -> morePoiCategoryItems.add(
                        PoiCategoryItem(
                                poiTypeNG = it,
                                name = getStringFromCtx(R.string.morepoi_sights),
                                loadPicto = loadDrawable(R.drawable.ic_tourisme_color),
                                checkPictoRef = R.drawable.ic_check_green
                        )
                )
                is PoiTypeNG.Restaurant -> morePoiCategoryItems.add(
                        PoiCategoryItem(
                                poiTypeNG = it,
                                name = getStringFromCtx(R.string.morepoi_restaurants),
                                loadPicto = loadDrawable(R.drawable.ic_restaurant_color),
                                checkPictoRef = R.drawable.ic_check_red
                        )
                )
                is PoiTypeNG.Hotel -> morePoiCategoryItems.add(
                        PoiCategoryItem(
                                poiTypeNG = it,
                                name = getStringFromCtx(R.string.morepoi_hotels),
                                loadPicto = loadDrawable(R.drawable.ic_hotel_color),
                                checkPictoRef = R.drawable.ic_check_orange
                        )
                )
                is PoiTypeNG.Parking -> morePoiCategoryItems.add(
                        PoiCategoryItem(
                                poiTypeNG = it,
                                name = getStringFromCtx(R.string.morepoi_parkings),
                                loadPicto = loadDrawable(R.drawable.ic_parking_color),
                                checkPictoRef = R.drawable.ic_check_blue
                        )
                )
                is PoiTypeNG.Service -> morePoiCategoryItems.add(
                        PoiCategoryItem(
                                poiTypeNG = it,
                                name = getStringFromCtx(R.string.morepoi_service_stations),
                                loadPicto = loadDrawable(R.drawable.ic_services_color),
                                checkPictoRef = R.drawable.ic_check_blue
                        )
                )
                is PoiTypeNG.Partner -> morePoiCategoryItems.add(
                        PoiCategoryItem(
                                poiTypeNG = it,
                                name = { context -> it.poiBarConfig.barTitle.orEmpty() },
                                loadPicto = { image -> Picasso.get().load(it.poiBarConfig.urlLogoPoiBar).into(image) },
                                checkPictoRef = R.drawable.ic_check_blue
                        )
                )
                else -> {}
            }
        }
        return MorePoiCategoryItems(morePoiCategoryItems, selectedPoiType)
    }

    // Renvoi une lambda qui chargera le string depuis le context
    private fun getStringFromCtx(ref: Int): (Context) -> String = { context ->
        context.getString(ref)
    }

    // Renvoi une lambda qui injectera le drawable sur l'image
    private fun loadDrawable(ref: Int): (ImageView) -> Unit = { imageView ->
        imageView.setImageResource(ref)
    }

    /**
     * Hides the view and unregisters the presenter, so no later lifecycle event reaches it.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun hideCategories() {
        morePoiCategoriesViewInt.hide()
        lifecycleOwner.lifecycle.removeObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun stop() {
        // clear, unlike unsubscribe, leaves the composite usable when the owner starts again.
        subscriptions.clear()
        // Removes only the current chain's observer; nulling it lets the next start install a
        // fresh one.
        poiItemsLiveData?.removeObservers(lifecycleOwner)
        poiItemsLiveData = null
        morePoiCategoriesViewInt.hide()
    }

    /**
     * Maps view events to store actions: a non-null selected type opens a POI list, a null one
     * clears the active list, and cancel only undoes history.
     */
    private fun dispatchUserEvent() {
        subscriptions.add(
                morePoiCategoriesViewInt.onPoiSelected().subscribe { morePoiCategoryButtonUIData ->
                    if (morePoiCategoryButtonUIData.selectedPoiType != null) {
                        // Read before the Undo below, so it is the route's first component while
                        // this picker is still on it.
                        val currentRouteComponent = RoutesUtils.firstComponent(appViewModel.store.state.navigationState.route)

                        // On supprime du stack le MorePoi en cours
                        appViewModel.store.dispatch(HistoricAction.Undo())

                        // Suppression de l'actuelle selection de POI
                        appViewModel.store.dispatch(PoiUnSelected())

                        // On remet à jour la route de navigation
                        val routeOrigin = Route(currentRouteComponent, RouteComponent.PoiList)
                        // The new route is built from the component captured before the undo, not
                        // from the route left after it.
                        appViewModel.store.dispatch(SetRouteAction(routeOrigin, false))

                        // Map state is read after the route dispatches; the search radius comes
                        // from this center and the current visible bounds, and the filter defaults
                        // from the stored fuel preference, with the default sort.
                        val mapCenter = ReduxUtils.appStateToMapState(appViewModel.store.state).center

                        // Remplissage de la poilist selon poitype
                        appViewModel.store.dispatch(
                                PoiListSelected(
                                        ctx.applicationContext,
                                        morePoiCategoryButtonUIData.selectedPoiType,
                                        mapCenter,
                                        LocationUtilsNG.calculateRadiusDistance(mapCenter, ReduxUtils.appStateToMapState(appViewModel.store.state).visibleBounds),
                                        morePoiCategoryButtonUIData.selectedPoiType.getDefaultFilter(appViewModel.store.state.fuelPreference),
                                        SortType.Default
                                )
                        )
                    } else {
                        // suppression du panneau par poitype actif
                        appViewModel.store.dispatch(PoiListUnSelected())
                        // Here the list is cleared before the undo, the reverse of the selection
                        // branch's order.
                        appViewModel.store.dispatch(HistoricAction.Undo())
                    }
                })
        subscriptions.add(
                morePoiCategoriesViewInt.onDialogCanceled().subscribe {
                    // Cancelling changes no POI or route state directly; it only undoes one
                    // history step.
                    appViewModel.store.dispatch(HistoricAction.Undo())
                })
    }
}
