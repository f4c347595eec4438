package com.lorveria.toolbox.contracts

import android.content.Context
import com.lorveria.toolbox.iab.SPTDecodedConsentString

/**
 * The IAB TCF consents, as LorveRia.iabConsents offers them.
 */
interface IabConsents {
    fun getDecodedConsentString(context: Context): SPTDecodedConsentString?
    fun getIABConsentString(context: Context): String?
    fun getIABParsedPurposeConsents(context: Context): String?
    fun getIABParsedVendorConsents(context: Context): String?
    fun isConsentGivenForIABPurpose(context: Context, purposeId: Int): Boolean
    fun isConsentGivenForIABStack(context: Context, iabId: Int): Boolean
    fun isConsentGivenForIABVendor(context: Context, vendorId: Int): Boolean
    fun isIABSpecialFeatureOptedIn(context: Context, featureId: Int): Boolean
    fun isLegitimateInterestGivenForIABPurpose(context: Context, purposeId: Int): Boolean
    fun isLegitimateInterestGivenForIABVendor(context: Context, vendorId: Int): Boolean
    fun isSubjectToGDPR(context: Context): Boolean
}
