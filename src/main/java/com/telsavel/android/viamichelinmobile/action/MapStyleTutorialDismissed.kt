/*
 * Declares an Action with no payload, for dispatch through the reduxrouter library.
 */
package com.telsavel.android.viamichelinmobile.action

import com.garvetor.android.reduxrouter.Action

class MapStyleTutorialDismissed() : Action
