/*
 * Marker action holding no fields; only its type carries meaning.
 */
package com.telsavel.android.viamichelinmobile.action.map

import com.garvetor.android.reduxrouter.Action

class MapPresenterIsReady : Action
