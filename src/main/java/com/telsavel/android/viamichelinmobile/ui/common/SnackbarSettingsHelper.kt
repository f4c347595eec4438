/*
 * Shows a snackbar with the given message whose Settings action opens the system
 * application-details screen for this app's package.
 */
package com.telsavel.android.viamichelinmobile.ui.common

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.google.android.material.snackbar.Snackbar
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.ui.common.activity.LifeCycleActivity
import kotlin.jvm.JvmStatic

class SnackbarSettingsHelper {

    companion object {
        @JvmStatic
        fun displaySnackBar(view: View, activity: LifeCycleActivity, messageId: Int) {
            val snacker = Snackbar.make(view, messageId, Snackbar.LENGTH_LONG)
                .setAction(R.string.settings) {
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    val uri = Uri.fromParts("package", activity.packageName, null)
                    intent.data = uri
                    activity.startActivity(intent)
                }
            // Allows a message to run to three lines before it is cut.
            snacker.view.findViewById<TextView>(R.id.snackbar_text).maxLines = 3
            // Replaces the LENGTH_LONG set above with an explicit 5000 ms.
            snacker.duration = 5000
            snacker.show()
        }
    }
}
