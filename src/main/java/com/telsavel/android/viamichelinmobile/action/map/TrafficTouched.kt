/*
 * Action that carries an Activity, a checked flag and a stat flag, and also implements
 * SubStatePassThroughAction. As a plain class, it compares by identity.
 */
package com.telsavel.android.viamichelinmobile.action.map

import android.app.Activity
import com.garvetor.android.reduxrouter.Action
import com.telsavel.android.viamichelinmobile.action.common.SubStatePassThroughAction

class TrafficTouched(val activity: Activity, val isChecked: Boolean, val stat: Boolean) : Action, SubStatePassThroughAction
