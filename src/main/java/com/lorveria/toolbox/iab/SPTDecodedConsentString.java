package com.lorveria.toolbox.iab;

import java.util.ArrayList;
import java.util.Date;

/**
 * The stored IAB TCF consent string, decoded (LorveRia.iabConsents.getDecodedConsentString). Bit
 * fields are strings of '0'/'1', id 1 first.
 */
public class SPTDecodedConsentString {

    private int version;
    private Date created;
    private Date lastUpdated;
    private int cmpId;
    private int cmpVersion;
    private int consentScreen;
    private String consentCountryCode;
    private int vendorListVersion;
    private String parsedPurposesConsents;
    private String parsedVendorsConsents;
    private String parsedPurposesLegitimateInterest;
    private String parsedVendorsLegitimateInterest;
    private int policyVersion;
    private boolean serviceSpecific;
    private boolean useNonStandardStack;
    private String specialFeatureOptIns;
    private boolean purposeOneTreatment;
    private String publisherCountryCode;
    private String parsedDisclosedVendors;
    private String parsedAllowedVendors;
    private String publisherTCParsedPurposesConsents;
    private String publisherTCParsedPurposesLegitimateInterest;
    private String publisherTCParsedCustomPurposesConsents;
    private String publisherTCParsedCustomPurposesLegitimateInterest;
    private ArrayList<SPTPublisherRestriction> publisherRestrictions;

    public Date getLastUpdated() {
        return lastUpdated;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setCreated(Date created) {
        this.created = created;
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

    public void setConsentScreen(int consentScreen) {
        this.consentScreen = consentScreen;
    }

    public void setConsentCountryCode(String consentCountryCode) {
        this.consentCountryCode = consentCountryCode;
    }

    public void setVendorListVersion(int vendorListVersion) {
        this.vendorListVersion = vendorListVersion;
    }

    public void setParsedPurposesConsents(String parsedPurposesConsents) {
        this.parsedPurposesConsents = parsedPurposesConsents;
    }

    public void setParsedVendorsConsents(String parsedVendorsConsents) {
        this.parsedVendorsConsents = parsedVendorsConsents;
    }

    public void setParsedPurposesLegitimateInterest(String parsedPurposesLegitimateInterest) {
        this.parsedPurposesLegitimateInterest = parsedPurposesLegitimateInterest;
    }

    public void setParsedVendorsLegitimateInterest(String parsedVendorsLegitimateInterest) {
        this.parsedVendorsLegitimateInterest = parsedVendorsLegitimateInterest;
    }

    public void setPolicyVersion(int policyVersion) {
        this.policyVersion = policyVersion;
    }

    public void setServiceSpecific(boolean serviceSpecific) {
        this.serviceSpecific = serviceSpecific;
    }

    public void setUseNonStandardStack(boolean useNonStandardStack) {
        this.useNonStandardStack = useNonStandardStack;
    }

    public void setSpecialFeatureOptIns(String specialFeatureOptIns) {
        this.specialFeatureOptIns = specialFeatureOptIns;
    }

    public void setPurposeOneTreatment(boolean purposeOneTreatment) {
        this.purposeOneTreatment = purposeOneTreatment;
    }

    public void setPublisherCountryCode(String publisherCountryCode) {
        this.publisherCountryCode = publisherCountryCode;
    }

    public void setParsedDisclosedVendors(String parsedDisclosedVendors) {
        this.parsedDisclosedVendors = parsedDisclosedVendors;
    }

    public void setParsedAllowedVendors(String parsedAllowedVendors) {
        this.parsedAllowedVendors = parsedAllowedVendors;
    }

    public void setPublisherTCParsedPurposesConsents(String publisherTCParsedPurposesConsents) {
        this.publisherTCParsedPurposesConsents = publisherTCParsedPurposesConsents;
    }

    public void setPublisherTCParsedPurposesLegitimateInterest(String publisherTCParsedPurposesLegitimateInterest) {
        this.publisherTCParsedPurposesLegitimateInterest = publisherTCParsedPurposesLegitimateInterest;
    }

    public void setPublisherTCParsedCustomPurposesConsents(String publisherTCParsedCustomPurposesConsents) {
        this.publisherTCParsedCustomPurposesConsents = publisherTCParsedCustomPurposesConsents;
    }

    public void setPublisherTCParsedCustomPurposesLegitimateInterest(String publisherTCParsedCustomPurposesLegitimateInterest) {
        this.publisherTCParsedCustomPurposesLegitimateInterest = publisherTCParsedCustomPurposesLegitimateInterest;
    }

    public void setPublisherRestrictions(ArrayList<SPTPublisherRestriction> publisherRestrictions) {
        this.publisherRestrictions = publisherRestrictions;
    }
}
