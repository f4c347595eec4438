package com.telsavel.android.viamichelinmobile.global

import com.google.android.material.appbar.AppBarLayout

class DragCallbackDisable : AppBarLayout.Behavior.DragCallback() {

    /**
     * This method is invoked when we need to know whether the Appbar is draggable.
     */
    override fun canDrag(appBarLayout: AppBarLayout): Boolean {
        // Always false, so the user can never drag the app bar by touch.
        return false
    }
}
