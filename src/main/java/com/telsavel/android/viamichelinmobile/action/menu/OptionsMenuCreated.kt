/*
 * Action with no fields, so its class alone is the whole message.
 */
package com.telsavel.android.viamichelinmobile.action.menu

import com.garvetor.android.reduxrouter.Action

class OptionsMenuCreated : Action
