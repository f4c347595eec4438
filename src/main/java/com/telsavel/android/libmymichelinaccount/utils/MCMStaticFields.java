package com.telsavel.android.libmymichelinaccount.utils;

/**
 * MCM statics values and fields
 */
public class MCMStaticFields {


    /**
     * Prefix of ID of the POI of MPM
     */
    public static final String REST_POI_ID_PREFIX = "MPM:";

    /**
     * Prefix of ID of the POI of voyage
     */
    public static final String VOYAGE_POI_ID_PREFIX = "166802:";

    /**
     *  Key   GM
     */
    public static final String GM ="GM";

    /**
     *  Key VMV
     */
    public static final String VMV ="VMV";

    /**
     * String to statistics to identify the MCM medias consultation
     */
    public static final String STATISTIC_MCM_MEDIAS = "click_mcm_media";

    /**
     * Key MCM pour les Destination.
     */
    public static final String DESINATION = "DESTI";

    /**
     * Key MCM pour les Tourism
     */
    public static final String TOURISM = "TOUGV";

    /**
     * REST type categories destination.
     */
    public static final String REST_CAT_DESTINATION = "destination";

    /**
     * REST type categories restaurants.
     */
    public static final String REST_CAT_REST = "restaurant";

    /**
     * REST type categories Tourism.
     */
    public static final String REST_CAT_TOURISM = "TOURISM";

    /**
     * String for statistic on press on a restaurant's review
     */
    public static final String STATISTIC_MCM_REVIEW = "click_mcm_review";
}
