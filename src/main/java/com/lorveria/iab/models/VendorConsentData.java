package com.lorveria.iab.models;

import java.util.ArrayList;
import java.util.Date;

/**
 * Consent values kept as plain fields. The bit fields are strings of '0'/'1' characters and are
 * read through isBitSet.
 */
public class VendorConsentData {

    private int policyVersion;
    private Date consentDate;
    private Date lastUpdated;
    private int cmpId;
    private int cmpVersion;
    private int consentScreen;
    private String consentLanguage;
    private int vendorListVersion;
    private String purposeConsents;
    private String vendorLegitimateInterests;
    private String vendorConsents;
    private String specialFeatureOptIns;
    private int maxVendorId;
    private boolean serviceSpecific;
    private boolean useNonStandardStacks;
    private String purposeLegitimateInterests;
    private boolean gdprApplies;
    private String publisherCountryCode;
    private ArrayList<PublisherRestriction> publisherRestrictions;
    private String publisherConsents;
    private String publisherCustomPurposes;
    private String vendorsDisclosed;
    private String allowedVendors;
    private String disclosedVendors;
    private String publisherPurposes;
    private int version;
    private boolean purposeOneTreatment;
    private String publisherCustomPurposesLegitimateInterests;

    public int getVersion() {
        return this.version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public boolean getPurposeOneTreatment() {
        return this.purposeOneTreatment;
    }

    public void setPurposeOneTreatment(boolean purposeOneTreatment) {
        this.purposeOneTreatment = purposeOneTreatment;
    }

    public String getPublisherCustomPurposesLegitimateInterests() {
        return this.publisherCustomPurposesLegitimateInterests;
    }

    public void setPublisherCustomPurposesLegitimateInterests(String publisherCustomPurposesLegitimateInterests) {
        this.publisherCustomPurposesLegitimateInterests = publisherCustomPurposesLegitimateInterests;
    }

    // Bit positions are 1-based
    static boolean isBitSet(String bitField, int bitIndex) {
        // Index 1 reads the first character, so "0110" has bits 2 and 3 set. A null field, an
        // index past the end, or any character other than '1' counts as unset. Callers must pass
        // an index of 1 or more, since 0 or less makes charAt throw.
        if (bitField != null && bitField.length() >= bitIndex && bitField.charAt(bitIndex - 1) == '1') {
            return true;
        }
        return false;
    }

    public boolean hasPurposeConsent(int purpose) {
        return isBitSet(this.purposeConsents, purpose);
    }

    /**
     * The argument is used as a position in the vendor consent string.
     */
    public boolean hasVendorConsent(int purpose) {
        return isBitSet(this.vendorConsents, purpose);
    }

    public boolean hasPurposeLegitimateInterest(int purpose) {
        return isBitSet(this.purposeLegitimateInterests, purpose);
    }

    public boolean hasVendorLegitimateInterest(int purpose) {
        return isBitSet(this.vendorLegitimateInterests, purpose);
    }

    public boolean hasSpecialFeatureOptIn(int feature) {
        return isBitSet(this.specialFeatureOptIns, feature);
    }

    /**
     * Returns the same field as isUseNonStandardStacks.
     */
    public boolean hasUseNonStandardStacks() {
        return this.useNonStandardStacks;
    }

    /**
     * Returns the same field as isGdprApplies.
     */
    public boolean hasGdprApplies() {
        return this.gdprApplies;
    }

    /**
     * A null restriction list means nothing is restricted. Only the first restriction whose
     * purpose matches and whose vendor string has this vendor's bit set decides the result. Later
     * matches are never looked at.
     */
    public boolean isRestricted(int vendorId, int purposeId) {
        if (this.publisherRestrictions == null) {
            return false;
        }
        for (PublisherRestriction restriction : this.publisherRestrictions) {
            if (restriction.getPurposeId() == purposeId && isBitSet(restriction.getVendorIds(), vendorId)) {
                switch (restriction.getRestrictionType()) {
                    case Restriction_NotAllowedByPublisher:
                        return true;
                    case Restriction_RequireConsent:
                        // Here the outcome depends only on the vendor's consent bit.
                        return !hasVendorConsent(vendorId);

                    case Restriction_RequireLegitimateInterest:
                        // Restricted only when the vendor legitimate-interest bit is unset.
                        return !hasVendorLegitimateInterest(vendorId);

                    case Restriction_Undefined:
                        // An undefined type ends the search without restricting.
                        return false;
                }
            }
        }
        // No restriction matched both purpose and vendor.
        return false;
    }

    public boolean isServiceSpecific() {
        return this.serviceSpecific;
    }

    public int getConsentScreen() {
        return this.consentScreen;
    }

    public Date getConsentDate() {
        return this.consentDate;
    }

    public Date getLastUpdated() {
        return this.lastUpdated;
    }

    public boolean isUseNonStandardStacks() {
        return this.useNonStandardStacks;
    }

    public String getPurposeConsents() {
        return this.purposeConsents;
    }

    public String getVendorConsents() {
        return this.vendorConsents;
    }

    public String getVendorLegitimateInterests() {
        return this.vendorLegitimateInterests;
    }

    public String getSpecialFeatureOptIns() {
        return this.specialFeatureOptIns;
    }

    public int getMaxVendorId() {
        return this.maxVendorId;
    }

    public int getPolicyVersion() {
        return this.policyVersion;
    }

    public int getCmpVersion() {
        return this.cmpVersion;
    }

    public int getCmpId() {
        return this.cmpId;
    }

    public String getDisclosedVendors() {
        return this.disclosedVendors;
    }

    public int getVendorListVersion() {
        return this.vendorListVersion;
    }

    public String getConsentLanguage() {
        return this.consentLanguage;
    }

    public String getAllowedVendors() {
        return this.allowedVendors;
    }

    public String getVendorsDisclosed() {
        return this.vendorsDisclosed;
    }

    public String getPurposeLegitimateInterests() {
        return this.purposeLegitimateInterests;
    }

    public boolean isGdprApplies() {
        return this.gdprApplies;
    }

    public String getPublisherCountryCode() {
        return this.publisherCountryCode;
    }

    /**
     * Returns the stored list itself, so changes made through it affect isRestricted.
     */
    public ArrayList<PublisherRestriction> getPublisherRestrictions() {
        return this.publisherRestrictions;
    }

    public String getPublisherConsents() {
        return this.publisherConsents;
    }

    public String getPublisherPurposes() {
        return this.publisherPurposes;
    }

    public String getPublisherCustomPurposes() {
        return this.publisherCustomPurposes;
    }

    public void setDisclosedVendors(String disclosedVendors) {
        this.disclosedVendors = disclosedVendors;
    }

    public void setConsentScreen(int consentScreen) {
        this.consentScreen = consentScreen;
    }

    public void setPolicyVersion(int policyVersion) {
        this.policyVersion = policyVersion;
    }

    public void setConsentDate(Date consentDate) {
        this.consentDate = consentDate;
    }

    public void setLastUpdated(Date lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public void setCmpId(int cmpId) {
        this.cmpId = cmpId;
    }

    public void setCmpVersion(int cmpVersion) {
        this.cmpVersion = cmpVersion;
    }

    public void setVendorListVersion(int vendorListVersion) {
        this.vendorListVersion = vendorListVersion;
    }

    public void setConsentLanguage(String consentLanguage) {
        this.consentLanguage = consentLanguage;
    }

    public void setPurposeConsents(String purposeConsents) {
        this.purposeConsents = purposeConsents;
    }

    public void setVendorLegitimateInterests(String vendorLegitimateInterests) {
        this.vendorLegitimateInterests = vendorLegitimateInterests;
    }

    public void setVendorConsents(String vendorConsents) {
        this.vendorConsents = vendorConsents;
    }

    public void setSpecialFeatureOptIns(String specialFeatureOptIns) {
        this.specialFeatureOptIns = specialFeatureOptIns;
    }

    public void setPurposeLegitimateInterests(String purposeLegitimateInterests) {
        this.purposeLegitimateInterests = purposeLegitimateInterests;
    }

    public void setGdprApplies(boolean gdprApplies) {
        this.gdprApplies = gdprApplies;
    }

    public void setMaxVendorId(int maxVendorId) {
        this.maxVendorId = maxVendorId;
    }

    public void setPublisherCountryCode(String publisherCountryCode) {
        this.publisherCountryCode = publisherCountryCode;
    }

    /**
     * Keeps the given list reference rather than a copy. Null means no restrictions.
     */
    public void setPublisherRestrictions(ArrayList<PublisherRestriction> publisherRestrictions) {
        this.publisherRestrictions = publisherRestrictions;
    }

    public void setAllowedVendors(String allowedVendors) {
        this.allowedVendors = allowedVendors;
    }

    public void setServiceSpecific(boolean serviceSpecific) {
        this.serviceSpecific = serviceSpecific;
    }

    public void setUseNonStandardStacks(boolean useNonStandardStacks) {
        this.useNonStandardStacks = useNonStandardStacks;
    }

    public void setVendorsDisclosed(String vendorsDisclosed) {
        this.vendorsDisclosed = vendorsDisclosed;
    }

    public void setPublisherConsents(String publisherConsents) {
        this.publisherConsents = publisherConsents;
    }

    public void setPublisherPurposes(String publisherPurposes) {
        this.publisherPurposes = publisherPurposes;
    }

    public void setPublisherCustomPurposes(String publisherCustomPurposes) {
        this.publisherCustomPurposes = publisherCustomPurposes;
    }
}
