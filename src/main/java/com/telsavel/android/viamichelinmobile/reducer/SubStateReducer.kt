package com.telsavel.android.viamichelinmobile.reducer

import com.garvetor.android.reduxrouter.Action
import com.garvetor.android.reduxrouter.Route
import com.telsavel.android.viamichelinmobile.action.common.SubStatePassThroughAction
import com.telsavel.android.viamichelinmobile.action.router.HistoricAction
import com.telsavel.android.viamichelinmobile.route.RouteComponent
import com.telsavel.android.viamichelinmobile.state.AppState

/**
 * class used in reducers in case of subAction are handled by reducer distribution. This class manage lifecycle of the reducer.
 *
 * there is :
 * - the initial state building when the user goes to the view
 * - the state building when the user comes back on the view because a subcomponent has been destroyed
 * - the state building when the user goes back od the view
 *
 * Note that if another view appears above the current view and user backs on the current view (for example if user starts a poi detail from the poi list and backs on poi list)
 * the state is keep and no reinitialisation is done
 *
 **/
abstract class SubStateReducer<SubState>(private val rootComponent: RouteComponent, private val subStateExtractor: (AppState) -> SubState) {

  /**
   * Branch order matters. Any non-Undo action while the current route starts with rootComponent
   * rebuilds through buildGoState. Both valueOf and first() throw if the route has no components
   * or an unknown component name.
   */
  fun buildState(state: AppState, action: Action, newRoute: Route): SubState =
    when {

      action !is HistoricAction.Undo
          && RouteComponent.valueOf(state.navigationState.route.components.first()) == rootComponent ->
        buildGoState(subStateExtractor.invoke(state), action)

      else ->
        when {
          // Pass-through actions reach buildGoState even when rootComponent is not the current
          // route.
          action is SubStatePassThroughAction ->
            buildGoState(subStateExtractor.invoke(state), action)

          // This is checked before the next branch, so an Undo where both the old and the new
          // route start with rootComponent is a comeback, not a back.
          action is HistoricAction.Undo
              && RouteComponent.valueOf(newRoute.components.first()) == rootComponent ->
            buildComebackState(subStateExtractor.invoke(state), state.navigationState.route, newRoute)

          // This is an Undo leaving rootComponent for another view. Any other case returns the
          // extracted sub state untouched.
          action is HistoricAction.Undo
              && RouteComponent.valueOf(state.navigationState.route.components.first()) == rootComponent ->
            buildBackState(subStateExtractor.invoke(state))

          else -> subStateExtractor.invoke(state)
        }
    }

  /**
   * effect when user goes on this view from another view
   * @param state the current state
   * @param action the current action
   * @return the built state
   */
  abstract fun buildGoState(state: SubState, action: Action): SubState

  /**
   * effect when another view appears above the current view and user backs on the current view (for example if user starts a poi detail from the poi list and backs on poi list)
   * @param state the current state
   * @param oldRoute the old route (route that has been hidden)
   * @param newRoute the newRoute (route user wants to go back)
   */
  abstract fun buildComebackState(state: SubState, oldRoute: Route, newRoute: Route): SubState

  /**
   * effect when the user backs on this view from another view
   * @param subStateExtractor the current state
   * @return the built state
   */
  abstract fun buildBackState(subStateExtractor: SubState): SubState
}
