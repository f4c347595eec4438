/*
 * Payload-free action; as a plain class, each instance is distinct under equality.
 */
package com.telsavel.android.viamichelinmobile.action

import com.garvetor.android.reduxrouter.Action

class ResetRouteVisited : Action
