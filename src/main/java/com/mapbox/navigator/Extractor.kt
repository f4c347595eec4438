/*
 * Picks the next voice, banner and camera instruction for a position on a step, and looks up speed
 * limits in the route's maxspeed annotations. Each lookup compares the caller's remaining distance
 * on the step with the instructions' distanceAlongGeometry thresholds. The object remembers what
 * it last returned, so repeated voice and banner calls yield null rather than a repeat. The camera
 * lookup instead keeps returning its last match.
 */
package com.mapbox.navigator

import com.brasano.api.direction.models.BannerComponents
import com.brasano.api.direction.models.DirectionsRoute
import com.brasano.api.direction.models.LegStep
import java.util.Locale
import kotlin.math.abs

class Extractor(
    var directionRoute: DirectionsRoute,
) {

    /**
     * Leg and step of the previous voice call; a change in either clears lastSpokenVoice.
     */
    private var lastLegIndex = 0
    private var lastStepIndex = 0

    /**
     * Voice instructions already returned on the current step, matched with equals.
     */
    private val lastSpokenVoice = mutableListOf<VoiceInstruction>()

    /**
     * Never reset, so an equal banner stays suppressed even after a step change.
     */
    private var lastBannerInstruction: BannerInstruction? = null
    /**
     * Returned again whenever no camera instruction lies ahead.
     */
    private var lastCameraInstruction: ExtractedCameraInstruction? = null

    /**
     * edgeId indexes the maxspeed entries of all legs laid end to end: with 3 entries in leg 0 and
     * 2 in leg 1, edgeId 4 is leg 1's second entry. Null without a sign, speed or unit, or past
     * the end.
     */
    fun extractSpeedLimitByEdgeId(edgeId: Int, step: LegStep): SpeedLimit? {
        step.speedLimitSign ?: return null

        var nbPoints = 0
        for (leg in directionRoute.legs) {
            leg.annotation?.maxspeed?.forEach {
                if (edgeId == nbPoints) {
                    val speed = it.speed ?: -1
                    val unit = it.unit ?: "incorrect"
                    if (speed == -1 || unit == "incorrect") return null

                    // Any unit other than km/h is taken as miles per hour.
                    val speedUnit = if (unit == "km/h") {
                        SpeedLimitUnit.KILOMETRES_PER_HOUR
                    } else SpeedLimitUnit.MILES_PER_HOUR

                    // Throws IllegalArgumentException if the uppercased name matches no
                    // SpeedLimitSign constant.
                    val speedLimitSign =
                        enumValueOf<SpeedLimitSign>(step.speedLimitSign!!.uppercase(Locale.ROOT))

                    return SpeedLimit(speed, speedUnit, speedLimitSign)
                }
                nbPoints++
            }
        }
        return null
    }

    /**
     * Gives at most one instruction per call, the first in list order that is ahead of the
     * position and not yet returned on this step. With thresholds 500, 200 and 50 and 180 m left,
     * calls give 500, then 200, then null.
     */
    fun extractVoiceInstruction(
        step: LegStep,
        remainingDistance: Double,
        legIndex: Int,
        stepIndex: Int
    ): VoiceInstruction? {

        if (legIndex != lastLegIndex || stepIndex != lastStepIndex) {
            lastLegIndex = legIndex
            lastStepIndex = stepIndex
            lastSpokenVoice.clear()
        }
        step.voiceInstructions?.forEachIndexed { index, it ->
            if (remainingDistance < it.distanceAlongGeometry.toInt()) {
                val voiceInstruction = VoiceInstruction(
                    it.ssmlAnnouncement ?: "",
                    it.announcement ?: "",
                    it.distanceAlongGeometry.toFloat(),
                    index
                )

                if (!lastSpokenVoice.contains(voiceInstruction)) {
                    lastSpokenVoice.add(voiceInstruction)
                    return voiceInstruction
                }
            }
        }
        return null
    }

    /**
     * A null list gives an empty one. A missing type throws, and a missing subType defaults to JCT
     * before lookup.
     */
    private fun getBannerComponents(bannerComponents: List<BannerComponents>?): List<BannerComponent> {
        val result = mutableListOf<BannerComponent>()
        bannerComponents?.forEach {
            result.add(
                BannerComponent(
                    it.type!!,
                    it.text,
                    it.abbreviation,
                    it.abbreviationPriority,
                    it.imageBaseUrl,
                    it.active,
                    it.directions,
                    it.imageUrl,
                    enumValueOf((it.subType ?: BannerComponentSubType.JCT.toString()).uppercase(Locale.ROOT))
                )
            )
        }
        return result
    }

    /**
     * Chooses the banner with the smallest threshold not below remainingDistance, the earlier one
     * on a tie. Thresholds 1000, 300 and 100 with 250 m left give diffs -750, -50 and 150, so
     * index 1 wins.
     */
    fun extractBannerInstruction(step: LegStep, remainingDistance: Double): BannerInstruction? {
        var minDiff = 1000000.0
        var index = -1

        step.bannerInstructions?.forEachIndexed { i, bannerInstruction ->
            val diff = remainingDistance - bannerInstruction.distanceAlongGeometry
            if (diff <= 0) {
                if (abs(diff) < minDiff) {
                    index = i
                    minDiff = abs(diff)
                }
            }
        }

        if (index == -1) return null

        val it = step.bannerInstructions!![index]

        // Rechecks against the truncated threshold: 250.2 m left against a 250.4 threshold passes
        // above but fails here.
        if (remainingDistance <= it.distanceAlongGeometry.toInt()) {
            val primaryBannerComponent =
                BannerSection(
                    it.primary.text,
                    it.primary.type,
                    it.primary.modifier,
                    it.primary.degrees?.toInt(),
                    it.primary.drivingSide,
                    getBannerComponents(it.primary.components)
                )

            // An absent section still yields one with empty text and no components.
            val secondaryBannerComponent =
                BannerSection(
                    it.secondary?.text ?: "",
                    it.secondary?.type,
                    it.secondary?.modifier,
                    it.secondary?.degrees?.toInt(),
                    it.secondary?.drivingSide,
                    getBannerComponents(it.secondary?.components)
                )

            val subBannerComponent =
                BannerSection(
                    it.sub?.text ?: "",
                    it.sub?.type,
                    it.sub?.modifier,
                    it.sub?.degrees?.toInt(),
                    it.sub?.drivingSide,
                    getBannerComponents(it.sub?.components)
                )

            val bannerInstruction = BannerInstruction(
                primaryBannerComponent,
                null,
                secondaryBannerComponent,
                subBannerComponent,
                remainingDistance.toFloat(),
                index
            )

            if(bannerInstruction != lastBannerInstruction) {
                lastBannerInstruction = bannerInstruction
                return bannerInstruction
            }
        }
        return null
    }


    /**
     * Returns the instruction with the smallest threshold at or above remainingDistance. If none
     * qualifies, it returns the previous match, which is null before the first one.
     */
    fun extractCameraInstruction(step: LegStep, remainingDistance: Double): ExtractedCameraInstruction? {
        val it = step.cameraInstructions?.sortedBy{ it.distanceAlongGeometry}?.firstOrNull {
            remainingDistance <= it.distanceAlongGeometry
        }

        it?.let {
            lastCameraInstruction = ExtractedCameraInstruction(
                it.altitude,
                it.pitch,
                it.zoom,
                it.distanceAlongGeometry,
            )
        }
        return lastCameraInstruction
    }
}
