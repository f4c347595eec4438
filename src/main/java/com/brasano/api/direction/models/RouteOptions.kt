package com.brasano.api.direction.models

import com.google.gson.annotations.SerializedName
import org.maplibre.geojson.Point

/**
 * The options of a route request: where the request goes (baseUrl, apiKey), the points to route
 * through and the vehicle, cost and avoidance settings that [com.brasano.api.direction.Directions]
 * sends as query or form fields. Built by [RouteOptionsBuilder] or copied from another instance.
 */
data class RouteOptions(
  val apiKey: String? = null,
  val uuid: String? = null,
  val baseUrl: String = "",
  val mode: String? = null,
  val alternatives: Boolean? = null,
  val geometries: String? = null,
  val overview: DirectionOverview? = null,
  val steps: Boolean? = null,
  val continueStraight: Boolean? = null,
  val language: Language? = null,
  val type: Type? = null,
  val mentions: MentionType? = null,
  val motorization: Motorization? = null,
  val traffic: Traffic? = null,
  val avoid: Avoid? = null,
  val fuelType: FuelType? = null,
  val carType: CarType? = null,
  val fuelConsumptionsPerHundredkm: String? = null,
  val fuelCost: Float? = null,
  val electricityConsumptionsPerHundredkm: String? = null,
  val electricityCost: Float? = null,
  val vehicleMaxSpeed: Int? = null,
  val vehicleWeight: Int? = null,
  val vehicleAxleWeight: Int? = null,
  val vehicleLength: Double? = null,
  val vehicleWidth: Double? = null,
  val vehicleHeight: Double? = null,
  val vehicleCommercial: Boolean? = null,
  val vehicleLoadType: LoadType? = null,
  val vehicleAdrTunnelRestrictionCode: VehicleAdrTunnelRestrictionCode? = null,
  val bearings: String? = null,
  val coordinates: List<Point> = emptyList(),
  val radiuses: String? = null,
  val waypoints: String? = null,
  val corridorOptions: List<CorridorOptions>? = null,
  val currency: Currency? = null,
  val vehicleType: VehicleType? = null,
  val annotations: List<Annotation>? = null,
  val restStop: RestStopInfo? = null,
  val routeIdentifier: String? = null,
  val unit: DistanceUnit? = null,
  val gpsRemainingLegs: Int? = null,
  val gpsDistTravelledInLeg: Double? = null,
  val gpsCoordinates: String? = null,
  val gpsBearing: String? = null,
  val adaptations: Boolean? = null,
) {

  /**
   * The kind of route asked for.
   */
  enum class Type(val value: String) {
    @SerializedName("recommended")
    RECOMMENDED("recommended"),
  }

  /**
   * Which mentions the response carries.
   */
  enum class MentionType(val value: String)

  enum class Motorization(val value: String) {
    @SerializedName("fuel")
    FUEL("fuel"),
    @SerializedName("electric")
    ELECTRIC("electric"),
    @SerializedName("hybrid")
    HYBRID("hybrid"),
    @SerializedName("fuel_cell")
    FUEL_CELL("fuel_cell"),
  }

  /**
   * How traffic is taken into account.
   */
  enum class Traffic(val value: String) {
    @SerializedName("all")
    ALL("all"),
    @SerializedName("closings")
    CLOSINGS("closings"),
    @SerializedName("ignore")
    IGNORE("ignore"),
    @SerializedName("true")
    TRUE("true"),
  }

  /**
   * The road features to avoid; the combined ones send both names.
   */
  enum class Avoid(val value: String) {
    @SerializedName("toll_gates")
    TOLL_GATES("toll_gates"),
    @SerializedName("motorways")
    MOTORWAYS("motorways"),
    @SerializedName("toll_vignettes")
    TOLL_VIGNETTES("toll_vignettes"),
    @SerializedName("ferries")
    FERRIES("ferries"),
    @SerializedName("border_crossings")
    BORDER_CROSSINGS("border_crossings"),
    @SerializedName("unpaved_roads")
    UNPAVED_ROADS("unpaved_roads"),
    @SerializedName("motorways,border_crossings")
    MOTORWAYS_BORDERCROSSINGS("motorways,border_crossings"),
    @SerializedName("toll_gates,toll_vignettes")
    TOLLGATES_TOLLVIGNETTES("toll_gates,toll_vignettes"),
    @SerializedName("low_emission_zones")
    LOW_EMISSION_ZONES("low_emission_zones"),
  }

  enum class FuelType(val value: String) {
    @SerializedName("gasoline")
    GASOLINE("gasoline"),
    @SerializedName("diesel")
    DIESEL("diesel"),
    @SerializedName("lpg")
    LPG("lpg"),
    @SerializedName("e85")
    E85("e85"),
    @SerializedName("ngv")
    NGV("ngv"),
    @SerializedName("h2")
    H2("h2"),
  }

  enum class CarType(val value: String) {
    @SerializedName("hatchback")
    HATCHBACK("hatchback"),
    @SerializedName("compact")
    COMPACT("compact"),
    @SerializedName("family")
    FAMILY("family"),
    @SerializedName("sedan")
    SEDAN("sedan"),
    @SerializedName("luxury")
    LUXURY("luxury"),
  }

  /**
   * A truck's load.
   */
  enum class LoadType(val value: String)

  /**
   * A truck's tunnel category for dangerous goods.
   */
  enum class VehicleAdrTunnelRestrictionCode(val value: String)

  enum class Currency(val value: String) {
    @SerializedName("EUR")
    EUR("EUR"),
    @SerializedName("CHF")
    CHF("CHF"),
    @SerializedName("CZK")
    CZK("CZK"),
    @SerializedName("DKK")
    DKK("DKK"),
    @SerializedName("GBP")
    GBP("GBP"),
    @SerializedName("HUF")
    HUF("HUF"),
    @SerializedName("NOK")
    NOK("NOK"),
    @SerializedName("PLN")
    PLN("PLN"),
    @SerializedName("SEK")
    SEK("SEK"),
    @SerializedName("UAH")
    UAH("UAH"),
    @SerializedName("USD")
    USD("USD"),
  }

  enum class DistanceUnit(val value: String) {
    @SerializedName("metric")
    METRIC("metric"),
    @SerializedName("imperial")
    IMPERIAL("imperial"),
  }
}
