package com.telsavel.android.viamichelinmobile.action

import com.garvetor.android.reduxrouter.Action

/**
 * Action to send when we want to dismiss the [com.telsavel.android.viamichelinmobile.ui.component.tutorial.PoiTutorialLinearLayout]
 * regarding [com.telsavel.android.viamichelinmobile.state.FilterType.DistanceFilter].
 */
class PoiDistanceTutorialDismissed : Action
