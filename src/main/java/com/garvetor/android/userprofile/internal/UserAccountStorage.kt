/*
 * Persists the session credentials (signature, profile URL, access token, user ID) and a
 * last-synchronization time in the default SharedPreferences, and can clear an older set of user
 * keys. Every method goes through the nullable _sharedPreferences. Until a Context is supplied by
 * the constructor or by init, writes are dropped, getters return null and isConnected returns
 * false. Once preferences exist, getters return "" for a missing key, while isConnected uses null
 * defaults so that an absent key can be told apart from a stored empty one.
 */
package com.garvetor.android.userprofile.internal

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

/**
 * These four keys make up the session. They are written together by
 * saveSignatureProfileUrlAccessTokenAndUserId, removed together by removeUser, and all four must
 * be present for isConnected.
 */
private const val IAM_SIGNATURE_KEY = "IAM_SIGNATURE_KEY"
private const val PROFILE_URL_KEY = "PROFILE_URL_KEY"
private const val ACCESS_TOKEN_KEY = "ACCESS_TOKEN_KEY"
private const val USER_ID_KEY = "USER_ID_KEY"

private const val LAST_SYNCHRO_TIME_KEY = "LAST_SYNCHRO_TIME_KEY"
/**
 * Keys 231 to 238 are never written in this class; they are only removed by
 * removeDiscontinuedUser, and key 234 is also read by getDiscontinuedSignature.
 */
private const val EMAIL_KEY = "EMAIL_KEY"
private const val USERNAME_KEY = "USERNAME_KEY"
private const val FIRSTNAME_KEY = "FIRSTNAME_KEY"
private const val DISCONTINUED_SIGNATURE_KEY = "SIGNATURE_KEY"
private const val CUSTOMER_ID_KEY = "CUSTOMER_ID_KEY"
private const val CREATION_KEY = "CREATION_KEY"
private const val LAST_UPDATE_KEY = "LAST_UPDATE_KEY"
private const val NEWSLETTER_MOBILITY_KEY = "NEWSLETTER_MOBILITY_KEY"

class UserAccountStorage {
    private var _sharedPreferences: SharedPreferences? = null

    /**
     * Leaves storage inert until init is called.
     */
    constructor()

    constructor(context:Context) : this() {
        _sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
    }

    fun init(context: Context) {
        _sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
    }

    fun saveSignatureProfileUrlAccessTokenAndUserId(
        signature: String,
        profileUrl: String,
        accessToken: String,
        userId: String
    ) {
        // Each value goes in its own edit and apply, so this is not one atomic change. isConnected
        // becomes true only once the user ID, the last of the four, is stored.
        saveSignature(signature)
        saveProfileUrl(profileUrl)
        saveAccessToken(accessToken)
        saveUserId(userId)
    }

    private fun saveSignature(signature: String) {
        _sharedPreferences
            ?.edit()
            ?.putString(IAM_SIGNATURE_KEY, signature)
            ?.apply()
    }

    /**
     * Returns "" when nothing is stored and null when there are no preferences yet; the other
     * getters behave the same way.
     */
    fun getSignature() = _sharedPreferences?.getString(IAM_SIGNATURE_KEY, "")

    fun getDiscontinuedSignature() = _sharedPreferences?.getString(DISCONTINUED_SIGNATURE_KEY, "")

    private fun saveProfileUrl(profileUrl: String) {
        _sharedPreferences
            ?.edit()
            ?.putString(PROFILE_URL_KEY, profileUrl)
            ?.apply()
    }

    fun getProfileUrl() = _sharedPreferences?.getString(PROFILE_URL_KEY,"")

    private fun saveAccessToken(accessToken: String) {
        _sharedPreferences
            ?.edit()
            ?.putString(ACCESS_TOKEN_KEY, accessToken)
            ?.apply()
    }

    fun getAccessToken() = _sharedPreferences?.getString(ACCESS_TOKEN_KEY,"")

    private fun saveUserId(userId: String) {
        _sharedPreferences
            ?.edit()
            ?.putString(USER_ID_KEY, userId)
            ?.apply()
    }

    fun getUserId() = _sharedPreferences?.getString(USER_ID_KEY,"")

    /**
     * A stored empty string still counts as present, so an empty token passes this check. After
     * removeUser, all four keys are missing and the result is false.
     */
    fun isConnected(): Boolean {
        return _sharedPreferences?.run {
            val signature = getString(IAM_SIGNATURE_KEY, null)
            val profileUrl = getString(PROFILE_URL_KEY, null)
            val accessToken = getString(ACCESS_TOKEN_KEY, null)
            val userId = getString(USER_ID_KEY, null)

            signature != null &&
                    profileUrl != null &&
                    accessToken != null &&
                    userId != null
        } ?: false
    }

    /**
     * Remove the discontinued user data from this app
     */
    fun removeDiscontinuedUser() {
        // All eight older keys are removed in one editor. run returns that same editor, and apply
        // commits all the removals at once.
        _sharedPreferences?.edit()?.run {
            remove(EMAIL_KEY)
                ?.remove(USERNAME_KEY)
                ?.remove(FIRSTNAME_KEY)
                ?.remove(DISCONTINUED_SIGNATURE_KEY)
                ?.remove(CUSTOMER_ID_KEY)
                ?.remove(NEWSLETTER_MOBILITY_KEY)
                ?.remove(CREATION_KEY)
                ?.remove(LAST_UPDATE_KEY)
        }?.apply()
    }

    fun removeUser() {
        // Only the four session keys are cleared; the older keys and the last synchronization time
        // survive.
        _sharedPreferences?.edit()?.run {
            remove(IAM_SIGNATURE_KEY)
                ?.remove(PROFILE_URL_KEY)
                ?.remove(ACCESS_TOKEN_KEY)
                ?.remove(USER_ID_KEY)
        }?.apply()
    }

    fun lastSynchronizationTime(): Long? {
        // Returns Long.MIN_VALUE when the time was never set, and null when there are no
        // preferences.
        return _sharedPreferences?.getLong(LAST_SYNCHRO_TIME_KEY, Long.MIN_VALUE)
    }

    fun setLastSynchronizationTime(time: Long) {
        _sharedPreferences
            ?.edit()
            ?.putLong(LAST_SYNCHRO_TIME_KEY, time)
            ?.apply()
    }
}
