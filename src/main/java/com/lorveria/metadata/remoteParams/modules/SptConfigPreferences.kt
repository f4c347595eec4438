/*
 * Persists three config-channel settings in SharedPreferences, two of which are exposed through
 * ConfigChannelSettings, and lets a remote map overwrite them. The class and every member are
 * open, so a subclass can change how values are read, written or applied.
 */
package com.lorveria.metadata.remoteParams.modules

import android.content.SharedPreferences
import com.lorveria.metadata.remoteParams.contracts.ConfigChannelSettings

internal open class SptConfigPreferences(private val preferences: SharedPreferences) :
    ConfigChannelSettings {

    /**
     * Defaults to true, so the channel counts as active until a config stores otherwise.
     */
    open val isConfigChannelActivated
        get() = preferences.getBoolean(CONFIG_CHANNEL_ACTIVATED, true)

    open fun setConfigChannelActivated(value: Boolean) {
        preferences.edit().putBoolean(CONFIG_CHANNEL_ACTIVATED, value).apply()
    }

    override val minDays: Long
        get() = preferences.getLong(CONFIG_CHANNEL_MIN_DAYS_REFRESH, 7)

    open fun setConfigChannelMinDaysRefresh(value: Long) {
        preferences.edit().putLong(CONFIG_CHANNEL_MIN_DAYS_REFRESH, value).apply()
    }

    override val significantChange
        get() = preferences.getInt(CONFIG_SIGNIFICANT_CHANGE, 20)

    open fun setSignificantChange(value: Int) {
        preferences.edit().putInt(CONFIG_SIGNIFICANT_CHANGE, value).apply()
    }

    /**
     * Min days may be any Number and is stored as a Long; significant change must be an Int. A
     * mismatched type throws, keeping keys already written and skipping the ones after it.
     */
    open fun applyConfig(config: Map<String, Any>) {
        with(config) {
            if (containsKey(CONFIG_CHANNEL_ACTIVATED)) {
                // Any value other than Int 1, including true, stores false.
                setConfigChannelActivated(get(CONFIG_CHANNEL_ACTIVATED) == 1)
            }

            if (containsKey(CONFIG_CHANNEL_MIN_DAYS_REFRESH)) {
                setConfigChannelMinDaysRefresh((get(CONFIG_CHANNEL_MIN_DAYS_REFRESH) as Number).toLong())
            }

            if (containsKey(CONFIG_SIGNIFICANT_CHANGE)) {
                setSignificantChange(get(CONFIG_SIGNIFICANT_CHANGE) as Int)
            }
        }
    }

    /**
     * The stored key strings carry an SPT_ prefix that the constant names lack, so configs and
     * existing preferences must use the prefixed strings.
     */
    companion object {
        private const val CONFIG_CHANNEL_ACTIVATED = "SPT_CONFIG_CHANNEL_ACTIVATED"
        private const val CONFIG_CHANNEL_MIN_DAYS_REFRESH =
            "SPT_CONFIG_CHANNEL_MIN_DAYS_REFRESH"

        private const val CONFIG_SIGNIFICANT_CHANGE = "SPT_CONFIG_SIGNIFICANT_CHANGE"
    }
}
