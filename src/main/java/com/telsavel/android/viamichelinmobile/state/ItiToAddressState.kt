/*
 * Enumerates the two outcomes of this state: FAIL and SUCCESS.
 */
package com.telsavel.android.viamichelinmobile.state

enum class ItiToAddressState {
    FAIL,
    SUCCESS,
}
