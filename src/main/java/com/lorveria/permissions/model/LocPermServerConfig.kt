package com.lorveria.permissions.model

import android.content.Context
import com.lorveria.helper.SharedPrefHelper
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds the server-delivered configuration governing when and how the user may be prompted
 * for location permissions.
 *
 * Instances are persisted under the `SPTGpsServerConfig` key.
 *
 * @property askMinLaunches        Minimum app launches before the first permission prompt.
 * @property askMinDays            Minimum days before the first permission prompt.
 * @property retryMinLaunches      Minimum app launches before prompting again.
 * @property retryMinDays          Minimum days before prompting again.
 * @property iosPromoteMinDays     Minimum days before promoting to Always.
 * @property iosPromoteMinLaunches Minimum app launches before promoting to Always.
 * @property askMode               Whether to ask for Always, or start with When-In-Use.
 * @property askIfNoConsent        Whether the user may be prompted even without consent.
 */
open class LocPermServerConfig {

    enum class ServerAskType {
        ALWAYS,
        WHEN_IN_USE_FIRST
    }

    var askMinDays = 0
        private set

    var askMinLaunches = 5
        private set

    var retryMinDays = 0
        private set

    var retryMinLaunches = 5
        private set

    var iosPromoteMinDays = 0
        private set

    var iosPromoteMinLaunches = 5
        private set

    var askIfNoConsent = true
        private set

    var askMode = ServerAskType.WHEN_IN_USE_FIRST
        private set

    private var loaded: Boolean = false

    fun isLoaded() = loaded

    open fun save(context: Context) {
        SharedPrefHelper.putObject(context, "SPTGpsServerConfig", this)
    }

    /**
     * Applies server-provided values; keys absent from [json] keep their current values.
     * The result is persisted afterwards.
     */
    @Throws(JSONException::class)
    fun updateFromJson(context: Context, json: JSONObject) {
        // Marked loaded before any key is read, so a JSONException on a later key leaves this true
        // and earlier fields changed in memory, but nothing is saved.
        loaded = true

        if (json.has("ask_min_days")) {
            // getInt throws JSONException when the value is not a number or a numeric string,
            // which aborts the rest of the update.
            askMinDays = json.getInt("ask_min_days")
        }

        if (json.has("ask_min_launches")) {
            askMinLaunches = json.getInt("ask_min_launches")
        }

        if (json.has("retry_min_days")) {
            retryMinDays = json.getInt("retry_min_days")
        }

        if (json.has("retry_min_launches")) {
            retryMinLaunches = json.getInt("retry_min_launches")
        }

        if (json.has("ios_promote_min_days")) {
            iosPromoteMinDays = json.getInt("ios_promote_min_days")
        }

        if (json.has("ios_ask_mode")) {
            val askModeStr = json.getString("ios_ask_mode")
            // Any unrecognised or misspelled mode becomes ALWAYS, not the WHEN_IN_USE_FIRST
            // default.
            askMode = parseAskMode(askModeStr)
        }

        if (json.has("ios_promote_min_launches")) {
            iosPromoteMinLaunches = json.getInt("ios_promote_min_launches")
        }

        if (json.has("ask_if_no_consent")) {
            // Unlike the integer keys, a value that is not a boolean does not throw; it falls back
            // to true.
            askIfNoConsent = json.optBoolean("ask_if_no_consent", true)
        }

        // Persists the whole object, so defaults for keys never sent are stored too.
        save(context)
    }

    /** Both when-in-use modes start with When-In-Use; any other value asks for Always. */
    private fun parseAskMode(askMode: String): ServerAskType = when(askMode) {
        "when_in_use" -> ServerAskType.WHEN_IN_USE_FIRST
        "when_in_use_only_for_device_after_ios11" -> ServerAskType.WHEN_IN_USE_FIRST
        else -> ServerAskType.ALWAYS
    }


    companion object {
        fun load(context: Context): LocPermServerConfig {
            // When nothing is stored, the defaults are used: first prompt after 5 launches with no
            // day wait, and loaded is false.
            return SharedPrefHelper.getObject(
                context,
                "SPTGpsServerConfig",
                LocPermServerConfig::class.java
            ) ?: LocPermServerConfig()
        }
    }
}
