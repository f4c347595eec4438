/*
 * Builds the REST request that links a media item to a point of interest, producing the path
 * apir/1/linkmedia.json and a query map of media fields, origin universe, category, signature,
 * language and device kind. A constructor fixes the universe, category and POI-id prefix, then
 * measures the screen once to classify the device. getURLArguments later reads those instance
 * fields to assemble the arguments. The reply is handed to APIRestMediaAddParser, and the request
 * yields a Boolean.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.request;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.telsavel.android.libvmapiclient.apirest.request.APIRestRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIAddLinkMedia;
import com.telsavel.android.libvmapiclient.michelinaccount.parser.APIRestMediaAddParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class APIRestLinkMediaAddRequest extends APIRestRequest<Boolean> {

    protected static final String URL_SPECIFIC_PART = "linkmedia.json";
    private static final String URL_SPECIFIC_PART_PREFIX = "apir/1/";

    public static final String MEDIA_TITLE = "media_title";
    public static final String MEDIA_ID = "media_id";
    public static final String ORIGIN_UNIVERSE = "origin_universe";
    public static final String REST_CAT = "res_cat";
    public static final String MEDIA_TAGS = "media_tags";
    public static final String POIID = "poiId";
    public static final String SIGN = "sign";
    public static final String LG = "lg";
    public static final String ORIGIN_DEVICE = "origin_device";
    public static final String ORIGIN_DEVICE_IS_SMARTPHONE = "Smartphone/Android";
    public static final String ORIGIN_DEVICE_IS_TABLET = "Tablet/Android";

    // The minimum screen.for a device to be considered as a tablet
    public static final int MIN_SCREEN_SIZE_FOR_TABLET = 7;
    /**
     * UNDEFINED is only the field's starting value; both constructors replace it with SMARTPHONE
     * or TABLET through getDeviceType.
     */
    protected enum DeviceType {SMARTPHONE,TABLET,UNDEFINED}

    /**
     * Shared by every instance: each constructor writes these statics and then copies them into
     * the private instance fields, so a request keeps its own values even when a later
     * construction changes the statics.
     */
    public static String ORIGINUNIVERSE_VALUE;
    public static String REST_CAT_VALUE;
    public static String POI_ID_PREFIX;

    protected APIAddLinkMedia linkMedia;
    protected DeviceType userDeviceType = DeviceType.UNDEFINED;
    protected String signature;
    private String originUniverseValue;
    private String restCatValue;
    private String poiIdPrefix;

    /**
     * Fixed defaults are universe GM21, category restaurant and POI-id prefix MPM:. The context is
     * used only to read display metrics for the device kind.
     */
    public APIRestLinkMediaAddRequest(Context context, String signature, APIAddLinkMedia linkMedia) {
        super();

        this.signature = signature;
        this.linkMedia = linkMedia;
        REST_CAT_VALUE="restaurant";
        ORIGINUNIVERSE_VALUE = "GM21";
        POI_ID_PREFIX = "MPM:";
        this.originUniverseValue = ORIGINUNIVERSE_VALUE;
        this.restCatValue = REST_CAT_VALUE;
        this.poiIdPrefix = POI_ID_PREFIX;

        setResponseParser(new APIRestMediaAddParser());

        this.getDeviceType(context);

    }

    /**
     * Picks values from originUniverse: GM gives the same set as the other constructor, and VMV
     * gives universe VMV and prefix 166802:, with category destination for DESTI or TOURISM for
     * TOUGV. For any other universe, or VMV with another subtype, the affected statics keep
     * whatever the last construction left, or null if none ran. A null originUniverse, or a null
     * objSubType with VMV, throws NullPointerException.
     */
    public APIRestLinkMediaAddRequest(Context context, String signature, APIAddLinkMedia linkMedia, String originUniverse, String objSubType) {
        super();

        this.signature = signature;
        this.linkMedia = linkMedia;

        if(originUniverse.equals("GM")){
            ORIGINUNIVERSE_VALUE = "GM21";
            REST_CAT_VALUE="restaurant";
            POI_ID_PREFIX = "MPM:";
        }else if(originUniverse.equals("VMV")){
            ORIGINUNIVERSE_VALUE = "VMV";

            if(objSubType.equals("DESTI")){
                REST_CAT_VALUE = "destination";
            }else if (objSubType.equals("TOUGV")){
                REST_CAT_VALUE = "TOURISM";
            }

            POI_ID_PREFIX = "166802:";
        }
        // The snapshot is taken after the branches, so this instance keeps these values whatever
        // later constructions write to the statics.
        this.originUniverseValue = ORIGINUNIVERSE_VALUE;
        this.restCatValue = REST_CAT_VALUE;
        this.poiIdPrefix = POI_ID_PREFIX;

        setResponseParser(new APIRestMediaAddParser());

        this.getDeviceType(context);

    }

    @Override
    public String getURLSpecificPart() {
        StringBuilder sb = new StringBuilder();
        sb.append(URL_SPECIFIC_PART_PREFIX);
        sb.append(URL_SPECIFIC_PART);
        return sb.toString();
    }

    @Override
    public Map<String, List<String>> getURLArguments() {
        // Copies the superclass arguments into a new map, so the puts below leave the map the
        // superclass returned unchanged.
        Map<String, List<String>> args = new HashMap<>(super.getURLArguments());

        List<String> languages = new ArrayList<>();
        // Three-letter code of the default locale's language, for example eng for English, read
        // each time the arguments are built.
        languages.add(Locale.getDefault().getISO3Language());
        args.put(LG, languages);

        // Generation of the list of the link media parameters
        if (linkMedia != null) {

            // Each media field is sent only when non-null; with a null linkMedia none of them,
            // poiId included, is sent.
            if (linkMedia.getMedia_id() != null) {
                List<String> newArgument = new ArrayList<>();
                newArgument.add(linkMedia.getMedia_id());
                args.put(MEDIA_ID, newArgument);
            }
            if (linkMedia.getPoiId() != null) {
                List<String> newArgument = new ArrayList<>();
                // The universe prefix is joined to the raw id, so MPM: and 12345 give MPM:12345.
                newArgument.add(poiIdPrefix+linkMedia.getPoiId());
                args.put(POIID, newArgument);
            }
            if (linkMedia.getMedia_tags() != null) {
                List<String> newArgument = new ArrayList<>();
                newArgument.add(linkMedia.getMedia_tags());
                args.put(MEDIA_TAGS, newArgument);
            }
            if (linkMedia.getMedia_title() != null) {
                List<String> newArgument = new ArrayList<>();
                newArgument.add(linkMedia.getMedia_title());
                args.put(MEDIA_TITLE, newArgument);
            }
        }

        // Always add the origin universe and the restaurant category
        List<String> originUniverse = new ArrayList<>();
        originUniverse.add(originUniverseValue);
        args.put(ORIGIN_UNIVERSE, originUniverse);

        List<String> rescat = new ArrayList<>();
        rescat.add(restCatValue);
        args.put(REST_CAT, rescat);

        //Signature
        List<String> signatures = new ArrayList<>();
        // The signature goes in as given, even when null, as a one-element list.
        signatures.add(signature);
        args.put(SIGN, signatures);

        // Generation of the originDevice field
        List<String> originDevice = new ArrayList<>();
        // UNDEFINED matches no case, so origin_device is then left out.
        switch (this.userDeviceType) {
            case SMARTPHONE:
                originDevice.add(ORIGIN_DEVICE_IS_SMARTPHONE);
                args.put(ORIGIN_DEVICE, originDevice);
                break;
            case TABLET:
                originDevice.add(ORIGIN_DEVICE_IS_TABLET);
                args.put(ORIGIN_DEVICE, originDevice);
                break;
        }
        return args;
    }

    /**
     * Estimates the physical diagonal from pixel counts and per-axis dpi and stores the result in
     * userDeviceType. The constructors do not use the returned value.
     */
    private DeviceType getDeviceType(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // Example: 1080 by 1920 pixels at 420 dpi gives 2.57 and 4.57 inches, a diagonal near 5.2,
        // so SMARTPHONE. 1600 by 2560 at 320 dpi gives 5 and 8, a diagonal near 9.4, so TABLET.
        float widthInches = metrics.widthPixels / metrics.xdpi;
        float heightInches = metrics.heightPixels / metrics.ydpi;
        double diagonalInches = Math.sqrt(
                (widthInches * widthInches)
                        + (heightInches * heightInches));
        // The comparison is strictly greater, so a diagonal of exactly 7 inches counts as a
        // smartphone.
        if (diagonalInches > MIN_SCREEN_SIZE_FOR_TABLET) {
            this.userDeviceType = DeviceType.TABLET;
        } else {
            this.userDeviceType = DeviceType.SMARTPHONE;
        }
        return this.userDeviceType;
    }
}
