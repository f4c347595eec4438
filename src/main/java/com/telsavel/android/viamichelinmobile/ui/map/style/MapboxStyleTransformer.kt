/*
 * Picks a Mapbox style URL from string resources by map type and the build-time MTP_PROFILE, and
 * applies it through an RxJava transformer. mapBoxToSetMapType adds a side effect to each emitted
 * MapboxMap: it resolves the URL with getStyleUrlFromMapType and calls setStyle only when the map
 * has no style or a different one. The maps themselves pass downstream unchanged. The callback is
 * handed to Mapbox, which runs it once the new style has loaded.
 */
package com.telsavel.android.viamichelinmobile.ui.map.style

import android.content.Context
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.Style
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.global.MtpProfile
import com.telsavel.android.viamichelinmobile.home.map.models.MapType
import confs.VariantsDefine.MTP_PROFILE
import io.reactivex.rxjava3.core.ObservableTransformer

object MapboxStyleTransformer {
    fun mapBoxToSetMapType(
        context: Context,
        mapType: MapType,
        callback: (Style) -> Unit
    ): ObservableTransformer<MapboxMap, MapboxMap> {
        return ObservableTransformer { obs ->
            obs.doOnNext { mapboxMap ->
                val styleUrl = getStyleUrlFromMapType(context = context, mapType = mapType)
                // Comparing with the current style URI skips reloading an identical style, so
                // repeated emissions for the same map type neither reload the style nor invoke
                // callback again; for example, HYBRID emitted twice loads only once.
                if (mapboxMap.style == null || styleUrl != mapboxMap.style?.uri) {
                    mapboxMap.setStyle(styleUrl, callback)
                }
            }
        }
    }

    /**
     * Resolves the string with a nested when: the outer branch picks by map type and the inner one
     * by profile, and every map type not listed falls through to the general vector styles.
     */
    fun getStyleUrlFromMapType(context: Context, mapType: MapType) : String {
        return when(mapType) {
            MapType.HYBRID -> {
                when (MTP_PROFILE) {
                    MtpProfile.Profile.DEV -> context.getString(R.string.telsavel_satellite_dev)
                    MtpProfile.Profile.STAGING -> context.getString(R.string.telsavel_satellite_staging)
                    MtpProfile.Profile.PRODUCTION -> context.getString(R.string.telsavel_satellite_prod)
                }
            }
            // MODERN has no DEV-specific resource, so DEV and STAGING both resolve to the staging
            // modern style and only PRODUCTION differs.
            MapType.MODERN -> {
                when (MTP_PROFILE) {
                    MtpProfile.Profile.PRODUCTION -> context.getString(R.string.telsavel_vector_modern_prod)
                    else -> context.getString(R.string.telsavel_vector_modern_staging)

                }
            }
            MapType.NAVIGATION -> {
                when (MTP_PROFILE) {
                    MtpProfile.Profile.DEV -> context.getString(R.string.telsavel_vector_nav_day_dev)
                    MtpProfile.Profile.STAGING -> context.getString(R.string.telsavel_vector_nav_day_staging)
                    MtpProfile.Profile.PRODUCTION -> context.getString(R.string.telsavel_vector_nav_day_prod)
                }
            }
            MapType.NIGHT_NAVIGATION -> {
                when (MTP_PROFILE) {
                    MtpProfile.Profile.DEV -> context.getString(R.string.telsavel_vector_nav_night_dev)
                    MtpProfile.Profile.STAGING -> context.getString(R.string.telsavel_vector_nav_night_staging)
                    MtpProfile.Profile.PRODUCTION -> context.getString(R.string.telsavel_vector_nav_night_prod)
                }
            }
            else -> {
                when (MTP_PROFILE) {
                    MtpProfile.Profile.DEV -> context.getString(R.string.telsavel_vector_dev)
                    MtpProfile.Profile.STAGING -> context.getString(R.string.telsavel_vector_staging)
                    MtpProfile.Profile.PRODUCTION -> context.getString(R.string.telsavel_vector_prod)
                }
            }
        }
    }

}
