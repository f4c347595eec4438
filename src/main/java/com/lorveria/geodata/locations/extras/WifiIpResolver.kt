package com.lorveria.geodata.locations.extras

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.lorveria.geodata.model.LocationSample
import com.lorveria.metadata.remoteParams.RemoteParams
import java.net.Inet4Address

/**
 * Adds the device's IP address to a sample, on Wi-Fi or a cellular network when the remote
 * settings allow it for that network, then hands the sample on.
 */
object WifiIpResolver {

    fun interface Callback {
        fun onResolved(sample: LocationSample)
    }

    @JvmStatic
    fun resolveAndDeliver(context: Context, sample: LocationSample, callback: Callback) {
        val settings = RemoteParams.getInstance(context).dataLogsSettings
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val network = manager?.activeNetwork
        val capabilities = network?.let { manager.getNetworkCapabilities(it) }
        val allowed = capabilities != null &&
            ((capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) && settings.isIpWifiActive) ||
                (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) && settings.isIpCellActive))
        if (allowed) {
            manager?.getLinkProperties(network)?.linkAddresses
                ?.firstOrNull { it.address is Inet4Address && !it.address.isLoopbackAddress }
                ?.let { sample.ipAddress = it.address.hostAddress ?: "" }
        }
        callback.onResolved(sample)
    }
}
