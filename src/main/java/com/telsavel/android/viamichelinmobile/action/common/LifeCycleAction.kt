/*
 * Wraps a lifecycle event and its source component as a dispatchable action.
 */
package com.telsavel.android.viamichelinmobile.action.common

import android.app.Activity

import com.garvetor.android.reduxrouter.Action

open class LifeCycleAction(
    val event: LifeCycleEvent,
    val activityOrFragment: Any?
) : Action {

    override fun toString(): String {
        // Anything that is not an Activity, even null, prints as fragment.
        val name = if (activityOrFragment is Activity) "activity" else "fragment"
        return "LifeCycleAction(${event.name}) [$name]"
    }

}
