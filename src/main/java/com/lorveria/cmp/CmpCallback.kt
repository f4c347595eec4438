/*
 * Callbacks for CMP completion and for consent updates, each receiving an application context.
 */
package com.lorveria.cmp

import android.content.Context

internal interface CmpCallback {
    fun onCompletion(applicationContext: Context)
    fun onConsentsUpdated(applicationContext: Context, asSettings: Boolean)
}
