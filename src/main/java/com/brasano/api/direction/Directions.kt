package com.brasano.api.direction

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.mapbox.core.MapboxService
import com.mapbox.core.exceptions.ServicesException
import com.mapbox.core.utils.ApiCallHelper
import com.brasano.analytics.Analytics
import com.brasano.api.direction.models.Annotation
import com.brasano.api.direction.models.CorridorOptions
import com.brasano.api.direction.models.DirectionError
import com.brasano.api.direction.models.DirectionMode
import com.brasano.api.direction.models.DirectionsErrorException
import com.brasano.api.direction.models.DirectionsResponse
import com.brasano.api.direction.models.Language
import com.brasano.api.direction.models.Mention
import com.brasano.api.direction.models.RouteOptions
import com.brasano.api.direction.models.getVehicleType
import com.brasano.api.direction.models.mentionDeserializer
import com.brasano.api.direction.utils.FormatUtils
import com.brasano.api.direction.utils.getEventParameterMap
import java.util.Arrays
import java.util.Locale
import java.util.concurrent.TimeUnit
import okhttp3.EventListener
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.maplibre.geojson.Point
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Requests routes from the directions service.
 *
 * Create an instance through [builder] and call [enqueueCall] with a Retrofit callback, or
 * [calculate] with a [DirectionRequestCallback]. Long GET requests are sent as POST instead.
 */
class Directions protected constructor() :
  MapboxService<DirectionsResponse, DirectionsService>(
    DirectionsService::class.java
  ) {
  /**
   * Must be set by baseUrl() or routeOptions() before a call is made; otherwise baseUrl() below
   * throws.
   */
  lateinit var baseUrl: String
  var accessToken: String = ""
  lateinit var user: String
  var apiKey: String? = null
  var adaptations: Boolean? = null
  var clientAppName: String? = null
  var routeIdentifier: String? = null
  var interceptor: Interceptor? = null
  var usePostMethod: Boolean? = null
  var networkInterceptor: Interceptor? = null
  var eventListener: EventListener? = null
  lateinit var coordinates: List<Point>
  var bearing: String? = null
  var radius: String? = null
  var language: Language? = null
  var steps: Boolean? = null
  var geometries: String? = null
  var overview: String? = null
  var alternatives: Boolean? = null
  var waypoints: String? = null
  var mode: String? = null
  var continueStraight: Boolean? = null
  var mentions: String? = null
  var motorization: String? = null
  var traffic: String? = null
  var avoid: String? = null
  var fuelType: String? = null
  var carType: String? = null
  var fuelConsumptionsPerHundredkm: String? = null
  var fuelCost: Float? = null
  var currency: String? = null
  var electricConsumptionsPerHundredkm: String? = null
  var electricityCost: Float? = null
  var vehicleType: Int? = null
  var vehicleMaxSpeed: Int? = null
  var vehicleWeight: Int? = null
  var vehicleAxleWeight: Int? = null
  var vehicleLength: Double? = null
  var vehicleWidth: Double? = null
  var vehicleHeight: Double? = null
  var vehicleCommercial: Boolean? = null
  var vehicleLoadType: String? = null
  var vehicleAdrTunnelRestrictionCode: String? = null
  var corridorOptions: List<CorridorOptions>? = null
  var annotation: String? = null
  var restStop: String? = null
  var type: String? = null
  var gpsRemainingLegs: Int? = null
  var gpsDistanceTravelledInLeg: Double? = null
  var gpsCoordinates: String? = null
  var gpsBearing: String? = null

  /**
   * Only truck mode uses the truck path. Every other mode, null included, uses the standard path.
   */
  private val getUrlPathElementForGivenMode: () -> String = {
    if (mode == DirectionMode.MODE_TRUCK.raw) URL_PATH_ELEMENT_FOR_TRUCK else URL_PATH_ELEMENT_FOR_OTHERS
  }

  protected override fun initializeCall(): Call<DirectionsResponse> {
    // Only an explicit true forces POST. False (also set by the builder's get()) and null both go
    // through the length check, so a long request can still be sent as POST.
    return if (usePostMethod == true) {
      post()
    } else {
      callForUrlLength()
    }
  }

  /**
   * Builder for [Directions].
   */
  class Builder {
    private val directions = Directions()

    private var bearings: MutableList<List<Double?>> = ArrayList()
    private var radiuses: MutableList<Double> = ArrayList()
    private var waypoints: MutableList<Int> = ArrayList()

    private val coordinates: MutableList<Point> = ArrayList()

    /**
     * Adds a point to the builder's list of waypoints.
     *
     * @param waypoint used to add between the origin and destination of the route
     * @return builder object
     */
    fun addWaypoint(waypoint: Point): Builder {
      coordinates.add(waypoint)
      return this
    }

    /**
     * Whether alternative routes are requested.
     *
     * @param alternatives true if a route request should return alternate routes, false otherwise
     * @return builder object
     */
    fun alternatives(alternatives: Boolean?): Builder {
      directions.alternatives = alternatives
      return this
    }

    /**
     * Format for the returned route geometries.
     *
     * @param geometries of a route
     * @return builder object
     */
    fun geometries(geometries: String?): Builder {
      directions.geometries = geometries
      return this
    }

    /**
     * Level of detail of the returned route geometry.
     *
     * @param overview simplified route geometry of a route
     * @return builder object
     */
    fun overview(overview: String?): Builder {
      directions.overview = overview
      return this
    }

    /**
     * Whether to return steps and turn-by-turn instructions.
     *
     * @param steps true if a route request should return steps and turn by turn instructions, false
     * otherwise
     * @return builder object
     */
    fun steps(steps: Boolean?): Builder {
      directions.steps = steps
      return this
    }

    /**
     * Forces the calculated route to go in the direction of the coordinate order.
     * @param continueStraight true if a route request should continue straight in the forced direction, false otherwise
     * @return builder object
     */
    fun continueStraight(continueStraight: Boolean?): Builder {
      directions.continueStraight = continueStraight
      return this
    }

    /**
     * Sets the user specified language in which to display translatable text strings
     *
     * @param language as Locale
     * @return builder object
     */
    fun language(language: Locale?): Builder {
      // A null locale leaves any previously set language unchanged.
      if (language != null) {
        language(Language.getValueOf(language.language))
      }
      return this
    }

    /**
     * Sets the user specified language in which to display translatable text strings
     *
     * @param language as Language
     * @return builder object
     */
    fun language(language: Language?): Builder {
      directions.language = language
      return this
    }

    /**
     * Adds a bearing to the builder's list of bearings.
     *
     * @param angle the bearing angle
     * @param tolerance the tolerance angle
     * @return builder object
     */
    fun addBearing(angle: Double?, tolerance: Double?): Builder {
      bearings.add(Arrays.asList(angle, tolerance))
      return this
    }

    /**
     * Sets the bearings used to filter the road segment on every coordinate.
     *
     * @param bearings formatted bearings
     * @return builder object
     */
    fun bearing(bearings: String?): Builder {
      directions.bearing = bearings
      return this
    }

    /**
     * Adds a radius to the builder's list of radiuses.
     *
     * @param radius in Meters
     * @return builder object
     */
    fun addRadius(radius: Double): Builder {
      radiuses.add(radius)
      return this
    }

    /**
     * Sets the maximum distances in meters used to filter the road segment on every coordinate.
     *
     * @param radiuses in Meters
     * @return builder object
     */
    fun radius(radiuses: String?): Builder {
      directions.radius = radiuses
      return this
    }

    /**
     * Sets the waypoints which this route must pass through.
     *
     * @param waypoints formatted waypoints
     * @return builder object
     */
    fun waypoints(waypoints: String?): Builder {
      directions.waypoints = waypoints
      return this
    }

    /**
     * Pass in the service app client name.
     *
     * @param clientAppName app client name
     * @return builder object
     */
    fun clientAppName(clientAppName: String): Builder {
      directions.clientAppName = clientAppName
      return this
    }

    /**
     * Sets the access token.
     *
     * @param accessToken the access token
     * @return builder object
     */
    fun accessToken(accessToken: String): Builder {
      directions.accessToken = accessToken
      return this
    }

    /**
     * The API key sent with the request.
     */
    fun apiKey(APIKey: String): Builder {
      directions.apiKey = APIKey
      return this
    }

    /**
     * Provide an alternate base URL; null is ignored.
     *
     * @param baseUrl to specify your endpoint
     * @return builder object
     */
    fun baseUrl(baseUrl: String?): Builder {
      // A null value keeps the previous base URL rather than clearing it.
      if (baseUrl != null) {
        directions.baseUrl = baseUrl
      }
      return this
    }

    /**
     * OkHttp interceptor added to the client.
     */
    fun interceptor(interceptor: Interceptor?): Builder {
      directions.interceptor = interceptor
      return this
    }

    /**
     * OkHttp network interceptor added to the client.
     */
    fun networkInterceptor(interceptor: Interceptor?): Builder {
      directions.networkInterceptor = interceptor
      return this
    }

    fun eventListener(eventListener: EventListener?): Builder {
      directions.eventListener = eventListener
      return this
    }

    /**
     * Sets the coordinates of the route.
     *
     * @param coordinates route coordinates
     * @return builder object
     */
    fun coordinates(coordinates: List<Point>): Builder {
      directions.coordinates = coordinates
      return this
    }

    /**
     * The route identifier
     *
     * @param routeIdentifier route identifier
     * @return builder object
     */
    fun routeIdentifier(routeIdentifier: String): Builder {
      directions.routeIdentifier = routeIdentifier
      return this
    }

    /**
     * Recalculation Algorithm - Remaining legs.
     *
     * @param gpsRemainingLegs The number of legs remaining.
     * @return builder object
     */
    fun gpsRemainingLegs(gpsRemainingLegs: Int?): Builder {
      directions.gpsRemainingLegs = gpsRemainingLegs
      return this
    }

    /**
     * Recalculation Algorithm - Distance travelled in current leg.
     *
     * @param gpsDistTravelledInLeg The distance travelled in current leg.
     * @return builder object
     */
    fun gpsDistTravelledInLeg(gpsDistTravelledInLeg: Double?): Builder {
      directions.gpsDistanceTravelledInLeg = gpsDistTravelledInLeg
      return this
    }

    /**
     * Recalculation Algorithm -  Current GPS coordinates.
     *
     * @param gpsCoordinates  GPS coordinates "lat,lng|lat,lng".
     * @return builder object
     */
    fun gpsCoordinates(gpsCoordinates: String?): Builder {
      directions.gpsCoordinates = gpsCoordinates
      return this
    }

    /**
     * Recalculation Algorithm -  Current GPS bearing.
     *
     * @param gpsBearing  GPS bearing "angle,tolerance|angle,tolerance"
     * @return builder object
     */
    fun gpsBearing(gpsBearing: String): Builder {
      directions.gpsBearing = gpsBearing
      return this
    }

    /**
     * Adds a waypoint index to the builder's list of waypoints.
     *
     * @param waypointIndex The index of the waypoint
     * @return builder object
     */
    fun addWaypoints(waypointIndex: Int): Builder {
      waypoints.add(waypointIndex)
      return this
    }

    /**
     * Annotations to be returned along the route, joined with commas by FormatUtils.join.
     *
     * @param annotations The array of annotations to be returned in the route response.
     * @return builder object
     */
    fun annotation(annotations: List<Annotation>? = null): Builder {
      directions.annotation = FormatUtils.join(",", annotations?.map { it.raw }, true)
      return this
    }

    fun post(): Builder {
      usePostMethod(true)
      return this
    }

    /**
     * Selects GET, but the URL length check still applies, so a long request is sent as POST.
     */
    fun get(): Builder {
      usePostMethod(false)
      return this
    }

    fun usePostMethod(usePost: Boolean): Builder {
      directions.usePostMethod = usePost
      return this
    }

    /**
     * Null when neither post(), get() nor usePostMethod(Boolean) was called.
     */
    fun usePostMethod(): Boolean? {
      return directions.usePostMethod
    }

    fun build(): Directions {
      if (directions.apiKey == null) {
        throw IllegalArgumentException("API key not provided")
      }
      if (coordinates.isNotEmpty()) {
        directions.coordinates = coordinates
      }
      if (bearings.isNotEmpty()) {
        directions.bearing = bearings.joinToString(";") { b ->
          if (b.contains(null)) "" else b.joinToString(",")
        }
      }
      if (radiuses.isNotEmpty()) {
        directions.radius = radiuses.joinToString(";")
      }
      if (waypoints.isNotEmpty()) {
        directions.waypoints = waypoints.joinToString(";")
      }
      // apiKey is checked first, so a missing key is reported before missing coordinates. If
      // coordinates was never set, through coordinates(), addWaypoint() or routeOptions(), reading
      // it throws UninitializedPropertyAccessException instead of ServicesException.
      if (directions.coordinates.size < 2) {
        throw ServicesException("An origin and destination are required before making the directions API request.")
      }
      // For bicycle and pedestrian modes, the traffic, fuel, electricity, corridor, vehicle type,
      // avoid and motorization settings are cleared, so they are never sent for those modes.
      if ((directions.mode == DirectionMode.MODE_BICYCLE.raw || directions.mode == DirectionMode.MODE_PEDESTRIAN.raw)) {
        directions.traffic = null
        directions.fuelType = null
        directions.carType = null
        directions.fuelConsumptionsPerHundredkm = null
        directions.fuelCost = null
        directions.electricConsumptionsPerHundredkm = null
        directions.electricityCost = null
        directions.corridorOptions = null
        directions.vehicleType = null
        directions.avoid = null
        directions.motorization = null
      }
      return directions
    }

    /**
     * Builds or modifies a Directions instance from the given route options.
     *
     * @param routeOption to build or modify with
     */
    fun routeOptions(routeOption: RouteOptions): Builder {
      // Every field is overwritten, with null where the options have none, so setters called
      // before this are lost. Setters called after it win. baseUrl is assigned directly here,
      // unlike baseUrl(), which ignores null.
      directions.mode = routeOption.mode
      directions.coordinates = routeOption.coordinates
      directions.baseUrl = routeOption.baseUrl
      directions.alternatives = routeOption.alternatives
      directions.geometries = routeOption.geometries
      directions.radius = routeOption.radiuses
      directions.steps = routeOption.steps
      directions.bearing = routeOption.bearings
      directions.continueStraight = routeOption.continueStraight
      directions.language = routeOption.language
      directions.waypoints = routeOption.waypoints
      directions.type = routeOption.type?.value
      directions.overview = routeOption.overview?.raw
      directions.mentions = routeOption.mentions?.value
      directions.motorization = routeOption.motorization?.value
      directions.traffic = routeOption.traffic?.value
      directions.avoid = routeOption.avoid?.value
      directions.fuelType = routeOption.fuelType?.value
      directions.carType = routeOption.carType?.value
      directions.fuelConsumptionsPerHundredkm = routeOption.fuelConsumptionsPerHundredkm
      directions.fuelCost = routeOption.fuelCost
      directions.electricConsumptionsPerHundredkm = routeOption.electricityConsumptionsPerHundredkm
      directions.electricityCost = routeOption.electricityCost
      directions.vehicleMaxSpeed = routeOption.vehicleMaxSpeed
      directions.vehicleWeight = routeOption.vehicleWeight
      directions.vehicleAxleWeight = routeOption.vehicleAxleWeight
      directions.vehicleLength = routeOption.vehicleLength
      directions.vehicleWidth = routeOption.vehicleWidth
      directions.vehicleHeight = routeOption.vehicleHeight
      directions.vehicleCommercial = routeOption.vehicleCommercial
      directions.vehicleLoadType = routeOption.vehicleLoadType?.value
      directions.vehicleAdrTunnelRestrictionCode = routeOption.vehicleAdrTunnelRestrictionCode?.value
      directions.corridorOptions = routeOption.corridorOptions
      directions.currency = routeOption.currency?.value
      directions.vehicleType = routeOption.vehicleType?.getVehicleType()
      directions.annotation = FormatUtils.join(",", routeOption.annotations?.map { it.raw }, true)
      directions.restStop = routeOption.restStop?.toString()
      directions.routeIdentifier = routeOption.routeIdentifier
      directions.gpsRemainingLegs = routeOption.gpsRemainingLegs
      directions.gpsDistanceTravelledInLeg = routeOption.gpsDistTravelledInLeg
      directions.gpsCoordinates = routeOption.gpsCoordinates
      directions.gpsBearing = routeOption.gpsBearing
      directions.adaptations = routeOption.adaptations
      // Unlike the other fields, apiKey is replaced only when the options carry one, so a key set
      // earlier survives.
      routeOption.apiKey?.let {
        directions.apiKey = it
      }
      return this
    }

    /**
     * Returns the instance without the checks and mode-based clearing that build() applies.
     */
    fun autoBuild(): Directions {
      return directions
    }

    fun bearings(bearings: MutableList<List<Double?>>): Builder {
      this.bearings = bearings
      return this
    }

    fun radiuses(radiuses: MutableList<Double>): Builder {
      this.radiuses = radiuses
      return this
    }

    fun waypoints(waypoints: MutableList<Int>): Builder {
      this.waypoints = waypoints
      return this
    }
  }

  // Falls back to POST when the GET URL gets too long.
  private fun callForUrlLength(): Call<DirectionsResponse> {
    val getCall =  get()
    // The full GET URL, query string included, is built first and its length measured in
    // characters; 1024 or more switches to POST. A 1023-character URL stays GET, and one of
    // exactly 1024 goes as POST. Both calls carry the same parameters, so only the method and
    // encoding change.
    return if (getCall.request().url.toString().length >= MAX_URL_SIZE) {
      post()
    } else {
      getCall
    }
  }

  private fun post(): Call<DirectionsResponse> {
    val service = getService()!!
    return service.postCall(
      getUrlPathElementForGivenMode(),
      ApiCallHelper.getHeaderUserAgent(clientAppName),
      apiKey,
      FormatUtils.formatCoordinates(coordinates) ?: "",
      waypoints,
      type,
      mode,
      geometries,
      overview,
      radius,
      steps,
      language?.code,
      mentions,
      motorization,
      alternatives,
      bearing,
      continueStraight,
      traffic,
      avoid,
      fuelType,
      carType,
      fuelConsumptionsPerHundredkm,
      fuelCost?.toDouble(),
      electricConsumptionsPerHundredkm,
      electricityCost?.toDouble(),
      vehicleMaxSpeed,
      vehicleWeight,
      vehicleAxleWeight,
      vehicleLength,
      vehicleWidth,
      vehicleHeight,
      vehicleCommercial,
      vehicleLoadType,
      vehicleAdrTunnelRestrictionCode,
      corridorOptions?.toString(),
      currency,
      vehicleType,
      annotation,
      restStop,
      routeIdentifier,
      gpsRemainingLegs,
      gpsDistanceTravelledInLeg,
      gpsCoordinates,
      gpsBearing,
      adaptations
    )
  }

  private fun get(): Call<DirectionsResponse> {
    val service = getService()!!
    return service.getCall(
      getUrlPathElementForGivenMode(),
      ApiCallHelper.getHeaderUserAgent(clientAppName),
      apiKey,
      FormatUtils.formatCoordinates(coordinates) ?: "",
      waypoints,
      type,
      mode,
      geometries,
      overview,
      radius,
      steps,
      language?.code,
      mentions,
      motorization,
      alternatives,
      bearing,
      continueStraight,
      traffic,
      avoid,
      fuelType,
      carType,
      fuelConsumptionsPerHundredkm,
      fuelCost?.toDouble(),
      electricConsumptionsPerHundredkm,
      electricityCost?.toDouble(),
      vehicleMaxSpeed,
      vehicleWeight,
      vehicleAxleWeight,
      vehicleLength,
      vehicleWidth,
      vehicleHeight,
      vehicleCommercial,
      vehicleLoadType,
      vehicleAdrTunnelRestrictionCode,
      corridorOptions?.toString(),
      currency,
      vehicleType,
      annotation,
      restStop,
      routeIdentifier,
      gpsRemainingLegs,
      gpsDistanceTravelledInLeg,
      gpsCoordinates,
      gpsBearing,
      adaptations
    )
  }

  /**
   * Mention values in responses need the custom deserializer; the default Gson mapping is not used
   * for them.
   */
  override fun getGsonBuilder(): GsonBuilder {
    return  super.getGsonBuilder()
      .registerTypeAdapter(Mention::class.java, mentionDeserializer)
  }

  /**
   * The synchronous path also passes through the factory, but it does not reject empty route lists
   * as enqueueCall does.
   */
  override fun executeCall(): Response<DirectionsResponse> {
    val response = super.executeCall()
    return DirectionsResponseFactory(this).generate(response)
  }

  override fun enqueueCall(callback: Callback<DirectionsResponse>) {
    getCall().enqueue(object : Callback<DirectionsResponse> {
      override fun onResponse(
        call: Call<DirectionsResponse>,
        response: Response<DirectionsResponse>
      ) {
        // The factory runs before the success check. For error responses the error body is read
        // from its result, not from the raw response.
        val directionsResponse = DirectionsResponseFactory(this@Directions).generate(response)
        if (response.isSuccessful) {
          // A 2xx reply with a null body or no routes is still reported as a failure. It carries
          // the body's code and the HTTP status.
          if (!response.body()?.routes.isNullOrEmpty()) {
            callback.onResponse(call, directionsResponse)
          } else {
            callback.onFailure(
              call,
              DirectionsErrorException(response.body()?.code, response.code(), null)
            )
          }
        } else {
          var err = Gson()
            .fromJson(
              directionsResponse.errorBody()?.string(),
              DirectionsErrorException::class.java
            )
          // An unrecognised error code carries its own status and message. The status falls back
          // to the HTTP code when the code has none.
          if (err != null && err.code is DirectionError.UnKnown) {
            err = err.copy(
              _status = (err.code as DirectionError.UnKnown).status ?: response.code(),
              _message = (err.code as DirectionError.UnKnown).message
            )
          }
          val errFinal = err ?: DirectionsErrorException("Unknown", response.code(), "Unknown Error")

          callback.onFailure(
            call,
            errFinal
          )

          // Analytics are logged only for non-2xx replies, and only after the caller's callback
          // has run. Empty-route successes and transport failures are not logged.
          Analytics.logEvents(
            "calculate_error",
            "Direction_SDK",
            getEventParameterMap(errFinal, directionsResponse)
          )
        }
      }

      override fun onFailure(call: Call<DirectionsResponse>, throwable: Throwable) {
        // Any throwable that is not already a DirectionsErrorException, such as a timeout or I/O
        // error, becomes a generic "Unknown" error with status -1. The original throwable is not
        // passed on.
        val finalError =
          (if (throwable is DirectionsErrorException) throwable else null) ?: DirectionsErrorException(
            "Unknown",
            -1,
            "Unknown Error"
          )
        callback.onFailure(call, finalError)
      }

    })
  }

  /**
   * Calculate a route by sending the request to the back-end
   * asynchronously.
   *
   * @param routeOptions route option
   * @param callback receives the routes or the failure
   */
  fun calculate(
    routeOptions: RouteOptions,
    callback: DirectionRequestCallback
  ) {
    // This goes through enqueueCall, so onResponse below only sees 2xx replies with at least one
    // route. Waypoints can still be missing there. Non-2xx and transport errors arrive through
    // onFailure as DirectionsErrorException.
    enqueueCall(object : Callback<DirectionsResponse> {
      override fun onResponse(
        call: Call<DirectionsResponse>,
        response: Response<DirectionsResponse>
      ) {
        val res = response.body()
        // Cancellation is checked first, so a cancelled call never reports routes or a failure.
        if (call.isCanceled) {
          callback.onRouteRequestCanceled()
        } else if (response.isSuccessful && !res?.routes.isNullOrEmpty() && !res?.waypoints.isNullOrEmpty()) {
          // routeOptions is not used to build the request; the request uses the fields already set
          // on this instance. It is only attached to each returned route.
          callback.onRouteReady(
            res?.routes?.map { it.copy(routeOptions = routeOptions) }?.toList()!!,
            res!!.waypoints!!
          )
        } else {
          callback.onRouteRequestFailure(
            DirectionsErrorException(
              res?.code,
              200,
              "Unknown Error"
            )
          )
        }
      }

      override fun onFailure(call: Call<DirectionsResponse>, t: Throwable) {
        // A cancelled call also ends up here, so cancellation must be checked before the throwable
        // type.
        if (call.isCanceled) {
          callback.onRouteRequestCanceled()
        } else if (t is DirectionsErrorException) {
          callback.onRouteRequestFailure(t)
        } else {
          callback.onRouteRequestFailure(
            DirectionsErrorException(
              "Unknown",
              -1,
              "Unknown Error"
            )
          )
        }
      }

    })
  }

  /**
   * Synchronized so that concurrent callers build the client only once. Interceptors and the event
   * listener are read only at that first build, so changing them afterwards has no effect on this
   * instance.
   */
  @Synchronized
  override fun getOkHttpClient(): OkHttpClient {
    if (okHttpClient == null) {
      val builder = OkHttpClient.Builder()
        .readTimeout(RESPONSE_TIMEOUT_DURATION, TimeUnit.SECONDS)
        .writeTimeout(RESPONSE_TIMEOUT_DURATION, TimeUnit.SECONDS)
        .connectTimeout(RESPONSE_TIMEOUT_DURATION, TimeUnit.SECONDS)
      // The logging interceptor is added before any caller interceptor, so it runs first in the
      // application chain.
      if (isEnableDebug) {
        val httpLoggingInterceptor = HttpLoggingInterceptor()
        httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.BASIC
        builder.addInterceptor(httpLoggingInterceptor)
      }
      if (interceptor != null) {
        builder.addInterceptor(interceptor!!)
      }
      if (networkInterceptor != null) {
        builder.addNetworkInterceptor(networkInterceptor!!)
      }
      if (eventListener != null) {
        builder.eventListener(eventListener!!)
      }
      okHttpClient = builder.build()
    }
    return okHttpClient!!
  }

  override fun baseUrl(): String {
    return baseUrl
  }

  /**
   * Not supported; always returns null.
   */
  fun toBuilder(): Builder? {
    return null
  }

  companion object {
    const val URL_PATH_ELEMENT_FOR_TRUCK = "truck"
    const val URL_PATH_ELEMENT_FOR_OTHERS = "standard"
    /**
     * Seconds, applied to the read, write and connect timeouts alike.
     */
    const val RESPONSE_TIMEOUT_DURATION = 60L
    /**
     * Measured in characters of the complete request URL.
     */
    const val MAX_URL_SIZE = 1024

    /**
     * Get a new instance of the [Directions] builder.
     *
     * @return a new instance of builder
     */
    fun builder(): Builder {
      return Builder()
    }
  }
}
