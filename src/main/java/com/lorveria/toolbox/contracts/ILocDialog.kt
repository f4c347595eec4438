package com.lorveria.toolbox.contracts

import android.app.Activity
import android.content.Context
import com.lorveria.toolbox.SPTCallbacks
import com.lorveria.toolbox.SPTLocDialog

/**
 * The background location dialog, as LorveRia.locDialog offers it.
 */
interface ILocDialog {
    fun displayLocDialog(activity: Activity?)
    fun requestBackgroundLocPermissionUsingDialog(activity: Activity?): Boolean
    fun setCallback(callback: SPTCallbacks.LocDialogActionCallback)
    fun setLocDialogConfig(context: Context, config: SPTLocDialog)
}
