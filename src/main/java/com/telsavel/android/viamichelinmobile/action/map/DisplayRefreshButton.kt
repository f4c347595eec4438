/*
 * Payload-free map action with no fields or behaviour.
 */
package com.telsavel.android.viamichelinmobile.action.map

import com.garvetor.android.reduxrouter.Action

class DisplayRefreshButton : Action
