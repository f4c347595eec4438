/*
 * Privacy settings screen whose underlined links send the user to the system permission dialog,
 * the app's system settings page or the consent preferences. The location link sets up a small
 * state machine. Tapping it launches a location permission request, and the result callback
 * records in blocked whether Android will no longer show the dialog. Once blocked is set, later
 * taps skip the request and open the app details settings, where the user can still change the
 * permission. The other links open settings or preferences directly.
 */
package com.telsavel.android.viamichelinmobile.activities

import android.Manifest
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.telsavel.android.common.PermissionHelper
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.common.showPreference

class PrivacySettingsActivity : MenuActivity() {

    /**
     * Kept only in this instance and not saved in the bundle, so a new instance of the screen
     * starts with it false.
     */
    private var blocked = false //Was Permission denied once with Never Again checked

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_settings)
        setSupportActionBar(findViewById(R.id.toolbar))
        printActionBarTitle(R.string.privacy_settings_title)

        val knowMore: TextView = findViewById(R.id.know_more)
        knowMore.movementMethod = LinkMovementMethod.getInstance()

        // Below API 23 (M) there are no runtime permission requests, so the location link text is
        // replaced with the know_more string.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            val modifyPermissionTextView: TextView = findViewById(R.id.modify_position_link)
            modifyPermissionTextView.text = getString(R.string.know_more)
        }

        // Registered in onCreate, before the activity starts, as the result API requires. On a
        // grant the user goes on to app settings. On a denial where no rationale should be shown,
        // a false entry for either location permission sets blocked. A missing key is null rather
        // than false, so it does not count as a denial.
        val locationPermissionRequest = registerForActivityResult<Array<String>, Map<String, Boolean>>(
            ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
            if (PermissionHelper.isLocationPermissionGranted(this)) {
                //Permission is explicitly granted
                showAppSettings()
            } else if (!PermissionHelper.shouldShowRationalForLocation(this)) {
                //Shouldn't show permission request dialog
                if (permissions[Manifest.permission.ACCESS_FINE_LOCATION] == false ||
                    permissions[Manifest.permission.ACCESS_COARSE_LOCATION] == false) {
                    //On Permission Request Denial
                    blocked = true
                }
            }
        }

        /** Modify Localisation */
        val modifyPositionPermissionTextView: TextView = findViewById(R.id.modify_position_link)
        createModifyLink(modifyPositionPermissionTextView) {
            openSettings(locationPermissionRequest)
        }

        /** Modify Notification */
        val modifyNotificationPermissionTextView: TextView = findViewById(R.id.modify_notification_link)
        createModifyLink(modifyNotificationPermissionTextView) {
            showAppSettings()
        }

        /** Modify Contact */
        val modifyContactPermissionTextView: TextView = findViewById(R.id.modify_contact_link)
        createModifyLink(modifyContactPermissionTextView) {
            showAppSettings()
        }

        /** Modify Partner Consent */
        val modifyDidomiTextView: TextView = findViewById(R.id.modify_didomi_link)
        createModifyLink(modifyDidomiTextView) {
            showPreference(this)
        }
    }

    /**
     * Clicking passes the View as the Any parameter, and the lambdas given here ignore it.
     */
    private fun createModifyLink(textView: TextView, action: (Any) -> Unit) {
        textView.paintFlags = findViewById<TextView>(R.id.modify_position_link).paintFlags or Paint.UNDERLINE_TEXT_FLAG
        textView.setOnClickListener(action)
    }

    /**
     * Launches the request only when the helper reports location as called or granted and no
     * denial has been recorded. Both other cases go straight to app settings.
     */
    private fun openSettings(locationPermissionRequest: ActivityResultLauncher<Array<String>>) {
        if (PermissionHelper.isLocationPermissionCalledOrGranted(this)) {
            if (blocked) {
                showAppSettings()
            } else {
                locationPermissionRequest.launch(
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION))
            }
        } else {
            showAppSettings()
        }
    }

    /**
     * Opens the system details page of this app, which is selected by a package: URI built from
     * packageName.
     */
    private fun showAppSettings() {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        val uri: Uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        startActivity(intent)
    }
}
