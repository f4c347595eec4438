/*
 * Action that carries a ComponentActivity and a checked flag; as a plain class, it uses identity
 * equality.
 */
package com.telsavel.android.viamichelinmobile.action.map

import androidx.activity.ComponentActivity
import com.garvetor.android.reduxrouter.Action

class UserTrackingTouched(val activity: ComponentActivity, val isChecked: Boolean) : Action
