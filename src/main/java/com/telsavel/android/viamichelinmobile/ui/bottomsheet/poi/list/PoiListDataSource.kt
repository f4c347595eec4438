/*
 * Feeds Android Paging with POI items, reading the first page straight from the Redux app state
 * and later ranges from the action stream. loadInitial chooses its state branch by ListContext.
 * loadRange subscribes for a LoadRangePoiListFetched action whose startPosition matches, then
 * dispatches LoadRangePoiListRequested. The matching result is turned into list items and passed
 * to the paging callback. Pending range subscriptions are kept in a CompositeSubscription until a
 * result arrives or clearSubscriptions runs.
 */
package com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi.list

import android.content.Context
import androidx.paging.PositionalDataSource
import com.garvetor.android.reduxrouter.Action
import com.telsavel.android.common.logErrorAndReportToCrashlytics
import com.telsavel.android.viamichelinmobile.action.poi.LoadRangePoiListFetched
import com.telsavel.android.viamichelinmobile.action.poi.LoadRangePoiListFetchedError
import com.telsavel.android.viamichelinmobile.action.poi.LoadRangePoiListRequested
import com.telsavel.android.viamichelinmobile.global.ReduxUtils
import com.telsavel.android.viamichelinmobile.model.AddressListItemHotelFooter
import com.telsavel.android.viamichelinmobile.model.PoiListItemBase
import com.telsavel.android.viamichelinmobile.reducer.buildPoiList
import com.telsavel.android.viamichelinmobile.state.AppState
import rx.Observable
import rx.Subscription
import rx.subscriptions.CompositeSubscription
import timber.log.Timber

class PoiListDataSource(
    private val ctx: Context,
    private val actionObservable: Observable<Action>,
    private val appState: AppState,
    private val listContext: ListContext,
    private val dispatcher: (Action) -> Unit
) :
    PositionalDataSource<PoiListItemBase>() {

    /**
     * Used as the tag when loadRange errors are logged and reported.
     */
    private val TAG = PoiListDataSource::class.java.simpleName
    data class InitialResult(val list: List<PoiListItemBase>, val total: Int)

    /**
     * Cleared by clearSubscriptions together with the range subscriptions.
     */
    private var initialSubscription = CompositeSubscription()
    private lateinit var loadRangeSubscriptions: CompositeSubscription
    /**
     * Holds only the most recent range subscription; each loadRange call overwrites it.
     */
    private var loadRangeSub: Subscription? = null

    /**
     * Chooses the part of AppState that loadInitial reads the first page from.
     */
    enum class ListContext() {
        PoiList,
        Address
    }

    init {
        loadRangeSubscriptions = CompositeSubscription()
    }

    override fun loadInitial(
        params: LoadInitialParams,
        callback: LoadInitialCallback<PoiListItemBase>
    ) {
        when (listContext) {
            ListContext.PoiList -> {
                val state = ReduxUtils.appStateToPoiListState(appState)
                state?.poiList?.let {
                    // onResult is called only when both the POI list state and its poiList are
                    // non-null; otherwise this call delivers nothing.
                    callback.onResult(it.list, 0, it.totalCount)
                }
            }
            ListContext.Address -> {
                appState.homeState.bottomSheetAddressState.hotelList?.let {
                    var t = mutableListOf<PoiListItemBase>()
                    t.addAll(it.list)
                    // Caps the reported size at 20, whatever totalCount says.
                    val total = if (it.totalCount > 20) {
                        20
                    } else {
                        it.totalCount
                    }
                    // A non-empty list gets a footer item, and it is counted in the total.
                    // Example: totalCount 35 with 20 loaded gives total 20, the footer is
                    // appended, and finalTotal is 21. An empty list gets no footer and keeps a
                    // total of 0.
                    val finalTotal = if (!it.list.isEmpty()) {
                        t.add(AddressListItemHotelFooter())
                        total + 1
                    } else {
                        total
                    }

                    callback.onResult(t, 0, finalTotal)

                }
            }
        }
    }

    override fun loadRange(params: LoadRangeParams, callback: LoadRangeCallback<PoiListItemBase>) {
        var sub: Subscription? = null
        var errorSub: Subscription? = null
        // The listener is attached before the request is dispatched on the last line, so a fetched
        // action emitted during or after dispatch still passes this filter. Matching on
        // startPosition keeps concurrent ranges apart.
        sub = actionObservable.filter { it is LoadRangePoiListFetched }
            .map { it as LoadRangePoiListFetched }
            .filter { it.startPosition == params.startPosition }
            .subscribe({
                // The last argument is passed as false when the raw result is turned into list
                // items with its filters and center.
                val list = it.result.buildPoiList(
                    ctx,
                    it.filters, it.center, false
                ).list
                callback.onResult(
                    list
                )
                // Once the range is delivered, both listeners for it leave the composite. The
                // error listener is dropped too, since a later error for that position no longer
                // matters.
                sub?.let { s -> loadRangeSubscriptions.remove(s) }
                errorSub?.let { s -> loadRangeSubscriptions.remove(s) }
            }, {
                logErrorAndReportToCrashlytics(TAG, "failed to loadRange", it)
            })
        loadRangeSub = sub
        sub?.let { loadRangeSubscriptions.add(it) }

        actionObservable.filter { it is LoadRangePoiListFetchedError }
            .map { it as LoadRangePoiListFetchedError }
            .filter { it.startPosition == params.startPosition }
            .subscribe({
                // An error only logs; callback.onResult is not called on this path.
                Timber.e("Failed to loadRange ${it}")
            }, {
                logErrorAndReportToCrashlytics(TAG, "failed to loadRange", it)

            }).let { errorSub = it; loadRangeSubscriptions.add(it) }
        // The request carries startPosition and loadSize from the paging params; the result
        // arrives asynchronously through the subscriptions above.
        dispatcher(LoadRangePoiListRequested(ctx, params.startPosition, params.loadSize))

    }

    /**
     * clear() unsubscribes every pending listener while keeping both composites reusable, unlike
     * unsubscribe(), which would make them reject later additions.
     */
    fun clearSubscriptions() {
        loadRangeSubscriptions.clear()
        initialSubscription.clear()
    }
}
