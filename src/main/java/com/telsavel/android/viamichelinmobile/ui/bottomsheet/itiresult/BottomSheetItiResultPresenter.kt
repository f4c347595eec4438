/*
 * Keeps the itinerary result bottom sheet in step with the app store, and turns the sheet's user
 * events into store actions. On construction the presenter shows the view, attaches LiveData
 * observers to slices of AppViewModel state, and subscribes to the view's Rx event streams. Each
 * observer is de-duplicated so the view is touched only when its slice changes. Routes link the
 * two sides: expanding the sheet pushes a RoadSheet route, leaving it undoes that route, and a
 * cost URL opens a CostView route. Rx subscriptions live in one CompositeDisposable that deinit
 * clears, while LiveData observers end with the lifecycle owner.
 */
package com.telsavel.android.viamichelinmobile.ui.bottomsheet.itiresult

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import com.garvetor.android.reduxrouter.Route
import com.garvetor.android.reduxrouter.SetRouteAction
import com.telsavel.android.viamichelinmobile.action.BottomSheetCollapsed
import com.telsavel.android.viamichelinmobile.action.BottomSheetExpanded
import com.telsavel.android.viamichelinmobile.action.BottomSheetHalfExpanded
import com.telsavel.android.viamichelinmobile.action.ItiFavouritesClicked
import com.telsavel.android.viamichelinmobile.action.ItiTabSelected
import com.telsavel.android.viamichelinmobile.action.StartGuidanceClicked
import com.telsavel.android.viamichelinmobile.action.common.SetRouteActionModal
import com.telsavel.android.viamichelinmobile.action.itinerary.result.AskLocationIdItineraryResult
import com.telsavel.android.viamichelinmobile.action.itinerary.result.CarbonMessageClick
import com.telsavel.android.viamichelinmobile.action.itinerary.result.CostButtonClick
import com.telsavel.android.viamichelinmobile.action.itinerary.result.ItineraryCostBtnDisplayed
import com.telsavel.android.viamichelinmobile.action.itinerary.result.SummaryAdsClic
import com.telsavel.android.viamichelinmobile.action.itinerary.result.ZcrMessageClick
import com.telsavel.android.viamichelinmobile.action.itinerary.search.ConfigureOptionsOnItinerarySearch
import com.telsavel.android.viamichelinmobile.action.router.HistoricAction
import com.telsavel.android.viamichelinmobile.global.AppStore
import com.telsavel.android.viamichelinmobile.global.AppViewModel
import com.telsavel.android.viamichelinmobile.global.appStateToBottomSheetState
import com.telsavel.android.viamichelinmobile.global.filter
import com.telsavel.android.viamichelinmobile.global.lastComponentIs
import com.telsavel.android.viamichelinmobile.global.sharedpref.PreferencesManagerNG
import com.telsavel.android.viamichelinmobile.itinerary.form.HelpDialog
import com.telsavel.android.viamichelinmobile.middleware.navigation.launchGuidanceIfCGUAccepted
import com.telsavel.android.viamichelinmobile.route.RouteComponent
import com.telsavel.android.viamichelinmobile.route.lastComponent
import com.telsavel.android.viamichelinmobile.state.GuidanceLauncherButtonState
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.BottomSheetState
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * Mediates between the store held by appViewModel and the view. It reads state through
 * appViewModel.state and dispatches through appViewModel.store.
 */
class BottomSheetItiResultPresenter constructor(
  private val appViewModel: AppViewModel,
  private val bottomSheetItiResultViewInt: BottomSheetItiResultViewInt,
  private val activity: FragmentActivity,
  private val lifecycleOwner: LifecycleOwner
) : LifecycleObserver {
  /**
   * Holds every Rx subscription made in dispatchUserActions and onAdsClick, so deinit can drop
   * them together.
   */
  private var subscriptions: CompositeDisposable = CompositeDisposable()

  /**
   * The view is shown before any observer is attached, so the first state values render into a
   * visible sheet.
   */
  init {
    bottomSheetItiResultViewInt.show()

    renderStateToUI()
    dispatchUserActions()
  }

  /**
   * This only clears the Rx subscriptions. The LiveData observers stay attached until
   * lifecycleOwner is destroyed.
   */
  fun deinit() {
    bottomSheetItiResultViewInt.hide()
    subscriptions.clear()
  }

  private fun renderStateToUI() {
    appViewModel.state.map { it.itineraryResultState?.bottomSheetItineraryState?.itinerariesDetail }
      .distinctUntilChanged()
      .filter { it != null }
      .distinctUntilChanged()
      .observe(lifecycleOwner, {
        // The non-null assertion relies on the preceding filter having dropped null details.
        bottomSheetItiResultViewInt.displayDetailedIti(it!!)
      })

    appViewModel.state.map { it.itineraryResultState?.bottomSheetItineraryState }
      .distinctUntilChangedBy { it?.selectedIndex to it?.itinerariesDetail }
      .filter { it != null && it.itinerariesDetail.isNotEmpty() }
      .observe(lifecycleOwner, {
        // The non-empty check guards the indexing, but selectedIndex must still be below
        // itinerariesDetail.size. The key is the pair of index and details, so the travel time,
        // tab and summary re-render when either one changes.
        bottomSheetItiResultViewInt.displayTravelTime(it!!.itinerariesDetail[it.selectedIndex].travelTime, it.itinerariesDetail[it.selectedIndex].travelTimeColor)
        bottomSheetItiResultViewInt.selectTab(it.selectedIndex)

        // The road sheet button shows only when the selected itinerary has at least one summary
        // message.
        val isVisibleRoadSheetButton = !it.itinerariesDetail[it.selectedIndex].summaryMessages.isNullOrEmpty()

        bottomSheetItiResultViewInt.updateRoadsheetButton(isVisibleRoadSheetButton)
        bottomSheetItiResultViewInt.displaySummary(it.itinerariesDetail[it.selectedIndex], it.isCarbonHelperVisible)
      })

    appViewModel.state.map { it.itineraryResultState?.bottomSheetItineraryState?.saveFavouriteState }
      .distinctUntilChanged()
      .filter { it != null }
      .observe(lifecycleOwner, {
        bottomSheetItiResultViewInt.disableFavButton(it!!)
      })

    appViewModel.state.map { it.itineraryResultState?.bottomSheetItineraryState?.guidanceLauncherButtonState }
      .distinctUntilChanged()
      .filter { it != null }
      .observe(lifecycleOwner, {
        // With SPINNER the button is disabled and shows progress. With NONE it is hidden. Any
        // other state shows an enabled button with no progress.
        bottomSheetItiResultViewInt.disableStartButton(it == GuidanceLauncherButtonState.SPINNER)
        bottomSheetItiResultViewInt.showStartProgress(it == GuidanceLauncherButtonState.SPINNER)
        bottomSheetItiResultViewInt.showStartButton(it != GuidanceLauncherButtonState.NONE)
      })

    // If the route already ends in RoadSheet when the presenter is built, the sheet opens expanded
    // at once, with its loading state.
    if (isOnRoadSheetRoute()) {
      expandBottomSheet(true)
    }

    // Update RoadSheet tab data
    appViewModel.state.map { it.itineraryResultState?.bottomSheetItineraryState }
      .filter { isOnRoadSheetRoute() && it != null }
      .map { RoadsheetRenderData(it!!) }
      .distinctUntilChangedBy { Triple(it.html, it.roadsheet, it.roadsheetSummary) }
      .observe(lifecycleOwner, {
        // Nothing renders until html, summary and roadsheet are all present. Keying on the triple
        // means changes to other fields of the sheet state never redraw the road sheet. This path
        // is what hides the loading indicator shown by expandBottomSheet(true).
        if (it.html != null && it.roadsheetSummary != null && it.roadsheet != null) {
          bottomSheetItiResultViewInt.hideLoadingRoadSheet()
          bottomSheetItiResultViewInt.displayRoadsheet(
            it.roadsheet,
            it.roadsheetSummary,
            it.html
          )
        }
      })

    // A null error counts as false. Together with distinctUntilChanged, this shows the error once
    // for each change from no error to error.
    appViewModel.state.map { it.itineraryResultState?.bottomSheetItineraryState }
      .filter { isOnRoadSheetRoute() && it != null }
      .map { it?.roadsheetError }
      .distinctUntilChanged()
      .filter { it ?: false }
      .observe(lifecycleOwner, {
        bottomSheetItiResultViewInt.hideLoadingRoadSheet()
        bottomSheetItiResultViewInt.showError()
      })

    appViewModel.state.map { it.itineraryResultState?.bottomSheetItineraryState?.isVisibleCostBtn }
      .distinctUntilChanged()
      .observe(lifecycleOwner, {
        // A null value is ignored. ItineraryCostBtnDisplayed is dispatched each time the value
        // changes to true.
        it?.let {
          if (it) {
            appViewModel.store.dispatch(ItineraryCostBtnDisplayed())
          }
          bottomSheetItiResultViewInt.showCostButton(it)
        }
      })

    appViewModel.state.map { it.itineraryResultState?.bottomSheetItineraryState?.costUrl }
      .distinctUntilChanged()
      .filter { it.isNullOrEmpty().not() }
      .observe(lifecycleOwner, {
        // A non-empty cost URL opens CostView as a modal route. It replaces a trailing RoadSheet
        // or CostView instead of stacking on it. For example, [ItineraryResult, ItineraryDetail,
        // RoadSheet] becomes [ItineraryResult, ItineraryDetail, CostView].
        val appStore = appViewModel.store
        val components = appStore.state.navigationState.route.components.toTypedArray()
        val routeComponents = if ((appStore.state.navigationState.route.lastComponentIs(RouteComponent.RoadSheet)
          || appStore.state.navigationState.route.lastComponentIs(RouteComponent.CostView))) {
          components.dropLast(1).toTypedArray()
        } else {
          components
        }
        val route = Route(*routeComponents, RouteComponent.CostView)
        appStore.dispatch(SetRouteActionModal(route, false))
      })

    // Keyed on the flag alone, the tutorial appears once each time the flag changes to true.
    appViewModel.state
      .distinctUntilChangedBy { it.shouldShowRoadsheetTutorial }
      .filter { it != null && it.shouldShowRoadsheetTutorial }
      .observe(lifecycleOwner, {
        bottomSheetItiResultViewInt.displayRoadsheetTutorial()
      })

    appViewModel.state
      .map { it.itineraryResultState?.bottomSheetItineraryState?.adPartnerConfigs }
      .distinctUntilChanged()
      .observe(lifecycleOwner, {
        // Click streams are subscribed only after the ads are displayed, so they belong to the ads
        // just shown.
        bottomSheetItiResultViewInt.displayItiSummaryAds(it)
        onAdsClick()
      })

    // Update the bottom sheet from the App State
    appViewModel.state
      .map { appStateToBottomSheetState(it) }
      .distinctUntilChanged()
      .observe(lifecycleOwner, {
        // Only the three listed states move the sheet. Any other value leaves it as it is.
        when (it) {
          BottomSheetState.EXPANDED -> bottomSheetItiResultViewInt.expandBottomSheet()
          BottomSheetState.COLLAPSED -> bottomSheetItiResultViewInt.collapseBottomSheet()
          BottomSheetState.HALF_EXPANDED -> bottomSheetItiResultViewInt.halfExpandBottomSheet()
          else -> {
          }
        }
      })
  }

  private fun isOnRoadSheetRoute(): Boolean {
    // Reads the current state synchronously. The non-null assertion requires appViewModel.state to
    // already hold a value.
    return appViewModel.state.value!!.navigationState.route.lastComponent() == RouteComponent.RoadSheet
  }

  /**
   * Each view event stream is observed on the main thread, and every subscription goes into the
   * subscriptions composite.
   */
  private fun dispatchUserActions() {
    subscriptions.add(bottomSheetItiResultViewInt.onFavouritesClicked()
      .subscribeOn(AndroidSchedulers.mainThread())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe {
        appViewModel.store.dispatch(ItiFavouritesClicked())
      })

    subscriptions.add(bottomSheetItiResultViewInt.onOptionsClicked()
      .subscribeOn(AndroidSchedulers.mainThread())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe {
        // The click does nothing without a result state. Otherwise the sheet half-expands first,
        // then the options screen is configured from a mutable copy of the steps.
        val itineraryResultState = appViewModel.store.state.itineraryResultState
        if (itineraryResultState != null) {
          appViewModel.store.dispatch(BottomSheetHalfExpanded())
          appViewModel.store.dispatch(
            ConfigureOptionsOnItinerarySearch(
              activity.applicationContext,
              itineraryResultState.steps.toMutableList(),
              itineraryResultState.itineraryOptions
            )
          )
        }
      })

    subscriptions.add(bottomSheetItiResultViewInt.onRoadSheetClicked()
      .subscribeOn(AndroidSchedulers.mainThread())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe {
        expandBottomSheet(true)
      })

    subscriptions.add(bottomSheetItiResultViewInt.onBottomSheetStateChanged()
      .subscribeOn(AndroidSchedulers.mainThread())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe {
        // When the user fully expands the sheet, RoadSheet is pushed unless it is already last,
        // which stops a duplicate entry. Any other state pops a RoadSheet route with Undo, then
        // dispatches the matching sheet action.
        if (it == BottomSheetState.EXPANDED) {
          appViewModel.store.dispatch(BottomSheetExpanded())
          if (appViewModel.store.state.navigationState.route.lastComponent() != RouteComponent.RoadSheet) {
            appViewModel.store.dispatch(
              SetRouteAction(
                Route(
                  RouteComponent.ItineraryResult,
                  RouteComponent.ItineraryDetail,
                  RouteComponent.RoadSheet
                ), false
              )
            )
          }
        } else {
          val store: AppStore = appViewModel.store
          if (store.state.navigationState.route.lastComponent() == RouteComponent.RoadSheet) {
            store.dispatch(HistoricAction.Undo())
          }

          if (it == BottomSheetState.HALF_EXPANDED) {
            store.dispatch(BottomSheetHalfExpanded())
          }
          if (it == BottomSheetState.COLLAPSED) {
            store.dispatch(BottomSheetCollapsed())
          }
          // Out of the expanded sheet, the road sheet's button shows again.
          bottomSheetItiResultViewInt.showRoadSheetButton()
          // Scrolls back to the top so a reopened sheet starts at its head.
          bottomSheetItiResultViewInt.scrollToTop()
        }
      })

    subscriptions.add(bottomSheetItiResultViewInt.onItiTabSelected()
      .filter { it >= 0 }
      .subscribeOn(AndroidSchedulers.mainThread())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe {
        appViewModel.store.dispatch(ItiTabSelected(it))
        bottomSheetItiResultViewInt.scrollToTop()
      })

    subscriptions.add(bottomSheetItiResultViewInt.onStartClicked()
      .subscribeOn(AndroidSchedulers.mainThread())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe {
        // StartGuidanceClicked is dispatched before the guidance launch is attempted.
        val prefs = PreferencesManagerNG(activity.applicationContext)
        appViewModel.store.dispatch(StartGuidanceClicked(activity))
        launchGuidanceIfCGUAccepted(prefs, appViewModel.store, activity)
      })

    subscriptions.add(bottomSheetItiResultViewInt.onZcrMessagesClicked()
      .subscribeOn(AndroidSchedulers.mainThread())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe {
        appViewModel.store.dispatch(ZcrMessageClick())

        val bundle = Bundle()
        // The dialog gets type 5 with the selected itinerary's summary messages.
        bundle.putInt("type", 5)
        bundle.putStringArrayList("messages", getMessages())
        val dialog = HelpDialog()
        dialog.arguments = bundle
        dialog.show(activity.supportFragmentManager, HelpDialog.TAG)
      })

    subscriptions.add(bottomSheetItiResultViewInt.onCostButtonClicked()
      .subscribeOn(AndroidSchedulers.mainThread())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe {
        appViewModel.store.dispatch(CostButtonClick())
        appViewModel.store.dispatch(AskLocationIdItineraryResult())
      })

    // onSummaryCarbonClicked may return null. In that case no subscription is made.
    bottomSheetItiResultViewInt.onSummaryCarbonClicked()
      ?.subscribeOn(AndroidSchedulers.mainThread())
      ?.observeOn(AndroidSchedulers.mainThread())
      ?.also {
        subscriptions.add(it
          .subscribe {
            val itineraryResultState = appViewModel.store.state.itineraryResultState
            // The dialog opens only while the carbon helper is visible. A null state counts as not
            // visible.
            if (itineraryResultState?.bottomSheetItineraryState?.isCarbonHelperVisible == true) {
              appViewModel.store.dispatch(CarbonMessageClick())

              val bundle = Bundle()
              bundle.putInt("type", 6)
              bundle.putStringArrayList("messages", getMessages())
              val dialog = HelpDialog()
              dialog.arguments = bundle
              dialog.show(activity.supportFragmentManager, HelpDialog.TAG)
            }
          })
      }
  }

  private fun onAdsClick() {
    // A null list of ad click streams subscribes nothing.
    bottomSheetItiResultViewInt.onAdsClicked()?.forEach { adClickObs ->
      adClickObs
        .subscribeOn(AndroidSchedulers.mainThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe {
          appViewModel.store.dispatch(SummaryAdsClic(it.url, it.name))
        }.also { subscriptions.add(it) }
    }
  }

  /**
   * Expanding shows a loading indicator that stays until the road sheet observer has html, summary
   * and roadsheet. Collapsing to half clears the rendered road sheet.
   */
  fun expandBottomSheet(expand: Boolean) {
    if (expand) {
      bottomSheetItiResultViewInt.expandBottomSheet()
      bottomSheetItiResultViewInt.showLoadingRoadSheet()
      bottomSheetItiResultViewInt.hideRoadSheetButton()
    } else {
      bottomSheetItiResultViewInt.halfExpandBottomSheet()
      bottomSheetItiResultViewInt.clearRoadsheet()
      bottomSheetItiResultViewInt.showRoadSheetButton()
    }
  }

  /**
   * Returns an empty list when there is no result state. Otherwise it needs selectedIndex to be
   * within itinerariesDetail.
   */
  private fun getMessages(): ArrayList<String> {
    val itineraryResultState = appViewModel.store.state.itineraryResultState
    return if (itineraryResultState != null) {
      val bottomSheetItineraryState = itineraryResultState.bottomSheetItineraryState
      ArrayList(bottomSheetItineraryState.itinerariesDetail[bottomSheetItineraryState.selectedIndex].summaryMessages)
    } else {
      ArrayList()
    }
  }
}

// Emits a value only when its key differs from the key of the previous value; the first value always passes.
private inline fun <T, K> LiveData<T>.distinctUntilChangedBy(crossinline keySelector: (T) -> K): LiveData<T> {
  val result = MediatorLiveData<T>()
  // The mediator itself is the starting key. This works because the selectors here never return
  // it, and it differs even from a null key, so a first null-keyed value still passes.
  var lastKey: Any? = result
  result.addSource(this) { value ->
    val key = keySelector(value)
    if (key != lastKey) {
      result.value = value
    }
    lastKey = key
  }
  return result
}
