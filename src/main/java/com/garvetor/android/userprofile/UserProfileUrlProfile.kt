/*
 * Holds process-wide endpoint settings in mutable companion fields. They start with the production
 * base URL, a fixed widget URL and no auth key, until config replaces all three together.
 */
package com.garvetor.android.userprofile

class UserProfileUrlProfile {
    companion object {
        const val APIR_INTEG_BASE_URL = "https://integ.routes.example"
        const val APIR_PROD_BASE_URL = "https://api.routes.example"
        const val APIR_DEV_BASE_URL = "http://dev.routes.example:8086"
        var baseUrl:String  = APIR_PROD_BASE_URL
        var widgetUrl:String = "www.routes.example"
        var authKey:String?  = null

        @JvmStatic
        fun config(baseUrl:String,widgetUrl:String, authKey: String){
            this.baseUrl = baseUrl
            this.authKey = authKey
            this.widgetUrl = widgetUrl
        }
    }
}
