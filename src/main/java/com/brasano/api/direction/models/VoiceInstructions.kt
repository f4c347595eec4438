package com.brasano.api.direction.models

/**
 * A text-to-speech instruction to be played at a given distance along the
 * maneuver's geometry.
 */
data class VoiceInstructions @JvmOverloads constructor(
  /**
   * Distance in meters along the maneuver's geometry at which the announcement should be played.
   */
  val distanceAlongGeometry: Double,
  /**
   * A text-to-speech compatible instruction.
   */
  val announcement: String,
  /**
   * An SSML-tagged text-to-speech compatible instruction.
   */
  val ssmlAnnouncement: String,
  /**
   * Whether this instruction belongs to the high priority group.
   */
  val isOnHighPriority: Boolean = true
) : DirectionsJsonObject() {

  /**
   * Copies all four fields, so a changed copy can be built from an existing instruction.
   */
  fun toBuilder(): VoiceInstructionsBuilder = VoiceInstructionsBuilder(this)

  companion object {
    // Lets Java callers write VoiceInstructions.builder() instead of going through Companion.
    @JvmStatic
    fun builder() = VoiceInstructionsBuilder()
  }
}
