/*
 * Fieldless action; dispatching it is the whole request, with no parameters.
 */
package com.telsavel.android.viamichelinmobile.action.itinerary

import com.garvetor.android.reduxrouter.Action

class RequestHighlightedCampaign : Action
