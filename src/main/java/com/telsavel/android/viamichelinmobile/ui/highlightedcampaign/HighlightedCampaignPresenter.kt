/*
 * Shows highlighted campaigns from the shared store state and turns clicks on them into store
 * actions. The constructor registers the state observer first and only then dispatches
 * RequestHighlightedCampaign. Each distinct campaign list shows the view and subscribes the view's
 * click streams. All click subscriptions go into one CompositeDisposable that clear() empties.
 */
package com.telsavel.android.viamichelinmobile.ui.highlightedcampaign

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Transformations
import com.telsavel.android.viamichelinmobile.action.itinerary.HighlightedCampaignClicked
import com.telsavel.android.viamichelinmobile.action.itinerary.RequestHighlightedCampaign
import com.telsavel.android.viamichelinmobile.global.AppViewModel
import com.telsavel.android.viamichelinmobile.global.filter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import timber.log.Timber

class HighlightedCampaignPresenter(val appViewModel: AppViewModel,
                                   val lifecycleOwner: LifecycleOwner,
                                   private val highlightedCampaignViewInt: HighlightedCampaignViewInt) {

    private val subscriptions = CompositeDisposable()

    init {
        renderStateToUI()
        appViewModel.store.dispatch(RequestHighlightedCampaign())
    }

    private fun renderStateToUI() {
        // The filter passes only states that hold campaigns, and distinctUntilChanged skips a list
        // equal to the previous one, so the view is not redrawn for it.
        Transformations.distinctUntilChanged(Transformations.map(appViewModel.state.filter {
            it?.itineraryResultState?.highlightedCampaigns != null
        }) {
            it.itineraryResultState?.highlightedCampaigns
        }).observe(lifecycleOwner, { campaigns ->
            if (campaigns != null) {
                highlightedCampaignViewInt.show(campaigns)
                // Click streams are collected after show(), once the view holds this list's
                // campaigns.
                handleDynamicClick()
            } else {
                highlightedCampaignViewInt.hide()
            }
        })
    }

    /**
     * CompositeDisposable.clear() disposes the current subscriptions but leaves the container
     * usable; the LiveData observer is removed by lifecycleOwner, not here.
     */
    fun clear() {
        highlightedCampaignViewInt.clear()
        subscriptions.clear()
    }

    private fun handleDynamicClick() {
       // A null result from onCampaignClicked subscribes nothing.
       highlightedCampaignViewInt.onCampaignClicked()?.forEach { campaignClicked ->
           val disposable = campaignClicked
               .subscribeOn(AndroidSchedulers.mainThread())
               .observeOn(AndroidSchedulers.mainThread())
               .subscribe({
                   // A click is dispatched only while the store still holds campaigns; later
                   // clicks are dropped.
                   if (appViewModel.store.state.itineraryResultState?.highlightedCampaigns != null) {
                       appViewModel.store.dispatch(HighlightedCampaignClicked(it.name, it.url))
                   }
              }, {
                   // An error is logged, and that click stream ends.
                   Timber.e(it)
              })
           subscriptions.add(disposable)
        }
    }
}
