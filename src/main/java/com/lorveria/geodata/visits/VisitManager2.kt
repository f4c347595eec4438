package com.lorveria.geodata.visits

import android.content.Context
import android.location.Location
import com.lorveria.geodata.model.GeoPoint
import com.lorveria.geodata.model.LocationSample
import com.lorveria.geodata.model.SPTVisit
import com.lorveria.geodata.model.SPTVisit.SPTVisitFilter
import com.lorveria.geodata.model.VisitGroup
import com.lorveria.geodata.smartgeodata.SmartGeoDataClassifier
import com.lorveria.geodata.smartgeodata.SmartGeoDataListener
import com.lorveria.helper.LogManager
import com.lorveria.helper.SharedPrefHelper
import com.lorveria.metadata.remoteParams.RemoteParams
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The visit in progress for SmartGeoData: it takes the samples of a stay, ends the visit once
 * enough samples fall outside it or it timed out, and groups home and work visits. The visit and
 * the samples seen outside it are stored after each change.
 */
class VisitManager2(
    private val context: Context,
    private val listener: SmartGeoDataListener,
    private val callbacks: VisitManagerCallback
) {

    interface VisitManagerCallback {
        fun onVisitStored(context: Context, visit: SPTVisit)
    }

    private var visit: SPTVisit? = SharedPrefHelper.getObject(context, KEY_VISIT, SPTVisit::class.java)
    private var outsideLocations: ArrayList<LocationSample> =
        SharedPrefHelper.getList(context, KEY_OUTSIDE, Array<LocationSample>::class.java)
    private val visitGroups = CopyOnWriteArrayList(SharedPrefHelper.getList(context, KEY_GROUPS, Array<VisitGroup>::class.java))

    var homePlace: GeoPoint? = VisitStorage.loadHomePlace(context)
        private set
    var workPlace: GeoPoint? = VisitStorage.loadWorkPlace(context)
        private set

    fun startVisit(locations: ArrayList<LocationSample>) {
        if (locations.isEmpty()) return
        LogManager.debug(TAG, "Starting a visit with ${locations.size} locations")
        val newVisit = SPTVisit()
        newVisit.arrivalTime = locations.first().timestamp
        newVisit.locations = VisitManagerUtils.reduceLocations(locations)
        VisitManagerUtils.updateVisitCenter(newVisit)
        visit = newVisit
        outsideLocations = ArrayList()
        save()
        listener.onLocationChecked(locations.first())
    }

    fun processLocation(location: LocationSample) {
        val current = visit
        if (current == null) {
            startVisit(arrayListOf(location))
            return
        }
        val params = RemoteParams.getInstance(context).visitParams
        if (VisitManagerUtils.isVisitTimedOut(context, current.locations, params)) {
            LogManager.debug(TAG, "The visit timed out")
            endVisit(current, arrayListOf(location))
            return
        }
        if (VisitManagerUtils.isLocOutsideVisit(centerOf(current), location, params)) {
            outsideLocations.add(location)
            if (VisitManagerUtils.isExitRatioReached(context, outsideLocations, params)) {
                val leftLocations = outsideLocations
                // Samples moving away start a trace; others are analysed again.
                if (SmartGeoDataClassifier.isTrace(context, leftLocations)) {
                    endVisit(current, null)
                    listener.onTraceStarted(leftLocations)
                } else {
                    endVisit(current, leftLocations)
                }
                return
            }
        } else {
            outsideLocations = ArrayList()
            current.locations.add(location)
            current.locations = VisitManagerUtils.reduceLocations(current.locations)
            VisitManagerUtils.updateVisitCenter(current)
        }
        save()
    }

    fun getPlace(filter: SPTVisitFilter): GeoPoint? = when (filter) {
        SPTVisitFilter.Home -> homePlace
        SPTVisitFilter.Work -> workPlace
        else -> null
    }

    fun setPlace(filter: SPTVisitFilter, place: GeoPoint) {
        when (filter) {
            SPTVisitFilter.Home -> {
                homePlace = place
                VisitStorage.saveHomePlace(context, place)
            }
            SPTVisitFilter.Work -> {
                workPlace = place
                VisitStorage.saveWorkPlace(context, place)
            }
            else -> {}
        }
    }

    private fun endVisit(ended: SPTVisit, nonProcessedLocs: ArrayList<LocationSample>?) {
        ended.departureTime = ended.getLatestLocation()?.timestamp ?: ended.arrivalTime
        ended.setConsentData(VisitManagerUtils.hasActiveLocation(ended))
        ended.setConsentMedia(VisitManagerUtils.anyLocationFlagged(ended))
        if (VisitManagerUtils.isHomeOrWorkVisit(context, ended)) {
            updateVisitGroups(ended)
        }
        FilterUtils2.classifyVisit(context, ended, visitGroups)
        FilterUtils2.applyFilter(context, SPTVisitFilter.Home, homePlace, workPlace, visitGroups)
        FilterUtils2.applyFilter(context, SPTVisitFilter.Work, homePlace, workPlace, visitGroups)
        visit = null
        outsideLocations = ArrayList()
        save()
        LogManager.debug(TAG, "Visit ended with ${ended.locations.size} locations")
        listener.onVisitEnded(ended, nonProcessedLocs)
    }

    /**
     * The visit joins the nearest group within the group distance, or starts one. Past the
     * remote cap of visits, the earliest group loses one.
     */
    private fun updateVisitGroups(ended: SPTVisit) {
        val remoteParams = RemoteParams.getInstance(context)
        val nearest = visitGroups.minByOrNull { it.distanceTo(ended) }
        if (nearest != null && nearest.distanceTo(ended) < remoteParams.filterPreferences.visitGroupDistanceFilter) {
            nearest.addVisit(ended)
        } else {
            visitGroups.add(VisitGroup().also { it.addVisit(ended) })
        }
        if (VisitManagerUtils.sumGroupCounts(visitGroups) > remoteParams.visitParams.visitsArrayBufferSize) {
            VisitManagerUtils.findEarliestGroup(visitGroups)?.let { earliest ->
                earliest.decrementCount()
                if (earliest.count == 0) visitGroups.remove(earliest)
            }
        }
        SharedPrefHelper.putObject(context, KEY_GROUPS, visitGroups)
    }

    private fun centerOf(current: SPTVisit): LocationSample {
        val center = Location("")
        center.latitude = current.latitude
        center.longitude = current.longitude
        return LocationSample(context, center)
    }

    private fun save() {
        SharedPrefHelper.putObject(context, KEY_VISIT, visit)
        SharedPrefHelper.putList(context, KEY_OUTSIDE, outsideLocations)
    }

    companion object {
        private const val TAG = "VisitManagerSGD"
        private const val KEY_VISIT = "SGD_SPT_CURRENT_VISIT"
        private const val KEY_OUTSIDE = "SGD_SPT_VISIT_OUTSIDE_LOCATIONS"
        private const val KEY_GROUPS = "SGD_SPT_VISIT_GROUP_LIST"
    }
}
