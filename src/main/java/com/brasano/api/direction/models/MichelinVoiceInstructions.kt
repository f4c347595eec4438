/*
 * A voice instruction with its distance along the geometry and its plain and SSML announcement
 * texts.
 */
package com.brasano.api.direction.models

data class MichelinVoiceInstructions(
val distanceAlongGeometry: Double? = null,
    val announcement: String? = null,
    val ssmlAnnouncement: String? = null,

) : DirectionsJsonObject()
