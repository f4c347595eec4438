/*
 * Data-class action holding a ComponentActivity, compared by that activity for equality.
 */
package com.telsavel.android.viamichelinmobile.action

import androidx.activity.ComponentActivity
import com.garvetor.android.reduxrouter.Action

data class BluetoothRationaleDialogValidate(val activity: ComponentActivity) : Action
