package com.lorveria.permissions.model

import android.content.Context
import com.lorveria.helper.SharedPrefHelper
import com.lorveria.permissions.LocPermissionManager.LocationStatus

/**
 * Tracks the user's consent and location permission state.
 * Instances are persisted under the `SPTGpsAuthState` key.
 */
open class LocPermAuthState  {

    /**
     * Whether the user has given consent.
     */
    var isConsentGiven = false

    /**
     * Whether a permission prompt has been shown.
     */
    var isPromptShown = false

    /** Time of the last permission prompt. */
    var lastPromptTime: Long = 0

    /** Number of app launches. */
    var launchCount: Int = 0

    /** The current location authorisation status for this application. */
    var status: LocationStatus = LocationStatus.NOT_DETERMINED
        /**
         * Writes go through updateStatus so that every status change is persisted.
         */
        private set

    open fun save(context: Context) {
        SharedPrefHelper.putObject(context, "SPTGpsAuthState", this)
    }

    open fun incrementLaunches(context: Context) {
        // Saves on every increment, so the stored count stays in step with memory.
        ++launchCount
        save(context)
    }

    /**
     * Stores the given [status] and persists this state.
     */
    open fun updateStatus(context: Context, status: LocationStatus) {
        this.status = status
        save(context)
    }

    companion object {
        /**
         * When nothing is stored, this starts at NOT_DETERMINED with zero launches, no prompt
         * shown and no consent.
         */
        fun load(context: Context): LocPermAuthState {
            return SharedPrefHelper.getObject(
                context,
                "SPTGpsAuthState",
                LocPermAuthState::class.java) ?: LocPermAuthState()
        }
    }
}
