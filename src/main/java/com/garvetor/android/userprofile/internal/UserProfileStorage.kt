/*
 * Persists the user's profile fields, signature and last synchronization time in the app's default
 * SharedPreferences, with one key per field. Each writer opens its own editor and commits with
 * apply, while getProfile and isConnected rebuild state from whichever keys are present. The
 * signature is written only by saveSignature and never by saveUserInfoToSharedPref, so a connected
 * state needs both calls. removeUser clears the profile and signature keys.
 */
package com.garvetor.android.userprofile.internal

import android.app.Application
import android.preference.PreferenceManager

import com.garvetor.android.userprofile.UserProfile

import java.util.Date

private const val USERNAME_KEY = "USERNAME_KEY"
private const val FIRSTNAME_KEY = "FIRSTNAME_KEY"
private const val EMAIL_KEY = "EMAIL_KEY"
private const val SIGNATURE_KEY = "SIGNATURE_KEY"
private const val CUSTOMER_ID_KEY = "CUSTOMER_ID_KEY"
private const val NEWSLETTER_MOBILITY_KEY = "NEWSLETTER_MOBILITY_KEY"
private const val CREATION_KEY = "CREATION_KEY"
private const val LAST_UPDATE_KEY = "LAST_UPDATE_KEY"
/**
 * This key is kept apart from the profile keys and is not cleared by removeUser, so the sync time
 * survives that call.
 */
private const val LAST_SYNCHRO_TIME_KEY = "LAST_SYNCHRO_TIME_KEY"

/**
 * Stores UserProfile (and signature) into shared pref
 */
class UserProfileStorage {

    /**
     * Save signature to shared pref
     * @param signature - signature retrieved
     */
    fun saveSignature(application: Application, signature: String) {
        val e = PreferenceManager.getDefaultSharedPreferences(application.applicationContext).edit()
        e.putString(SIGNATURE_KEY, signature)
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read right after this call already sees the new value.
        e.apply()
    }

    /**
     * Gets the User Profile saved in the device
     *
     * @return the profile or null of none is saved
     */
    fun getProfile(application: Application): UserProfile? {
        val preferences = PreferenceManager.getDefaultSharedPreferences(application)
        preferences?.run {
            val pseudo = preferences.getString(USERNAME_KEY, "")
            val firstName = preferences.getString(FIRSTNAME_KEY, "")
            val email = preferences.getString(EMAIL_KEY, "")
            val signature = preferences.getString(SIGNATURE_KEY, "")
            val customerId = preferences.getString(CUSTOMER_ID_KEY, "")
            val isNewsletter = preferences.getBoolean(NEWSLETTER_MOBILITY_KEY, false)
            val creation = preferences.getLong(CREATION_KEY, 0L)
            val lastUpdate = preferences.getLong(LAST_UPDATE_KEY, 0L)
            // A profile counts as saved if any string is non-empty or either date is non-zero. For
            // example, after only saveSignature, a profile comes back with the signature, empty
            // strings for the other fields and both dates at the epoch.
            if (pseudo?.isEmpty() == false
                    || firstName?.isEmpty() == false
                    || email?.isEmpty() == false
                    || signature?.isEmpty() == false
                    || customerId?.isEmpty() == false
                    || creation != 0L || lastUpdate != 0L) {
                // Times are stored as epoch milliseconds, so an absent date key (0L) becomes the
                // epoch itself.
                val creationDate = Date(creation)
                val lastUpdateDate = Date(lastUpdate)
                return UserProfile(customerId!!, pseudo!!, firstName!!, email!!, signature!!, isNewsletter, creationDate, lastUpdateDate)
            }
            return null
        }
        return null
    }

    /**
     * Saves user profile in shared pref
     *
     * @param userProfile - the user profile to save
     */
    fun saveUserInfoToSharedPref(application: Application, userProfile: UserProfile) {
        val e = PreferenceManager.getDefaultSharedPreferences(application.applicationContext).edit()
        e.putString(EMAIL_KEY, userProfile.email)
        e.putString(USERNAME_KEY, userProfile.pseudo)
        e.putString(FIRSTNAME_KEY, userProfile.firstName)
        e.putString(CUSTOMER_ID_KEY, userProfile.customerId)
        e.putBoolean(NEWSLETTER_MOBILITY_KEY, userProfile.hasOptinNewsletterMobility)
        // Dates are stored as milliseconds through Date.time and turned back into Dates with
        // Date(long) in getProfile.
        e.putLong(CREATION_KEY, userProfile.creationDate.time)
        e.putLong(LAST_UPDATE_KEY, userProfile.lastUpdateDate.time)
        e.apply()
    }

    /**
     * Gets the connection status from sharedPref
     *
     * @return true if the user email and signature are saved
     * @see UserProfileStorage.saveSignature
     */
    fun isConnected(application: Application): Boolean {
        // The null defaults tell absent keys apart from stored values, and a stored empty string
        // still counts as present. Connected is true only after both saveSignature and
        // saveUserInfoToSharedPref have run, and becomes false after removeUser.
        val signature = PreferenceManager.getDefaultSharedPreferences(application.applicationContext).getString(SIGNATURE_KEY, null)
        val email = PreferenceManager.getDefaultSharedPreferences(application.applicationContext).getString(EMAIL_KEY, null)
        return signature != null && email != null
    }

    /**
     * Removes any info saved in the shared pref about the user
     */
    fun removeUser(application: Application) {
        val e = PreferenceManager.getDefaultSharedPreferences(application.applicationContext).edit()
        e.remove(EMAIL_KEY)
        e.remove(USERNAME_KEY)
        e.remove(FIRSTNAME_KEY)
        e.remove(SIGNATURE_KEY)
        e.remove(CUSTOMER_ID_KEY)
        e.remove(NEWSLETTER_MOBILITY_KEY)
        e.remove(CREATION_KEY)
        e.remove(LAST_UPDATE_KEY)
        e.apply()
    }

    fun lastSynchronizationTime(application: Application): Long {
        // Long.MIN_VALUE is returned when the time was never set, which is lower than any real
        // timestamp.
        return PreferenceManager.getDefaultSharedPreferences(application.applicationContext).getLong(LAST_SYNCHRO_TIME_KEY, Long.MIN_VALUE)
    }

    fun setLastSynchronizationTime(application: Application, time: Long) {
        // Overwrites the previous sync time; apply makes it visible to lastSynchronizationTime at
        // once.
        val e = PreferenceManager.getDefaultSharedPreferences(application.applicationContext).edit()
        e.putLong(LAST_SYNCHRO_TIME_KEY, time)
        e.apply()
    }

}
