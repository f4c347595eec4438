/*
 * Ranges iBeacon regions built from UUID strings through the AltBeacon BeaconManager and passes
 * each ranging result to a Callback. startRanging builds the region list only on its first
 * effective call and registers this object as a range notifier. Unless a consumer is already
 * bound, it also sets the scan periods and adds an iBeacon parser. It then starts ranging every
 * stored region. Exceptions thrown by the callback are caught and stored as error reports, and
 * stopRanging stops the stored regions and unregisters the notifier.
 */
package com.lorveria.modules.beacons.scanner

import android.content.Context
import android.os.Build
import com.lorveria.helper.LogManager
import com.lorveria.metadata.ErrorManager
import com.lorveria.metadata.ErrorReport
import org.altbeacon.beacon.Beacon
import org.altbeacon.beacon.BeaconManager
import org.altbeacon.beacon.BeaconParser
import org.altbeacon.beacon.Identifier
import org.altbeacon.beacon.RangeNotifier
import org.altbeacon.beacon.Region

class RangingScanner(context: Context, private var callback: Callback) : RangeNotifier {

    interface Callback {
        fun onBeaconsDetected(beaconList: Collection<Beacon>)
    }

    /**
     * Filled only while empty, so the first successful startRanging fixes the regions and
     * stopRanging later stops those same regions.
     */
    private val regions = ArrayList<Region>()

    /**
     * The application context is kept so the scanner does not hold on to whatever Activity or
     * Service created it.
     */
    private val context: Context = context.applicationContext
    private val beaconManager: BeaconManager = BeaconManager.getInstanceForApplication(this.context)

    private fun addRegions(uuids: ArrayList<String>) {
        for (uuid in uuids) {
            val region: Identifier = Identifier.parse(uuid)
            // Only the first identifier is set, so major and minor are null and match any value
            // within that UUID.
            regions.add(Region("sptRegion$region", region, null, null))
            LogManager.debug("RangingScanner", "Starting to range a new region: $region")
        }
    }

    override fun didRangeBeaconsInRegion(beaconList: Collection<Beacon>?, region: Region?) {
        // A null list is ignored. Callback failures are stored through ErrorManager instead of
        // leaving this notifier method.
        beaconList?.let {
            try {
                callback.onBeaconsDetected(it)
            } catch (exception: Exception) {
                val report = ErrorReport(context, "Android RangingScanner, $exception")
                ErrorManager(context).storeError(report)
            }
        }
    }

    fun startRanging(uuids: ArrayList<String>) {
        // For example, startRanging(["A"]) followed by startRanging(["B"]) keeps ranging only A,
        // because the list is no longer empty.
        if (regions.size == 0) {
            addRegions(uuids)
        }
        configureBeaconManager()
        startRangingRegions()
    }

    private fun configureBeaconManager() {

        // The notifier is registered on every call, even when another consumer is bound.
        beaconManager.addRangeNotifier(this)

        // Beacon Manager already bound
        if (beaconManager.isAnyConsumerBound) return

        // Scheduled scan jobs are only enabled on Android 8+
        val isAndroidOPlus = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
        org.altbeacon.beacon.BeaconManager.setDebug(false)
        beaconManager.setEnableScheduledScanJobs(isAndroidOPlus)
        // Both values are in milliseconds: a 2000 ms background scan, then a 20000 ms pause before
        // the next one.
        beaconManager.setBackgroundScanPeriod(2000)
        beaconManager.setBackgroundBetweenScanPeriod(20000)

        // iBeacon layout
        val IBEACON_FORMAT = "m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"
        // The layout matches bytes 2-3 against 0215 and reads three identifiers, the first
        // spanning bytes 4-19 to line up with the UUID regions, plus the power byte at 24.
        val iBeaconParser: BeaconParser = BeaconParser().setBeaconLayout(IBEACON_FORMAT)
        beaconManager.getBeaconParsers().add(iBeaconParser)
    }

    private fun startRangingRegions() {
        for (region in regions) {
            beaconManager.startRangingBeacons(region)
        }
    }

    /**
     * Stops every region ever added and removes the notifier. The parser stays registered.
     */
    fun stopRanging() {
        for (region in regions) {
            beaconManager.stopRangingBeacons(region)
        }
        beaconManager.removeRangeNotifier(this)
    }
}
