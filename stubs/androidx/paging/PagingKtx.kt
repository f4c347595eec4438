/*
 * Stand-in for the two Kotlin helpers of androidx.paging's -ktx artifacts 2.x (paging-common-ktx's
 * Config and paging-runtime-ktx's toLiveData), which no registry serves at a 2.x version; they build
 * on paging-runtime 2.1.2, which is served. Only what the app calls.
 */
package androidx.paging

import androidx.lifecycle.LiveData
import java.util.concurrent.Executor

fun Config(
    pageSize: Int,
    prefetchDistance: Int,
    enablePlaceholders: Boolean,
    initialLoadSizeHint: Int,
    maxSize: Int
): PagedList.Config = PagedList.Config.Builder()
    .setPageSize(pageSize)
    .setPrefetchDistance(prefetchDistance)
    .setEnablePlaceholders(enablePlaceholders)
    .setInitialLoadSizeHint(initialLoadSizeHint)
    .setMaxSize(maxSize)
    .build()

fun <Key, Value> DataSource.Factory<Key, Value>.toLiveData(
    config: PagedList.Config,
    fetchExecutor: Executor
): LiveData<PagedList<Value>> = LivePagedListBuilder(this, config)
    .setFetchExecutor(fetchExecutor)
    .build()
