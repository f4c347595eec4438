/*
 * Turns itinerary-result actions into the bottom sheet's itinerary state. A SetItineraries action
 * is expanded, route by route, into display strings (time, traffic delay, distance, cost, carbon,
 * law advice) plus a JSON-like roadsheet summary. Later actions add cost-page URLs,
 * favourite-saving status, the selected tab and the roadsheet HTML page. FetchedLocationId reads
 * the serverIndexes stored by SetItineraries, and RoadsheetsFetched reads the roadsheetSummaries
 * and selectedIndex stored by SetItineraries and ItiTabSelected, so those actions work on whatever
 * was stored last. The HTML page is stitched from three asset parts around a settings literal, and
 * every action first goes through GuidanceLauncherReducer for the launcher button.
 */
package com.telsavel.android.viamichelinmobile.reducer

import android.app.Application
import android.content.Context
import android.text.format.DateFormat
import com.garvetor.android.navigation.core.domain.graph.Summary
import com.garvetor.android.reduxrouter.Action
import com.garvetor.search.business.GeocodedLocation
import com.garvetor.search.enums.GeocodedLocationType
import com.telsavel.android.common.logErrorAndReportToCrashlytics
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.action.ItiFavouriteAdded
import com.telsavel.android.viamichelinmobile.action.ItiFavouriteFail
import com.telsavel.android.viamichelinmobile.action.ItiFavouriteInProgress
import com.telsavel.android.viamichelinmobile.action.ItiTabSelected
import com.telsavel.android.viamichelinmobile.action.PartnerItiSummaryFetched
import com.telsavel.android.viamichelinmobile.action.itinerary.result.FetchedLocationId
import com.telsavel.android.viamichelinmobile.action.itinerary.result.RoadsheetsFetchError
import com.telsavel.android.viamichelinmobile.action.itinerary.result.RoadsheetsFetched
import com.telsavel.android.viamichelinmobile.action.map.SetItineraries
import com.telsavel.android.viamichelinmobile.common.getAnalyticsConsentSync
import com.telsavel.android.viamichelinmobile.global.LocalUtilsNG
import com.telsavel.android.viamichelinmobile.global.getDistance
import com.telsavel.android.viamichelinmobile.global.getMotorwayDistance
import com.telsavel.android.viamichelinmobile.itinerary.form.models.ItineraryOptions
import com.telsavel.android.viamichelinmobile.model.ItineraryOptionsWithSteps
import com.telsavel.android.viamichelinmobile.state.BottomSheetItineraryState
import com.telsavel.android.viamichelinmobile.state.CarCategoryNG
import com.telsavel.android.viamichelinmobile.state.DistanceUnitNG
import com.telsavel.android.viamichelinmobile.state.FuelConsumptionNG
import com.telsavel.android.viamichelinmobile.state.FuelTypeNG
import com.telsavel.android.viamichelinmobile.state.ItineraryDetail
import com.telsavel.android.viamichelinmobile.state.SaveFavouriteState
import com.telsavel.android.viamichelinmobile.state.VehicleTypeNG
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.address.TrafficColorMarkerNG
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.address.TrafficColorNG
import com.telsavel.android.viamichelinmobile.ui.utils.TimeFormatter
import me.tatarka.redux.Reducer
import timber.log.Timber
import java.io.IOException
import java.io.InputStream
import java.math.RoundingMode
import java.net.URLEncoder
import java.nio.charset.Charset
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

private const val SEPARATOR = "/"
private const val PATH = "libroadsheet/"
private const val HTML_FILE_PART1 = "${PATH}index.html.part1"
private const val HTML_FILE_PART2 = "${PATH}index.html.part2"
private const val HTML_FILE_PART3 = "${PATH}index.html.part3"
/**
 * Thresholds that getLawMessage compares with summary.drivingDistance: 10000.0, 50000.0 and
 * 100000.0. They are on the same scale that roadsheetSummaryJson divides by 1000 to get
 * kilometres.
 */
private const val TEN_KM = 100000 / 10.0
private const val FIFTY_KM = 500000 / 10.0
private const val HUNDRED_KM = 1000000 / 10.0
private const val DEFAULT_BASE_URL = "https://cdn.example"
/**
 * Three-letter language codes that getCurrentLanguage compares with Locale.isO3Language; index 1
 * is the fallback when none matches.
 */
private val LANGUAGES = arrayOf("fra", "eng", "spa", "deu", "ita")

/**
 * Holds no state apart from the shared costBaseUrl, and reduce builds each result with copy(), so
 * fields a branch does not touch carry over from the incoming state.
 */
class BottomSheetItiResultReducer : Reducer<Action, BottomSheetItineraryState> {

    // Because it lives in the companion, a value set here is seen by every instance of this
    // reducer.
    companion object {
        /** The cost page's address, ending where the parameters start (a setting, so that another server can stand in); cost_base_url when null. */
        var costBaseUrl: String? = null
    }

    // Log tag for the IOException report in htmlRoadsheet.
    private val TAG = "BottomSheetItiResultReducer"

    override fun reduce(action: Action, state: BottomSheetItineraryState): BottomSheetItineraryState {

        // This runs before the when so that every branch copies from newState and keeps this
        // guidance button update; copying from state instead would drop it. Actions not matched
        // below return only this update.
        var newState = state.copy(
            guidanceLauncherButtonState = GuidanceLauncherReducer().reduce(action, state.guidanceLauncherButtonState)
        )
        when (action) {
            is SetItineraries -> {

                val itineraryDetailList = mutableListOf<ItineraryDetail>()
                val itiOptions = action.itineraryOptionsWithSteps
                val timeFormatter = TimeFormatter("min")

                // Reassigned for each itinerary, so the value kept comes from the last itinerary
                // in the list; it stays true when the list is empty.
                var showRefuelSection: Boolean = true

                action.itineraries.forEach { itinerary ->
                    val summary = itinerary.summary
                    // Already formatted as text in the chosen distance unit; it is shown on its
                    // own and also passed into getSummaryDistance.
                    val totalDistance = summary.getDistance(itiOptions.itineraryOptions.distanceUnit)

                    // Fuel, toll and congestion-charge costs are summed, and the same sum goes to
                    // the header text and to getSummaryCost.
                    var totalCost = summary.consumption + summary.tollCost + summary.cczCost
                    // A zero total shows nothing; otherwise buildPrice rounds it, so 23.6 in EUR
                    // gives "24 €" and 7.456 in GBP gives "7.46 £", with the decimal separator
                    // taken from the default locale.
                    val totalCostText = if (totalCost == 0.0) "" else buildPrice(totalCost) + " " + getCurrencySymbol(itiOptions.itineraryOptions.currency.value)
                    val totalTime : String
                    val trafficColor : TrafficColorNG?
                    if(!itiOptions.shouldUseTrafficInCost()) {
                        totalTime = timeFormatter.formatSecondsToHoursAndMin(summary.totalTime.toLong())
                        trafficColor = null
                    }else  {
                        totalTime = timeFormatter.formatSecondsToHoursAndMin(summary.trafficTime.toLong())
                        trafficColor = TrafficColorMarkerNG.getTrafficColor(summary.trafficTime, summary.totalTime)
                    }

                    val summaryTimeData = getSummaryTime(summary, action.application, timeFormatter)
                    val summaryTrafficData =  getSummaryTrafficTime(summary, action.application, timeFormatter, itiOptions.itineraryOptions.vehicleType)
                    val summaryDistanceData =  getSummaryDistance(summary, action.application, totalDistance, itiOptions.itineraryOptions.distanceUnit)
                    val summaryCostData = getSummaryCost(summary, action.application, totalCost, getCurrencySymbol(itiOptions.itineraryOptions.currency.value))
                    val carbonFootprint =  getCarbonFootprint(summary.carbonFootprintEstimation, action.application)
                    // Start or end significance may be null here; getLawMessage treats a null as
                    // 0.
                    val lawMessage = getLawMessage( itiOptions.startLocation?.significance, itiOptions.endLocation?.significance, summary.drivingDistance,summary.motorwayDistance,action.application)

                    itineraryDetailList.add(
                        ItineraryDetail(
                            totalTime,
                            totalDistance,
                            totalCostText,
                            itiOptions.itineraryOptions.vehicleType == VehicleTypeNG.CAR,
                            trafficColor,
                            itinerary.summary.summaryMessages.distinct(),
                            summaryTimeData,
                            summaryTrafficData,
                            summaryDistanceData,
                            summaryCostData,
                            carbonFootprint,
                            lawMessage,
                        )
                    )
                    showRefuelSection = !shouldHideCostButton(itiOptions, summary)
                }

                // Built in a second pass in the same order as the itineraries, so index i matches
                // itinerariesDetail[i] and serverIndexes[i]. An entry is "" when the start or end
                // location is missing.
                val htmlRoadsheetStringList = mutableListOf<String>()
                action.itineraries.forEach { itinerary ->
                    val htmlRoadsheetString = roadsheetSummaryJson(action.application, itiOptions = action.itineraryOptionsWithSteps, summary = itinerary.summary)
                    htmlRoadsheetStringList.add(htmlRoadsheetString)
                }

                // A new result resets the tab to the first route and empties costUrl, which only
                // FetchedLocationId fills, so no URL built for earlier routes stays in place.
                // serverIndexes keeps the itinerary ids in route order for that later action, and
                // the carbon helper is shown only when the app locale's language is French.
                newState = newState.copy(
                    itinerariesDetail = itineraryDetailList,
                    selectedIndex = 0,
                    roadsheetSummaries = htmlRoadsheetStringList,
                    costUrl = emptyList(),
                    isVisibleCostBtn = showRefuelSection,
                    serverIndexes = action.itineraries.map { it.id },
                    isCarbonHelperVisible = LocalUtilsNG.getLocale(action.application).language == Locale.FRENCH.language
                )
            }
            is FetchedLocationId -> {

                // Builds one cost URL per stored server index, in the same order. If the action
                // has no options or no indexes were stored, costUrl becomes an empty list.
                val costs = mutableListOf<String>()
                action.itiOptions?.let { options ->
                    state.serverIndexes?.forEach { serveIndex ->
                        val selectedIndex = serveIndex.toInt()
                        // action.list supplies the route's locations; composeCostUrl treats the
                        // first as the departure and the last as the arrival.
                        val itiCost = composeCostUrl(selectedIndex, options, action.list, action.application.applicationContext)
                        costs.add(itiCost)
                    }
                }
                newState = newState.copy(
                    costUrl = costs,
                )
            }
            is ItiFavouriteInProgress ->{
                // Favourite saving moves through IN_PROGRESS to SUCCESS or FAIL, and each action
                // simply overwrites the previous status.
                newState = newState.copy(saveFavouriteState = SaveFavouriteState.IN_PROGRESS)
            }

            is ItiFavouriteAdded ->{
                newState = newState.copy(saveFavouriteState = SaveFavouriteState.SUCCESS)
            }

            is ItiFavouriteFail ->{
                newState = newState.copy(saveFavouriteState = SaveFavouriteState.FAIL)
            }
            is ItiTabSelected ->{
                // The position is stored unchecked. A position with no stored summary later yields
                // summary:null in the roadsheet page, because of getOrNull.
                newState = newState.copy(selectedIndex = action.position)
            }
            is RoadsheetsFetched ->{
                // The page embeds the summary of the tab that is selected when the sheets arrive;
                // selecting another tab afterwards does not rebuild htmlContent. htmlContent is
                // null when an asset part is missing or empty.
                newState = newState.copy (
                    roadsheets = action.roadSheets,
                    htmlContent = htmlRoadsheet(action.ctx, action.adConfig, newState.roadsheetSummaries?.getOrNull(newState.selectedIndex))
                )
            }
            is RoadsheetsFetchError ->{
                // Clears the sheets and the page together so that no content from an earlier fetch
                // sits next to the error flag.
                newState = newState.copy(
                    roadsheets = null,
                    htmlContent = null,
                    roadsheetError = true,
                )
            }
            is PartnerItiSummaryFetched -> {
                newState = newState.copy(
                    adPartnerConfigs = action.partners
                )
            }
        }
        return newState
    }
    /**
     * Do not show the "See my costs" button :
     * - When we are not in TYPE_CAR
     * - When itinerary distance is < 50km
     * - When more than one option to avoid is selected in TYPE CAR
     */
    private fun shouldHideCostButton(itinerariesOptions: ItineraryOptionsWithSteps, summary: Summary) : Boolean{
        // For example, a car route of 42000 hides the button by distance. A car route of 60000
        // with only avoidTolls set keeps the button, while also setting avoidMotorways hides it.
        return itinerariesOptions.itineraryOptions.vehicleType != VehicleTypeNG.CAR ||
                summary.totalDistance < 50000 ||
                isMoreThanOneAvoidSelected(itinerariesOptions.itineraryOptions)
    }
    private fun isMoreThanOneAvoidSelected(itineraryOptions : ItineraryOptions) : Boolean{
        // Counts the true flags among five. allBorderCrossings is negated, so refusing border
        // crossings counts as one avoid option; tolls plus refused crossings gives 2, which is
        // more than 1.
        return listOf(itineraryOptions.avoidTolls,
            itineraryOptions.avoidMotorways,
            itineraryOptions.avoidCongestionChargeZones,
            itineraryOptions.avoidOffroadConnections,
            !itineraryOptions.allBorderCrossings).count { it == true } > 1
    }

    // Picks one law-advice string from the driving distance, the share of that distance on
    // motorways, and the start and end significance; the first branch that matches wins.
    private fun getLawMessage(startPlaceType: Int?, endPlaceType: Int?, distance: Double, motorwayDistance: Double, application: Application) : String{
        val startType = startPlaceType ?: 0
        val endType = endPlaceType ?: 0
        return when {
            // For example, 8000 gives the short-trip text whatever the other inputs are.
            distance < TEN_KM ->
                application.resources.getString(R.string.summary_law_short_iti)
            (distance in TEN_KM..FIFTY_KM) && (startType >= 6 || endType >= 6) ->
                application.resources.getString(R.string.summary_law_comute_iti)
            // For example, 150000 with 90000 on motorways gives a ratio of 0.6, which is enough
            // for the long-trip text. Since distance is above 100000 in this branch, the divisor
            // is never zero.
            distance > HUNDRED_KM && motorwayDistance/distance >= 0.5  ->
                application.resources.getString(R.string.summary_law_long_iti)
            else -> application.resources.getString(R.string.summary_law_carshare)
        }
    }

    // Fills one of four resource templates, chosen by which of the toll and the congestion charge
    // are positive. Each amount is priced by buildSummaryPrice, with the currency symbol appended.
    private fun getSummaryCost(summary: Summary, application: Application,  totalCost: Double, currency: String) : String{
        val totalCostFormatted = if (totalCost == 0.0) "" else buildSummaryPrice(totalCost) + " " + currency
        val tollCostFormatted = if (summary.tollCost == 0.0) "" else buildSummaryPrice(summary.tollCost) + " " + currency
        val consumptionCostformatted = if (summary.consumption  == 0.0) "" else buildSummaryPrice(summary.consumption) + " " + currency
        val cczCostFormatted = if (summary.cczCost  == 0.0) "" else buildSummaryPrice(summary.cczCost) + " " + currency

        // For example, toll 12.5, charge 0 and fuel 30 select the no-charge template with "42.5",
        // "12.5" and "30", each followed by the symbol. When all three are zero the result is an
        // empty string.
        return when {
            (summary.tollCost > 0.0 && summary.cczCost > 0.0) -> {
                String.format(application.getString(R.string.summary_cost),totalCostFormatted, tollCostFormatted, consumptionCostformatted,cczCostFormatted)
            }
            (summary.tollCost <= 0.0 && summary.cczCost > 0.0)-> {
                String.format(application.getString(R.string.summary_cost_no_toll),totalCostFormatted, consumptionCostformatted,cczCostFormatted)
            }
            (summary.tollCost > 0.0 && summary.cczCost <= 0.0)-> {
                String.format(application.getString(R.string.summary_cost_no_ccz),totalCostFormatted, tollCostFormatted, consumptionCostformatted)
            }
            (summary.tollCost <= 0.0 && summary.cczCost <= 0.0 &&  summary.consumption > 0.0)-> {
                String.format(application.getString(R.string.summary_cost_no_toll_no_ccz),totalCostFormatted, consumptionCostformatted)
            }
            else -> ""
        }
    }

    // The two-value template is used only when the route has motorway distance; the motorway text
    // is formatted in the same unit as totalDistance.
    private fun getSummaryDistance(summary: Summary, application: Application, totalDistance: String, distanceUnit: DistanceUnitNG)  : String{
        val motorwayDistance =  summary.getMotorwayDistance(distanceUnit)
        return if (summary.motorwayDistance > 0.0 ) String.format(application.getString(R.string.summary_distance),totalDistance,motorwayDistance) else String.format(application.getString(R.string.summary_distance_no_motorway),totalDistance)
    }

    // The headline duration is trafficTime even when traffic is not used in the cost; the motorway
    // time is added only when motorwayDistance is positive.
    private fun getSummaryTime(summary: Summary, application: Application, timeFormatter: TimeFormatter) : String{
        val motorwayTimeFormatted = timeFormatter.formatSecondsToHoursAndMin(summary.motorwayTime.toLong())
        val trafficTimeFormatted = timeFormatter.formatSecondsToHoursAndMin(summary.trafficTime.toLong())
        return if (summary.motorwayDistance > 0.0) String.format(application.getString(R.string.summary_time),trafficTimeFormatted,motorwayTimeFormatted) else String.format(application.getString(R.string.summary_time_no_motorway),trafficTimeFormatted)
    }

    // The raw double is printed without rounding, so 12.5 becomes "12.5" followed by the unit
    // string; zero shows nothing.
    private fun getCarbonFootprint(carbonFootprint: Double, application: Application) : String{
        return if(carbonFootprint != 0.0) "$carbonFootprint ${application.getString(R.string.summary_carbon_unit)}"
        else ""
    }

    // The delay is trafficTime minus totalTime, in seconds, and is shown with the current clock
    // time. For example, 3900 against 3600 gives 300 and picks the traffic text, while 3630
    // against 3600 gives 30 and falls to the no-delay case.
    private fun getSummaryTrafficTime(summary: Summary, application: Application, timeFormatter: TimeFormatter, vehicleType:  VehicleTypeNG ): String {
        val time = getCurrentTime(application)
        // This can be zero or negative, but it is only used when the delay exceeds 60 seconds.
        val trafficDurationFormatted = timeFormatter.formatSecondsToHoursAndMin((summary.trafficTime.toLong() - summary.totalTime.toLong()))
        return  when {
            (summary.trafficTime.toLong() - summary.totalTime.toLong() ) > 60 ->  String.format(application.getString(R.string.summary_time_traffic),trafficDurationFormatted,time)
            // When there is no significant delay, only cars and motorcycles get the no-delay text;
            // other vehicles get an empty string.
            vehicleType == VehicleTypeNG.CAR || vehicleType == VehicleTypeNG.MOTORCYCLE-> String.format(application.getString(R.string.summary_time_no_traffic),time)
            else -> ""
        }
    }

    // Builds the cost page address as a query string: the base, then vehicle and route options,
    // then fuel data, then departure, intermediate and arrival locations. Names are URL-encoded as
    // UTF-8, while ids and option values are appended as they are.
    private fun composeCostUrl(selectedIndex: Int, options: ItineraryOptions, steps: List<GeocodedLocation>, applicationContext: Context): String {
        // Parameters are appended straight after the base, so the base must already end where the
        // query starts.
        var url = costBaseUrl ?: applicationContext.getString(R.string.cost_base_url)

        url += "index=" + selectedIndex
        url += "&vehicle=" + options.vehicleType.value
        url += "&type=" + options.itineraryType.value

        url += "&distance=" + options.distanceUnit.toWebUrlParam()
        url += "&currency=" + options.currency.value
        // Booleans are printed as true or false.
        url += "&highway=" + options.avoidMotorways
        url += "&toll=" + options.avoidTolls
        url += "&vignette=" + options.avoidCongestionChargeZones
        url += "&orc=" + options.avoidOffroadConnections
        // Negated as in isMoreThanOneAvoidSelected, so true means border crossings are avoided.
        url += "&crossing=" + !options.allBorderCrossings
        url += "&caravan=" + options.carCaravan
        url += "&shouldUseTraffic=" + options.useTrafficInCost

        url += "&fuelCost=" + options.getFuelCost()
        url += "&fuel=" + options.fuelType?.toWebUrlParam()
        // Adds fuel data only for cars; for other vehicles it adds nothing.
        url += addFuelConsump(options)

        // Steps without a locationId add nothing, but their index still counts, so intermediate
        // names keep their list position; step-2 stays step-2 even when step 1 has no id.
        steps.forEachIndexed { index, step ->
            step.locationId?.also { stepId ->
                when (index) {
                    // Index 0 is matched first, so a list with one location produces only
                    // departure parameters.
                    0 -> {
                        url += "&departureId=$stepId"

                        // also returns its non-null receiver, so the city fallback runs only when
                        // the address is null or empty. When both are missing, only the id is
                        // sent.
                        step.formattedAddress?.takeIf { it.isNotEmpty() }
                            ?.also { formattedAddress ->
                                url += "&departure=" + URLEncoder.encode(formattedAddress, "utf-8")
                            }
                            ?: run {
                                step.formattedCity?.takeIf { it.isNotEmpty() }?.also { locationName ->
                                    url += "&departure=" + URLEncoder.encode(locationName, "utf-8")
                                }
                            }
                    }
                    // The last location becomes the arrival.
                    steps.count() - 1 -> {
                        url += "&arrivalId=$stepId"

                        step.formattedAddress?.takeIf { it.isNotEmpty() }
                            ?.also { formattedAddress ->
                                url += "&arrival=" + URLEncoder.encode(formattedAddress, "utf-8")
                            }
                            ?: run {
                                step.formattedCity?.takeIf { it.isNotEmpty() }?.also { locationName ->
                                    url += "&arrival=" + URLEncoder.encode(locationName, "utf-8")
                                }
                            }
                    }
                    else -> {
                        // Intermediate locations use their list index, so index 1 adds step-1Id
                        // and step-1.
                        url += "&step-$index" + "Id=" + stepId

                        step.formattedAddress?.takeIf { it.isNotEmpty() }
                            ?.also { formattedAddress ->
                                url += "&step-$index=" + URLEncoder.encode(formattedAddress, "utf-8")
                            }
                            ?: run {
                                step.formattedCity?.takeIf { it.isNotEmpty() }
                                    ?.also { locationName ->
                                        url += "&step-$index=" + URLEncoder.encode(
                                            locationName,
                                            "utf-8"
                                        )
                                    }
                            }
                    }
                }
            }
        }

        return url
    }

    // For cars, an explicit consumption takes precedence over the car category. Other vehicles, or
    // null options, add nothing.
    @Suppress("DEPRECATION")
    private fun addFuelConsump(itineraryOptions: ItineraryOptions?): String =
        if (itineraryOptions?.vehicleType == VehicleTypeNG.CAR) {
            // A set consumption gives "&fuelConsumption=city:road:highway"; without one, a compact
            // car gives "&car=compact".
            itineraryOptions.fuelConsumption?.let { fuelConsump ->
                "&fuelConsumption=" + fuelConsump.toWebUrlParam()
            } ?: "&car=" + itineraryOptions.carCategory.toWebUrlParam()
        } else ""


    // Builds the roadsheet page by joining three asset parts, with "device-width" between the
    // first two and the settings literal between the last two. Returns null when a part is empty
    // or reading fails.
    private fun htmlRoadsheet(ctx: Context, adConfig: String?, roadsheetSummary: String?): String? {
        var htmlContent: String? = null
        val buffer = StringBuilder()

        // The settings are a JavaScript-style object literal with unquoted keys, not strict JSON.
        val settings = StringBuilder("{lang:\"" + getCurrentLanguage(ctx) + "\",style:\"android\"")
        settings.append(",model:\"android\"")
        settings.append(",device:\"" + android.os.Build.BRAND + " " + android.os.Build.MODEL + "\"")
       settings.append (",useExternalLinksInAd:\"true\",summary:")
       // The summary is inserted raw as an object, or as the literal null when it is missing or
       // empty.
       settings.append(roadsheetSummary?.takeIf { it.isNotEmpty() } ?: "null")
        // The ad settings, the static base address and the analytics flag are added only when the
        // ad config is non-empty. The config is inserted raw, so it must already be a valid
        // literal.
        if (adConfig != null && adConfig.length > 0) {
            settings.append(",adConfig:" + adConfig)
            settings.append(",mobileStaticBaseUrl:\"https://mstatic.example\",analyticsEnabled:")
            settings.append(if (getAnalyticsConsentSync()) "true" else "false")
        }

        settings.append("}")

        try {
            val part1 = getAssetFileContent(ctx, "libroadsheet/index.html.part1")
            val part2 = getAssetFileContent(ctx, "libroadsheet/index.html.part2")
            val part3 = getAssetFileContent(ctx, "libroadsheet/index.html.part3")
            // If any part is null, which getAssetFileContent returns for an empty file, nothing is
            // appended and the method returns null.
            if (part1 != null && part2 != null && part3 != null) {
                buffer.append(part1.trim())
                buffer.append("device-width")
                buffer.append(part2.trim())
                buffer.append(settings)
                buffer.append(part3.trim())
            }
        } catch (ioex: IOException) {
            // A missing or unreadable asset is logged. Nothing is appended until all three parts
            // have been read, so the result is null.
            logErrorAndReportToCrashlytics(TAG, "buildHTML IOException", ioex)
        }

        if (buffer.length > 0) {
            htmlContent = buffer.toString()
        }

        return htmlContent
    }

    // Maps the resources' locale to one of LANGUAGES by its three-letter code. A German locale
    // gives "deu", and a language not in the list gives "eng".
    private fun getCurrentLanguage(ctx: Context): String {
        var language = LANGUAGES[1]
        val locale = ctx.resources.configuration.locale
        val iso3Language = locale.isO3Language
        for (i in LANGUAGES.indices) {
            if (LANGUAGES[i] == iso3Language) {
                language = LANGUAGES[i]
                break
            }
        }
        return language
    }

    // Prices under 10 keep up to two decimals with HALF_EVEN rounding; prices from 10 up are
    // rounded to whole units with HALF_UP. So 7.456 gives "7.46", 7.0 gives "7" and 12.5 gives
    // "13".
    private fun buildPrice(price: Double): String {
        val df: DecimalFormat
        return if (price < 10) {
            df = DecimalFormat("#.##")
            df.roundingMode = RoundingMode.HALF_EVEN
            df.format(price)
        } else {
            df = DecimalFormat("#")
            df.roundingMode = RoundingMode.HALF_UP
            df.format(price)
        }
    }

    // Always keeps up to two decimals, so 12.5 stays "12.5" here, while buildPrice shows "13".
    private fun buildSummaryPrice(price: Double): String {
        val df = DecimalFormat("#.##")
        df.roundingMode = RoundingMode.HALF_EVEN
        return df.format(price)
    }



    // Only EUR, GBP and USD get a symbol; any other code is shown as the code itself.
    private fun getCurrencySymbol(currency : String): String {
        return when (currency) {
            "EUR" -> { "\u20ac" }
            "GBP" ->  { "\u00a3" }
            "USD" ->  { "$" }
            else -> currency
        }

    }

    // Serializes one route's summary for the roadsheet page: time in seconds, distance in km or
    // miles, costs and both end locations. Returns "" when either end location is missing.
    private fun roadsheetSummaryJson(
        ctx: Context,
        itiOptions: ItineraryOptionsWithSteps,
        summary: Summary
    ): String {
        val departure = itiOptions.startLocation
        val arrival = itiOptions.endLocation
        var result = ""
        var departureString = ""
        var arrivalString = ""
        if (departure != null && arrival != null) {
            departureString = locationToJSON(ctx, departure, ctx.getString(R.string.departure))
            arrivalString = locationToJSON(ctx, arrival, ctx.getString(R.string.destination))
            val totalDistance = summary.totalDistance
            val motorwayDistance = summary.motorwayDistance
            // Starts as the enum's toString(); only the metre case rewrites it to "km".
            var u_distance = itiOptions.itineraryOptions.distanceUnit.toString()
            val tollCost = summary.tollCost
            val cczCost = summary.cczCost
            val totalCost = summary.consumption + tollCost + cczCost
            val totalTime = summary.totalTime
            val motorwayTime = summary.motorwayTime
            val trafficTime = summary.trafficTime

            val totalDistanceValue: Double
            val motorwayDistanceValue: Double
            if (u_distance == DistanceUnitNG.METER.toString()) {
                // For example, 123456 metres gives 123.456 km.
                totalDistanceValue = totalDistance / 1000
                motorwayDistanceValue = (motorwayDistance / 1000)
                u_distance = "km"
            } else {
                // The only other unit is miles, at 0.00062137 per metre, so 100000 becomes 62.137.
                totalDistanceValue = totalDistance * 0.00062137
                motorwayDistanceValue = (motorwayDistance * 0.00062137)
            }

            result = StringBuilder("{").apply {
                append("\"title\":\"")
                append(ctx.getString(R.string.infos_routes))
                append("\",")
                append("\"vehiculeType\":")
                append(itiOptions.itineraryOptions.vehicleType.toString())
                append(",")
                append("\"time\":{")
                append("\"total\":")
                // "total" holds trafficTime, and "traffic" holds the delay of trafficTime minus
                // totalTime, matching the sheet's time text.
                append(trafficTime)
                append(",\"motorway\":")
                append(motorwayTime)
                append(",\"traffic\":")
                append(trafficTime - totalTime)
                append("},\"distance\":{")
                append("\"total\":")
                append(totalDistanceValue)
                append(",\"motorway\":")
                append(motorwayDistanceValue)
                append(",\"unit\":\"")
                append(u_distance)
                append("\"},\"cost\":{")
                append("\"total\":")
                append(totalCost)
                append(",\"toll\":")
                append(tollCost)
                append(",\"ccz\":")
                append(cczCost)
                append(",\"currency\":\"")
                append(itiOptions.itineraryOptions.currency.toString())
                append("\"},\"departure\":{")
                // locationToJSON returns only the inner fields, so the braces are written here.
                append(departureString)
                append("},\"arrival\":{")
                append(arrivalString)
                append("}}")
            }.toString()
        } else {
            // This is only logged. The empty result still goes into roadsheetSummaries and later
            // becomes summary:null in htmlRoadsheet.
            Timber.e("Error to generate roadsheetSummaryJson , start or end are is null")
        }

        return result
    }


    // Writes the inner fields of a location object (lat, lon, name, fullname, country) without
    // surrounding braces; roadsheetSummaryJson adds the braces.
    fun locationToJSON(ctx: Context, location: GeocodedLocation, defaultAddress: String): String {
        val buffer = StringBuilder()
        buffer.append("lat:").append(location.latitude)
            .append(",lon:").append(location.longitude)

        // The user's current position uses the localized label for both names instead of any
        // address.
        if (location.locationType == GeocodedLocationType.LOCATION_TYPE_CURRENT_POSITION) {
            ctx.getString(R.string.current_location).also {
                buffer.append(",name: \"").append(it).append("\"")
                buffer.append(",fullname: \"").append(it).append("\"")
            }
        } else {
            // The title prefers the city, then the address, then the supplied default, such as the
            // departure label.
            val locality = location.formattedCity ?: location.formattedAddress
            val title = locality ?: defaultAddress
            val formattedAddress = location.formattedAddress

            buffer.append(",name: \"").append(title).append("\"")
            buffer.append(",fullname:\"")

            // For example, address A and city C give name "C" and fullname "A,C"; with no address,
            // fullname is just the title.
            if (!formattedAddress.isNullOrEmpty()) {
                buffer.append("$formattedAddress,")
            }
            buffer.append(title).append("\"")
        }

        buffer.append(",country:\"")
        buffer.append(location.countryLabel).append("\"")

        return buffer.toString()

    }

    // Opening a missing asset throws IOException to the caller, and an empty file yields null.
    @Throws(IOException::class)
    private fun getAssetFileContent(ctx: Context, assetFilename: String): String? {

        val stream = ctx.assets.open(assetFilename)
        val charset: Charset = Charset.forName("UTF-8")
        val value = stream.readTextAndClose(charset)
        return if (value.length > 0) value else null
    }

    // use closes the reader, and the stream with it, even when reading throws.
    private fun InputStream.readTextAndClose(charset: Charset = Charsets.UTF_8): String {
        return this.bufferedReader(charset).use { it.readText() }
    }

        // Joins the city, road and highway consumption with colons; null gives "".
        private fun FuelConsumptionNG?.toWebUrlParam(): String {
        return this?.let { "${it.city}:${it.road}:${it.highway}" } ?: ""
    }

    private fun CarCategoryNG.toWebUrlParam(): String {
        return when (this) {
            CarCategoryNG.HATCHBACK -> "hatchback"
            CarCategoryNG.COMPACT -> "compact"
            CarCategoryNG.FAMILY -> "family"
            CarCategoryNG.SEDAN -> "sedan"
            CarCategoryNG.LUXURY -> "luxury"
        }
    }

    private fun FuelTypeNG.toWebUrlParam(): String {
        return when (this) {
            FuelTypeNG.GASOLINE -> "petrol"
            FuelTypeNG.GPL -> "lpg"
            FuelTypeNG.GASOIL -> "diesel"
            FuelTypeNG.ELECTRIC -> "electric"
            FuelTypeNG.E85 -> "e85"
            FuelTypeNG.CNG -> "cng"
            FuelTypeNG.H2 -> "h2"
        }
    }

    // METER is sent as "km", matching the kilometre conversion in roadsheetSummaryJson.
    private fun DistanceUnitNG.toWebUrlParam(): String {
        return when (this) {
            DistanceUnitNG.METER -> "km"
            DistanceUnitNG.MILES -> "mi"
        }
    }

    // Returns the current clock time as HH:mm when the user prefers the 24-hour format, and
    // otherwise as hh:mm with an AM/PM marker in the default locale.
    private fun getCurrentTime(context: Context): String {
        return if (DateFormat.is24HourFormat(context)) {
            String.format("%tR", Date())
        } else {
            SimpleDateFormat("hh:mm a", Locale.getDefault()).format(Date())
        }
    }
}
