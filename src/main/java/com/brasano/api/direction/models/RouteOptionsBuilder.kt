/*
 * Collects the settings of a directions request in nullable fields and turns them into a
 * RouteOptions value. Each setter stores one value and returns the same builder, so calls can be
 * chained in any order. The second constructor fills every field from an existing RouteOptions,
 * which lets a caller change a few settings of a previous request. build() first checks that
 * baseUrl and coordinates are set, then passes every field to the RouteOptions constructor. The
 * builder keeps its state after build(), so later setter calls and further build() calls start
 * from the values already set.
 */
package com.brasano.api.direction.models

import org.maplibre.geojson.Point

/**
 * Mutable and not synchronized, so one instance should be filled and built from a single thread;
 * every field starts as null and stays null unless a setter or the copy constructor assigns it.
 */
class RouteOptionsBuilder {
  private var apiKey: String? = null
  private var uuid: String? = null
  /**
   * Required: build() fails with IllegalStateException while this is null.
   */
  private var baseUrl: String? = null
  private var mode: String? = null
  private var alternatives: Boolean? = null
  private var geometries: String? = null
  private var overview: DirectionOverview? = null
  private var steps: Boolean? = null
  private var continueStraight: Boolean? = null
  private var language: Language? = null
  private var type: RouteOptions.Type? = null
  private var mentions: RouteOptions.MentionType? = null
  private var motorization: RouteOptions.Motorization? = null
  private var traffic: RouteOptions.Traffic? = null
  private var avoid: RouteOptions.Avoid? = null
  private var fuelType: RouteOptions.FuelType? = null
  private var carType: RouteOptions.CarType? = null
  private var fuelConsumptionsPerHundredkm: String? = null
  private var fuelCost: Float? = null
  private var electricityConsumptionsPerHundredkm: String? = null
  private var electricityCost: Float? = null
  private var vehicleMaxSpeed: Int? = null
  private var vehicleWeight: Int? = null
  private var vehicleAxleWeight: Int? = null
  private var vehicleLength: Double? = null
  private var vehicleWidth: Double? = null
  private var vehicleHeight: Double? = null
  private var vehicleCommercial: Boolean? = null
  private var vehicleLoadType: RouteOptions.LoadType? = null
  private var vehicleAdrTunnelRestrictionCode: RouteOptions.VehicleAdrTunnelRestrictionCode? = null
  private var bearings: String? = null
  /**
   * Required like baseUrl; the builder holds the caller's list reference as given, so a list
   * changed later by the caller is the one handed to RouteOptions at build time.
   */
  private var coordinates: List<Point>? = null
  private var radiuses: String? = null
  private var waypoints: String? = null
  private var corridorOptions: List<CorridorOptions>? = null
  private var currency: RouteOptions.Currency? = null
  private var vehicleType: VehicleType? = null
  private var annotations: List<Annotation>? = null
  private var restStop: RestStopInfo? = null
  private var routeIdentifier: String? = null
  private var unit: RouteOptions.DistanceUnit? = null
  private var gpsRemainingLegs: Int? = null
  private var gpsDistTravelledInLeg: Double? = null
  private var gpsCoordinates: String? = null
  private var gpsBearing: String? = null
  private var adaptations: Boolean? = null

  /**
   * Leaves every field null, so build() on a fresh builder fails until baseUrl and coordinates
   * have both been set.
   */
  constructor()

  /**
   * Copies each RouteOptions property into the matching field, one assignment per field. Objects
   * and lists are assigned by reference, so the builder and source share the same list instances.
   * A source built through build() already has a non-null baseUrl and coordinates, so calling
   * build() again right away passes the required-field check.
   */
  constructor(source: RouteOptions) : this() {
    apiKey = source.apiKey
    uuid = source.uuid
    baseUrl = source.baseUrl
    mode = source.mode
    alternatives = source.alternatives
    geometries = source.geometries
    overview = source.overview
    steps = source.steps
    continueStraight = source.continueStraight
    language = source.language
    type = source.type
    mentions = source.mentions
    motorization = source.motorization
    traffic = source.traffic
    avoid = source.avoid
    fuelType = source.fuelType
    carType = source.carType
    fuelConsumptionsPerHundredkm = source.fuelConsumptionsPerHundredkm
    fuelCost = source.fuelCost
    electricityConsumptionsPerHundredkm = source.electricityConsumptionsPerHundredkm
    electricityCost = source.electricityCost
    vehicleMaxSpeed = source.vehicleMaxSpeed
    vehicleWeight = source.vehicleWeight
    vehicleAxleWeight = source.vehicleAxleWeight
    vehicleLength = source.vehicleLength
    vehicleWidth = source.vehicleWidth
    vehicleHeight = source.vehicleHeight
    vehicleCommercial = source.vehicleCommercial
    vehicleLoadType = source.vehicleLoadType
    vehicleAdrTunnelRestrictionCode = source.vehicleAdrTunnelRestrictionCode
    bearings = source.bearings
    coordinates = source.coordinates
    radiuses = source.radiuses
    waypoints = source.waypoints
    corridorOptions = source.corridorOptions
    currency = source.currency
    vehicleType = source.vehicleType
    annotations = source.annotations
    restStop = source.restStop
    routeIdentifier = source.routeIdentifier
    unit = source.unit
    gpsRemainingLegs = source.gpsRemainingLegs
    gpsDistTravelledInLeg = source.gpsDistTravelledInLeg
    gpsCoordinates = source.gpsCoordinates
    gpsBearing = source.gpsBearing
    adaptations = source.adaptations
  }

  /**
   * Setters taking a nullable argument can also clear a value: passing null resets that field, and
   * build() then passes null to RouteOptions for it.
   */
  fun apiKey(value: String?): RouteOptionsBuilder = apply { this.apiKey = value }
  fun uuid(value: String?): RouteOptionsBuilder = apply { this.uuid = value }
  /**
   * Takes a non-null String, so once set, baseUrl cannot be cleared through this setter; an empty
   * string is accepted here and is not rejected by checkRequiredFields.
   */
  fun baseUrl(value: String): RouteOptionsBuilder = apply { this.baseUrl = value }
  fun mode(value: String?): RouteOptionsBuilder = apply { this.mode = value }
  fun alternatives(value: Boolean?): RouteOptionsBuilder = apply { this.alternatives = value }
  fun geometries(value: String?): RouteOptionsBuilder = apply { this.geometries = value }
  fun overview(value: DirectionOverview?): RouteOptionsBuilder = apply { this.overview = value }
  fun steps(value: Boolean?): RouteOptionsBuilder = apply { this.steps = value }
  fun continueStraight(value: Boolean?): RouteOptionsBuilder = apply { this.continueStraight = value }
  fun language(value: Language?): RouteOptionsBuilder = apply { this.language = value }
  fun type(value: RouteOptions.Type?): RouteOptionsBuilder = apply { this.type = value }
  fun mentions(value: RouteOptions.MentionType?): RouteOptionsBuilder = apply { this.mentions = value }
  fun motorization(value: RouteOptions.Motorization?): RouteOptionsBuilder = apply { this.motorization = value }
  fun traffic(value: RouteOptions.Traffic?): RouteOptionsBuilder = apply { this.traffic = value }
  fun avoid(value: RouteOptions.Avoid?): RouteOptionsBuilder = apply { this.avoid = value }
  fun fuelType(value: RouteOptions.FuelType?): RouteOptionsBuilder = apply { this.fuelType = value }
  fun carType(value: RouteOptions.CarType?): RouteOptionsBuilder = apply { this.carType = value }
  /**
   * Stored as text and passed through unchanged; the builder does not parse or check the format.
   */
  fun fuelConsumptionsPerHundredkm(value: String?): RouteOptionsBuilder = apply { this.fuelConsumptionsPerHundredkm = value }
  fun fuelCost(value: Float?): RouteOptionsBuilder = apply { this.fuelCost = value }
  fun electricityConsumptionsPerHundredkm(value: String?): RouteOptionsBuilder = apply { this.electricityConsumptionsPerHundredkm = value }
  fun electricityCost(value: Float?): RouteOptionsBuilder = apply { this.electricityCost = value }
  fun vehicleMaxSpeed(value: Int?): RouteOptionsBuilder = apply { this.vehicleMaxSpeed = value }
  fun vehicleWeight(value: Int?): RouteOptionsBuilder = apply { this.vehicleWeight = value }
  fun vehicleAxleWeight(value: Int?): RouteOptionsBuilder = apply { this.vehicleAxleWeight = value }
  fun vehicleLength(value: Double?): RouteOptionsBuilder = apply { this.vehicleLength = value }
  fun vehicleWidth(value: Double?): RouteOptionsBuilder = apply { this.vehicleWidth = value }
  fun vehicleHeight(value: Double?): RouteOptionsBuilder = apply { this.vehicleHeight = value }
  fun vehicleCommercial(value: Boolean?): RouteOptionsBuilder = apply { this.vehicleCommercial = value }
  fun vehicleLoadType(value: RouteOptions.LoadType?): RouteOptionsBuilder = apply { this.vehicleLoadType = value }
  fun vehicleAdrTunnelRestrictionCode(value: RouteOptions.VehicleAdrTunnelRestrictionCode?): RouteOptionsBuilder = apply { this.vehicleAdrTunnelRestrictionCode = value }
  fun bearings(value: String?): RouteOptionsBuilder = apply { this.bearings = value }
  /**
   * Takes a non-null list, so coordinates cannot be reset to null this way; an empty list is
   * accepted and passes checkRequiredFields, which only tests for null.
   */
  fun coordinates(value: List<Point>): RouteOptionsBuilder = apply { this.coordinates = value }
  fun radiuses(value: String?): RouteOptionsBuilder = apply { this.radiuses = value }
  fun waypoints(value: String?): RouteOptionsBuilder = apply { this.waypoints = value }
  /**
   * A null list and an empty list are kept apart here and reach RouteOptions as given.
   */
  fun corridorOptions(value: List<CorridorOptions>?): RouteOptionsBuilder = apply { this.corridorOptions = value }
  fun currency(value: RouteOptions.Currency?): RouteOptionsBuilder = apply { this.currency = value }
  fun vehicleType(value: VehicleType?): RouteOptionsBuilder = apply { this.vehicleType = value }
  fun annotations(value: List<Annotation>?): RouteOptionsBuilder = apply { this.annotations = value }
  fun restStop(value: RestStopInfo?): RouteOptionsBuilder = apply { this.restStop = value }
  fun routeIdentifier(value: String?): RouteOptionsBuilder = apply { this.routeIdentifier = value }
  fun unit(value: RouteOptions.DistanceUnit?): RouteOptionsBuilder = apply { this.unit = value }
  /**
   * The gps fields below are independent; the builder does not require them to be set together or
   * check that they agree.
   */
  fun gpsRemainingLegs(value: Int?): RouteOptionsBuilder = apply { this.gpsRemainingLegs = value }
  fun gpsDistTravelledInLeg(value: Double?): RouteOptionsBuilder = apply { this.gpsDistTravelledInLeg = value }
  fun gpsCoordinates(value: String?): RouteOptionsBuilder = apply { this.gpsCoordinates = value }
  fun gpsBearing(value: String?): RouteOptionsBuilder = apply { this.gpsBearing = value }
  fun adaptations(value: Boolean?): RouteOptionsBuilder = apply { this.adaptations = value }

  /**
   * Can be called any number of times; each call creates a new RouteOptions from the current field
   * values. Options set on the builder are not cleared afterwards.
   */
  fun build(): RouteOptions {
    // Runs before the constructor call so that the !! on baseUrl and coordinates below can never
    // throw a NullPointerException. A missing value is reported as an IllegalStateException with a
    // readable message instead.
    checkRequiredFields()
    return RouteOptions(
      apiKey = apiKey,
      uuid = uuid,
      baseUrl = baseUrl!!,
      mode = mode,
      alternatives = alternatives,
      geometries = geometries,
      overview = overview,
      steps = steps,
      continueStraight = continueStraight,
      language = language,
      type = type,
      mentions = mentions,
      motorization = motorization,
      traffic = traffic,
      avoid = avoid,
      fuelType = fuelType,
      carType = carType,
      fuelConsumptionsPerHundredkm = fuelConsumptionsPerHundredkm,
      fuelCost = fuelCost,
      electricityConsumptionsPerHundredkm = electricityConsumptionsPerHundredkm,
      electricityCost = electricityCost,
      vehicleMaxSpeed = vehicleMaxSpeed,
      vehicleWeight = vehicleWeight,
      vehicleAxleWeight = vehicleAxleWeight,
      vehicleLength = vehicleLength,
      vehicleWidth = vehicleWidth,
      vehicleHeight = vehicleHeight,
      vehicleCommercial = vehicleCommercial,
      vehicleLoadType = vehicleLoadType,
      vehicleAdrTunnelRestrictionCode = vehicleAdrTunnelRestrictionCode,
      bearings = bearings,
      coordinates = coordinates!!,
      radiuses = radiuses,
      waypoints = waypoints,
      corridorOptions = corridorOptions,
      currency = currency,
      vehicleType = vehicleType,
      annotations = annotations,
      restStop = restStop,
      routeIdentifier = routeIdentifier,
      unit = unit,
      gpsRemainingLegs = gpsRemainingLegs,
      gpsDistTravelledInLeg = gpsDistTravelledInLeg,
      gpsCoordinates = gpsCoordinates,
      gpsBearing = gpsBearing,
      adaptations = adaptations,
    )
  }

  /**
   * Checks baseUrl first, then coordinates, so when both are missing the exception message names
   * only baseUrl. Every other field may stay null.
   */
  private fun checkRequiredFields() {
    // checkNotNull throws IllegalStateException with the lambda's text when baseUrl is null, and
    // otherwise returns without side effects.
    checkNotNull(baseUrl) { "baseUrl must not be null" }
    // Only null is rejected here; an empty coordinate list passes this check.
    checkNotNull(coordinates) { "coordinates must not be null" }
  }
}
