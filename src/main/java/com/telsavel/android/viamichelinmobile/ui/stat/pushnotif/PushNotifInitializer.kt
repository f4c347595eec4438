/*
 * Static factory that builds a new PushNotifWrapper on every call and that Java can call as a
 * static method.
 */
package com.telsavel.android.viamichelinmobile.ui.stat.pushnotif

import com.telsavel.android.viamichelinmobile.common.stats.PushNotifWrapper

class PushNotifInitializer {
    companion object {
        @JvmStatic
        fun get(): PushNotifWrapper = PushNotifWrapper()
    }
}
