/*
 * A sealed action hierarchy, so a when over it can be exhaustive; Undo carries no data.
 */
package com.telsavel.android.viamichelinmobile.action.router

import com.garvetor.android.reduxrouter.Action

sealed class HistoricAction : Action{

    class Undo : HistoricAction()

}
