/*
 * An action carrying one ItiFormElementsNG value; as a plain class, distinct instances are
 * unequal.
 */
package com.telsavel.android.viamichelinmobile.action.search

import com.garvetor.android.reduxrouter.Action
import com.telsavel.android.viamichelinmobile.ui.itinerary.search.favouritehistory.ItiFormElementsNG

class DeleteFavIti(val iti: ItiFormElementsNG) : Action
