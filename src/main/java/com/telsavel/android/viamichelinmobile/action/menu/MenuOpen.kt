/*
 * Action with no data; handlers can recognize it only by its class.
 */
package com.telsavel.android.viamichelinmobile.action.menu

import com.garvetor.android.reduxrouter.Action

class MenuOpen : Action
