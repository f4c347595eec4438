/*
 * Names for parameters and Intent extras; EXTRA_URL carries the URL from WidgetDisplayer to
 * WebviewActivity.
 */
package com.garvetor.android.userprofile.internal

object UrlConstants {
    internal const val PARAM_SIGNATURE = "signature"
    internal const val PARAM_PROFILE_URL = "profileUrl"
    internal const val PARAM_ACCESS_TOKEN = "accessToken"
    internal const val PARAM_USER_ID = "userId"
    internal const val EXTRA_URL = "extra.url"
}
