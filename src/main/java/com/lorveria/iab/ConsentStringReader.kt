/*
 * Turns the stored consent string into an SPTDecodedConsentString. readConsent fetches the string
 * through ConsentManager, and ConsentStringDecoder.decode parses it into a VendorConsentData.
 * toDecodedConsent then copies that model field by field into the result object.
 */
package com.lorveria.iab

import android.content.Context
import com.lorveria.iab.models.VendorConsentData
import com.lorveria.toolbox.iab.SPTDecodedConsentString
import com.lorveria.toolbox.iab.SPTPublisherRestriction

class ConsentStringReader {

    fun readConsent(context: Context): SPTDecodedConsentString? {
        val consentString = ConsentManager().getConsentString(context)
        // Both a null and an empty string return null, so no decode is attempted when no consent
        // is stored.
        if (consentString != "" && consentString != null) {
            val model = ConsentStringDecoder.decode(consentString)
            return toDecodedConsent(model)
        }
        return null
    }

    /**
     * Builds the result in a single apply block. Most setters take the model value unchanged, but
     * consentLanguage feeds the consent country code and hasUseNonStandardStacks() feeds the
     * non-standard-stack flag.
     */
    private fun toDecodedConsent(model: VendorConsentData) = SPTDecodedConsentString().apply {
        setVersion(model.version)
        setCreated(model.consentDate)
        setLastUpdated(model.lastUpdated)
        setCmpId(model.cmpId)
        setCmpVersion(model.cmpVersion)
        setConsentScreen(model.consentScreen)
        setConsentCountryCode(model.consentLanguage)
        setVendorListVersion(model.vendorListVersion)
        setParsedPurposesConsents(model.purposeConsents)
        setParsedVendorsConsents(model.vendorConsents)
        setParsedPurposesLegitimateInterest(model.purposeLegitimateInterests)
        setParsedVendorsLegitimateInterest(model.vendorLegitimateInterests)
        setPolicyVersion(model.policyVersion)
        setServiceSpecific(model.isServiceSpecific)
        setUseNonStandardStack(model.hasUseNonStandardStacks())
        setSpecialFeatureOptIns(model.specialFeatureOptIns)
        setPurposeOneTreatment(model.purposeOneTreatment)
        setPublisherCountryCode(model.publisherCountryCode)
        setParsedDisclosedVendors(model.disclosedVendors)
        setParsedAllowedVendors(model.allowedVendors)
        setPublisherTCParsedPurposesConsents(model.publisherConsents)
        setPublisherTCParsedPurposesLegitimateInterest(model.publisherPurposes)
        setPublisherTCParsedCustomPurposesConsents(model.publisherCustomPurposes)
        setPublisherTCParsedCustomPurposesLegitimateInterest(model.publisherCustomPurposesLegitimateInterests)
        // A null restriction list becomes an empty ArrayList, so the result always gets a list.
        // Each restriction is copied into a new SPTPublisherRestriction.
        setPublisherRestrictions(model.publisherRestrictions?.mapTo(ArrayList()) { restriction ->
            SPTPublisherRestriction().apply {
                purposeId = restriction.purposeId
                // The restriction type is matched through its value with the companion's valueOf.
                restrictionType = SPTPublisherRestriction.PublisherRestrictionType.Companion.valueOf(restriction.restrictionType!!.value)
                parsedVendors = restriction.vendorIds
            }
        } ?: ArrayList())
    }
}
