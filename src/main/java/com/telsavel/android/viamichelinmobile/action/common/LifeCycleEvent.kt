/*
 * Lists the six lifecycle events that a LifeCycleAction can report.
 */
package com.telsavel.android.viamichelinmobile.action.common

enum class LifeCycleEvent {
    ON_CREATE, ON_START, ON_RESUME, ON_PAUSE, ON_STOP, ON_DESTROY
}
