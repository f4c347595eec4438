package com.telsavel.android.viamichelinmobile.reducer

import com.garvetor.android.reduxrouter.Action
import com.telsavel.android.viamichelinmobile.action.poi.InitialPoiListFetched
import com.telsavel.android.viamichelinmobile.action.poi.TotalPoiCountWithFilterFetchError
import com.telsavel.android.viamichelinmobile.action.poi.TotalPoiCountWithFilterFetched
import com.telsavel.android.viamichelinmobile.action.poi.filter.FilterSelected
import com.telsavel.android.viamichelinmobile.action.poi.filter.InitFilter
import com.telsavel.android.viamichelinmobile.action.poi.filter.ResetSortAndFilters
import com.telsavel.android.viamichelinmobile.action.poi.filter.SortAndFilterValidate
import com.telsavel.android.viamichelinmobile.action.poi.filter.SortSelected
import com.telsavel.android.viamichelinmobile.action.router.HistoricAction
import com.telsavel.android.viamichelinmobile.state.SortAndFilterPoiState
import com.telsavel.android.viamichelinmobile.state.SortType
import me.tatarka.redux.Reducer

/**
 * Sort and filter state reducer. Actions it does not match return the incoming state unchanged.
 */
class SortAndFilterPoiReducer : Reducer<Action, SortAndFilterPoiState> {
    override fun reduce(action: Action, state: SortAndFilterPoiState): SortAndFilterPoiState {
        var newState = state

        // ResetSortAndFilters and FilterSelected set isLoading to true. Only a fetched count, a
        // count error, or a validate with non-null editing clear it. Reset, FilterSelected and
        // SortSelected copy from editing, so they set validated to null when editing is null.
        when (action) {
            //Update filter result count based on the poi list search result totalCount
            is InitialPoiListFetched -> newState = newState.copy(resultCount = action.selectedPoiType.getResultCount(action.ctx, action.result.totalCount))

            //Init filter with existing ones
            is InitFilter -> newState = newState.copy(
                    validated = newState.validated,
                    resultCount = action.selectedPoiType.getResultCount(action.ctx, action.totalCount))


            is HistoricAction.Undo -> newState = newState.copy(validated = null)

            //Clean validated filter and sort
            is SortAndFilterValidate ->
                newState.editing?.let {
                    // validated gets the editing selection with sort back to Default and no
                    // candidates, while editing keeps the user's choice. With editing null,
                    // nothing changes, isLoading included.
                    newState = newState.copy(
                            validated = it.copy(editing = SortType.Default, candidates = arrayListOf()),
                            editing = it,
                            isLoading = false
                    )
                }

            //filter result count error
            is TotalPoiCountWithFilterFetchError -> newState = newState.copy(resultCount = null, isLoading = false)

            //Update filter result count based on the poi count search result totalCount
            is TotalPoiCountWithFilterFetched -> newState = newState.copy(resultCount = action.selectedPoiType.getResultCount(action.ctx, action.total), isLoading = false)

            // Reset filter
            is ResetSortAndFilters -> newState = newState.copy(validated = newState.editing?.copy(editing = SortType.Default, candidates = arrayListOf()), isLoading = true)

            // Filter selected
            is FilterSelected -> newState = newState.copy(validated = newState.editing?.copy(candidates = action.selectedFilter), isLoading = true)

            // Sort selected
            is SortSelected -> newState = newState.copy(validated = newState.editing?.copy(editing = action.selectedSort))
        }
        return newState
    }
}
