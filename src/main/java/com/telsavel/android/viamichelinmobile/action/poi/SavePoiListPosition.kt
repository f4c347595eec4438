/*
 * Action holding one Int position, with no range check, so negative values pass.
 */
package com.telsavel.android.viamichelinmobile.action.poi

import com.garvetor.android.reduxrouter.Action

class SavePoiListPosition(val position: Int) : Action
