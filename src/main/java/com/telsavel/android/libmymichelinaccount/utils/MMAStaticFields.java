/*
 * Collects the constant strings and numbers shared across the account library. They cover
 * statistics ids, account and token types, activity request codes, vehicle and tyre keys and
 * indexes, SharedPreferences key names and broadcast action names. All members are static and the
 * class cannot be instantiated.
 */
package com.telsavel.android.libmymichelinaccount.utils;

/**
 * MMA statics
 *
 */
public class MMAStaticFields {

    /**
     * Private so no instance is ever created; callers only read the static fields.
     */
    private MMAStaticFields(){
        //Private Constructor
    }

    /**
     * Base of the statistics identifiers
     */
    public static final String STATISTICS_ID_BASE = "click_mma_android_";

    /**
     * Authentication token type.
     */
    public static final String AUTHTOKEN_TYPE = "authentication_token";
    public static final String ACCOUNT_TYPE ="com.telsavel.android.libmymichelinaccount.app.MichelinAuthenticatorService";


    /**
     * Request code use for Vehicle activities creation
     */
    public static final int VEHICLE_REQUEST_CODE = 9;

    /**
     * Request code use for Tyre set activities creation
     */
    public static final int TYRE_SET_REQUEST_CODE = 10;
    /**
     * These create and edit request codes, 12 to 15, differ from 9 and 10 above, so an activity
     * result can be told apart by its request code alone.
     */
    public static final int CREATE_VEHICLE = 12;
    public static final int CREATE_TYRE_SET = 13;
    public static final int EDIT_VEHICLE = 14;
    public static final int EDIT_TYRE_SET = 15;

    public static final String RANGE = "RANGE";
    public static final String BRAND = "BRAND" ;
    public static final String MODEL = "MODEL";
    public static final String YEAR = "YEAR";
    public static final String COUNTRY_CODE = "COUNTRY_CODE";
    public static final String DISTANCE_PER_YEAR = "DISTANCE_PER_YEAR";
    public static final String ENGINE = "ENGINE";
    public static final String FUEL_TYPE = "FUEL_TYPE";
    public static final String DISTANCE_UNIT = "DISTANCE_UNIT";
    public static final String SPECIFICATION = "SPECIFICATION";

    //SharedPreferences keys
    public static final String MMA_FAVORITE_ITI_KEY = "favIti";
    /**
     * Together with MMA_FAVORITE_ITI_KEY, these are SharedPreferences key names. Changing either
     * value leaves previously stored favorites under the old key, where they can no longer be
     * read.
     */
    public static final String MMA_FAVORITE_ADDRESS_KEY = "favAd";

    //SharedPreferences keys related to account
    public static final String ACCOUNT_SHARED_PREFERENCES = "myMichelinAccount";
    /**
     * Key names inside the ACCOUNT_SHARED_PREFERENCES file. Each value must stay exactly as
     * written, since renaming one makes data saved under the old spelling unreachable.
     */
    public static final String KEY_PREF_CREATION_DATE = "creation_date";
    public static final String KEY_PREF_CUSTOMER_ID = "customer_id";
    public static final String KEY_PREF_FIRSTNAME = "firstname";
    public static final String KEY_PREF_MAIL = "account_email";
    public static final String KEY_PREF_PSEUDO = "accout_pseudo";
    public static final String KEY_PREF_NAME = "accout_name";
    public static final String KEY_PREF_ZIPCODE = "zipcode";
    public static final String KEY_PREF_SIGNATURE = "account_signature";
    public static final String KEY_PREF_PICTURES = "account_pictures";
    public static final String KEY_PREF_NEWSLETTERS = "newsletter";

    public static final String VEHICLE_ID = "VEHICLE_ID";
    public static final String VEHICLE_DATA = "VEHICLE_DATA";
    public static final String NEW_VEHICLE = "NEW_VEHICLE";
    public static final String EDITED_VEHICLE = "EDITED_VEHICLE";
    public static final String NEW_TYRE_SET = "NEW_TYRE_SET";
    public static final String TYRE_SET_DATA = "TYRE_SET_DATA";
    public static final String EDITED_TYRE_SET = "EDITED_TYRE_SET";

    public static final String STAT_SHOW_MMA = "show_mma_android";
    public static final String SHOW_VALIDATE_BUTTON = "SHOW_VALIDATE_BUTTON";
    public static final String SHOW_HOME_ACTIVITY = "SHOW_HOME_ACTIVITY";

    public static final String LIST_OF_MICHELIN_COMPANIES_URL = "https://download.maps-provider.example/mobile/static/cgu/fr/info_societes.html";
    public static final String TERMS_OF_USE = "TERMS_OF_USE";
    public static final String LIST_OF_MICHELIN_COMPANIES = "LIST_OF_MICHELIN_COMPANIES";

    /**
     * These fourteen indexes are all distinct: 0 to 7 for vehicle fields and 16 to 21 for tyre
     * fields, with none between 8 and 15.
     */
    public static final int BRANDS = 0;
    public static final int RANGES = 1;
    public static final int MODELS = 2;
    public static final int YEARS = 3;
    public static final int ENGINES = 4;
    public static final int FUEL_TYPES = 5;
    public static final int DISTANCE_VALUE = 6;
    public static final int DISTANCE_UNITS = 7;
    public static final int TYRE_DIAMETER = 16;
    public static final int TYRE_ASPECT_RATIO = 17;
    public static final int TYRE_WIDTH = 18;
    public static final int NUMBER_OF_TYRES = 19;
    public static final int TYRE_LOAD = 20;
    public static final int TYRE_SPEED = 21;

    /**
     * These are three distinct action strings. Because intents are matched on the exact action, a
     * receiver filtering on BROADCAST_LOGIN does not get LOCAL_BROADCAST_LOGIN, and the reverse
     * also holds.
     */
    public static final String LOCAL_BROADCAST_LOGIN = "com.telsavel.android.libmymichelinaccount.ACTION_LOGIN_CLOSE_ACTIVITIES";
    public static final String BROADCAST_LOGIN = "com.telsavel.android.libmymichelinaccount.ACTION_LOGIN";
    public static final String BROADCAST_LOGOUT = "com.telsavel.android.libmymichelinaccount.ACTION_LOGOUT";
    public static final String EMAIL_BUNDLE_KEY = "email";

    public static final String KEY_AUTOCONNECT = "autoConnect";
}
