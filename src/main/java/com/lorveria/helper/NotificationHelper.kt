/*
 * Builds a notification on the "SPT" channel, with default priority and a drawable icon, whose
 * text gives the number of Wi-Fi networks scanned.
 */
package com.lorveria.helper

import android.content.Context
import androidx.core.app.NotificationCompat
import com.lorveria.R

object NotificationHelper {
    fun showWifiNotification(context: Context, wifiScanned: Int) {
        val builder = NotificationCompat.Builder(context, "SPT")
            .setContentTitle("Examplesoft - Wifi Received")
            .setContentText("We have scanned $wifiScanned wifi")
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setSmallIcon(R.drawable.common_google_signin_btn_icon_dark)
    }
}
