package com.lorveria.network

import android.content.Context
import android.net.ConnectivityManager

internal object ConnectivityHelper {

    /**
     * True while the device has a connected network.
     */
    @JvmStatic
    fun isConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        @Suppress("DEPRECATION")
        return manager?.activeNetworkInfo?.isConnected == true
    }
}
