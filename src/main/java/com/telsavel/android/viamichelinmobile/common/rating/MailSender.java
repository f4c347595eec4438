/*
 * Opens an email chooser addressed to the mtp_mail string resource, with a subject from resources
 * and a body listing the device name, the application version code and the Android SDK level.
 */
package com.telsavel.android.viamichelinmobile.common.rating;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.common.ApplicationUtils;

public final class MailSender {

    public static void sendMailIntent(Context context) {
        // A null context does nothing and raises no error.
        if (context != null) {
            Intent intent = new Intent(Intent.ACTION_SEND);

            // This MIME type limits the chooser to apps that handle email messages.
            intent.setType("message/rfc822");

            String[] email = {context.getString(R.string.mtp_mail)};
            intent.putExtra(Intent.EXTRA_EMAIL, email);
            intent.putExtra(Intent.EXTRA_SUBJECT, getSubject(context));
            intent.putExtra(Intent.EXTRA_TEXT, getMessage(context));

            Intent mailer = Intent.createChooser(intent, null);
            context.startActivity(mailer);
        }
    }

    private static String getSubject(Context context) {
        return context.getString(R.string.new_rating_mail_object);
    }

    private static String getMessage(Context context) {
        StringBuilder message = new StringBuilder();

        // Example body: a blank first line, then the device name, then "Application Version 42",
        // then "Android 33".
        message.append("\n").append(ApplicationUtils.getDeviceName()).append("\n").append("Application Version ").append(ApplicationUtils.getApplicationVersionCode(context)).append("\n").append("Android ").append(Build.VERSION.SDK_INT);

        return message.toString();
    }

}
