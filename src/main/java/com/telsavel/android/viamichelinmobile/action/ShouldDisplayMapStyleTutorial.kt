/*
 * Declares an Action whose only payload is the Boolean shouldDisplay.
 */
package com.telsavel.android.viamichelinmobile.action

import com.garvetor.android.reduxrouter.Action

class ShouldDisplayMapStyleTutorial(val shouldDisplay: Boolean) : Action
