/*
 * Payload-free action; as a plain class, it uses identity equality.
 */
package com.telsavel.android.viamichelinmobile.action.itinerary.search

import com.garvetor.android.reduxrouter.Action

class OnUserConnectClick : Action
