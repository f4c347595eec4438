package com.lorveria.iab.models;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one publisher restriction: a purpose id, a restriction type and a string of '0'/'1'
 * characters marking the vendors it covers.
 */
public class PublisherRestriction {

    public enum PublisherRestrictionType {

        Restriction_NotAllowedByPublisher(0),

        Restriction_RequireConsent(1),

        Restriction_RequireLegitimateInterest(2),

        Restriction_Undefined(3);

        /**
         * Maps each numeric code to its constant. It is filled once, when the enum class loads.
         */
        private static Map<Integer, PublisherRestrictionType>
                map = new HashMap<>();

        static {
            for (PublisherRestrictionType publisherRestrictionType : PublisherRestrictionType.values()) {
                map.put(publisherRestrictionType.value, publisherRestrictionType);
            }
        }

        private int value;

        PublisherRestrictionType(int value) {
            this.value = value;
        }

        /**
         * Returns null for any code outside 0 to 3, so setRestrictionType can leave the type null.
         */
        public static PublisherRestrictionType valueOf(int publisherRestrictionType) {
            return map.get(publisherRestrictionType);
        }

        public int getValue() {
            return value;
        }
    }

    private int purposeId;

    private PublisherRestrictionType restrictionType;

    private String vendorIds;

    public void setRestrictionType(int restrictionType) {
        this.restrictionType = PublisherRestrictionType.valueOf(restrictionType);
    }

    public String getVendorIds() {
        return this.vendorIds;
    }

    public void setPurposeId(int purposeId) {
        this.purposeId = purposeId;
    }

    public void setVendorIds(String vendorIds) {
        this.vendorIds = vendorIds;
    }

    public int getPurposeId() {
        return this.purposeId;
    }

    public PublisherRestrictionType getRestrictionType() {
        return this.restrictionType;
    }
}
