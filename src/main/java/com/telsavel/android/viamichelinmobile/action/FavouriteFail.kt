/*
 * Open marker action with no constructor arguments and no stored data.
 */
package com.telsavel.android.viamichelinmobile.action

import com.garvetor.android.reduxrouter.Action

open class FavouriteFail : Action
