/*
 * LocationAction carrying a ComponentActivity and a CheckLocationContext; since it extends
 * LocationAction, code that matches that base type also matches it.
 */
package com.telsavel.android.viamichelinmobile.action.location.settings

import androidx.activity.ComponentActivity
import com.telsavel.android.viamichelinmobile.state.CheckLocationContext

class CheckLocationSettings(val activity: ComponentActivity, val checkContext: CheckLocationContext) : LocationAction()
