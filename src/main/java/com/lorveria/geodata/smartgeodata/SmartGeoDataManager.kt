package com.lorveria.geodata.smartgeodata

import android.content.Context
import com.lorveria.geodata.model.GeoPoint
import com.lorveria.geodata.model.LocationReceiver
import com.lorveria.geodata.model.LocationSample
import com.lorveria.geodata.model.SPTVisit
import com.lorveria.geodata.model.SPTVisit.SPTVisitFilter
import com.lorveria.geodata.model.Trace
import com.lorveria.geodata.traces.TraceCallback
import com.lorveria.geodata.traces.TraceManager2
import com.lorveria.geodata.visits.VisitManager2
import com.lorveria.geodata.visits.VisitManager2.VisitManagerCallback
import com.lorveria.helper.LogManager

class SmartGeoDataManager(
    context: Context,
    private val visitCallbacks: VisitManagerCallback,
    private val traceCallbacks: TraceCallback
) : LocationReceiver() {
    // The application context
    private val appContext = context

    // The current state of SmartGeoData
    private var dataType: SmartGeoDataType

    // Handles the visits
    private var visitManager: VisitManager2

    // Handles the traces
    private var traceManager: TraceManager2

    /**
     * The stored type is read before the managers are built, so the first location after a restart
     * is routed to the same handler as before. Both managers get listeners that reach traceManager
     * only when a callback fires, not during construction.
     */
    init {
        dataType = SmartGeoDataStorage.loadCurrentType(appContext)
        visitManager = VisitManager2(appContext, createListener(), visitCallbacks)
        traceManager = TraceManager2(appContext, createListener())
    }

    /**
     * This is read once, at construction, and needs visitManager to be assigned already. It must
     * stay below the init block because initializers run in declaration order.
     */
    val primaryPlace = visitManager.homePlace

    val secondaryPlace = visitManager.workPlace

    /**
     * The different states SmartGeoData can be in
     */
    enum class SmartGeoDataType {
        VISIT, TRACE, UNKNOWN
    }

    /**
     * Analyzing possible visit or trace from raw locations
     */
    private fun analyzeLocations() {
        // With fewer than two samples, both classifier checks return false, so the samples just
        // stay buffered.
        if (locations.size < 2) {
            return
        }

        // The visit test runs first. Both tests measure from the first sample against the same
        // maxDistance. If all samples are within range but the time span is too short, neither
        // test matches and samples keep accumulating.
        val isVisit = SmartGeoDataClassifier.isVisit(appContext, locations)
        if (isVisit) {
            startNewVisit()
            return
        }

        val isTrace = SmartGeoDataClassifier.isTrace(appContext, locations)
        if (isTrace) {
            startNewTrace()
            return
        }
    }

    /**
     * Creating the listener for SmartGeoData callbacks
     * @return the SmartGeoData listener
     */
    private fun createListener(): SmartGeoDataListener {
        return object : SmartGeoDataListener {

            override fun onVisitEnded(
                visit: SPTVisit,
                nonProcessedLocs: ArrayList<LocationSample>?
            ) {
                LogManager.debug(TAG, "endCurrentVisitCallback")
                // The last type describes the previously finished object, not the one in progress.
                // cleanStorageAfterNewVisit overwrites it with VISIT.
                val lastType = SmartGeoDataStorage.loadLastType(appContext)
                cleanStorageAfterNewVisit(visit, lastType)
                updateDataType(SmartGeoDataType.UNKNOWN)
                // The leftover samples go back into the buffer while the type is UNKNOWN, so the
                // next received location reanalyzes them together.
                nonProcessedLocs?.let { locs ->
                    locations.addAll(locs)
                }
            }

            override fun onTraceEnded(
                trace: Trace,
                nonProcessedLocs: ArrayList<LocationSample>?
            ) {
                LogManager.debug(
                    TAG,
                    "endCurrentTraceCallback: Trace has ${trace.locations.size} locations"
                )
                val lastType = SmartGeoDataStorage.loadLastType(appContext)
                cleanStorageAfterNewTrace(trace, lastType)
                updateDataType(SmartGeoDataType.UNKNOWN)
                nonProcessedLocs?.let { locs ->
                    locations.addAll(locs)
                }
            }

            /**
             * This runs only when a stored visit exists. A location within two hours of that
             * visit's latest sample, while the last type is still VISIT, becomes a two-point trace
             * anchored at the visit. The last type then flips to TRACE, so the next finished visit
             * passes this trace to traceCallbacks.
             */
            override fun onLocationChecked(location: LocationSample) {
                LogManager.debug(TAG, "Checking secondVisitConsecutive?")
                val innerLastVisit = SmartGeoDataStorage.loadLastVisit(appContext)
                if (innerLastVisit == null) {
                    return
                }
                val newVisit = SmartGeoDataClassifier.isNewVisit(location, innerLastVisit)
                if (!newVisit) {
                    val lastType = SmartGeoDataStorage.loadLastType(appContext)
                    if (lastType == SmartGeoDataType.VISIT) {
                        val currentTrace = Trace()
                        currentTrace.startVisit = innerLastVisit
                        innerLastVisit.getLatestLocation()?.let {
                            currentTrace.locations.add(it)
                        }
                        currentTrace.locations.add(location)

                        LogManager.debug(
                            TAG,
                            "secondVisitConsecutive IS A REAL THING!!!"
                        )

                        SmartGeoDataStorage.saveLastTrace(appContext, currentTrace)
                        SmartGeoDataStorage.saveLastType(appContext, SmartGeoDataType.TRACE)
                    }
                }
            }

            /**
             * The parameter shadows the buffer field. The given list is handed over as is and the
             * buffer is left untouched.
             */
            override fun onTraceStarted(locations: ArrayList<LocationSample>) {
                val lastVisit = SmartGeoDataStorage.loadLastVisit(appContext)
                LogManager.debug(TAG, "onActuallyTrace")
                LogManager.debug(
                    TAG,
                    "Starting new Trace with current locs"
                )
                traceManager.handleLocations(locations, lastVisit)
                updateDataType(SmartGeoDataType.TRACE)
            }
        }
    }

    /**
     * Loading the locations received but not yet categorized if no locations
     * present in memory
     */
    private fun loadLocationsIfNeeded() {
        // Storage is consulted only when memory is empty. Its saved type then also replaces
        // dataType.
        if (locations.size > 0) {
            return
        }

        val loadedLocations = SmartGeoDataStorage.loadCurrentLocations(appContext)
        val loadedType = SmartGeoDataStorage.loadCurrentType(appContext)

        locations = loadedLocations
        dataType = loadedType
    }

    /**
     * Starting a new trace with the current locations
     */
    private fun startNewTrace() {
        val lastVisit = SmartGeoDataStorage.loadLastVisit(appContext)
        LogManager.debug(
            TAG,
            "Starting new Trace with current locs"
        )
        updateDataType(SmartGeoDataType.TRACE)
        // The samples are copied before clearing, because passing the buffer itself and then
        // clearing it would empty the list the trace manager received.
        val toBePassedLocs = ArrayList(locations)
        locations.clear()
        traceManager.handleLocations(toBePassedLocs, lastVisit)
    }

    /**
     * Starting a new visit with the current locations
     */
    private fun startNewVisit() {
        LogManager.debug(
            TAG,
            "Starting new Visit with current locs"
        )
        updateDataType(SmartGeoDataType.VISIT)
        // The samples are copied for the same reason as in startNewTrace.
        val toBeProcessedLocs = ArrayList(locations)
        locations.clear()
        visitManager.startVisit(toBeProcessedLocs)
    }

    /**
     * Analyzing the received locations, creating new objects if needed
     * @param location the new location
     */
    fun onLocationReceived(location: LocationSample) {
        LogManager.debug(TAG, "Received a new location for: $dataType")
        // Only UNKNOWN buffers samples. Once a visit or trace is running, each sample goes
        // straight to its manager and is not persisted here.
        when (dataType) {
            SmartGeoDataType.UNKNOWN -> {
                addLocation(location)
            }
            SmartGeoDataType.VISIT -> {
                visitManager.processLocation(location)
            }
            SmartGeoDataType.TRACE -> {
                traceManager.handleLocation(location)
            }
        }
    }

    fun findPlace(filter: SPTVisitFilter): GeoPoint? {
        return visitManager.getPlace(filter)
    }

    fun savePlace(filter: SPTVisitFilter, place: GeoPoint) {
        visitManager.setPlace(filter, place)
    }

    /**
     * Adding a location to current location list and analyze the list
     * @param location the current location to be analized
     */
    private fun addLocation(location: LocationSample) {
        loadLocationsIfNeeded()
        locations.add(location)
        LogManager.debug(
            TAG,
            "Analyzing current SmartGeoData: ${locations.size} locations"
        )
        analyzeLocations()
        // The buffer is saved after analysis, so when a visit or trace took the samples, the empty
        // buffer is what gets stored. Saving on every sample keeps the buffer across process
        // restarts.
        SmartGeoDataStorage.saveCurrentLocations(appContext, locations)
    }

    /**
     * Updating the SmartGeoData type and save it on storage
     * @param smartGeoDataType the current SmartGeoData type
     */
    private fun updateDataType(smartGeoDataType: SmartGeoDataType) {
        // An unchanged type skips the storage write.
        if (dataType == smartGeoDataType) {
            return
        }
        LogManager.debug(
            TAG,
            "Datatype is now $smartGeoDataType"
        )
        dataType = smartGeoDataType
        SmartGeoDataStorage.saveCurrentType(appContext, smartGeoDataType)
    }

    /**
     * Cleaning the storage for a new trace, passing on the previously saved one
     * and saving the current state
     * @param trace the calculated trace
     * @param lastType the last type recognized
     */
    private fun cleanStorageAfterNewTrace(trace: Trace, lastType: SmartGeoDataType) {
        LogManager.debug(
            TAG,
            "cleanStorageAfterNewTrace"
        )
        // A stored trace is emitted only when a newer trace replaces it. It is then overwritten.
        if (lastType == SmartGeoDataType.TRACE) {
            SmartGeoDataStorage.loadLastTrace(appContext)?.let {
                traceCallbacks.onTrace(appContext, it)
            }
        }
        SmartGeoDataStorage.saveLastTrace(appContext, trace)
        SmartGeoDataStorage.saveLastType(appContext, SmartGeoDataType.TRACE)
    }

    /**
     * Cleaning the storage for a new visit, passing on the previously saved trace
     * and saving the current state
     * @param visit the calculated visit
     * @param lastType the last type recognized
     */
    private fun cleanStorageAfterNewVisit(visit: SPTVisit, lastType: SmartGeoDataType) {
        LogManager.debug(
            TAG,
            "cleanStorageAfterNewVisit"
        )
        // A pending trace is emitted when the next visit ends. The trace is linked to the visit as
        // its end only if its last sample lies within maxGapHours before the visit time.
        if (lastType == SmartGeoDataType.TRACE) {
            SmartGeoDataStorage.loadLastTrace(appContext)?.let {
                LogManager.debug(
                    TAG,
                    "cleanStorageAfterNewVisit: lastType == TRACE"
                )
                if (SmartGeoDataClassifier.isRecentTrace(
                        appContext,
                        visit,
                        it
                    )
                ) {
                    it.endVisit = visit
                }
                traceCallbacks.onTrace(appContext, it)
            }
        }
        // The visit is reported before it becomes the stored last visit.
        visitCallbacks.onVisitStored(appContext, visit)
        SmartGeoDataStorage.saveLastVisit(appContext, visit)
        SmartGeoDataStorage.saveLastType(appContext, SmartGeoDataType.VISIT)
    }

    companion object {
        private const val TAG = "SmartGeoDataManager"
    }
}
