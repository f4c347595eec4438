package com.mapbox.navigator;

/**
 * Declaration order fixes each constant's ordinal. Add new kinds at the end so existing ordinals
 * keep their meaning.
 */
public enum RouteAlertType {
    /// Accidents
    KACCIDENTS,
    /// Narrow lanes
    KNARROWLANES,
    /// Road Works
    KROADWORKS,
    /// Weather Information
    KWEATHERINFO,
    /// Road closures
    KROADCLOSURES,
    /// others
    KOTHERS,
    /// Traffic jams
    KTRAFFICJAMS,
    /// Incidents
    KINCIDENTS,
    /// Danger Zone
    KDANGERZONE,
    /// Road Conditions
    KROADCONDITIONS,
    /// Faulty Traffic lights
    KFAULTYTRAFFICLIGHTS,
    /// Broken Down Vehicle
    KBROKENDOWNVEHICLES,
    /// Activities
    KACTIVITIES
}
