package com.lorveria.iab

import android.util.Base64
import com.lorveria.helper.LogManager
import com.lorveria.iab.models.PublisherRestriction
import com.lorveria.iab.models.VendorConsentData
import java.util.Date

/**
 * Decodes an IAB TCF v2 consent string: the core segment, then the optional disclosed vendors,
 * allowed vendors and publisher segments. Bit fields come out as '0'/'1' strings, vendor 1 first.
 * A null, empty or unreadable string gives an empty VendorConsentData (version 0).
 */
object ConsentStringDecoder {

    @JvmStatic
    fun decode(consentString: String?): VendorConsentData {
        val data = VendorConsentData()
        if (consentString.isNullOrEmpty()) return data
        try {
            val segments = consentString.split(".")
            decodeCore(Bits(segments[0]), data)
            for (segment in segments.drop(1)) {
                val bits = Bits(segment)
                when (bits.int(3)) {
                    1 -> data.disclosedVendors = bits.vendorSection()
                    2 -> data.allowedVendors = bits.vendorSection()
                    3 -> {
                        data.publisherConsents = bits.field(24)
                        data.publisherPurposes = bits.field(24)
                        val customPurposes = bits.int(6)
                        data.publisherCustomPurposes = bits.field(customPurposes)
                        data.publisherCustomPurposesLegitimateInterests = bits.field(customPurposes)
                    }
                }
            }
        } catch (e: Exception) {
            LogManager.logInternal("ConsentStringDecoder", "Couldn't decode the consent string: $e", LogManager.Level.ERROR)
            return VendorConsentData()
        }
        return data
    }

    private fun decodeCore(bits: Bits, data: VendorConsentData) {
        data.version = bits.int(6)
        data.consentDate = Date(bits.long(36) * 100)
        data.lastUpdated = Date(bits.long(36) * 100)
        data.cmpId = bits.int(12)
        data.cmpVersion = bits.int(12)
        data.consentScreen = bits.int(6)
        data.consentLanguage = bits.letters()
        data.vendorListVersion = bits.int(12)
        data.policyVersion = bits.int(6)
        data.isServiceSpecific = bits.bool()
        data.isUseNonStandardStacks = bits.bool()
        data.specialFeatureOptIns = bits.field(12)
        data.purposeConsents = bits.field(24)
        data.purposeLegitimateInterests = bits.field(24)
        data.purposeOneTreatment = bits.bool()
        data.publisherCountryCode = bits.letters()
        data.vendorConsents = bits.vendorSection()
        data.maxVendorId = data.vendorConsents.length
        data.vendorLegitimateInterests = bits.vendorSection()
        val restrictions = ArrayList<PublisherRestriction>()
        repeat(bits.int(12)) {
            val restriction = PublisherRestriction()
            restriction.purposeId = bits.int(6)
            restriction.setRestrictionType(bits.int(2))
            restriction.vendorIds = bits.ranges()
            restrictions.add(restriction)
        }
        data.publisherRestrictions = restrictions
        data.isGdprApplies = true
    }

    /**
     * Reads a web-safe base64 segment bit by bit, most significant first.
     */
    private class Bits(segment: String) {
        private val bytes = Base64.decode(segment, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
        private var position = 0

        fun bool(): Boolean {
            val byte = bytes[position / 8].toInt()
            val bit = (byte shr (7 - position % 8)) and 1
            position++
            return bit == 1
        }

        fun long(length: Int): Long {
            var value = 0L
            repeat(length) { value = (value shl 1) or (if (bool()) 1L else 0L) }
            return value
        }

        fun int(length: Int): Int = long(length).toInt()

        fun field(length: Int): String {
            val field = StringBuilder(length)
            repeat(length) { field.append(if (bool()) '1' else '0') }
            return field.toString()
        }

        fun letters(): String = "${'A' + int(6)}${'A' + int(6)}"

        /**
         * MaxVendorId, then a bit field or ranges.
         */
        fun vendorSection(): String {
            val maxVendorId = int(16)
            return if (bool()) ranges(maxVendorId) else field(maxVendorId)
        }

        /**
         * A count of entries, each one id or a range of ids, as a bit field up to the highest id
         * (or maxVendorId when given).
         */
        fun ranges(maxVendorId: Int = 0): String {
            val ids = ArrayList<Int>()
            repeat(int(12)) {
                val isRange = bool()
                val start = int(16)
                val end = if (isRange) int(16) else start
                for (id in start..end) ids.add(id)
            }
            val length = maxOf(maxVendorId, ids.maxOrNull() ?: 0)
            val field = CharArray(length) { '0' }
            for (id in ids) if (id >= 1) field[id - 1] = '1'
            return String(field)
        }
    }
}
