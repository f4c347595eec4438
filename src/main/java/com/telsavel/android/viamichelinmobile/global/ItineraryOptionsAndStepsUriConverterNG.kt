/*
 * Turns a URI into itinerary options plus an ordered list of steps, delivered as an Observable.
 * The path holds comma-separated steps: a part with a colon becomes a coordinate step, and any
 * other part becomes a current-position placeholder. Coordinate steps are reverse geocoded one
 * after another, while query parameters fill an ItineraryOptions with defaults. When a placeholder
 * exists, location permission and the location service must both be on; the first location fix is
 * then copied into the placeholders, and otherwise the stream fails.
 */
package com.telsavel.android.viamichelinmobile.global

import com.telsavel.android.viamichelinmobile.model.LatLngMtp
import android.content.Context
import android.location.Location
import android.net.Uri

import com.garvetor.search.business.GeocodedLocation
import com.garvetor.search.enums.GeocodedLocationType
import com.telsavel.android.common.PermissionHelper
import com.telsavel.android.common.logErrorAndReportToCrashlytics
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.common.LocationUtils
import com.telsavel.android.viamichelinmobile.itinerary.form.models.ItineraryOptions
import com.telsavel.android.viamichelinmobile.middleware.map.location.CurrentLocationResolver
import com.telsavel.android.viamichelinmobile.middleware.map.location.LocationAvaibilityChecker
import com.telsavel.android.viamichelinmobile.model.ItineraryOptionsWithSteps
import com.telsavel.android.viamichelinmobile.state.CarCategoryNG
import com.telsavel.android.viamichelinmobile.state.CurrencyNG
import com.telsavel.android.viamichelinmobile.state.DistanceUnitNG
import com.telsavel.android.viamichelinmobile.state.FuelConsumptionNG
import com.telsavel.android.viamichelinmobile.state.FuelTypeNG
import com.telsavel.android.viamichelinmobile.state.ItineraryTypeNG
import com.telsavel.android.viamichelinmobile.state.VehicleTypeNG

import rx.Observable

class ItineraryOptionsAndStepsUriConverterNG {

    /**
     * Shared by every step that getStepListObs geocodes.
     */
    private val reverseGeocoder = ReverseGeocoder()

    /**
     * Convert an uri to ItineraryOptions and Steps
     */
    fun convertUriToItineraryOptionsWithSteps(context: Context, uri: Uri, store: AppStore): Observable<ItineraryOptionsWithSteps> {

        // Parsed once, because both geocoding and the current-location check depend on it.
        val stepListUri = getStepsFromUri(uri)
        val stepListObs = getStepListObs(stepListUri, context)
        // Options are built right away, so a bad integer parameter throws here rather than
        // reaching the subscriber as onError.
        val itineraryOptionsObs = Observable.just(getItiOptionFromUri(context, uri))

        return if (hasCurrentLocationInSteps(stepListUri)) {
            if(PermissionHelper.isLocationPermissionGranted(context) && LocationAvaibilityChecker.haveLocationServiceActive(context))  {

                val currentLocationObs: Observable<Location> = CurrentLocationResolver().getCurrentLocationObs(store)

                // stepListObs and itineraryOptionsObs each emit once, so each combined value
                // follows a location update; first() keeps only the earliest and completes, and it
                // errors if the location stream completes without emitting.
                return Observable.combineLatest(currentLocationObs, stepListObs, itineraryOptionsObs) { currentLocation, stepList, itineraryOptions ->
                    stepList.forEach {
                        if (it.locationType == GeocodedLocationType.LOCATION_TYPE_CURRENT_POSITION) {
                            val locationPosition = stepList.indexOf(it)
                            // Copies latitude, longitude, time, speed and bearing from the fix
                            // into the placeholder step, mutating it in place.
                            currentLocation.run {
                                stepList[locationPosition].latitude = latitude
                                stepList[locationPosition].longitude = longitude
                                stepList[locationPosition].time = time
                                stepList[locationPosition].speed = speed
                                stepList[locationPosition].bearing = bearing
                            }
                        }
                    }

                    Pair(stepList, itineraryOptions)
                }.first().map { (stepList, itineraryOptions) ->
                    ItineraryOptionsWithSteps(itineraryOptions, stepList)
                }
            }
            else {
                // The subscriber gets onError with the localized message; the location resolver is
                // never started.
                Observable.error(Exception(context.getString(R.string.geolocation_unavailable)))
            }
        }
        else {
            // Both sources emit once, so exactly one result is produced.
            Observable.combineLatest(stepListObs, itineraryOptionsObs) { stepList, itineraryOptions ->
                ItineraryOptionsWithSteps(itineraryOptions, stepList)
            }
        }
    }

    /**
     * concatMap keeps the URI order and geocodes one step at a time; current-position steps pass
     * through unchanged. Any geocoding failure becomes an impossible_calculation error that ends
     * the whole list. toList emits once after all steps complete, or emits an empty list for no
     * steps.
     */
    private fun getStepListObs(steps: MutableList<GeocodedLocation>, context: Context): Observable<MutableList<GeocodedLocation>> {

        return Observable.from(steps).concatMap {
            if (it.locationType != GeocodedLocationType.LOCATION_TYPE_CURRENT_POSITION) reverseGeocoder.createReverseGeocoderObs(context, it).onErrorResumeNext {
                Observable.error(Exception(context.getString(R.string.impossible_calculation)))
            }
            else
                Observable.just(it)
        }.toList()
    }


    /**
     * Stops at the first placeholder; an empty list gives false.
     */
    private fun hasCurrentLocationInSteps(steps: MutableList<GeocodedLocation>): Boolean {
        steps.forEach {
            if (it.locationType == GeocodedLocationType.LOCATION_TYPE_CURRENT_POSITION)
                return true
        }
        return false
    }

    /**
     * Starts from the context-based defaults of ItineraryOptions and overwrites fields from query
     * parameters.
     */
    private fun getItiOptionFromUri(ctx: Context, uri: Uri): ItineraryOptions = ItineraryOptions(ctx)
        .apply {
            itineraryType = getItineraryTypeFromUri(uri)
            vehicleType = getVehicleTypeFromUri(uri)
            carCategory = getCarCategoryFromUri(uri)
            fuelType = getFuelTypeFromUri(uri)

            carFuelCost = getCarFuelCostFromUri(uri)
            // Both car and moto costs read the same fuelCost parameter.
            motoFuelCost = getCarFuelCostFromUri(uri)

            // Only an existing, non-empty fuelConsump replaces the default consumption.
            uri.getQueryParameter("fuelConsump")?.let { if (it.isNotEmpty()) fuelConsumption = getFuelConsumptionFromUri(it)}
            currency = getCurrencyFromUri(uri)
            distanceUnit = getDistanceUnitFromUri(uri)

            avoidMotorways = getBooleanValueFromUri(uri, "avoidExpressWays" )
            avoidTolls = getBooleanValueFromUri(uri, "avoidTolls")
            avoidCongestionChargeZones = getBooleanValueFromUri(uri, "avoidCCZ")
            avoidOffroadConnections = getBooleanValueFromUri(uri, "avoidORC")
            // Inverted: avoidBorders=true gives allBorderCrossings false, and an absent parameter
            // gives true.
            allBorderCrossings = getBooleanValueFromUri(uri, "avoidBorders").not()

            carCaravan = getBooleanValueFromUri(uri, "wCaravan")

            useTrafficInCost = getBooleanValueFromUri(uri, "withTraffic")
   }

    /**
     * A missing parameter counts as false; toBoolean is true only for "true" in any case, so "1"
     * gives false.
     */
    private fun getBooleanValueFromUri(uri: Uri, param : String) : Boolean {
        return  (uri.getQueryParameter(param) ?: "false").toBoolean()
    }

    private fun getDistanceUnitFromUri(uri: Uri): DistanceUnitNG {
        val distanceUnit = uri.getQueryParameter("distUnit") ?: M_UNIT_VALUE

        return DistanceUnitNG.fromValue(distanceUnit)
    }

    private fun getCurrencyFromUri(uri: Uri): CurrencyNG {
        val currency = uri.getQueryParameter("currency") ?: EURO_CODE

        return CurrencyNG.fromValue(currency)
    }

    /**
     * Splits on ":" and fills up to three values, for example "6.5:5.2" gives (6.5, 5.2, 0.0).
     * Missing or non-numeric parts become 0.0.
     */
    private fun getFuelConsumptionFromUri(fuelConsump: String): FuelConsumptionNG {

        val consumptions = fuelConsump.split(FUEL_CONSUMPTION_SEPARATOR.toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        return FuelConsumptionNG(
            consumptions.getOrNull(0)?.toDoubleOrNull() ?: 0.0,
            consumptions.getOrNull(1)?.toDoubleOrNull() ?: 0.0,
            consumptions.getOrNull(2)?.toDoubleOrNull() ?: 0.0
        )
    }

    /**
     * Kept as text; the default uses a comma as its decimal mark.
     */
    private fun getCarFuelCostFromUri(uri: Uri): String {
        return uri.getQueryParameter("fuelCost") ?: CAR_FUEL_COST_DEFAULT
    }

    private fun getFuelTypeFromUri(uri: Uri): FuelTypeNG {
        val fuelType = uri.getQueryParameter("fuelType") ?: "0"

        // A non-integer value makes toInt throw NumberFormatException; the same rule holds for the
        // three converters below.
        return FuelTypeNG.fromValue(fuelType.toInt())
    }

    private fun getCarCategoryFromUri(uri: Uri): CarCategoryNG {
        val carCategoryValue = uri.getQueryParameter("carCategory") ?: "0"

        return CarCategoryNG.fromValue(carCategoryValue.toInt())
    }

    private fun getVehicleTypeFromUri(uri: Uri): VehicleTypeNG {
        val vehicleValue = uri.getQueryParameter("vehicleType") ?: "0"

        return VehicleTypeNG.fromValue(vehicleValue.toInt())
    }

    private fun getItineraryTypeFromUri(uri: Uri): ItineraryTypeNG {
        val itineraryTypeValue = uri.getQueryParameter("itineraryType") ?: "0"

        return ItineraryTypeNG.fromValue(itineraryTypeValue.toInt())
    }

    /**
     * Example: path "/2.35:48.85,here" drops the leading "/" and splits on ","; "2.35:48.85"
     * becomes longitude 2.35 and latitude 48.85, and "here" becomes a placeholder. Trailing empty
     * parts are dropped, but an empty part in the middle becomes a placeholder, and a URI without
     * a path throws.
     */
    private fun getStepsFromUri(uri: Uri): MutableList<GeocodedLocation> {
        val geocodedSteps: MutableList<GeocodedLocation> = mutableListOf()
        val stepsToParse = uri.path!!.substring(1)

        stepsToParse.split(STEP_LIST_SEPARATOR).dropLastWhile { it.isEmpty() }.forEach { scheme ->
            if (scheme.contains(LATLNG_STEP_SEPARATOR))
                geocodedSteps.add(LocationUtils.getGeocodedLocationFromLatLng(getLatLngFromScheme(scheme)))
            else {
                GeocodedLocation().apply { locationType = GeocodedLocationType.LOCATION_TYPE_CURRENT_POSITION }
                        .run { geocodedSteps.add(this) }
            }
        }

        return geocodedSteps
    }

    /**
     * Parts are read as longitude then latitude. A part with fewer than two elements or a
     * non-numeric element is logged and becomes (0.0, 0.0), for example "abc:1".
     */
    private fun getLatLngFromScheme(schemePart: String): LatLngMtp {
        return try {
            val elements = schemePart.split(LATLNG_STEP_SEPARATOR).dropLastWhile { it.isEmpty() }
            LatLngMtp(elements[LATITUDE_INDEX].toDouble(), elements[LONGITUDE_INDEX].toDouble())
        }
        catch (e: Exception) {
            logErrorAndReportToCrashlytics(TAG, "Can't get LatLng from Scheme", e)
            LatLngMtp(0.0, 0.0)
        }
    }

    companion object {

        private val TAG = ItineraryOptionsAndStepsUriConverterNG::class.java.simpleName

        private const val STEP_LIST_SEPARATOR = ","
        private const val LATLNG_STEP_SEPARATOR = ":"

        private const val FUEL_CONSUMPTION_SEPARATOR = ":"
        private const val M_UNIT_VALUE = "m"
        private const val EURO_CODE = "EUR"
        private const val CAR_FUEL_COST_DEFAULT = "1,14"

        /**
         * The scheme lists longitude first, so latitude is read from the second element.
         */
        private const val LATITUDE_INDEX = 1
        private const val LONGITUDE_INDEX = 0
    }
}
