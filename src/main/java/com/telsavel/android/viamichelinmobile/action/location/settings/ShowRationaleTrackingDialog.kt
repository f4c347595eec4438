/*
 * Action whose shown flag defaults to true; it implements Action directly instead of extending
 * LocationAction.
 */
package com.telsavel.android.viamichelinmobile.action.location.settings

import com.garvetor.android.reduxrouter.Action

class ShowRationaleTrackingDialog(val shown: Boolean = true) : Action
