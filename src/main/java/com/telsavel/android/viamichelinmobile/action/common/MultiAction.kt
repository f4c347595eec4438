/*
 * Bundles several actions into one; the list defaults to empty.
 */
package com.telsavel.android.viamichelinmobile.action.common

import com.garvetor.android.reduxrouter.Action

open class MultiAction(val actions: List<Action> = ArrayList()) : Action
