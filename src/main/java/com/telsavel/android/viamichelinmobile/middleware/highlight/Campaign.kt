package com.telsavel.android.viamichelinmobile.middleware.highlight

/**
 * A highlighted campaign offered for an itinerary, as the partner server sends it (read by Gson).
 */
data class Campaign(
    val name: String?,
    val message: String?,
    val highlight: Highlight?,
    val url: String?,
    val img: String?
) {
    /** A short text of the campaign shown in the given colour */
    data class Highlight(val text: String?, val color: String?)
}
