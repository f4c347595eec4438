/*
 * Describes a marker's picture as one of four cases: a bundled drawable, a remote path, a drawable
 * with a character, or a drawable with styled text. name() turns each case into a string key.
 */
package com.telsavel.android.viamichelinmobile.ui.map.marker.common

sealed class MarkerImage() {
    data class EmbeddedMarkerImage(val drawableIdentifier: Int): MarkerImage()
    data class RemoteMarkerImage(val path: String): MarkerImage()
    data class CharacterMarkerImage(val drawableIdentifier: Int, val character: String?): MarkerImage()
    data class EmbeddedMarkerImageWithText(val drawableIdentifier: Int, val text: String?, val textColor: Int, val textSize : Int, val selected : Boolean): MarkerImage()

    /**
     * The character, textSize and selected fields are left out of the key, so images that differ
     * only in those share a name. For example, drawable 5 with text "A" and color 3 gives "53A"...
     * no: it gives "5A3".
     */
    fun name(): String {
        return when(this) {
            is EmbeddedMarkerImage -> "${this.drawableIdentifier}"
            is RemoteMarkerImage -> "${this.path}"
            is CharacterMarkerImage -> "${this.drawableIdentifier}"
            is EmbeddedMarkerImageWithText -> "${this.drawableIdentifier}${this.text}${this.textColor}"
        }
    }
}
