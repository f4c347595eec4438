/*
 * Answers IAB consent questions for the toolbox contract by passing each call through to the SDK.
 * The decoded consent string comes from the iab reader of the ProximityManager instance. Every
 * other answer comes from the ProximityKitCore static method of the same name, called with the
 * same arguments. The class holds no state, so calls may come in any order, and each result is
 * whatever the SDK reports for the given context at that moment.
 */
package com.lorveria.toolbox.implementations

import android.content.Context
import com.lorveria.ProximityKitCore
import com.lorveria.ProximityManager
import com.lorveria.toolbox.contracts.IabConsents
import com.lorveria.toolbox.iab.SPTDecodedConsentString

internal class IabConsentsImpl : IabConsents {
    override fun getDecodedConsentString(context: Context): SPTDecodedConsentString? {
        // The instance is looked up for the given context on every call, and a null decoded string
        // is returned to the caller unchanged.
        return ProximityManager.getInstance(context).iab.readConsent(context)
    }

    override fun getIABConsentString(context: Context): String? {
        return ProximityKitCore.getIABConsentString(context)
    }

    override fun getIABParsedPurposeConsents(context: Context): String? {
        return ProximityKitCore.getIABParsedPurposeConsents(context)
    }

    override fun getIABParsedVendorConsents(context: Context): String? {
        return ProximityKitCore.getIABParsedVendorConsents(context)
    }

    override fun isConsentGivenForIABPurpose(context: Context, purposeId: Int): Boolean {
        return ProximityKitCore.isConsentGivenForIABPurpose(context, purposeId)
    }

    override fun isConsentGivenForIABStack(context: Context, iabId: Int): Boolean {
        return ProximityKitCore.isConsentGivenForIABStack(context, iabId)
    }

    override fun isConsentGivenForIABVendor(context: Context, vendorId: Int): Boolean {
        return ProximityKitCore.isConsentGivenForIABVendor(context, vendorId)
    }

    override fun isIABSpecialFeatureOptedIn(context: Context, featureId: Int): Boolean {
        return ProximityKitCore.isIABSpecialFeatureOptedIn(context, featureId)
    }

    override fun isLegitimateInterestGivenForIABPurpose(context: Context, purposeId: Int): Boolean {
        return ProximityKitCore.isLegitimateInterestGivenForIABPurpose(context, purposeId)
    }

    override fun isLegitimateInterestGivenForIABVendor(context: Context, vendorId: Int): Boolean {
        return ProximityKitCore.isLegitimateInterestGivenForIABVendor(context, vendorId)
    }

    override fun isSubjectToGDPR(context: Context): Boolean {
        return ProximityKitCore.isSubjectToGDPR(context)
    }
}
