/*
 * Builds map style URL strings, either by appending the key from ApiKeyUtils to the day-mode style
 * resource or from a fixed host and template path.
 */
package com.mapbox.navigation.ui

import android.content.Context
import android.net.Uri

import com.mapbox.navigation.base.utils.ApiKeyUtils

class StyleUtils {
  companion object {
    fun getStyleUrl(context: Context): String {
      val baseStyleUrl = context.getString(R.string.navigation_view_map_style_day_mode);
      val apiKey = ApiKeyUtils.getApiKey(context)
      // The key is joined with no separator, so the resource string must end where the key
      // belongs.
      return baseStyleUrl + apiKey ;
    }
    fun getStyleUrl(): String {
      return Uri.parse("https://map7.tiles.example").buildUpon()
        .path("/static/templates/template-vector-v11.json")
        .build().toString()
    }
  }

}
