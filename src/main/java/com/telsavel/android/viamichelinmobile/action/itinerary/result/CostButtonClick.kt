/*
 * Field-less action whose type alone carries its meaning when dispatched.
 */
package com.telsavel.android.viamichelinmobile.action.itinerary.result

import com.garvetor.android.reduxrouter.Action

class CostButtonClick : Action
