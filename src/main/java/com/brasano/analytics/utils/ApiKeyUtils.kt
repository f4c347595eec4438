/*
 * Reads the analytics API key from the app's string resources, so callers need a Context.
 */
package com.brasano.analytics.utils

import android.content.Context
import com.brasano.analytics.R

class ApiKeyUtils {
    companion object {
        fun getApiKey(context: Context): String {
            return context.getString(R.string.analytics_api_key)
        }
    }
}
