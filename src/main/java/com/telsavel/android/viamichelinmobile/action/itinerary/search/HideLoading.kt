/*
 * Payload-free action; instances compare by identity only.
 */
package com.telsavel.android.viamichelinmobile.action.itinerary.search

import com.garvetor.android.reduxrouter.Action

class HideLoading : Action
