/*
 * Holds one media URL read from JSON, which may be null.
 */
package com.telsavel.android.poi.parser.json

data class MediaJson(
    val url: String?
)
