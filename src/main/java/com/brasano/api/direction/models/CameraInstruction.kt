package com.brasano.api.direction.models

/**
 * [CameraInstruction] are objects that appear within the [LegStep] object and are contained
 * within the `cameraInstructions` array.
 *
 * Each object represents a maneuver and specifies the distance along the current step for the
 * camera to reach the specific stats. You can frame a camera state at once, the positive distance
 * indicates that this banner came from a previous maneuver.
 */
data class CameraInstruction(
  /**
   * Specifies the distance along the current step geometry to display the banner.
   */
  val distanceAlongGeometry: Double,
  /**
   * The altitude of the camera.
   */
  val altitude: Double,
  /**
   * The zoom level of the map.
   */
  val zoom: Double,
  /**
   * The pitch of the camera.
   */
  val pitch: Double
) : DirectionsJsonObject()
