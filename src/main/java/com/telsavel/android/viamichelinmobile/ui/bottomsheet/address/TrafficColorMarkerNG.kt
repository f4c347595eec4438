package com.telsavel.android.viamichelinmobile.ui.bottomsheet.address

object TrafficColorMarkerNG
{
    fun getTrafficColor(trafficTime: Double, totalTime: Double): TrafficColorNG
    {
        // Extra time caused by traffic, as a percentage of the total time
        val slowness = ((trafficTime - totalTime).toInt() * 100 / totalTime).toInt()
        // Example: 130 and 100 give 30, so ORANGE; both bounds are inclusive.
        return if(slowness <= 20) TrafficColorNG.GREEN else if(slowness <= 45) TrafficColorNG.ORANGE else TrafficColorNG.RED
    }
}
