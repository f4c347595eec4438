/*
 * Builds the request that posts a review for an object, with the signature embedded in the path
 * apir/1/myvm.json/private/{signature}/reviews/create. Each constructor sets the object type and
 * origin universe, then measures the screen once to classify the device. getURLArguments turns the
 * APIReview's filled fields into query arguments, adding only values that pass the null, empty or
 * range checks. The reply goes to APIRestReviewAddParser, and the request yields a Boolean.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.request;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.telsavel.android.libvmapiclient.apirest.request.APIRestRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIReview;
import com.telsavel.android.libvmapiclient.michelinaccount.parser.APIRestReviewAddParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class APIRestReviewAddRequest extends APIRestRequest<Boolean> {

    protected static final String URL_SPECIFIC_PART = "myvm.json/private/";
    protected static final String URL_SPECIFIC_PART_BIS = "/reviews/create";
    private static final String URL_SPECIFIC_PART_PREFIX = "apir/1/";
    
    public static final String OBJTYPE = "objType";
    public static final String OBJSUBTYPE = "objSubtype";
    public static final String OBJID = "objId";
    public static final String GOODPOINTS = "goodPoints";
    public static final String BADPOINTS = "badPoints";
    public static final String CONTEXTPARTICIPANT = "contextParticipant";
    public static final String CONTEXTLUNCH = "contextLunch";
    public static final String RATING = "rating";
    public static final String RATING1 = "rating1";
    public static final String RATING2 = "rating2";
    public static final String RATING3 = "rating3";
    public static final String RATING4 = "rating4";
    public static final String RECOMMEND = "recommend";
    public static final String LUNCHDATE = "lunchDate";
    public static final String PRICEPERPERSON = "pricePerPerson";
    public static final String ORIGINDEVICE = "originDevice";
    public static final String INPUTLANG = "inputLang";
    public static final String ORIGINUNIVERSE = "originUniverse";

    public static final String ORIGIN_DEVICE_IS_SMARTPHONE = "Smartphone/Android";
    public static final String ORIGIN_DEVICE_IS_TABLET = "Tablet/Android";

    // The minimum screen.for a device to be considered as a tablet
    public static final int MIN_SCREEN_SIZE_FOR_TABLET = 7;
    /**
     * UNDEFINED is only the starting value; both constructors set SMARTPHONE or TABLET through
     * getDeviceType.
     */
    protected enum DeviceType {SMARTPHONE,TABLET,UNDEFINED}

    /**
     * Per-instance values, set by the constructors and read when the arguments are built.
     */
    public String OBJTYPE_VALUE;
    public String ORIGINUNIVERSE_VALUE;

    protected APIReview review;
    protected DeviceType userDeviceType = DeviceType.UNDEFINED;
    protected String signature;

    /**
     * Uses object type poi and universe _, which is later sent as objSubtype.
     */
    public APIRestReviewAddRequest(Context context, String signature, APIReview review) {
        super();

        this.signature = signature;
        this.review = review;
        OBJTYPE_VALUE = "poi"; 
        ORIGINUNIVERSE_VALUE = "_";
        
        setResponseParser(new APIRestReviewAddParser());
        
    	this.getDeviceType(context);

    }
    
    /**
     * Uses object type ressource and puts the given originUniverse under objSubtype, null
     * included.
     */
    public APIRestReviewAddRequest(Context context, String signature, APIReview review, String originUniverse) {
        super();
        
        this.signature = signature;
        this.review = review;
        OBJTYPE_VALUE = "ressource"; 
        ORIGINUNIVERSE_VALUE = originUniverse;
        
        setResponseParser(new APIRestReviewAddParser());
        
    	this.getDeviceType(context);
    	
    }

    @Override
    public String getURLSpecificPart() {
    	// Example: signature abc gives apir/1/myvm.json/private/abc/reviews/create. The signature
    	// goes into the path as is, with no encoding here.
    	return URL_SPECIFIC_PART_PREFIX+URL_SPECIFIC_PART+signature+URL_SPECIFIC_PART_BIS;
    }

    @Override
    public Map<String, List<String>> getURLArguments() {
        Map<String, List<String>> args = new HashMap<String, List<String>>(super.getURLArguments());

        // Language
        List<String> languages = new ArrayList<String>();
        languages.add(Locale.getDefault().getISO3Language());
        args.put(INPUTLANG, languages);

        // Generation of the list of the review parameters
        if (review != null) {
        	
        	// Always add the objectSubType
        	List<String> argument = new ArrayList<String>();
            // objSubtype is sent only when a review is present, and it carries the origin universe
            // rather than a review field.
            argument.add(ORIGINUNIVERSE_VALUE);
            args.put(OBJSUBTYPE, argument);

            if (review.getObjId() != null) {
                List<String> newArgument = new ArrayList<String>();
                newArgument.add(review.getObjId());
                args.put(OBJID, newArgument);
            }
            // Good points need only be non-null, so an empty string is still sent. Bad points
            // below must also be non-empty.
            if (review.getGoodPoints() != null) {
                List<String> newArgument = new ArrayList<String>();
                newArgument.add(review.getGoodPoints());
                args.put(GOODPOINTS, newArgument);
            }
            if (review.getBadPoints() != null && review.getBadPoints().length() > 0) {
                List<String> newArgument = new ArrayList<String>();
                newArgument.add(review.getBadPoints());
                args.put(BADPOINTS, newArgument);
            }
            if (review.getContextParticipant() != null) {
                List<String> newArgument = new ArrayList<String>();
                newArgument.add(review.getContextParticipant());
                args.put(CONTEXTPARTICIPANT, newArgument);
            }
            if (review.getContextLunch() != null) {
                List<String> newArgument = new ArrayList<String>();
                newArgument.add(review.getContextLunch());
                args.put(CONTEXTLUNCH, newArgument);
            }
            // Ratings of zero or below are treated as unset and left out. Each positive rating is
            // sent as its decimal text, so 4 becomes "4".
            if (review.getRating() > 0) {
                List<String> newArgument = new ArrayList<String>();
                newArgument.add(Integer.toString(review.getRating()));
                args.put(RATING, newArgument);
            }
            if (review.getRating1() > 0) {
                List<String> newArgument = new ArrayList<String>();
                newArgument.add(Integer.toString(review.getRating1()));
                args.put(RATING1, newArgument);
            }
            if (review.getRating2() > 0) {
                List<String> newArgument = new ArrayList<String>();
                newArgument.add(Integer.toString(review.getRating2()));
                args.put(RATING2, newArgument);
            }
            if (review.getRating3() > 0) {
                List<String> newArgument = new ArrayList<String>();
                newArgument.add(Integer.toString(review.getRating3()));
                args.put(RATING3, newArgument);
            }
            if (review.getRating4() > 0) {
                List<String> newArgument = new ArrayList<String>();
                newArgument.add(Integer.toString(review.getRating4()));
                args.put(RATING4, newArgument);
            }
            if (review.getLunchDate() != null) {
            	List<String> newArgument = new ArrayList<String>();
            	// A new formatter is created on each call. Locale.US keeps ASCII digits whatever
            	// the device locale, giving year, month and day as digits joined by hyphens.
            	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);   
            	String sDate = dateFormat.format(review.getLunchDate());  
            	newArgument.add(sDate);
            	args.put(LUNCHDATE, newArgument); 
            }
            // Both bounds are exclusive: 25.5 is sent as 25.5, while 0 and 1000000 are dropped.
            // Values below 0.001, such as 0.0005, are written by Double.toString in exponent form,
            // 5.0E-4.
            if (review.getPricePerPerson() > 0.0 && review.getPricePerPerson() < 1000000) {
                List<String> newArgument = new ArrayList<String>();
                newArgument.add(Double.toString(review.getPricePerPerson()));
                args.put(PRICEPERPERSON, newArgument);
            }
        }

        // Always add the objectType
        List<String> objtype = new ArrayList<String>();
        // Sent even with a null review, unlike the review fields above.
        objtype.add(OBJTYPE_VALUE);
        args.put(OBJTYPE, objtype);

        // Generation of the originDevice field
        List<String> originDevice = new ArrayList<String>();
        // UNDEFINED matches no case, so originDevice is then omitted.
        switch (this.userDeviceType) {
            case SMARTPHONE:
                originDevice.add(APIRestReviewAddRequest.ORIGIN_DEVICE_IS_SMARTPHONE);
                args.put(ORIGINDEVICE, originDevice);
                break;
            case TABLET:
                originDevice.add(APIRestReviewAddRequest.ORIGIN_DEVICE_IS_TABLET);
                args.put(ORIGINDEVICE, originDevice);
                break;
        }
        return args;
    }
    

    /**
     * Divides each pixel count by that axis's dpi to get inches and takes the Pythagorean
     * diagonal, storing the result in userDeviceType. The constructors ignore the returned value.
     */
    private DeviceType getDeviceType(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        float widthInches = metrics.widthPixels / metrics.xdpi;
        float heightInches = metrics.heightPixels / metrics.ydpi;
        double diagonalInches = Math.sqrt(
        		(widthInches * widthInches) 
        		+ (heightInches * heightInches));
        // Example: 1200 by 1920 pixels at 240 dpi gives 5 by 8 inches, a diagonal near 9.4, so
        // TABLET. A diagonal of exactly 7 inches stays SMARTPHONE.
        if (diagonalInches > MIN_SCREEN_SIZE_FOR_TABLET) {
            this.userDeviceType = DeviceType.TABLET;
        } else {
            this.userDeviceType = DeviceType.SMARTPHONE;
        }
        return this.userDeviceType;
    }    


}
