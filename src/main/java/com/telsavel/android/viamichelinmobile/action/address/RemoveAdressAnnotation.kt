package com.telsavel.android.viamichelinmobile.action.address

import com.garvetor.android.reduxrouter.Action

/**
 * Action to send to remove annotation displayed on address search.
 */
class RemoveAdressAnnotation : Action
