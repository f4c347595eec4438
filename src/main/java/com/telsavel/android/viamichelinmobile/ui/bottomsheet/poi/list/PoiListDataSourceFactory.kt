/*
 * Creates the PoiListDataSource objects that the paging library pulls items from, and exposes them
 * as a LiveData of PagedList. Each source is connected to the app store's action stream, its
 * current state and its dispatch. The paging library calls create() on first load and again after
 * each invalidation. Every new source replaces the stored one and is posted to sourceLiveData, so
 * observers and clearSubscriptions always reach the latest source.
 */
package com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi.list

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.Config
import androidx.paging.DataSource
import androidx.paging.PagedList
import androidx.paging.toLiveData
import com.garvetor.android.reduxrouter.Action
import com.telsavel.android.viamichelinmobile.global.AppStore
import com.telsavel.android.viamichelinmobile.global.AppViewModel
import com.telsavel.android.viamichelinmobile.model.PoiListItemBase
import rx.Observable
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class PoiListDataSourceFactory(
    val appViewModel: AppViewModel,
    val context: Context,
    val listContext: PoiListDataSource.ListContext,
    val pageSize: Int
) : DataSource.Factory<Int, PoiListItemBase>() {

    /**
     * Holds only the most recent source; earlier ones are no longer referenced here and are not
     * cleared.
     */
    private var poiListDataSource: PoiListDataSource? = null

    /**
     * Set with postValue because create() can run off the main thread, where setValue would throw.
     */
    val sourceLiveData = MutableLiveData<PoiListDataSource>()

    override fun create(): DataSource<Int, PoiListItemBase> {
        val actionObservable = (appViewModel.store.actionObserverMiddleware).actionObservable
        val appState = appViewModel.store.state
        // The lambda forwards every action that the source emits to the store's dispatch.
        poiListDataSource = PoiListDataSource(context, actionObservable, appState, listContext) {
            appViewModel.store.dispatch(it)}
        sourceLiveData.postValue(poiListDataSource)
        return poiListDataSource as PoiListDataSource
    }

    fun toPagedListLiveData(): LiveData<PagedList<PoiListItemBase>> {
        // Three fixed threads and an unbounded queue, so further loads wait in line. Each call
        // builds a new executor.
        val executor = ThreadPoolExecutor(3, 3, 0, TimeUnit.MILLISECONDS, LinkedBlockingQueue()) {
            Thread(it, "PoiListDataSource")
        }
        // The arguments are pageSize, prefetchDistance, enablePlaceholders, initialLoadSizeHint
        // and maxSize. For example, with pageSize 20 the first load asks for 20 items, the next
        // page is requested within 20 of the end, and no pages are dropped.
        return this.toLiveData(
            config = Config(
                pageSize,
                pageSize,
                true,
                pageSize,
                Integer.MAX_VALUE
            ),
            fetchExecutor = executor
        )
    }

    fun clearSubscriptions() {
        // Does nothing if create() has not run yet.
        poiListDataSource?.clearSubscriptions()

    }

}
