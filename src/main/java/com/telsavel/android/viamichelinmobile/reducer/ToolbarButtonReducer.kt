/*
 * Reduces actions into the toolbar button state, which tracks whether the options menu exists and
 * which detailed address is held. An activity's ON_CREATE lifecycle event marks the menu as not
 * created until OptionsMenuCreated sets it again. A fetched address detail is kept until an error,
 * removal or unselect action clears it. Any other action returns the state unchanged.
 */
package com.telsavel.android.viamichelinmobile.reducer

import android.app.Activity
import com.garvetor.android.reduxrouter.Action
import com.telsavel.android.viamichelinmobile.action.address.AddressDetailFetchError
import com.telsavel.android.viamichelinmobile.action.address.AddressDetailFetched
import com.telsavel.android.viamichelinmobile.action.address.AddressUnselected
import com.telsavel.android.viamichelinmobile.action.address.RemoveAddressFromSearch
import com.telsavel.android.viamichelinmobile.action.address.RemoveAdressAnnotation
import com.telsavel.android.viamichelinmobile.action.common.LifeCycleAction
import com.telsavel.android.viamichelinmobile.action.common.LifeCycleEvent
import com.telsavel.android.viamichelinmobile.action.menu.OptionsMenuCreated
import com.telsavel.android.viamichelinmobile.state.ToolbarButtonState
import me.tatarka.redux.Reducer

class ToolbarButtonReducer : Reducer<Action, ToolbarButtonState> {
  override fun reduce(action: Action, state: ToolbarButtonState): ToolbarButtonState {
    // newState starts as the incoming state, so an action matching no branch returns the same
    // instance.
    var newState = state

    when (action) {

      is LifeCycleAction ->
        when (action.event) {
          // Only an Activity going through ON_CREATE resets the flag; fragments and every other
          // lifecycle event leave it as it is.
          LifeCycleEvent.ON_CREATE ->
            when (action.activityOrFragment) {
              is Activity -> newState = newState.copy(isOptionsMenuCreated = false)
            }
          else -> Unit
        }
      is OptionsMenuCreated -> newState = newState.copy(isOptionsMenuCreated = true)

      is AddressDetailFetched -> newState = newState.copy(addressDetail = action.detailedAddress)

      is AddressDetailFetchError -> newState = newState.copy(addressDetail = null)

      is RemoveAdressAnnotation -> newState = newState.copy(addressDetail = null)

      is RemoveAddressFromSearch -> newState = newState.copy(addressDetail = null)

      is AddressUnselected -> newState = newState.copy(addressDetail = null)
    }
    // The fetch error and the removal and unselect actions all clear addressDetail the same way.
    return newState
  }
}
