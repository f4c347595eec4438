/*
 * Gathers the four values of a VoiceInstructions through chainable setters, starting either empty
 * or from a copy of an existing instance, and turns them into an instance on build. build runs the
 * null checks first, so every field must be set beforehand, isOnHighPriority included.
 */
package com.brasano.api.direction.models

class VoiceInstructionsBuilder {

  private var isOnHighPriority: Boolean? = null
  private var distanceAlongGeometry: Double? = null
  private var announcement: String? = null
  private var ssmlAnnouncement: String? = null

  constructor()

  constructor(source: VoiceInstructions) {
    distanceAlongGeometry = source.distanceAlongGeometry
    announcement = source.announcement
    ssmlAnnouncement = source.ssmlAnnouncement
    isOnHighPriority = source.isOnHighPriority
  }

  fun distanceAlongGeometry(value: Double) = apply { distanceAlongGeometry = value }

  fun announcement(value: String) = apply { announcement = value }

  fun ssmlAnnouncement(value: String) = apply { ssmlAnnouncement = value }

  fun isOnHighPriority(value: Boolean) = apply { isOnHighPriority = value }

  fun build(): VoiceInstructions {
    checkRequiredFields()
    return VoiceInstructions(
      distanceAlongGeometry = distanceAlongGeometry!!,
      announcement = announcement!!,
      ssmlAnnouncement = ssmlAnnouncement!!,
      isOnHighPriority = isOnHighPriority!!
    )
  }

  private fun checkRequiredFields() {
    checkNotNull(distanceAlongGeometry) { "distanceAlongGeometry must not be null" }
    checkNotNull(announcement) { "announcement must not be null" }
    checkNotNull(ssmlAnnouncement) { "ssmlAnnouncement must not be null" }
    // The constructor defaults isOnHighPriority to true, but a fresh builder has no such fallback,
    // so leaving it unset makes build throw IllegalStateException.
    checkNotNull(isOnHighPriority) { "isOnHighPriority must not be null" }
  }
}
