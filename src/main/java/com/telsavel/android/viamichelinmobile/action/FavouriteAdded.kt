/*
 * Open action with no fields, so instances are compared by identity.
 */
package com.telsavel.android.viamichelinmobile.action

import com.garvetor.android.reduxrouter.Action

open class FavouriteAdded : Action
