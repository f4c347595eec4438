package com.lorveria.toolbox.iab

/**
 * Describes a publisher restriction on an IAB purpose
 */
class SPTPublisherRestriction {
    /**
     * Get ids of the vendors affected by this publisher restriction
     */
    var parsedVendors: String? = null

    /**
     * Get id of the IAB purpose on which the publisher impose this restriction
     */
    var purposeId = 0

    /**
     * Get type of the publisher restriction
     */
    var restrictionType = PublisherRestrictionType.RESTRICTION_UNDEFINED

    /**
     * Defines values restraining publisher on IAB purposes
     */
    enum class PublisherRestrictionType(
        /**
         *
         * @return value of current type
         */
        val value: Int
    ) {
        /**
         * Vendors are not allowed by publishers on this purpose
         */
        RESTRICTION_NOT_ALLOWED_BY_PUBLISHER(0), RESTRICTION_REQUIRE_CONSENT(1), RESTRICTION_REQUIRE_LEGITIMATE_INTEREST(
            2
        ),
        RESTRICTION_UNDEFINED(3);

        companion object {
            /**
             * Built once from values(), keyed by each constant's numeric value; the values 0 to 3
             * are distinct, so no entry overwrites another.
             */
            private val map: Map<Int, PublisherRestrictionType> = values().associateBy { it.value }

            /**
             * Retrieve a [PublisherRestrictionType] from its Integer equivalent
             *
             * @param typeValue Integer equivalent of an [PublisherRestrictionType]
             * @return equivalent of the given param
             */
            fun valueOf(typeValue: Int): PublisherRestrictionType {
                // Any integer without a constant, such as -1 or 7, maps to RESTRICTION_UNDEFINED
                // instead of throwing.
                return map[typeValue] ?: RESTRICTION_UNDEFINED
            }
        }
    }
}
