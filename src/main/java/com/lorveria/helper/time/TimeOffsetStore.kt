/*
 * Defines where syncTimeOffset saves a computed clock offset in milliseconds.
 */
package com.lorveria.helper.time

import android.content.Context

internal interface TimeOffsetStore {

    fun storeOffset(context: Context, offset: Long)
}
