/*
 * Forwards HMS push events to the Airship integration. Each new token and each received message is
 * passed on with the application context.
 */
package com.telsavel.android.viamichelinmobile.global

import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.RemoteMessage
import com.urbanairship.push.hms.AirshipHmsIntegration

/**
 * HUAWEI push message receiver service.
 */
class VmHmsMessageService : HmsMessageService() {
    override fun onNewToken(token: String) {
        AirshipHmsIntegration.processNewToken(applicationContext, token)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        AirshipHmsIntegration.processMessageSync(applicationContext, message)
    }
}
