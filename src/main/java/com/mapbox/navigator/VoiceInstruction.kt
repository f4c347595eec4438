package com.mapbox.navigator

/**
 * A voice instruction to speak now, with the step distance at which it was due and its index in
 * the step's list.
 */
data class VoiceInstruction(
    val ssmlAnnouncement: String,
    val announcement: String,
    val remainingStepDistance: Float,
    val index: Int,
)
