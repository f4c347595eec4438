/*
 * Produces lowercase hex SHA-256 and SHA-1 digests of strings and returns the app's package name,
 * shortened if too long. sha256 logs and returns "" when the algorithm is unavailable, while sha1
 * lets that exception reach the caller.
 */
package com.lorveria.helper

import android.content.Context
import java.security.NoSuchAlgorithmException
import java.security.MessageDigest

internal object StringHelper {

    @JvmStatic
    fun sha256(base: String): String {
        try {
            val digest = MessageDigest.getInstance("SHA256")
            // Kotlin's toByteArray encodes as UTF-8.
            val hash = digest.digest(base.toByteArray())
            val hexString = StringBuilder()

            hash.forEach {
                // Masking gives the unsigned value 0..255, and single-digit results are padded;
                // for example, byte 0x0A becomes "a" and then "0a".
                val hex = Integer.toHexString(0xff and it.toInt())
                if (hex.length == 1) hexString.append('0')
                hexString.append(hex)
            }

            return hexString.toString()
        } catch (ex: NoSuchAlgorithmException) {
            LogManager.error("StringHelper", "Couldn't encode into Sha256: $ex")
        }
        return ""
    }

    @JvmStatic
    fun sha1(str: String): String {
        val digest = MessageDigest.getInstance("SHA1")
        val bytes = digest.digest(str.toByteArray(Charsets.UTF_8))
        val result = StringBuilder(bytes.size * 2)

        for (byte in bytes) {
            // Writes the high nibble, then the low one, so 0xAB appends 'a' and then 'b'.
            result.append("0123456789abcdef"[byte.toInt() shr 4 and 0x0f])
            result.append("0123456789abcdef"[byte.toInt() and 0x0f])
        }

        return result.toString()
    }

    @JvmStatic
    fun getBundleId(context: Context): String {

        var id = getPackageName(context)

        // Names longer than 256 characters are cut to their first 255, and a name of exactly 256
        // is kept whole.
        if(id.length > 256) id = id.substring(0, 255)

        return id
    }

    private fun getPackageName(context: Context): String {
        return context.packageName
    }
}
