/*
 * Action with no fields, so its meaning rests on its type.
 */
package com.telsavel.android.viamichelinmobile.action.itinerary.search

import com.garvetor.android.reduxrouter.Action

class InitFavouriteItineraryFrag : Action
