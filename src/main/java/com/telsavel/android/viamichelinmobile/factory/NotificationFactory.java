/*
 * Turns each incoming push intent into an expandable big-text notification and gives it a fresh
 * id. getNotification takes the title and message from the base factory and builds the
 * notification. Before returning it, it wakes the screen as a side effect. getNotificationId draws
 * a new random id on each call, so notifications normally stack instead of replacing one another.
 */
package com.telsavel.android.viamichelinmobile.factory;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.PowerManager;
import androidx.core.app.NotificationCompat;

import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.activity.SplashScreenActivity;

import fr.sophiacom.ynp.androidlib.notification.YNPDefaultNotificationFactory;

import java.util.UUID;

public class NotificationFactory extends YNPDefaultNotificationFactory {

    // Michelin blue
    private static final String LED_BLUE_MICHELIN = "#42B1FA";

    //Time in ms of wake up lock for the screen
    private static final long SCREEN_WAKE_UP_TIME = 20000;

    @Override
    public Notification getNotification(Context context, Intent intent) {
        String message = getNotificationMessage(context, intent).toString();
        String title = getNotificationTitle(context, intent).toString();
        return createBigTextStyleNotification(context, title, message);
    }

    private Notification createBigTextStyleNotification(Context context, String title, String message) {
        NotificationCompat.Builder notificationBuild = new NotificationCompat.Builder(context);
        notificationBuild.setContentTitle(title);
        notificationBuild.setContentText(message);
        notificationBuild.setTicker(message);
        // The LED blinks 5000 ms on, then 5000 ms off.
        notificationBuild.setLights(Color.parseColor(LED_BLUE_MICHELIN), 5000, 5000);
        notificationBuild.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle().bigText(message);
        notificationBuild.setStyle(style);
        notificationBuild.setSmallIcon(R.drawable.ic_notification);

        //Remove notification apres un clic sur cette derniere
        notificationBuild.setAutoCancel(true);

        //Set priority in order to appears over other application.
        notificationBuild.setPriority(Notification.PRIORITY_MAX);

        //Launch application on intent clicked
        Intent intent = new Intent(context, SplashScreenActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, refreshed each time; all of them open the splash screen.
        PendingIntent notifyIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuild.setContentIntent(notifyIntent);

        Notification notification = notificationBuild.build();

        // The screen is woken during building, before the caller posts the notification.
        wakeScreen(context);
        return notification;
    }

    @Override
    public int getNotificationId(Context context, Intent intent) {
        return createUniqueNotificationId();
    }

    private int createUniqueNotificationId() {
        // The hash of a random UUID string can be any int, negative values included; in rare cases
        // two ids could coincide.
        return UUID.randomUUID().toString().hashCode();
    }

    /**
     * Turns the screen on for SCREEN_WAKE_UP_TIME (20 s); the timed acquire releases the lock by
     * itself, and ON_AFTER_RELEASE keeps the screen lit briefly afterwards. Any failure, such as a
     * missing wake lock permission, is swallowed, so the notification is still returned.
     */
    @SuppressWarnings("deprecation")
    private void wakeScreen(final Context context) {
        try {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "tag_msr");
            wl.acquire(SCREEN_WAKE_UP_TIME);
        } catch (Exception e) {
            // Silenced
        }
    }
}
