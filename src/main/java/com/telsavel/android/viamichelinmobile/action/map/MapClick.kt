/*
 * Payload-free action; it is not a data class, so instances compare by identity.
 */
package com.telsavel.android.viamichelinmobile.action.map

import com.garvetor.android.reduxrouter.Action

class MapClick : Action
