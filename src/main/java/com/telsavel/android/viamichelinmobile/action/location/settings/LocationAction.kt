/*
 * Open base Action with no members; it only gives location actions a shared supertype.
 */
package com.telsavel.android.viamichelinmobile.action.location.settings

import com.garvetor.android.reduxrouter.Action

open class LocationAction : Action
