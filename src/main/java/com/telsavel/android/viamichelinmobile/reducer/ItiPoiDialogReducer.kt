/*
 * Tracks which POI the route POI dialog shows: touching a POI on the route opens the dialog for
 * that POI, and cancelling the dialog or pressing its button clears it.
 */
package com.telsavel.android.viamichelinmobile.reducer

import com.garvetor.android.reduxrouter.Action
import com.telsavel.android.viamichelinmobile.action.BottomSheetPoiAction
import com.telsavel.android.viamichelinmobile.action.ItiPoiDialogAction
import com.telsavel.android.viamichelinmobile.state.ItiPoiDialogState
import me.tatarka.redux.Reducer

class ItiPoiDialogReducer : Reducer<Action, ItiPoiDialogState> {
    override fun reduce(action: Action, state: ItiPoiDialogState): ItiPoiDialogState {
        var newState = state

        when(action) {
            is BottomSheetPoiAction.ItiPoiTouched ->  {
                newState = ItiPoiDialogState(action.poi)
            }
            is ItiPoiDialogAction.ItiPoiDialogCanceled, is ItiPoiDialogAction.ItiPoiDialogButtonTouched -> {
                // A null POI means no dialog is shown; other actions keep the current state.
                newState = ItiPoiDialogState(null)
            }
        }

        return newState
    }
}
