/*
 * Builds an AccengageWrapper around the A4S instance obtained from the application context rather
 * than the caller's context.
 */
package com.telsavel.android.viamichelinmobile.ui.stat.accengage

import android.content.Context
import com.ad4screen.sdk.A4S
import com.telsavel.android.viamichelinmobile.common.stats.AccengageWrapper

class A4SInitializer {
    companion object {
        fun get(context: Context): AccengageWrapper = AccengageWrapper(A4S.get(context.applicationContext))
    }
}
