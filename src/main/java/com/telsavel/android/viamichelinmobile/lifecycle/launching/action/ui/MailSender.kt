/*
 * Opens a chooser for a feedback email. The email goes to the address in the app's string
 * resources, with a fixed subject and a body that carries the device name, application version
 * code and Android API level.
 */
package com.telsavel.android.viamichelinmobile.lifecycle.launching.action.ui

import android.content.Context
import android.content.Intent
import android.os.Build
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.common.ApplicationUtils

object MailSender {

    /**
     * Fill an email intent and start it
     */
    fun sendMailIntent(context: Context?) {
        // With a null context nothing is sent and no error is raised.
        if (context != null) {
            val email = Intent(Intent.ACTION_SEND)
            // The message/rfc822 type limits the chooser to apps that handle email.
            email.type = "message/rfc822"
            email.putExtra(Intent.EXTRA_EMAIL, arrayOf<String>(context.getString(R.string.mtp_mail)))
            email.putExtra(Intent.EXTRA_SUBJECT, getSubject(context))
            email.putExtra(Intent.EXTRA_TEXT, getMessage(context))

            // A null title leaves the chooser with its default heading.
            context.startActivity(Intent.createChooser(email, null))
        }
    }

    /**
     * Returns subject of email message
     */
    private fun getSubject(context: Context): String {
        return context.getString(R.string.new_rating_mail_object)
    }

    /**
     * Returns preformatted message including device and application info for email.
     */
    private fun getMessage(context: Context): String {
        // The leading newline leaves an empty first line for the user to type on. For example,
        // version code 42 on API 30 gives "\n<device>\nApplication Version 42\nAndroid 30". The !!
        // throws if no version code is returned.
        return "\n" + ApplicationUtils.getDeviceName() + "\n" + "Application Version " + ApplicationUtils.getApplicationVersionCode(context)!! + "\n" + "Android " + Build.VERSION.SDK_INT
    }
}
