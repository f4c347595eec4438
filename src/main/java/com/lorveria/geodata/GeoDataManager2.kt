package com.lorveria.geodata

import android.content.Context
import com.lorveria.device.DeviceData
import com.lorveria.geodata.model.GeoDataItem
import com.lorveria.geodata.model.LocationSample
import com.lorveria.geodata.model.SPTVisit
import com.lorveria.geodata.model.Trace
import com.lorveria.geodata.smartgeodata.SmartGeoDataManager
import com.lorveria.geodata.traces.TraceCallback
import com.lorveria.geodata.visits.VisitManager2
import com.lorveria.helper.DateFormatHelper
import com.lorveria.helper.LogManager
import com.lorveria.helper.SharedPrefHelper
import com.lorveria.helper.StringHelper
import com.lorveria.helper.time.TimeMaster
import com.lorveria.metadata.DataReportManagerSGD.ReportEventType
import com.lorveria.metadata.ErrorReport
import com.lorveria.metadata.remoteParams.RemoteParams
import com.lorveria.network.ApiManager2
import com.lorveria.network.NetworkManagerHelperSGD.DataIngestType
import com.lorveria.network.interfaces.ResponseCallback
import org.json.JSONArray
import org.json.JSONObject
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * SmartGeoData: the locations it receives go to SmartGeoDataManager, which makes visits and traces
 * of them; the locations, visits and traces wait in storage until sendGeoData posts them.
 */
class GeoDataManager2(context: Context, private val apiManager: ApiManager2?) :
    VisitManager2.VisitManagerCallback, TraceCallback {

    private val appContext = context.applicationContext
    private val smartGeoDataManager = SmartGeoDataManager(appContext, this, this)
    private var sending = false

    fun processLocation(context: Context, location: LocationSample) {
        add(ReportEventType.LOCS, location)
        smartGeoDataManager.onLocationReceived(location)
    }

    override fun onVisitStored(context: Context, visit: SPTVisit) {
        add(ReportEventType.VISITS, visit)
    }

    override fun onTrace(context: Context, trace: Trace) {
        add(ReportEventType.TRACES, trace)
    }

    /**
     * Posts each kind of data waiting, once the remote send interval has passed since the last
     * post (or the attempt interval since the last failure).
     */
    fun sendGeoData(context: Context, deviceData: DeviceData) {
        if (sending || apiManager == null || !isSendDue()) return
        val batches = listOf(
            Triple(ReportEventType.LOCS, DataIngestType.LOCS, pending(ReportEventType.LOCS)),
            Triple(ReportEventType.VISITS, DataIngestType.VISITS, pending(ReportEventType.VISITS)),
            Triple(ReportEventType.TRACES, DataIngestType.TRACES, pending(ReportEventType.TRACES))
        ).filter { it.third.isNotEmpty() }
        if (batches.isEmpty()) return
        sending = true
        postNext(batches, 0, deviceData)
    }

    private fun postNext(batches: List<Triple<ReportEventType, DataIngestType, List<GeoDataItem>>>, index: Int, deviceData: DeviceData) {
        if (index >= batches.size) {
            SharedPrefHelper.putLong2(appContext, KEY_LAST_SENT, TimeMaster.getCurrentTime(appContext))
            SharedPrefHelper.putLong2(appContext, KEY_LAST_ATTEMPT, 0L)
            sending = false
            return
        }
        val (type, ingestType, items) = batches[index]
        apiManager?.sendData(payload(deviceData, items), ingestType, object : ResponseCallback {
            override fun onSuccess(value: Any?) {
                LogManager.logInternal(TAG, "Posted ${items.size} ${type.string()}", LogManager.Level.DEBUG)
                remove(type, items.size)
                postNext(batches, index + 1, deviceData)
            }

            override fun onError(report: ErrorReport?) {
                SharedPrefHelper.putLong2(appContext, KEY_LAST_ATTEMPT, TimeMaster.getCurrentTime(appContext))
                sending = false
            }

            override fun onCancel() {
                sending = false
            }
        })
    }

    private fun isSendDue(): Boolean {
        val settings = RemoteParams.getInstance(appContext).dataLogsSettings
        return DateFormatHelper.isIntervalElapsed(
            appContext,
            SharedPrefHelper.getLong2(appContext, KEY_LAST_SENT),
            TimeUnit.HOURS.toMillis(settings.logsRequestSendTimeInterval.toLong()),
            SharedPrefHelper.getLong2(appContext, KEY_LAST_ATTEMPT),
            TimeUnit.HOURS.toMillis(settings.logsRequestAttemptTimeInterval.toLong())
        )
    }

    private fun payload(deviceData: DeviceData, items: List<GeoDataItem>): JSONObject {
        val data = JSONArray()
        items.forEach { item -> item.toJson(deviceData.sptid)?.let { data.put(it) } }
        return JSONObject()
            .put("bundleId", StringHelper.getBundleId(appContext))
            .put("os", "and")
            .put("sdkVersion", "2.5.36")
            .put("sptId", deviceData.sptid)
            .put("idfa", deviceData.gaid)
            .put("idfv", deviceData.uuidV)
            .put("postDate", DateFormatHelper.dateTimeWithZoneFormat.format(Date()))
            .put("data", data)
    }

    private fun key(type: ReportEventType) = "SGD_SPT_PENDING_" + type.string()

    private fun pending(type: ReportEventType): List<GeoDataItem> = when (type) {
        ReportEventType.LOCS -> SharedPrefHelper.getList(appContext, key(type), Array<LocationSample>::class.java)
        ReportEventType.VISITS -> SharedPrefHelper.getList(appContext, key(type), Array<SPTVisit>::class.java)
        ReportEventType.TRACES -> SharedPrefHelper.getList(appContext, key(type), Array<Trace>::class.java)
    }

    /**
     * The locations kept are capped by the remote buffer size, oldest dropped first.
     */
    private fun add(type: ReportEventType, item: GeoDataItem) {
        val items = ArrayList(pending(type))
        items.add(item)
        val max = RemoteParams.getInstance(appContext).locationParams.locationsArrayBufferSize
        while (type == ReportEventType.LOCS && items.size > max) items.removeAt(0)
        SharedPrefHelper.putList(appContext, key(type), items)
    }

    private fun remove(type: ReportEventType, count: Int) {
        SharedPrefHelper.putList(appContext, key(type), ArrayList(pending(type).drop(count)))
    }

    companion object {
        private const val TAG = "GeoDataManagerSGD"
        private const val KEY_LAST_SENT = "SGD_SPT_GEODATA_LAST_SENT"
        private const val KEY_LAST_ATTEMPT = "SGD_SPT_GEODATA_LAST_ATTEMPT"
    }
}
