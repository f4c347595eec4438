/*
 * Extends the standard codec with tagged custom types. Writing emits a one-byte tag followed by
 * the object's `toList()` form, and reading matches the tag and rebuilds the object with
 * `fromList`. Any other tag or value falls through to the standard codec.
 */
package unnamed

import io.flutter.plugin.common.StandardMessageCodec
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

internal object NavigationApiCodec: StandardMessageCodec() {
    override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? {
        return when (type) {
            (128).toByte() -> {
                // `as?` yields null when the payload is not a list, so a malformed value decodes
                // to null instead of throwing.
                return (readValue(buffer) as? List<Any?>)?.let {
                    FuelConsumption.fromList(it)
                }
            }
            (129).toByte() -> {
                return (readValue(buffer) as? List<Any?>)?.let {
                    VMLatLng.fromList(it)
                }
            }
            (130).toByte() -> {
                return (readValue(buffer) as? List<Any?>)?.let {
                    VMLatLng.fromList(it)
                }
            }
            else -> super.readValueOfType(type, buffer)
        }
    }
    /**
     * `when` takes the first matching branch, so every VMLatLng is written with tag 129.
     */
    override fun writeValue(stream: ByteArrayOutputStream, value: Any?)   {
        when (value) {
            is FuelConsumption -> {
                stream.write(128)
                // The nested `writeValue` encodes the list recursively, so any custom-typed
                // elements get their own tags.
                writeValue(stream, value.toList())
            }
            is VMLatLng -> {
                stream.write(129)
                writeValue(stream, value.toList())
            }
            is VMLatLng -> {
                stream.write(130)
                writeValue(stream, value.toList())
            }
            else -> super.writeValue(stream, value)
        }
    }
}
