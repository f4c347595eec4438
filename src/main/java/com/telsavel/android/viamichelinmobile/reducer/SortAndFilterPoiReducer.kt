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

        // ResetSortAndFilters and FilterSelected set isSpinnerVisible to true. Only a fetched
        // count, a count error, or a validate with non-null editing clear it. Reset, FilterSelected
        // and SortSelected copy from editing, so editing stays null when it is null.
        when (action) {
            //Update filter result count based on the poi list search result totalCount
            is InitialPoiListFetched -> newState = newState.copy(resultCountString = action.selectedPoiType.getResultCount(action.ctx, action.result.totalCount))

            //Init filter with existing ones
            is InitFilter -> newState = newState.copy(
                    editing = newState.validated,
                    resultCountString = action.selectedPoiType.getResultCount(action.ctx, action.totalCount))


            is HistoricAction.Undo -> newState = newState.copy(editing = null)

            //Clean validated filter and sort
            is SortAndFilterValidate ->
                newState.editing?.let {
                    // validated gets the user's editing selection, while editing goes back to the
                    // Default sort with no filters. With editing null, nothing changes, the
                    // spinner included.
                    newState = newState.copy(
                            editing = it.copy(sortType = SortType.Default, filter = arrayListOf()),
                            validated = it,
                            isSpinnerVisible = false
                    )
                }

            //filter result count error
            is TotalPoiCountWithFilterFetchError -> newState = newState.copy(resultCountString = null, isSpinnerVisible = false)

            //Update filter result count based on the poi count search result totalCount
            is TotalPoiCountWithFilterFetched -> newState = newState.copy(resultCountString = action.selectedPoiType.getResultCount(action.ctx, action.total), isSpinnerVisible = false)

            // Reset filter
            is ResetSortAndFilters -> newState = newState.copy(editing = newState.editing?.copy(sortType = SortType.Default, filter = arrayListOf()), isSpinnerVisible = true)

            // Filter selected
            is FilterSelected -> newState = newState.copy(editing = newState.editing?.copy(filter = action.selectedFilter), isSpinnerVisible = true)

            // Sort selected
            is SortSelected -> newState = newState.copy(editing = newState.editing?.copy(sortType = action.selectedSort))
        }
        return newState
    }
}
