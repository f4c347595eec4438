/*
 * Classifies visits as home or work using visit groups and remote filter preferences, and keeps
 * the saved home and work places up to date. filterGroups is the shared pipeline: it releases
 * groups only once the total visit count reaches a start threshold, narrows each group to the
 * given filter with filterFor, and keeps those above a per-group count. classifyVisit matches a
 * visit against home groups first and against work groups only if no home group is near, stamping
 * type, rank and group coordinates onto it. applyFilter takes the first group from that pipeline
 * as the candidate place, while isFilteredVisit decides from arrival and departure times alone
 * whether a visit fits a filter.
 */
package com.lorveria.geodata.visits

import android.content.Context
import com.lorveria.geodata.model.DateRange
import com.lorveria.geodata.model.GeoPoint
import com.lorveria.geodata.model.SPTVisit
import com.lorveria.geodata.model.SPTVisit.SPTVisitFilter
import com.lorveria.geodata.model.VisitGroup
import com.lorveria.geodata.visits.VisitStorage.saveHomePlace
import com.lorveria.geodata.visits.VisitStorage.saveWorkPlace
import com.lorveria.geodata.visits.VisitManagerUtils.sumGroupCounts
import com.lorveria.helper.LogManager
import com.lorveria.metadata.remoteParams.RemoteParams
import com.lorveria.metadata.remoteParams.modules.FilterPreferences
import java.util.Calendar
import java.util.Comparator
import java.util.concurrent.CopyOnWriteArrayList

object FilterUtils2 {
    /**
     * Orders groups by ascending count, so after sorting the first element is the group with the
     * fewest visits, and ranks count up from there.
     */
    class VisitGroupComparator : Comparator<VisitGroup> {
        override fun compare(a: VisitGroup, b: VisitGroup): Int {
            return a.count - b.count
        }
    }

    /**
     * The label is written into a visit's type and used in log output.
     */
    private fun filterName(filter: SPTVisitFilter?): String {
        return when (filter) {
            SPTVisitFilter.Work -> "work"
            SPTVisitFilter.Home -> "home"
            else -> ""
        }
    }

    /**
     * If a stored place of the same kind exists and lies within visitGroupDistanceFilter of the
     * candidate, that stored object is moved onto the candidate coordinates and saved; a candidate
     * farther away changes nothing. Returns false when no group passes the filter, and otherwise
     * true only when there is no old place or it has no json.
     */
    fun applyFilter(context: Context, filter: SPTVisitFilter,
        homePlace: GeoPoint?, workPlace: GeoPoint?, visitGroups: CopyOnWriteArrayList<VisitGroup>): Boolean {
        val filteredGroup = firstFilteredGroup(context, filter, visitGroups) ?: let{
            LogManager.logInternal("FilterUtils","- filtered group for filter is NULL -> return", LogManager.Level.DEBUG)
            return false
        }
        val place = GeoPoint()
        place.latitude = filteredGroup.latitude
        place.longitude = filteredGroup.longitude
        val distance = RemoteParams.getInstance(context).filterPreferences.visitGroupDistanceFilter

        val oldPlace = when (filter) {
            SPTVisitFilter.Work -> workPlace
            SPTVisitFilter.Home -> homePlace
            else -> null
        }
        logPlaces(filter, oldPlace, place, distance)

        // With no old place this is true, but the let blocks below then do nothing, so nothing is
        // saved in that case.
        if (isPlaceInRange(oldPlace, place, distance)) {
            when (filter) {
                SPTVisitFilter.Work -> workPlace?.let {
                    it.latitude = place.latitude
                    it.longitude = place.longitude
                    saveWorkPlace(context, it)
                }
                SPTVisitFilter.Home -> homePlace?.let {
                    it.latitude = place.latitude
                    it.longitude = place.longitude
                    saveHomePlace(context, it)
                }
                else -> {}
            }
        }
        LogManager.logInternal("FilterUtils","- Place iris != NULL: ${oldPlace?.json != null}" , LogManager.Level.DEBUG)
        return oldPlace?.json == null
    }

    private fun firstFilteredGroup(context: Context, filter: SPTVisitFilter,
                                   visitGroups: CopyOnWriteArrayList<VisitGroup>): VisitGroup? {
        val filteredVisitGroups = filterGroups(context, filter, visitGroups).sortedWith(VisitGroupComparator())
        return filteredVisitGroups.firstOrNull()
    }

    private fun logPlaces(filter: SPTVisitFilter, oldPlace: GeoPoint?, newPlace: GeoPoint, visitGroupDistanceFilter: Int) {
        val distanceBetweenPlaces = oldPlace?.distanceTo(newPlace) ?: 0f
        LogManager.logInternal("FilterUtils","** Load saved ${filterName(filter)} place **" , LogManager.Level.DEBUG)
        LogManager.logInternal("FilterUtils","- Old place != NULL: ${oldPlace != null}" , LogManager.Level.DEBUG)
        LogManager.logInternal("FilterUtils","- Distance: $distanceBetweenPlaces m ($visitGroupDistanceFilter m)" , LogManager.Level.DEBUG)
    }

    /**
     * A distance equal to the limit still counts as in range; with a limit of 200, places 200
     * apart are updated and places 201 apart are not.
     */
    private fun isPlaceInRange(oldPlace: GeoPoint?, newPlace: GeoPoint, visitGroupDistanceFilter: Int): Boolean {
        return if (oldPlace == null) {
            LogManager.logInternal("FilterUtils","- No former place, take new" , LogManager.Level.DEBUG)
            true // No place has been found
        } else {
            if (newPlace.distanceTo(oldPlace) <= visitGroupDistanceFilter) {
                LogManager.logInternal("FilterUtils","- New place in range of previous, keep it & update coord" , LogManager.Level.DEBUG)
            } else {
                LogManager.logInternal("FilterUtils","- New filtered place, replace old one" , LogManager.Level.DEBUG)
                return false
            }
            true // Place is in filter range
        }
    }

    // Checks whether the time span of a visit matches the given filter
    @JvmStatic
    fun isFilteredVisit(
        context: Context?, filter: SPTVisitFilter, arrival: Long, departure: Long
    ): Boolean {

        // Without a usable period from the two times, no filter matches.
        val dateRange = createTimePeriod(arrival, departure) ?: return false

        return when (filter) {
            SPTVisitFilter.Work -> isWorkVisit(dateRange, context, filter)
            // Home matches any visit whose period does not fall within a single day, such as an
            // overnight stay.
            SPTVisitFilter.Home -> !isSameDay(dateRange)
            SPTVisitFilter.None -> false
        }
    }

    private fun isHomeFilter(filter: SPTVisitFilter): Boolean {
        return filter == SPTVisitFilter.Home
    }

    private fun isNightVisit(dateRange: DateRange): Boolean {
        // Checks the start and end against the Monday to Friday span of the week.
        return isWithinDaysOfWeek(dateRange.startDate, dateRange.endDate, Calendar.MONDAY, Calendar.FRIDAY)
    }

    /**
     * True if the period fits either of the two simple work hour ranges or the home start and end
     * window; the three rules are alternatives, so one match is enough.
     */
    private fun matchesRemoteRules(dateRange: DateRange, visitPreferences: FilterPreferences): Boolean {
        val simpleRangeStartMin1 = visitPreferences.workFilterSimpleRangeStart1
        val simpleRangeStartMax1 = visitPreferences.workFilterSimpleRangeEnd1
        val simpleRangeStartMin2 = visitPreferences.workFilterSimpleRangeStart2
        val simpleRangeStartMax2 = visitPreferences.workFilterSimpleRangeEnd2

        val rangeStartMin = visitPreferences.homeFilterRangeStartMin
        val rangeStartMax = visitPreferences.homeFilterRangeStartMax
        val rangeEndMin = visitPreferences.homeFilterRangeEndMin
        val rangeEndMax = visitPreferences.homeFilterRangeEndMax

        return isWithinHourRange(dateRange.startDate, dateRange.endDate, simpleRangeStartMin1, simpleRangeStartMax1) ||
                isWithinHourRange(dateRange.startDate, dateRange.endDate, simpleRangeStartMin2, simpleRangeStartMax2) ||
                isWithinHourWindow(dateRange.startDate, dateRange.endDate, rangeStartMin, rangeStartMax, rangeEndMin, rangeEndMax)
    }

    /**
     * Work needs a non-home filter, a weekday period that starts and ends on the same day, and a
     * match on the remote hour rules; context must be non-null here, or the !! throws.
     */
    private fun isWorkVisit(dateRange: DateRange, context: Context?, filter: SPTVisitFilter): Boolean {
        return !isHomeFilter(filter) && isNightVisit(dateRange) && isSameDay(dateRange) &&
                matchesRemoteRules(dateRange, RemoteParams.getInstance(context!!).filterPreferences)
    }

    /**
     * Walks the groups in ascending count order and takes the first one closer than
     * visitGroupDistanceFilter; its index becomes typeRank and its coordinates replace the
     * visit's. Returns false and leaves the visit untouched when no group is close enough.
     */
    private fun matchVisitGroup(context: Context, visit: SPTVisit,
                                filter: SPTVisitFilter, visitGroups: CopyOnWriteArrayList<VisitGroup>): Boolean {
        val filterVisitGroups = filterGroups(context, filter, visitGroups).sortedWith(VisitGroupComparator())
        val distanceFilter = RemoteParams.getInstance(context).filterPreferences.visitGroupDistanceFilter

        for ((i, group) in filterVisitGroups.withIndex()) {
            val distance = group.distanceTo(visit)
            // The comparison is strict, unlike isPlaceInRange, which accepts an equal distance.
            if (distance < distanceFilter) {
                visit.type = filterName(filter)
                visit.typeRank = i
                visit.latitude = group.latitude
                visit.longitude = group.longitude
                return true
            }
        }
        return false
    }

    private fun filterGroups(context: Context, filter: SPTVisitFilter, visitGroups: CopyOnWriteArrayList<VisitGroup>): ArrayList<VisitGroup> {
        val fp = RemoteParams.getInstance(context).filterPreferences

        val startTotalVisitsCountThreshold = fp.filterStartTotalVisitsCountThreshold
        val groupVisitsCountThreshold = fp.filterGroupValidVisitsCountThreshold

        val groups = ArrayList<VisitGroup>()

        //first keep the groups only once the total visit count of all groups reaches the start threshold
        fun shouldOmitVisit(group: VisitGroup): Boolean {
            // The sum covers all groups and ignores the argument, so either every group passes
            // this stage or none does; with a threshold of 20 and group counts 8, 7 and 5, all
            // three pass.
            val countsSum = sumGroupCounts(visitGroups)
            if (countsSum >= startTotalVisitsCountThreshold) {
                return true
            } else {
                return false
            }
        }

        for (group in visitGroups) {
            if (shouldOmitVisit(group)) {
                groups.add(group)
            }
        }

        //then filter each group with the group threshold for this filter
        val filteredGroup = ArrayList<VisitGroup>()

        for (group in groups) {
            // skip groups without a result for this filter
            val fGroup = group.filterFor(context, filter)

            fGroup?.let { filteredGroup.add(fGroup) }
        }

        val outputGroups = ArrayList<VisitGroup>()
        for (group in filteredGroup) {
            //keep only groups whose count exceeds the group threshold.
            if (group.count > groupVisitsCountThreshold) {
                outputGroups.add(group)
            } else {
                //continue to next group
                continue
            }
        }

        return outputGroups
    }

    /**
     * Home takes precedence: a visit near a qualifying home group is never checked against work
     * groups.
     */
    fun classifyVisit(context: Context, visit: SPTVisit, visitGroups: CopyOnWriteArrayList<VisitGroup>) {
        if (!matchVisitGroup(context, visit, SPTVisitFilter.Home, visitGroups)) {
            matchVisitGroup(context, visit, SPTVisitFilter.Work, visitGroups)
        }
    }

}
