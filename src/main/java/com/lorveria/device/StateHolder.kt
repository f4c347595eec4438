package com.lorveria.device

/**
 * A state that counts: LocDialogPolicy compares its code with the launches a retry needs.
 */
interface StateHolder {
    fun getStateCode(): Int
}
