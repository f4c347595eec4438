package com.lorveria.toolbox

/**
 * Callbacks a publisher can hand to the SDK.
 */
class SPTCallbacks {

    /**
     * Told which button of the location dialog the user chose.
     */
    interface LocDialogActionCallback {
        fun onAction(accepted: Boolean)
    }
}
