/*
 * Action with no data; handlers can only match it by its type.
 */
package com.telsavel.android.viamichelinmobile.action.navigation

import com.garvetor.android.reduxrouter.Action

class CGUDenied : Action
