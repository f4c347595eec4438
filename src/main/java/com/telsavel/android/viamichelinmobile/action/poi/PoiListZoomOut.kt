/*
 * Action that carries only a Fragment and an AppViewModel to whatever handles it.
 */
package com.telsavel.android.viamichelinmobile.action.poi

import androidx.fragment.app.Fragment
import com.garvetor.android.reduxrouter.Action
import com.telsavel.android.viamichelinmobile.global.AppViewModel

class PoiListZoomOut(val fragment: Fragment, val appViewModel: AppViewModel) : Action
