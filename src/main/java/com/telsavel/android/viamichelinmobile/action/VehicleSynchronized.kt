/*
 * Action with no data; handlers can tell it apart only by its class.
 */
package com.telsavel.android.viamichelinmobile.action

import com.garvetor.android.reduxrouter.Action

class VehicleSynchronized : Action
