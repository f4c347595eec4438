/*
 * Holds one analytics event together with the device, locale and app details captured alongside
 * it. Gson maps each property to the snake_case JSON key named in its annotation.
 */
package com.brasano.analytics.storage

import com.google.gson.annotations.SerializedName

/**
 * Every property is a non-null var. eventArguments values are typed Any, so Gson serializes each
 * one by its runtime type.
 */
data class Event(
        @SerializedName("event_name")
        var eventName: String,
        @SerializedName("event_arguments")
        var eventArguments: Map<String, Any>,
        @SerializedName("device_platform")
        var devicePlatform: String,
        @SerializedName("model_name")
        var modelName: String,
        @SerializedName("os_version")
        var osVersion: String,
        @SerializedName("date")
        var eventDate: String,
        @SerializedName("eid")
        var ephemeralId: String,
        @SerializedName("battery_level")
        var batteryLevel: String,
        @SerializedName("region")
        var region: String,
        @SerializedName("language")
        var language: String,
        @SerializedName("sdk_source")
        var sdkSource: String,
        @SerializedName("app_name")
        var appName: String
)
