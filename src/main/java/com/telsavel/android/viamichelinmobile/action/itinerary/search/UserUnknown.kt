/*
 * Payload-free action; because it is a plain class, two separate instances never compare equal.
 */
package com.telsavel.android.viamichelinmobile.action.itinerary.search

import com.garvetor.android.reduxrouter.Action

class UserUnknown : Action
