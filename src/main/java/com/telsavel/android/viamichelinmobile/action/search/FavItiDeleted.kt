/*
 * An action carrying one ItiFormElementsNG; it has the same shape as DeleteFavIti, but the two are
 * separate types.
 */
package com.telsavel.android.viamichelinmobile.action.search

import com.garvetor.android.reduxrouter.Action
import com.telsavel.android.viamichelinmobile.ui.itinerary.search.favouritehistory.ItiFormElementsNG

class FavItiDeleted(val iti: ItiFormElementsNG) : Action
