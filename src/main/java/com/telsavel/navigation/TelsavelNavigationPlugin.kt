/*
 * Bridges a Flutter NavigationApi to NavigationActivity. When attached to the engine, it registers
 * itself as the API handler and creates a Google or Huawei fused location client, depending on
 * which services report available. Both navigation entry points fetch the last known device
 * location, build an itinerary running from that location through any intermediate points to the
 * arrival point, and launch the guidance Activity. calculateItineraryAndLaunchNavigation first
 * requests routes to obtain a route identifier, while launchNavigation uses the one it is given.
 * The Flutter callback receives either a location or routing failure here, or the outcome
 * delivered by a single-use result launcher registered on the attached Activity.
 */
package com.telsavel.navigation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Build

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts

import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.huawei.hms.api.HuaweiApiAvailability
import com.brasano.analytics.Analytics
import com.brasano.api.direction.models.DirectionsRoute
import com.telsavel.navigation.RouteUtils.FindRoute
import com.telsavel.navigation.RouteUtils.GeocodedLocation
import com.telsavel.navigation.RouteUtils.ItineraryOptions
import com.telsavel.navigation.RouteUtils.ItineraryOptionsWithSteps
import com.telsavel.navigation.RouteUtils.VMMotorization
import com.telsavel.navigation.RouteUtils.toVMAvoid
import com.telsavel.navigation.RouteUtils.toVMCarCategory
import com.telsavel.navigation.RouteUtils.toVMCurrency
import com.telsavel.navigation.RouteUtils.toVMDistanceUnit
import com.telsavel.navigation.RouteUtils.toVMFuelConsumption
import com.telsavel.navigation.RouteUtils.toVMFuelType
import com.telsavel.navigation.RouteUtils.toVMTrafficOptions
import com.telsavel.navigation.RouteUtils.toVMVehicleType
import com.telsavel.navigation.RouteUtils.toVMVolumeUnit
import com.telsavel.navigation.RouteUtils.dialogs.ItineraryDialogView

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding

import java.util.UUID

import unnamed.AvoidOptions
import unnamed.CarCategory
import unnamed.Currency
import unnamed.DistanceUnit
import unnamed.FinishReason
import unnamed.FlutterError
import unnamed.FuelConsumption
import unnamed.FuelType
import unnamed.Motorization
import unnamed.NavigationApi
import unnamed.TrafficOptions
import unnamed.VMLatLng
import unnamed.VehicleType
import unnamed.VolumeUnit

/** TelsavelNavigationPlugin */
class TelsavelNavigationPlugin: FlutterPlugin, NavigationApi, ActivityAware {

  /**
   * Null after onDetachedFromEngine, and getLastLocation then reports no location.
   */
  internal var  context: Context? = null
  private var activity: Activity? = null
  /**
   * At most one of the two location clients is created, and Google is preferred when both services
   * are available.
   */
  private var fusedLocationClient: FusedLocationProviderClient? = null
  private var hmsFusedLocationClient: com.huawei.hms.location.FusedLocationProviderClient? = null
  /**
   * Set by initActivityResult. While it is null, launchNavActivity starts the Activity without any
   * way to receive its result.
   */
  private var guidanceLauncher: ActivityResultLauncher<Intent>? = null
  /**
   * Created on Activity attach. Each use goes through ?., so progress displays are skipped when no
   * Activity was attached.
   */
  internal var itineraryDialogView: ItineraryDialogView? = null



  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    val binaryMessenger = flutterPluginBinding.binaryMessenger;
    // Registers this object as the NavigationApi handler; onDetachedFromEngine passes null to
    // remove it.
    NavigationApi.setUp(binaryMessenger, this)
    this.context = flutterPluginBinding.applicationContext
    Analytics.initAnalytics(flutterPluginBinding.applicationContext)
    // The client is chosen once here. getLastLocation checks availability again on each call but
    // only uses the client created here.
    if(isGmsAvailable(this.context)) {
      fusedLocationClient = this.context?.let { LocationServices.getFusedLocationProviderClient(it) }
    }else if(isHmsAvailable(this.context)) {
      hmsFusedLocationClient = this.context?.let { com.huawei.hms.location.LocationServices.getFusedLocationProviderClient(it) }
    }
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    val binaryMessenger = binding.binaryMessenger;
    NavigationApi.setUp(binaryMessenger, null)
    this.context = null
  }

  override fun getVersion(callback: (Result<String>) -> Unit) {
    callback(Result.success("8.0.1"));
  }

    /**
     * Fetches the device location, builds the itinerary, requests routes and launches guidance
     * with the first itinerary's route identifier.
     */
    override fun calculateItineraryAndLaunchNavigation(
        arrival: VMLatLng,
        steps: List<VMLatLng>?,
        arrivalName: String,
        vehicleType: VehicleType,
        carCategory: CarCategory,
        fuelType: FuelType,
        fuelConsumption: FuelConsumption?,
        distanceUnit: DistanceUnit,
        currency: Currency,
        volumeUnit: VolumeUnit,
        trafficOptions: TrafficOptions,
        caravan: Boolean,
        avoidOptions: AvoidOptions?,
        motorization: Motorization,
        fuelcost: Double?,
        language: String?,
        textToSpeechMessage: String?,
        callback: (Result<FinishReason>) -> Unit
    ) {

      // Progress for the location lookup is shown before the asynchronous request and hidden once
      // it answers.
      itineraryDialogView?.showCurrentLocationInProgress(true){}

      getLastLocation(this.context) { location ->
        this.context?.let { context ->

          itineraryDialogView?.showCurrentLocationInProgress(false){}


          // A null location comes from a failed or empty lookup, or from neither location service
          // being available.
          if (location == null) {
            callback(Result.failure(FlutterError("location_not_found", "could not get User's location")))
            return@getLastLocation;
          }
          val startGeocodedLocation = GeocodedLocation()
          startGeocodedLocation.latitude = location.latitude
          startGeocodedLocation.longitude = location.longitude
          startGeocodedLocation.formattedAddress = "My location"

          val endGeocodedLocation = GeocodedLocation()
          endGeocodedLocation.latitude = arrival.latitude
          endGeocodedLocation.longitude = arrival.longitude
          endGeocodedLocation.formattedAddress = arrivalName


          // Starts from the defaults of ItineraryOptions(context) and overrides the fields passed
          // from Flutter. Motorization is mapped by matching enum constant name, so valueOf throws
          // if the names differ.
          val itineraryOptions = ItineraryOptions(this.context)
            .copy(
                vehicleType = vehicleType.toVMVehicleType(),

                selectedAvoid = avoidOptions?.toVMAvoid(),
                carCaravan = caravan,
                traffic = trafficOptions.toVMTrafficOptions(),

                carCategory = carCategory.toVMCarCategory(),
                fuelType = fuelType.toVMFuelType(),
                fuelConsumption = fuelConsumption.toVMFuelConsumption(),
                distanceUnit = distanceUnit.toVMDistanceUnit(),
                currency = currency.toVMCurrency(),
                capacity = volumeUnit.toVMVolumeUnit(),
                motorization = VMMotorization.valueOf(motorization.name),
                fuelCost = fuelcost?.toFloat()
            )
          // Example: steps [A, B] become [start, A, B, end], and null steps give [start, end],
          // because inserting at lastIndex + 1 appends.
          val geocodedSteps = steps.toGeolocationList()
          geocodedSteps.add(0, startGeocodedLocation)
          geocodedSteps.add(geocodedSteps.lastIndex + 1, endGeocodedLocation)
          val itineraryOptionsWithSteps =
            ItineraryOptionsWithSteps(itineraryOptions, geocodedSteps)

          itineraryDialogView?.showCalculationInProgress(true){}

          // Null is passed as the selected route identifier, and the state-change callback is left
          // empty.
          FindRoute.findRoute<DirectionsRoute>(
            itineraryOptionsWithSteps,
            context,
            null,
            language,
            { itineraryList ->
              //Calculation Response
              itineraryDialogView?.showCalculationInProgress(false){}
              // Only the first itinerary is used; if it has no route identifier, navigation is not
              // launched and route_not_found is reported.
              itineraryList[0].routeIdentifier?.let { routeId ->
                this.initActivityResult(callback)
                // The launcher was registered just above, so launchNavActivity finds
                // guidanceLauncher set and the callback receives the Activity's result.
                launchNavActivity(
                  routeId,
                  itineraryOptionsWithSteps,
                  language,
                  textToSpeechMessage
                )




              } ?: callback(Result.failure(FlutterError("route_not_found", "no route identifier")))
            },
            {
              //State changes are ignored
            },
            { apiErrorMessage ->
              //Calculation Failure
              itineraryDialogView?.showCalculationInProgress(false){}
              // The API error text becomes the message of a route_not_found error.
              callback(
                Result.failure(
                  FlutterError("route_not_found", apiErrorMessage)
                )
              )
            })
          }
        }
    }

    /**
     * Follows the same location and itinerary steps as calculateItineraryAndLaunchNavigation, but
     * uses the caller's route identifier, with no route request and no progress display.
     */
    override fun launchNavigation(
        arrival: VMLatLng,
        steps: List<VMLatLng>?,
        arrivalName: String,
        vehicleType: VehicleType,
        carCategory: CarCategory,
        fuelType: FuelType,
        fuelConsumption: FuelConsumption?,
        distanceUnit: DistanceUnit,
        currency: Currency,
        volumeUnit: VolumeUnit,
        trafficOptions: TrafficOptions,
        caravan: Boolean,
        avoidOptions: AvoidOptions?,
        motorization: Motorization,
        fuelcost: Double?,
        language: String?,
        routeIdentifier: String,
        textToSpeechMessage: String?,
        callback: (Result<FinishReason>) -> Unit
    ) {

      getLastLocation(this.context) { location ->
        if (location == null) {
          callback(Result.failure(FlutterError("location_not_found", "could not get User's location")))
          return@getLastLocation;
        }
        val startGeocodedLocation = GeocodedLocation()
        startGeocodedLocation.latitude = location.latitude
        startGeocodedLocation.longitude = location.longitude
        startGeocodedLocation.formattedAddress = "My location"

        val endGeocodedLocation = GeocodedLocation()
        endGeocodedLocation.latitude = arrival.latitude
        endGeocodedLocation.longitude = arrival.longitude
        endGeocodedLocation.formattedAddress = arrivalName


        val itineraryOptions = ItineraryOptions(this.context)
            .copy(
                vehicleType = vehicleType.toVMVehicleType(),
                selectedAvoid = avoidOptions?.toVMAvoid(),
                carCaravan = caravan,
                traffic = trafficOptions.toVMTrafficOptions(),
                carCategory = carCategory.toVMCarCategory(),
                fuelType = fuelType.toVMFuelType(),
                fuelConsumption = fuelConsumption.toVMFuelConsumption(),
                distanceUnit = distanceUnit.toVMDistanceUnit(),
                currency = currency.toVMCurrency(),
                capacity = volumeUnit.toVMVolumeUnit(),
                motorization = VMMotorization.valueOf(motorization.name),
                fuelCost = fuelcost?.toFloat()
            )
        val geocodedSteps = steps.toGeolocationList()
        geocodedSteps.add(0, startGeocodedLocation)
        geocodedSteps.add(geocodedSteps.lastIndex + 1, endGeocodedLocation)
        val itineraryOptionsWithSteps =
          ItineraryOptionsWithSteps(itineraryOptions, geocodedSteps)

        // Registering before the launch lets the callback receive the guidance result.
        this.initActivityResult(callback)
        launchNavActivity(
          routeIdentifier,
          itineraryOptionsWithSteps,
          language,
          textToSpeechMessage
        )
      }
    }

  /**
   * Nothing is released here; onReattachedToActivityForConfigChanges reruns the attach steps with
   * the new Activity.
   */
  override fun onDetachedFromActivityForConfigChanges() {
  }

  /**
   * Builds a dialog view bound to this Activity and initializes analytics with it.
   */
  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    this.activity = binding.activity
    this.activity?.let {
      itineraryDialogView =  ItineraryDialogView(it)
      Analytics.initAnalytics(it)
    }
  }

  override fun onDetachedFromActivity() {
    // Only the Activity reference is cleared, so itineraryDialogView keeps the instance built for
    // the previous Activity.
    this.activity = null
  }

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    onAttachedToActivity(binding)
  }

  /**
   * The extras use the same literal keys as NavigationActivity's constants. The message extra is
   * added only when non-null, which matches the Activity's hasExtra check. With a launcher, the
   * result reaches the registered callback; otherwise the Activity is started from the attached
   * Activity, or not at all if none is attached.
   */
  internal fun launchNavActivity(
    routeId: String,
    options: ItineraryOptionsWithSteps,
    language: String?,
    textToSpeechMessage: String?
  ){

    val navActivityIntent = Intent(this.context, NavigationActivity::class.java)
    navActivityIntent.putExtra("ItineraryOptionsWithSteps", options)
    navActivityIntent.putExtra("selectedRouteIdentifier", routeId)
    navActivityIntent.putExtra("language", language)
    if(textToSpeechMessage != null){
      navActivityIntent.putExtra("tts_message", textToSpeechMessage)
    }

    if (guidanceLauncher != null) {
      guidanceLauncher?.launch(navActivityIntent)
    }else{
      activity?.startActivity(navActivityIntent)
    }
  }

  /**
   * Each call registers a new launcher and stores it in guidanceLauncher. RESULT_OK maps the
   * reason extra to a FinishReason, defaulting to NAVIGATIONFINISHED. RESULT_CANCELED becomes a
   * FlutterError built from the code and message extras, with "error" as the default code. The
   * attached Activity must be a ComponentActivity, or the cast throws.
   */
  internal fun initActivityResult(callback: (Result<FinishReason>) -> Unit){
    // lateinit lets the result callback refer to its own launcher so it can unregister itself
    // after one result.
    lateinit var launcher: ActivityResultLauncher<Intent>
    launcher = (this.activity as ComponentActivity).registerActivityResultLauncher(ActivityResultContracts.StartActivityForResult()) {
        result: ActivityResult ->
      when(result.resultCode){
        Activity.RESULT_OK -> {
          // From API 33 the typed getSerializableExtra overload is used; older versions use the
          // untyped call followed by a cast.
          val finishReason = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            result.data?.getSerializableExtra("reason", FinishReason::class.java) ?: FinishReason.NAVIGATIONFINISHED
          } else {
            result.data?.getSerializableExtra("reason") as? FinishReason ?: FinishReason.NAVIGATIONFINISHED
          }
          callback(Result.success(finishReason))
         }
        Activity.RESULT_CANCELED -> {
          val errorCode = result.data?.getStringExtra("code") ?: "error"
          val errorMessage = result.data?.getStringExtra("message")
          callback(Result.failure(FlutterError(errorCode, errorMessage)))
         }
        else -> {

        }
      }
      // The launcher is single-use
      launcher.unregister()
     }
    // launchNavActivity launches through this field whenever it is set.
    guidanceLauncher = launcher

  }

  // Registers under a unique random key
  private fun <I, O> ComponentActivity.registerActivityResultLauncher(
    contract: ActivityResultContract<I, O>,
    callback: ActivityResultCallback<O>
  ): ActivityResultLauncher<I> {
    // A fresh random key per call keeps repeated registrations from colliding in the registry.
    val key = UUID.randomUUID().toString()
    return activityResultRegistry.register(key, contract, callback)
  }


  private fun isHmsAvailable(context: Context?): Boolean {
    // True only when a context exists and the availability check returns 0, its success code.
    return context != null && HuaweiApiAvailability.getInstance()
      .isHuaweiMobileServicesAvailable(context) == 0;
  }

  private fun isGmsAvailable(context: Context?): Boolean {
    // Same rule as isHmsAvailable, applied to the Google services availability check.
    return context != null && GoogleApiAvailability.getInstance()
      .isGooglePlayServicesAvailable(context) == 0;
  }

  /**
   * Uses Google location when its services are available, and Huawei location otherwise. The
   * callback receives null on failure or when neither service is available, and the success value
   * may itself be null.
   */
  private fun getLastLocation(
    context: Context?,
    callback: (Location?) -> Unit
  ) {
    if (isGmsAvailable(context)) {
      fusedLocationClient?.lastLocation?.addOnSuccessListener { location ->
        callback(location)
      }?.addOnFailureListener { callback(null) }
    } else if (isHmsAvailable(context)) {
      hmsFusedLocationClient?.lastLocation?.addOnSuccessListener { location ->
        callback.invoke(location)
      }?.addOnFailureListener { callback(null) }
    } else {
      callback(null)
    }
  }


}

/**
 * Copies only the coordinates; formattedAddress is left unset. A null list yields an empty mutable
 * list, which callers then extend with the start and end points.
 */
internal fun List<VMLatLng>?.toGeolocationList(): MutableList<GeocodedLocation> {
    val result: MutableList<GeocodedLocation> = mutableListOf()
    this?.let { locations ->
        for (latLng in locations) {
            val geocodedLocation: GeocodedLocation = GeocodedLocation()
            geocodedLocation.latitude = latLng.latitude
            geocodedLocation.longitude = latLng.longitude
            result.add(geocodedLocation)
        }
    }
    return result
}
