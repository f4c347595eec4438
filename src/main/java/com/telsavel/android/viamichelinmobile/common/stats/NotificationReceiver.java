/*
 * Reports a statistic for each received broadcast whose extras carry a non-empty "a4sid" string,
 * and ignores every other broadcast. The third underscore-separated field of that value is taken
 * as the message id and passed to VMMStatisticsHelper.notificationReceived.
 */
package com.telsavel.android.viamichelinmobile.common.stats;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public class NotificationReceiver extends BroadcastReceiver {

    public NotificationReceiver() { }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();

        if (pushNotifIdExists(extras)) {
            sendStat(extras);
        }
    }

    private boolean pushNotifIdExists(Bundle extras) {
        String pushNotifId = getPushNotifId(extras);

        return !TextUtils.isEmpty(pushNotifId);
    }

    private void sendStat(Bundle extras) {
        String id = getMessageIdFromPushNotifId(extras);
        VMMStatisticsHelper.notificationReceived(id);
    }

    private String getMessageIdFromPushNotifId(Bundle extras) {
        String pushNotifId = getPushNotifId(extras);
        // "-1" is what gets reported when the value has fewer than three fields.
        String messageId = "-1";

        if (!TextUtils.isEmpty(pushNotifId)) {
            String[] splitSchedule = pushNotifId.split("_");
            if (splitSchedule.length >= 3) {
                // For example, "a_b_42_c" splits into four parts, so the id is "42". "a_b" has
                // only two parts, so the id stays "-1".
                messageId = splitSchedule[2];
            }
        }
        return messageId;
    }

    private String getPushNotifId(Bundle extras) {
        return (String) extras.get("a4sid");
    }
}
