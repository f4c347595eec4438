/*
 * Forwards every call unchanged to one private LocDialogManager, so remote config, launch
 * counting, dialog display and the action callback all share that manager's state, including the
 * callback set here.
 */
package com.lorveria.modules.locDialog

import android.app.Activity
import android.content.Context
import com.lorveria.toolbox.SPTCallbacks
import org.json.JSONObject

internal class LocDialogFacade {
    private val manager = LocDialogManager()

    fun updateFromJson(context: Context, json: JSONObject) = manager.updateFromJson(context, json)

    fun tryShowOnDemand(activity: Activity?) = manager.tryShowOnDemand(activity)

    fun showIfNeeded(activity: Activity) = manager.showIfNeeded(activity)

    fun tryShow(context: Context) = manager.tryShow(context)

    fun setActionCallback(callback: SPTCallbacks.LocDialogActionCallback) {
        manager.setActionCallback(callback)
    }
}
