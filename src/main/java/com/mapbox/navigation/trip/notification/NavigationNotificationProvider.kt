/*
 * Turns a notification builder the caller has already set up into a finished Notification,
 * changing none of its settings.
 */
package com.mapbox.navigation.trip.notification

import android.app.Notification

import androidx.core.app.NotificationCompat

object NavigationNotificationProvider {

    fun buildNotification(builder: NotificationCompat.Builder): Notification {
        return builder.build()
    }

}
