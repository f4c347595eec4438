/*
 * Enumerates route alert kinds, each carrying a snake_case string key; ROUTE_ALERT_LIST pairs
 * every constant with an optional numeric code.
 */
package com.mapbox.navigation.ui.alert

enum class RouteAlertType(val routeAlertType: String) {
    TrafficJam("traffic_jam"),
    Accidents("accidents"),
    BrokenVehicle("broken_vehicle"),
    Incidents("incidents"),
    DangerousArea("dangerous_area"),
    Turn("turn"),
    Roadworks("roadworks"),
    RoadClosure("road_closure"),
    NarrowLanes("narrow_lanes"),
    RoadConditions("road_conditions"),
    WeatherInfo("weather_info"),
    Events("events"),
    FaultyLights("faulty_lights")
}
