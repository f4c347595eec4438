/*
 * Open action without fields that carries no payload at all.
 */
package com.telsavel.android.viamichelinmobile.action

import com.garvetor.android.reduxrouter.Action

open class ItiFavouriteInProgress : Action
