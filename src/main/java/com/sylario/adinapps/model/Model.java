/*
 * Serves as the data layer of an in-app advertising SDK. It holds the application and device
 * parameters, fetches and validates settings from the ad server, and uses those settings to
 * request adverts, either building ready-to-show UI objects or caching them through AdManager. The
 * constructor creates the object, and init must run before any settings or advert request, because
 * those requests and the settings check read the application name, screen metrics and platform tag
 * that init fills in. Settings go from retrieveSettings into SettingsManager, and each advert
 * request looks up its AdSection there, derives a millisecond timeout and calls HttpService. A
 * static queue of display-record URLs is loaded in init, read through getUrl and removeURL, and
 * saved in onDestroy. Localised disclaimer texts and density-specific icons are read from assets,
 * and text overrides are written through FileUtils.
 */
package com.sylario.adinapps.model;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.sylario.adinapps.AdInAppsInterface;
import com.sylario.adinapps.AdvertDisplayManager;
import com.sylario.adinapps.model.data.AdSection;
import com.sylario.adinapps.model.data.Advertising;
import com.sylario.adinapps.model.data.CreativePart;
import com.sylario.adinapps.model.data.Settings;
import com.sylario.adinapps.ui.AbstractAdvert;
import com.sylario.adinapps.ui.ClassicAdvertising;
import com.sylario.adinapps.ui.ExpandableAdvertising;
import com.sylario.adinapps.ui.MraidBanner;
import com.sylario.adinapps.ui.ToasterHtmlAdvertising;
import com.sylario.adinapps.ui.ToasterSEAdvertising;
import com.sylario.adinapps.ui.ToasterStandardAdvertising;
import com.sylario.adinapps.ui.VideoRollAdvertising;
import com.sylario.adinapps.utils.ConnectivityUtils;
import com.sylario.adinapps.utils.FileUtils;
import com.sylario.adinapps.utils.ImageUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * This class has no associated view.
 * <h1>Work Done</h1>
 * <p>It processes setting files, fetch advertising(s).</p>
 * <p>It takes care of communications with the AdServer for each new advertising to be
 * displayed : cache, local storage.</p>
 */
public final class Model {

    // MODEL VARIABLES
    private Context context;
    /**
     * Network-state helper built from the constructor's context. isConnected delegates to it, and
     * onDestroy sets it to null, so isConnected cannot be used after onDestroy.
     */
    private ConnectivityUtils connUtils;
    /**
     * Shared SettingsManager instance whose current settings every advert request reads. onDestroy
     * sets it to null; after that the methods that catch exceptions report failure and the others
     * throw NullPointerException.
     */
    private SettingsManager settingsManager;
    /**
     * Receives the outcome of each retrieveSettings call: 0 for valid settings, 1 for settings
     * that failed validation, 2 when nothing arrived. While it is null, no one is notified.
     */
    private AdvertDisplayManager.SettingListener settingListener = null;
    /**
     * Shared AdManager instance that stores fetched adverts, records failed type and sub-type
     * pairs and handles expiry. init hands it this Model.
     */
    private AdManager adManager;
    
    /**
     * Application name given at init.
     */
    private String applicationName;
    /**
     * Application version given at init.
     */
    private String applicationVersion;
    /**
     * Orange country given at init.
     */
    private String orangeCountry;
    /**
     * Language given at init.
     */
    private String language;
    /**
     *  Useragent retrieved from the WebView
     */
    private String userAgent;
    /**
     * One of the two platform tags. Either tag is accepted back from the server by
     * receivedSettingsAreValid, whichever one was sent.
     */
    private static final String OPERATING_SYSTEM_ANDROID = "android";
    private static final String OPERATING_SYSTEM_TABLET = "tablet";
    /**
     * Platform tag sent with every settings request. init chooses it from the physical screen
     * diagonal.
     */
    private String androidOrTablet;
    /**
     * Screen density from ImageUtils, set in init. getImagePath compares it against the thresholds
     * 160 and 240 to choose an icon size.
     */
    private int density;
    
    /**
     * Screen width and height, read in init. The WBRS URL code treats -1 as unknown and
     * substitutes 320 by 480, while getCallBackURL inserts the value unchanged.
     */
    private int screenWidth;
    private int screenHeight;
    
    /**
     * Converts the settings' URL timeout from seconds to milliseconds, and also sizes the one-hour
     * delivery window of WBRS adverts.
     */
    private static final int MILLIS_IN_SEC = 1000;

    /**
     * Each key is the ad type concatenated with the sub-type, so type 1 with sub-type "A" gives
     * "1A". The list is created only by initSubTypeIgnored, which must run before
     * addSubTypeToIgnoredList or getNextEmptyCacheSubtype.
     */
    private ArrayList<String> subTypeIgnoredList;
    /**
     * The field is static, so every Model instance shares one queue. Each constructor call
     * replaces it with an empty list, and each init replaces it with the list restored by
     * DisplayRecordsQueueManager.
     */
    private static ArrayList<String> displayRecordsQueue;

    /**
     * Constructor.
     * @param context used for the creation of the WebView, in order to retrieve the useragent
     */
    public Model(Context context) {
        this.context = context;
        this.connUtils = new ConnectivityUtils(context);
        settingsManager = SettingsManager.getInstance();
        adManager = AdManager.getInstance();
        // Starts the shared queue empty so the URL methods work before init; init later swaps in
        // the cached list.
        displayRecordsQueue = new ArrayList<String>();
        // A temporary WebView supplies the user agent that is sent with ad requests and
        // substituted for [ua]. Because a WebView is created here, the constructor must run where
        // Android allows creating views, normally the main thread.
        WebView webview = new WebView(context);
        userAgent = webview.getSettings().getUserAgentString();
    }
    
    /**
     * Points FileUtils at a private app directory named "AdInApps_" followed by the application
     * name; Context.getDir creates it if it is missing. Relative names used later through
     * FileUtils, such as the cache files and text overrides, resolve inside it, so applicationName
     * must already be set, as init ensures.
     */
    public void configureFileUtilPath() {
        File localAdFileDirectory = context.getDir("AdInApps_"
            + applicationName, Context.MODE_PRIVATE);
        FileUtils.setupPath(localAdFileDirectory);
    }

    /**
     * Stores the identity parameters and measures the screen. Call it once after the constructor
     * and before retrieveSettings or any advert request, since the validity check and the URL
     * builders dereference the fields it sets.
     */
    public void init(String applicationName, String applicationVersion, String orangeCountry,
            String language) {
        this.applicationName = applicationName;
        this.applicationVersion = applicationVersion;
        this.orangeCountry = orangeCountry;
        this.language = language;
        
        density = ImageUtils.getDensityScreen(context);
        screenWidth = ImageUtils.getScreenWidth(context);
        screenHeight = ImageUtils.getScreenHeight(context);
        
        // Diagonals strictly above 7.5 inches count as tablets; a screen of exactly 7.5 inches, or
        // a 5-inch phone, is tagged "android".
        if(ImageUtils.getScreenInches(context) > 7.5) {
            androidOrTablet = OPERATING_SYSTEM_TABLET;
        } else {
            androidOrTablet = OPERATING_SYSTEM_ANDROID;
        }

        // Runs before the settings manager, queue loader and ad manager are initialised, so any of
        // them that go through FileUtils see this application's directory.
        configureFileUtilPath();

        settingsManager.init(applicationName, applicationVersion, orangeCountry);
        // Replaces the empty queue made by the constructor with the URLs saved by an earlier
        // onDestroy.
        displayRecordsQueue = DisplayRecordsQueueManager.getUrlListFromCache();
        // Comes last, so adManager receives a Model whose name, screen and platform fields are all
        // set.
        adManager.init(this);
    }

    /**
     * Delegates to ConnectivityUtils and throws once onDestroy has cleared connUtils.
     */
    public boolean isConnected() {
        return connUtils.isConnected();
    }

    public String getApplicationName() {
        return applicationName;
    }

    /**
     * First try of retrieval of new settings from the AdServer.
     * If it did not come, once again a new try with other parameters.
     *
     * @return <code>true</code> if new Settings were received and valid, <code>false</code> otherwise.
     */
    public boolean retrieveSettings() {
        Settings newSettings = null;
        // Counts attempts from 1; the loop ends on a non-null result or once two attempts have
        // run.
        int settingsTry = 1;

        // Local copies let the second attempt switch to "default" without overwriting the
        // configured country and language fields.
        String _orangeCountry = orangeCountry;
        String _language = language;
        
        // Trace: the first request with the configured values returns null, settingsTry becomes 2,
        // the loop repeats with "default" for both values, and settingsTry then reaches 3, which
        // ends the loop whatever the second reply was.
        do {
            // If it's the second try, we change orange country and language to default
            if(settingsTry == 2) {
                _orangeCountry = "default";
                _language = "default";
            }
            
            try {
                // Any exception from the request is printed and treated like a null reply, so it
                // only moves the loop on to the next attempt.
                newSettings = HttpService.getSettings(applicationName,
                    applicationVersion, _orangeCountry, _language, androidOrTablet, -1);
            } catch(Exception e) {
                e.printStackTrace();
            }
            
            settingsTry++;
        } while(newSettings == null && settingsTry < 3);
        
        boolean result = false;
        // Still null after both attempts: the listener gets 2, and the current settings in
        // SettingsManager are left as they were.
        if(newSettings == null) {
            // No settings received ...
            if(settingListener != null) settingListener.onSettingsReceived(2);
            result = false;
        } else {
            // Settings that arrive but name another application, version or platform are rejected
            // with code 1 and do not replace the current settings.
            if(receivedSettingsAreValid(newSettings)) {
                // We got Settings
                if(settingsManager != null) {
                    // We set them as current settings
                    settingsManager.setSettings(newSettings);
                }
                if(settingListener != null) settingListener.onSettingsReceived(0);
                result = true;
            } else {
                if(settingListener != null) settingListener.onSettingsReceived(1);
                result = false;
            }
        }

        return result;
    }

    /**
     * Updates the identity used by the next retrieveSettings call and passes null to
     * settingsManager.setSettings; it fetches nothing itself. The one country argument becomes
     * both the country and the language, and the screen and platform values from init are kept.
     */
    public void refreshSettings(String applicationName, String applicationVersion,
            String country) {
        this.applicationName = applicationName;
        this.applicationVersion = applicationVersion;
        this.language = country;
        this.orangeCountry = country;
        settingsManager.setSettings(null);
    }

    /**
     * Checks :<br>
     * * Application Identifier<br>
     * * Application version<br>
     * * Operating System.<br>
     * @param settings the settings to verify.
     * @return <code>true</code> if conditions above are fulfilled.
     */
    private boolean receivedSettingsAreValid(Settings settings) {
        // Null settings give false before any getter runs. Otherwise the application id and
        // version must equal the values from init, ignoring case, so "MyApp" matches "myapp", and
        // the operating system must be "android" or "tablet", also ignoring case. applicationName
        // and applicationVersion must be non-null, which init provides.
        return settings != null
            && applicationName.equalsIgnoreCase(settings.getApplicationId())
            && applicationVersion.equalsIgnoreCase(settings.getApplicationVersion())
            && (OPERATING_SYSTEM_ANDROID.equalsIgnoreCase(settings.getOperatingSystem()) ||
            OPERATING_SYSTEM_TABLET.equalsIgnoreCase(settings.getOperatingSystem()));
    }

    /**
     * Fetches an advertising from the AdServer and puts it in cache.
     * @param type the ad type
     * @param subType the ad sub type
     * @return <code>true</code> if an advert has been cached, or
     *         <code>false</code> if no advert has been cached.
     */
    public boolean cacheAdvertising(Context context, int type, String subType) {
        // The checks run in order: settings present and SDK enabled, no failure recorded for this
        // type and sub-type, a matching AdSection, and a non-empty URL. Only then is the server
        // called. Every exception is caught and reported as false, so callers only see whether an
        // advert was cached.
        boolean result = false;
        try {
            if (settingsManager.getCurrentSettings() == null
                || !settingsManager.getCurrentSettings().isSdkEnabled() ) {
                // don't have any settings or it is not enabled
                result = false;

            } else if(adManager.adHasFailed(type, subType)) {
                // The pair was marked through adFailed, for example by an earlier fetch in this
                // method whose state was non-zero, so the server is not asked again.
                result = false;

            } else {
                AdSection adSection;

                // Types 4 and 5 share the settings of type 3
                if (type == Advertising.TYPE_EXPANDABLE_BOTTOM || type == Advertising.TYPE_EXPANDABLE_TOP) {
                    adSection = settingsManager.getCurrentSettings().getAd(Advertising.TYPE_EXPANDABLE, subType);
                }
                else {
                    adSection = settingsManager.getCurrentSettings().getAd(type, subType);
                }

                if (adSection == null) {
                    result = false;
    
                } else {
                    String url = adSection.getUrl();
                    if (TextUtils.isEmpty(url)) {
                        result = false;
    
                    } else {
                        // Seconds become milliseconds: 10 gives 10000 and is kept, while 0, a
                        // negative value, or 31 (giving 31000) becomes -1, which is passed to
                        // HttpService and stored on the advert. An int product that wraps negative
                        // also ends up as -1.
                        int timeout = adSection.getUrlTimeOut() * MILLIS_IN_SEC;
                        if(timeout <= 0 || timeout > 30000) {
                            timeout = -1;
                        }
                        // The sub-type passed here is the caller's argument, whereas
                        // getUIAdvertising and getAdvertising pass adSection.getSubType().
                        Advertising advert = HttpService.getAdvertising(context, url, type, subType,
                            screenWidth, screenHeight, timeout, userAgent, language);
                        
                        if (advert == null) {
                            result = false;
                        } else {
                            // Advert has actually been fetched
                            advert.setTimeout(timeout);
                            // Only state 0 is cached. Any other state records the pair as failed,
                            // which the adHasFailed check at the top of this method consults on
                            // later calls.
                            if(advert.getState() != 0) {
                                adManager.adFailed(type, subType);
                                result = false;
    
                            } else {
                                // PUT THE Advert IN CACHE : something has been fetched
                                result = adManager.putAdvertInCache(context, advert, timeout);
                            }
                        }
                    }
                }
            }
            
        } catch (Exception e) {
            // Any failure, including a network error from HttpService or a null from
            // getCurrentSettings, ends as false.
            result = false;
        }
        return result;
    }

    /**
     * This is where calls to the AdServer are done for Non-Toasters.
     * @return an AbstractAdvert object containing the advertising from the adserver,
     * or an Integer object to give the detail of an error
     */
    public Object getUIAdvertising(AdInAppsInterface callbackInterface, Context context, Handler handler, int type, String id) {

        // Returns either an AbstractAdvert or an Integer code, so callers must test the type of
        // the result. Code 0 covers missing settings, a disabled SDK, an empty URL or page, a null
        // or state-2 advert, a failed creative download and an unknown UI type. Code 1 means no
        // matching AdSection, 2 an advert in state 1, 3 a SocketTimeoutException, and 5 a video
        // roll without a video or start URL.
        Integer errorCode = new Integer(0);

        try {
            if (settingsManager.getCurrentSettings() == null
                || !settingsManager.getCurrentSettings().isSdkEnabled() ) {
                // don't have any settings or it is not enabled
                return errorCode;
            } else {
                AdSection adSection;

                // Types 4 and 5 share the settings of type 3
                if (type == Advertising.TYPE_EXPANDABLE_BOTTOM || type == Advertising.TYPE_EXPANDABLE_TOP) {
                    adSection = settingsManager.getCurrentSettings().getAd(Advertising.TYPE_EXPANDABLE, id);
                }
                else {
                    adSection = settingsManager.getCurrentSettings().getAd(type, id);
                }

                if (adSection == null){
                    return new Integer(1);
                }

                int timeout = adSection.getUrlTimeOut() * MILLIS_IN_SEC;
                // Out of range timeouts fall back to the default one
                if(timeout <= 0 || timeout > 30000) {
                    timeout = -1;
                }

                // Case WBRS url
                AbstractAdvert newAdvert = null;
                // A non-empty WBRS URL takes precedence over the plain URL: the page is fetched
                // directly and no advert description is requested from the server.
                String mraid_url = adSection.getWbrsUrl();
                if (!TextUtils.isEmpty(mraid_url)) {

                    // Every occurrence of each placeholder is replaced. For example, with
                    // screenWidth 720 and screenHeight -1, "w=[width]&h=[height]" becomes
                    // "w=720&h=480".
                    if (screenWidth !=-1) {
                        mraid_url = mraid_url.replace("[width]", ""+screenWidth);
                    }
                    else {
                        mraid_url = mraid_url.replace("[width]", "320");
                    }

                    if (screenHeight !=-1) {
                        mraid_url = mraid_url.replace("[height]", ""+screenHeight);
                    }
                    else {
                        mraid_url = mraid_url.replace("[height]", "480");
                    }

                    // The user agent, UID and language are URL-encoded before insertion because
                    // they can contain spaces, slashes or parentheses. [ua] and [ln] stay in the
                    // URL as they are when their values are null.
                    if (userAgent != null) mraid_url = mraid_url.replace("[ua]", URLEncoder.encode(userAgent));

                    mraid_url = mraid_url.replace("[uid]", URLEncoder.encode(HttpService.getUID(context)));

                    if (language != null) mraid_url = mraid_url.replace("[ln]", URLEncoder.encode(language));

                    Log.i("AdInApps", "Url for Ad request " + mraid_url);
                    // Now getting the html page and the url request
                    String advert_array[] = HttpService.getWebPageForCache(mraid_url, timeout);
                    String htmlContent = advert_array[1];

                    if (TextUtils.isEmpty(htmlContent)) {
                        // The html content is empty -> error
                        return errorCode;
                    }

                    // Create a new Advertising to provide details to calling function
                    Advertising advert = new Advertising();
                    // The Advertising is built locally from the section and the expanded request
                    // URL instead of being parsed from a server reply, so the UI object still gets
                    // a type, sub-type, timeout and end date.
                    advert.setAdType(type);
                    advert.setAdSubType(adSection.getSubType());
                    advert.setContentType("text/html");

                    advert.setTimeout(timeout);
                    advert.setUrl(mraid_url);
                    String pattern = "MM/dd/yyyy HH:mm:ss" ;
                    // Delivery ends one hour from now
                    SimpleDateFormat sdf = new SimpleDateFormat(pattern);
                    // 1*60*60*1000 is 3,600,000 milliseconds added to the current time. The result
                    // is formatted with the default locale and time zone.
                    advert.setEndDeliveryDate(sdf.format(new Date(new Date().getTime()+1*60*60*MILLIS_IN_SEC )));

                    newAdvert = new ClassicAdvertising(callbackInterface, context, handler, this, advert, advert_array);
                    return newAdvert;
                }
                else {
                    // Plain path: the server returns an Advertising whose UI type selects, in the
                    // switch below, which concrete advert class to build.
                    String url = adSection.getUrl();
                    if (TextUtils.isEmpty(url)) {
                        return errorCode;
                    }
                    Advertising advert = HttpService.getAdvertising(context, url, type, adSection.getSubType(),
                        screenWidth, screenHeight, timeout, userAgent, language);


                    // Null and state 2 both give 0 and state 1 gives 2; only state 0 goes on to
                    // download creatives.
                    if (advert == null || advert.getState() == 2){
                        return errorCode;
                    } else {
                        if(advert.getState() == 1) {
                            return new Integer(2);
                        }
                        // The variables are declared once and reused by the cases. htmlContent
                        // stays null unless a case assigns it, which the video cases rely on when
                        // choosing between a bitmap and an HTML background.
                        String[] htmlContent = null;
                        // INITIALIZE URL VARS
                        String toaster_bm_tracking_url = null;
                        String toaster_html_tracking_url = null;
                        CreativePart creativePart;
                        String toaster_video_tracking_url = null;
                        String overlay_bm_tracking_url = null;
                        Bitmap bm;
                        Bitmap overlay_bm;
                        byte[] dataContent;
                        String dataContentTrackingURL;
                        String videoUrl;
                        CreativePart cpPrimary;
                        CreativePart cpExpanded;
                        Bitmap bmPrimary;
                        Bitmap bmExpanded;
                        String[] htmlExpanded;

                        // ATTACH A RIGHT CONCRETIZATION TO THE ADVERT
                        switch (advert.getUiType()) {
                        // A single-image banner; a null bitmap gives 0.
                        case Advertising.UI_TYPE_CLASSIC_BASIC:
                            creativePart = advert.getCreativePart("Image");
                            bm = HttpService.getRemoteBitmap(creativePart.getUrl(), timeout);
                            toaster_bm_tracking_url = creativePart.getTrackingURL();
                            if (bm != null) {
                                newAdvert = new ClassicAdvertising(callbackInterface, context, handler,this, advert, bm, toaster_bm_tracking_url);
                            } else {
                                return errorCode;
                            }
                            break;
                        // HTML banner: element 1 of the page array must be non-empty, and the page
                        // content chooses between MraidBanner and ClassicAdvertising.
                        case Advertising.UI_TYPE_CLASSIC_HTML:
                            creativePart = advert.getCreativePart("Image");
                            htmlContent = HttpService.getWebPage(creativePart.getUrl(), timeout);
                            creativePart.getTrackingURL();
                            if (!TextUtils.isEmpty(htmlContent[1])) {
                                // Determining if the page is a MRAID one
                                if (htmlContent[1].contains("src=\"mraid.js\"")) {
                                    newAdvert = new MraidBanner(callbackInterface, context, handler,this, advert, htmlContent, false);
                                }
                                else {
                                    newAdvert = new ClassicAdvertising(callbackInterface, context, handler,this, advert, htmlContent);
                                }
                            }
                            else{
                                return errorCode;
                            }
                            break;
                        // Raw bytes are passed instead of a decoded bitmap, and the data must be
                        // longer than one byte.
                        case Advertising.UI_TYPE_CLASSIC_AGIF:
                            creativePart = advert.getCreativePart("Image");
                            dataContent = HttpService.getRemoteData(creativePart.getUrl(), timeout);
                            dataContentTrackingURL = creativePart.getTrackingURL();
                            if (dataContent != null && dataContent.length > 1) {
                                newAdvert = new ClassicAdvertising(callbackInterface, context, handler,this, advert, dataContent, dataContentTrackingURL);
                            } else {
                                return errorCode;
                            }
                            break;
                        // A primary banner plus an "Expanded" image, both required. The trailing 0
                        // is the mode; the SQUARE2 case passes 1 with the "FullScreen" part.
                        case Advertising.UI_TYPE_CLASSIC_SQUARE1:
                            creativePart = advert.getCreativePart("Primary");
                            bm = HttpService.getRemoteBitmap(creativePart.getUrl(), timeout);
                            toaster_bm_tracking_url = creativePart.getTrackingURL();
                            overlay_bm = HttpService.getRemoteBitmap(advert.getCreativePart("Expanded").getUrl(), timeout);
                            overlay_bm_tracking_url = advert.getCreativePart("Expanded").getTrackingURL();
                            if(bm !=null && overlay_bm != null){
                                newAdvert = new ClassicAdvertising(callbackInterface, context, handler,this, advert,
                                    bm, toaster_bm_tracking_url,overlay_bm,overlay_bm_tracking_url,0);
                            } else {
                                return errorCode;
                            }
                            break;
                        // Same shape as SQUARE1, but the second image comes from the "FullScreen"
                        // part and the mode is 1.
                        case Advertising.UI_TYPE_CLASSIC_SQUARE2:
                            bm = HttpService.getRemoteBitmap(advert.getCreativePart("Primary").getUrl(), timeout);
                            toaster_bm_tracking_url = advert.getCreativePart("Primary").getTrackingURL();
                            overlay_bm = HttpService.getRemoteBitmap(advert.getCreativePart("FullScreen").getUrl(), timeout);
                            overlay_bm_tracking_url = advert.getCreativePart("FullScreen").getTrackingURL();
                            if(bm !=null && overlay_bm != null){
                                newAdvert = new ClassicAdvertising(callbackInterface, context, handler,this, advert,
                                    bm, toaster_bm_tracking_url,overlay_bm,overlay_bm_tracking_url,1);
                            } else {
                                return errorCode;
                            }
                            break;
                        case Advertising.UI_TYPE_CLASSIC_ADVANCED_OVERLAY:
                            // The primary and "Overlay" bitmaps are both required before the
                            // advert is built.
                            bm = HttpService.getRemoteBitmap(advert.getCreativePart("Primary").getUrl(), timeout);
                            toaster_bm_tracking_url = advert.getCreativePart("Primary").getTrackingURL();
                            overlay_bm = HttpService.getRemoteBitmap(advert.getCreativePart("Overlay").getUrl(), timeout);
                            overlay_bm_tracking_url = advert.getCreativePart("Overlay").getTrackingURL();
                            if(bm !=null && overlay_bm != null){
                                // The timeout is passed as a double to select the overlay timeout constructor
                                newAdvert = new ClassicAdvertising(callbackInterface, context, handler,this, advert,
                                    bm, toaster_bm_tracking_url,overlay_bm,overlay_bm_tracking_url,(double) timeout);
                            } else {
                                return errorCode;
                            }
                            break;
                        // The primary is an HTML page and the overlay a bitmap; both the bitmap
                        // and a non-empty page are required, and the timeout is passed on as an
                        // int.
                        case Advertising.UI_TYPE_CLASSIC_ADVANCED_OVERLAY_HTML:
                            htmlContent = HttpService.getWebPage(advert.getCreativePart("Primary").getUrl(), timeout);
                            toaster_html_tracking_url = advert.getCreativePart("Primary").getTrackingURL();
                            overlay_bm = HttpService.getRemoteBitmap(advert.getCreativePart("Overlay").getUrl(), timeout);
                            overlay_bm_tracking_url = advert.getCreativePart("Overlay").getTrackingURL();
                            if(overlay_bm != null && !TextUtils.isEmpty(htmlContent[1])) {
                                newAdvert = new ClassicAdvertising(callbackInterface, context, handler,this, advert,
                                    htmlContent, toaster_html_tracking_url, overlay_bm, overlay_bm_tracking_url, timeout);
                            } else {
                                return errorCode;
                            }
                            break;
                        // Expandable advert at the top, with position argument 0 (the bottom case
                        // uses 1). The type of the "Image" part decides between a bitmap advert
                        // and an HTML one.
                        case Advertising.UI_TYPE_EXPANDABLE_TOP:
                            creativePart = advert.getCreativePart("Image");
                            if ( creativePart.getType().equals("Image") ) {
                                // we have a bitmap to display
                                bm = HttpService.getRemoteBitmap(creativePart.getUrl(), timeout);
                                toaster_bm_tracking_url = creativePart.getTrackingURL();
                                if (bm != null) {
                                    newAdvert = new ExpandableAdvertising(callbackInterface,
                                        context, handler,this, advert,
                                        bm,
                                        toaster_bm_tracking_url,
                                        0);
                                } else {
                                    return errorCode;
                                }
                            }
                            else if (creativePart.getType().equals("Web")) {
                                // we have a web page to display
                                htmlContent = HttpService.getWebPage(creativePart.getUrl(), timeout);
                                toaster_html_tracking_url = creativePart.getTrackingURL();
                                // For a web part only a null page array fails; an empty page is
                                // accepted here, unlike in the classic HTML cases. The part's
                                // height is passed to ToasterHtmlAdvertising as delta before the
                                // mention text is shown.
                                if (htmlContent != null){
                                    int delta = creativePart.getHeight();
                                    newAdvert = new ToasterHtmlAdvertising(callbackInterface, 
                                        context, handler,this,advert, htmlContent, toaster_html_tracking_url, 
                                        0, delta);
                                    ((ExpandableAdvertising)newAdvert).displayMentionText();
                                }
                            }
                            // A part type that is neither "Image" nor "Web" leaves newAdvert null,
                            // which the final return turns into 0.
                            break;
                        // Bottom expandable: the same rules as the top case, with position
                        // argument 1.
                        case Advertising.UI_TYPE_EXPANDABLE_BOTTOM:
                            creativePart = advert.getCreativePart("Image");
                            if ( creativePart.getType().equals("Image") ) {
                                // we have a bitmap to display
                                bm = HttpService.getRemoteBitmap(creativePart.getUrl(), timeout);
                                toaster_bm_tracking_url = creativePart.getTrackingURL();
                                if (bm != null) {
                                    newAdvert = new ExpandableAdvertising(callbackInterface,
                                        context, handler,this, advert,
                                        bm,
                                        toaster_bm_tracking_url,
                                        1);
                                } else {
                                    return errorCode;
                                }
                            }
                            else if (creativePart.getType().equals("Web")) {
                                // we have a web page to display
                                htmlContent = HttpService.getWebPage(creativePart.getUrl(), timeout);
                                if (htmlContent != null){
                                    int delta = creativePart.getHeight();
                                    toaster_html_tracking_url = creativePart.getTrackingURL();
                                    newAdvert = new ToasterHtmlAdvertising(callbackInterface,
                                        context, handler,this,advert, htmlContent, toaster_html_tracking_url, 
                                        1, delta);
                                    ((ExpandableAdvertising)newAdvert).displayMentionText();
                                }
                            }
                            break;
                        case Advertising.UI_TYPE_VIDEO_ROLL:
                            // A video roll needs a non-empty video URL and a start URL; nothing is
                            // downloaded here, because VideoRollAdvertising receives only the
                            // advert.
                            if(!advert.getvUrl().equals("") && advert.getStartUrl() != null)
                                newAdvert = new VideoRollAdvertising(callbackInterface,context,handler,this,advert);
                            else
                                return new Integer(5);
                            break;
                        // A primary bitmap plus an "Expanded" HTML page, both required, with mode
                        // 0.
                        case Advertising.UI_TYPE_CLASSIC_SQUARE1_HTML:
                            bm = HttpService.getRemoteBitmap(advert.getCreativePart("Primary").getUrl(), timeout);
                            toaster_bm_tracking_url = advert.getCreativePart("Primary").getTrackingURL();

                            htmlContent = HttpService.getWebPage(advert.getCreativePart("Expanded").getUrl(), timeout);
                            toaster_html_tracking_url = advert.getCreativePart("Expanded").getTrackingURL();

                            if(bm !=null && !TextUtils.isEmpty(htmlContent[1])){
                                newAdvert = new ClassicAdvertising(callbackInterface, context, handler,this, advert,
                                    bm, toaster_bm_tracking_url, htmlContent, toaster_html_tracking_url, 0);
                            } else {
                                return errorCode;
                            }
                            break;
                        case Advertising.UI_TYPE_CLASSIC_SQUARE1_VIDEO:
                            creativePart = advert.getCreativePart("Primary");
                            bm = HttpService.getRemoteBitmap(creativePart.getUrl(), timeout);
                            toaster_bm_tracking_url = creativePart.getTrackingURL();

                            // When the primary bitmap fails, the same URL is fetched again as an
                            // HTML page to use as the background instead.
                            if (bm == null) {
                                htmlContent = HttpService.getWebPage(creativePart.getUrl(), timeout);
                                toaster_html_tracking_url = creativePart.getTrackingURL();
                                creativePart.getHeight();
                            }

                            // giving back the good expanded
                            videoUrl = advert.getCreativePart("Expanded").getUrl();
                            toaster_video_tracking_url = advert.getCreativePart("Expanded").getTrackingURL();
                            // With a video URL present, a bitmap takes precedence over HTML. If
                            // both downloads failed, newAdvert stays null and the final return
                            // gives 0.
                            if (creativePart != null  && videoUrl!= null) {
                                if (bm != null) {
                                    // Using bitmap as the background picture
                                    newAdvert = new ClassicAdvertising(callbackInterface, context, handler,this,advert,
                                        bm, toaster_bm_tracking_url, videoUrl, toaster_video_tracking_url, 0);
                                } else if (htmlContent != null) {
                                    newAdvert = new ClassicAdvertising(callbackInterface, context, handler,this,advert,
                                        htmlContent, toaster_html_tracking_url, videoUrl, toaster_video_tracking_url, 0);
                                }
                            } else {
                                return errorCode;
                            }
                            break;
                        // A primary bitmap plus a "FullScreen" HTML page, both required, with mode
                        // 1.
                        case Advertising.UI_TYPE_CLASSIC_SQUARE2_HTML:
                            bm = HttpService.getRemoteBitmap(advert.getCreativePart("Primary").getUrl(), timeout);
                            toaster_bm_tracking_url = advert.getCreativePart("Primary").getTrackingURL();

                            htmlContent = HttpService.getWebPage(advert.getCreativePart("FullScreen").getUrl(), timeout);
                            toaster_html_tracking_url = advert.getCreativePart("FullScreen").getTrackingURL();

                            if(bm !=null && !TextUtils.isEmpty(htmlContent[1])){
                                newAdvert = new ClassicAdvertising(callbackInterface, context, handler,this, advert,
                                    bm, toaster_bm_tracking_url,  htmlContent, toaster_html_tracking_url, 1);
                            } else {
                                return errorCode;
                            }
                            break;
                        // Works like SQUARE1_VIDEO, but the video and its tracking URL come from
                        // "FullScreen" and the mode is 1.
                        case Advertising.UI_TYPE_CLASSIC_SQUARE2_VIDEO:
                            creativePart = advert.getCreativePart("Primary");
                            bm = HttpService.getRemoteBitmap(creativePart.getUrl(), timeout);
                            toaster_bm_tracking_url = advert.getCreativePart("Primary").getTrackingURL();

                            if (bm == null) {
                                htmlContent = HttpService.getWebPage(creativePart.getUrl(), timeout);
                                toaster_html_tracking_url = advert.getCreativePart("Primary").getTrackingURL();
                                creativePart.getHeight();
                            }

                            // giving back the good expanded
                            videoUrl = advert.getCreativePart("FullScreen").getUrl();
                            toaster_video_tracking_url = advert.getCreativePart("FullScreen").getTrackingURL();
                            if (creativePart != null  && videoUrl!= null) {
                                if (bm != null) {
                                    // Using bitmap as the background picture
                                    newAdvert = new ClassicAdvertising(callbackInterface, context, handler,this,advert,
                                        bm, toaster_bm_tracking_url, videoUrl, toaster_video_tracking_url, 1);
                                } else if (htmlContent != null) {
                                    newAdvert = new ClassicAdvertising(callbackInterface, context, handler,this,advert,
                                        htmlContent, toaster_html_tracking_url, videoUrl, toaster_video_tracking_url, 1);
                                }
                            } else {
                                return errorCode;
                            }
                            break;
                        // A toaster built from raw bytes; the data must be longer than one byte.
                        case Advertising.UI_TYPE_CLASSIC_TOASTER_AGIF:
                            dataContent = HttpService.getRemoteData(advert.getCreativePart("Image").getUrl(), timeout);
                            dataContentTrackingURL = advert.getCreativePart("Image").getTrackingURL();
                            if (dataContent != null && dataContent.length > 1) {
                                newAdvert = new ToasterStandardAdvertising(callbackInterface, context, handler, this,
                                    advert, dataContent, dataContentTrackingURL);
                            } else {
                                return errorCode;
                            }
                            break;
                        // In the ToasterSEAdvertising cases the parts go in through setters,
                        // followed by the overlay timeout or the mode, and init() is called last.
                        // Downloads are not checked here, so a failed image is passed on as null.
                        case Advertising.UI_TYPE_CLASSIC_TOASTER_AO:
                            cpPrimary = advert.getCreativePart("Primary");
                            bmPrimary = HttpService.getRemoteBitmap(cpPrimary.getUrl(), timeout);
                            cpExpanded = advert.getCreativePart("Overlay");
                            bmExpanded = HttpService.getRemoteBitmap(cpExpanded.getUrl(), timeout);

                            ToasterSEAdvertising toaster91 = new ToasterSEAdvertising(callbackInterface, context, handler, this, advert);
                            toaster91.setPrimaryImage(bmPrimary, cpPrimary.getTrackingURL());
                            toaster91.setOverlayImage(bmExpanded, cpExpanded.getTrackingURL());
                            toaster91.setOverlayTimeout(timeout);
                            toaster91.init();
                            newAdvert = toaster91;
                            break;
                        // The overlay is an HTML page array, passed without a tracking URL.
                        case Advertising.UI_TYPE_CLASSIC_TOASTER_AO_HTML:
                            cpPrimary = advert.getCreativePart("Primary");
                            bmPrimary = HttpService.getRemoteBitmap(cpPrimary.getUrl(), timeout);
                            htmlExpanded = HttpService.getWebPage(advert.getCreativePart("Overlay").getUrl(), timeout);

                            ToasterSEAdvertising toaster92 = new ToasterSEAdvertising(callbackInterface, context, handler, this, advert);
                            toaster92.setPrimaryImage(bmPrimary, cpPrimary.getTrackingURL());
                            toaster92.setOverlayHtml(htmlExpanded);
                            toaster92.setOverlayTimeout(timeout);
                            toaster92.init();
                            newAdvert = toaster92;
                            break;
                        // The primary is an HTML page with its tracking URL, and the overlay a
                        // bitmap.
                        case Advertising.UI_TYPE_CLASSIC_TOASTER_AO_PRIM_HTML:
                            cpPrimary = advert.getCreativePart("Primary");
                            htmlContent = HttpService.getWebPage(cpPrimary.getUrl(), timeout);
                            cpExpanded = advert.getCreativePart("Overlay");
                            bmExpanded = HttpService.getRemoteBitmap(cpExpanded.getUrl(), timeout);

                            ToasterSEAdvertising toaster93 = new ToasterSEAdvertising(callbackInterface, context, handler, this, advert);
                            toaster93.setPrimaryHtml(htmlContent, cpPrimary.getTrackingURL());
                            toaster93.setOverlayImage(bmExpanded, cpExpanded.getTrackingURL());
                            toaster93.setOverlayTimeout(timeout);
                            toaster93.init();
                            newAdvert = toaster93;
                            break;
                        // A standard toaster with a single required "Image" bitmap.
                        case Advertising.UI_TYPE_CLASSIC_TOASTER_STANDARD:
                            // Retrieve pictures
                            bm = HttpService.getRemoteBitmap(advert.getCreativePart("Image").getUrl(), timeout);
                            toaster_bm_tracking_url = advert.getCreativePart("Image").getTrackingURL();

                            if (bm != null) {
                                newAdvert = new ToasterStandardAdvertising(callbackInterface, context, handler, this,
                                    advert, bm, toaster_bm_tracking_url);
                            }
                            else {
                                return errorCode;
                            }
                            break;
                        // An HTML toaster: the page is passed unchecked, together with the part's
                        // height.
                        case Advertising.UI_TYPE_CLASSIC_TOASTER_HTML:
                            creativePart = advert.getCreativePart("Image");
                            htmlContent = HttpService.getWebPage(creativePart.getUrl(), timeout);
                            toaster_html_tracking_url = creativePart.getTrackingURL();

                            int height = creativePart.getHeight();

                            newAdvert = new ToasterHtmlAdvertising(callbackInterface, context, handler,this,advert, htmlContent,
                                toaster_html_tracking_url, height);
                            break;
                        // Primary plus "Expanded" image with mode 0; the SQUARE2 toaster variants
                        // below use "FullScreen" and mode 1.
                        case Advertising.UI_TYPE_CLASSIC_TOASTER_SQUARE1:
                            // Retrieve pictures
                            cpPrimary = advert.getCreativePart("Primary");
                            bmPrimary = HttpService.getRemoteBitmap(cpPrimary.getUrl(), timeout);
                            cpExpanded = advert.getCreativePart("Expanded");
                            bmExpanded = HttpService.getRemoteBitmap(cpExpanded.getUrl(), timeout);

                            ToasterSEAdvertising toaster123 = new ToasterSEAdvertising(callbackInterface, context, handler, this, advert);
                            toaster123.setPrimaryImage(bmPrimary, cpPrimary.getTrackingURL());
                            toaster123.setExpandedImage(bmExpanded, cpExpanded.getTrackingURL());
                            toaster123.setMode(0);
                            toaster123.init();
                            newAdvert = toaster123;
                            break;
                        // The expanded content is an HTML page with its tracking URL.
                        case Advertising.UI_TYPE_CLASSIC_TOASTER_SQUARE1_HTML:
                            cpPrimary = advert.getCreativePart("Primary");
                            bmPrimary = HttpService.getRemoteBitmap(cpPrimary.getUrl(), timeout);
                            cpExpanded = advert.getCreativePart("Expanded");
                            htmlExpanded = HttpService.getWebPage(cpExpanded.getUrl(), timeout);

                            ToasterSEAdvertising toaster124 = new ToasterSEAdvertising(callbackInterface, context, handler, this, advert);
                            toaster124.setPrimaryImage(bmPrimary, cpPrimary.getTrackingURL());
                            toaster124.setExpandedHtml(htmlExpanded, cpExpanded.getTrackingURL());
                            toaster124.setMode(0);
                            toaster124.init();
                            newAdvert = toaster124;
                            break;
                        case Advertising.UI_TYPE_CLASSIC_TOASTER_SQUARE2:
                            // Retrieve pictures
                            cpPrimary = advert.getCreativePart("Primary");
                            bmPrimary = HttpService.getRemoteBitmap(cpPrimary.getUrl(), timeout);
                            cpExpanded = advert.getCreativePart("FullScreen");
                            bmExpanded = HttpService.getRemoteBitmap(cpExpanded.getUrl(), timeout);

                            ToasterSEAdvertising toaster125 = new ToasterSEAdvertising(callbackInterface, context, handler, this, advert);
                            toaster125.setPrimaryImage(bmPrimary, cpPrimary.getTrackingURL());
                            toaster125.setExpandedImage(bmExpanded, cpExpanded.getTrackingURL());
                            toaster125.setMode(1);
                            toaster125.init();
                            newAdvert = toaster125;
                            break;
                        case Advertising.UI_TYPE_CLASSIC_TOASTER_SQUARE2_HTML:
                            cpPrimary = advert.getCreativePart("Primary");
                            bmPrimary = HttpService.getRemoteBitmap(cpPrimary.getUrl(), timeout);
                            cpExpanded = advert.getCreativePart("FullScreen");
                            htmlExpanded = HttpService.getWebPage(cpExpanded.getUrl(), timeout);

                            ToasterSEAdvertising toaster126 = new ToasterSEAdvertising(callbackInterface, context, handler, this, advert);
                            toaster126.setPrimaryImage(bmPrimary, cpPrimary.getTrackingURL());
                            toaster126.setExpandedHtml(htmlExpanded, cpExpanded.getTrackingURL());
                            toaster126.setMode(1);
                            toaster126.init();
                            newAdvert = toaster126;
                            break;
                        // The video toasters pass the video URL from "Expanded" with mode 0, or
                        // from "FullScreen" with mode 1, along with its tracking URL. The primary
                        // is a bitmap here and a page in the PRIM_HTML variants.
                        case Advertising.UI_TYPE_CLASSIC_TOASTER_SQUARE1_VIDEO:
                            cpPrimary = advert.getCreativePart("Primary");
                            bmPrimary = HttpService.getRemoteBitmap(cpPrimary.getUrl(), timeout);

                            videoUrl = advert.getCreativePart("Expanded").getUrl();

                            ToasterSEAdvertising toaster127 = new ToasterSEAdvertising(callbackInterface, context, handler, this, advert);
                            toaster127.setPrimaryImage(bmPrimary, cpPrimary.getTrackingURL());
                            toaster127.setVideoUrl(videoUrl, advert.getCreativePart("Expanded").getTrackingURL());
                            toaster127.setMode(0);
                            toaster127.init();
                            newAdvert = toaster127;
                            break;
                        // The primary is an HTML page and the "Expanded" part supplies the video,
                        // with mode 0.
                        case Advertising.UI_TYPE_CLASSIC_TOASTER_SQUARE1_PRIM_HTML_VIDEO:
                            creativePart = advert.getCreativePart("Primary");
                            htmlContent = HttpService.getWebPage(creativePart.getUrl(), timeout);
                            creativePart.getHeight();

                            videoUrl = advert.getCreativePart("Expanded").getUrl();

                            ToasterSEAdvertising toaster128 = new ToasterSEAdvertising(callbackInterface, context, handler, this, advert);
                            toaster128.setPrimaryHtml(htmlContent, creativePart.getTrackingURL());
                            toaster128.setVideoUrl(videoUrl, advert.getCreativePart("Expanded").getTrackingURL());
                            toaster128.setMode(0);
                            toaster128.init();
                            newAdvert = toaster128;
                            break;
                        case Advertising.UI_TYPE_CLASSIC_TOASTER_SQUARE2_VIDEO:
                            cpPrimary = advert.getCreativePart("Primary");
                            bmPrimary = HttpService.getRemoteBitmap(cpPrimary.getUrl(), timeout);

                            videoUrl = advert.getCreativePart("FullScreen").getUrl();

                            ToasterSEAdvertising toaster129 = new ToasterSEAdvertising(callbackInterface, context, handler, this, advert);
                            toaster129.setPrimaryImage(bmPrimary, cpPrimary.getTrackingURL());
                            toaster129.setVideoUrl(videoUrl, advert.getCreativePart("FullScreen").getTrackingURL());
                            toaster129.setMode(1);
                            toaster129.init();
                            newAdvert = toaster129;
                            break;
                        // The primary is an HTML page and the "FullScreen" part supplies the
                        // video, with mode 1.
                        case Advertising.UI_TYPE_CLASSIC_TOASTER_SQUARE2_PRIM_HTML_VIDEO:
                            creativePart = advert.getCreativePart("Primary");
                            htmlContent = HttpService.getWebPage(creativePart.getUrl(), timeout);
                            creativePart.getHeight();

                            videoUrl = advert.getCreativePart("FullScreen").getUrl();

                            ToasterSEAdvertising toaster130 = new ToasterSEAdvertising(callbackInterface, context, handler, this, advert);
                            toaster130.setPrimaryHtml(htmlContent, creativePart.getTrackingURL());
                            toaster130.setVideoUrl(videoUrl, advert.getCreativePart("FullScreen").getTrackingURL());
                            toaster130.setMode(1);
                            toaster130.init();
                            newAdvert = toaster130;
                            break;
                        // The primary is an HTML page with an "Expanded" bitmap, mode 0; the next
                        // case uses "FullScreen" and mode 1.
                        case Advertising.UI_TYPE_CLASSIC_TOASTER_SQUARE1_PRIM_HTML:
                            creativePart = advert.getCreativePart("Primary");
                            htmlContent = HttpService.getWebPage(creativePart.getUrl(), timeout);
                            creativePart.getHeight();

                            bmExpanded = HttpService.getRemoteBitmap(advert.getCreativePart("Expanded").getUrl(), timeout);

                            ToasterSEAdvertising toaster1241 = new ToasterSEAdvertising(callbackInterface, context, handler, this, advert);
                            toaster1241.setPrimaryHtml(htmlContent, creativePart.getTrackingURL());
                            toaster1241.setExpandedImage(bmExpanded, advert.getCreativePart("Expanded").getTrackingURL());
                            toaster1241.setMode(0);
                            toaster1241.init();
                            newAdvert = toaster1241;
                            break;
                        case Advertising.UI_TYPE_CLASSIC_TOASTER_SQUARE2_PRIM_HTML:
                            creativePart = advert.getCreativePart("Primary");
                            htmlContent = HttpService.getWebPage(creativePart.getUrl(), timeout);
                            creativePart.getHeight();

                            bmExpanded = HttpService.getRemoteBitmap(advert.getCreativePart("FullScreen").getUrl(), timeout);

                            ToasterSEAdvertising toaster1261 = new ToasterSEAdvertising(callbackInterface, context, handler, this, advert);
                            toaster1261.setPrimaryHtml(htmlContent, creativePart.getTrackingURL());
                            toaster1261.setExpandedImage(bmExpanded, advert.getCreativePart("FullScreen").getTrackingURL());
                            toaster1261.setMode(1);
                            toaster1261.init();
                            newAdvert = toaster1261;
                            break;
                        // Unknown UI types yield null, which the return below turns into 0.
                        default:
                            newAdvert = null;
                            break;
                        }
                        // Every case that breaks with a null advert ends here as code 0.
                        return newAdvert==null?errorCode:newAdvert;
                    }
                }
            }

        } catch (Exception e) {
            // A timeout from any download gives code 3; every other exception keeps the code at 0.
            if (e instanceof SocketTimeoutException) {
                errorCode = 3;
            }
            return errorCode;
        }
    }




    /**
     * Get Advertising and return the object directly for Non Toaster
     */
    public Advertising getAdvertising(Context context, Handler handler, int type, String id) {
        
        // Returns the advert description instead of a UI object, and null on every failure: no
        // settings, a disabled SDK, no section, an empty URL, a null reply, a non-zero state, or
        // an exception. For a WBRS section nothing is fetched, and the description is built from
        // the expanded URL in the same way as in getUIAdvertising.
        Advertising advert = null;

        try {
            if (settingsManager.getCurrentSettings() == null) {
                // don't have any settings return null
                return null;

            }
            else if (!settingsManager.getCurrentSettings().isSdkEnabled()) {
                // The SDK is not enabled at the moment
                return null;
            }
            else {
                AdSection adSection;

                // Types 4 and 5 share the settings of type 3
                if (type == Advertising.TYPE_EXPANDABLE_BOTTOM || type == Advertising.TYPE_EXPANDABLE_TOP) {
                    adSection = settingsManager.getCurrentSettings().getAd(Advertising.TYPE_EXPANDABLE, id);
                }
                else {
                    adSection = settingsManager.getCurrentSettings().getAd(type, id);
                }

                if (adSection == null) {
                    return null;
                }

                int timeout = adSection.getUrlTimeOut() * MILLIS_IN_SEC;
                // Out of range timeouts fall back to the default one
                if(timeout <= 0 || timeout > 30000) {
                    timeout = -1;
                }
                
                // Case WBRS url
                String mraid_url = adSection.getWbrsUrl();
                // Placeholder substitution works as in getUIAdvertising, with 320 by 480 used for
                // an unknown screen size.
                if (!TextUtils.isEmpty(mraid_url)) {
                    if (screenWidth !=-1) {
                        mraid_url = mraid_url.replace("[width]", ""+screenWidth);
                    }
                    else {
                        mraid_url = mraid_url.replace("[width]", "320");
                    }
                    if (screenHeight !=-1) {
                        mraid_url = mraid_url.replace("[height]", ""+screenHeight);
                    }
                    else {
                        mraid_url = mraid_url.replace("[height]", "480");
                    }
                    if (userAgent != null) mraid_url = mraid_url.replace("[ua]", URLEncoder.encode(userAgent));
                    mraid_url = mraid_url.replace("[uid]", URLEncoder.encode(HttpService.getUID(context)));
                    if (language != null) mraid_url = mraid_url.replace("[ln]", URLEncoder.encode(language));
                    
                    // Create a new Advertising to provide details to calling function
                    advert = new Advertising();
                    advert.setAdType(type);
                    advert.setAdSubType(adSection.getSubType());
                    advert.setContentType("text/html");
                    advert.setTimeout(timeout);
                    advert.setUrl(mraid_url);
                    String pattern = "MM/dd/yyyy HH:mm:ss" ;
                    // Delivery ends one hour from now
                    SimpleDateFormat sdf = new SimpleDateFormat(pattern);
                    advert.setEndDeliveryDate(sdf.format(new Date(new Date().getTime()+1*60*60*MILLIS_IN_SEC )));
                }
                else {
                    String url = adSection.getUrl();
                    if (TextUtils.isEmpty(url)) {
                        return null;
                    }
                    advert = HttpService.getAdvertising(context, url, type, adSection.getSubType(), 
                        screenWidth, screenHeight, timeout, 
                        userAgent, language);
                    if (advert == null) {
                        return null;
                    } else if (advert.getState() == 0) {
                        advert.setTimeout(timeout);
                    } else {
                        return null;
                    }
                }
            }
        } catch (Exception e) {
            return null;
        }
        return advert;
    }

    /**
     * Returns the first sub type of the given ad type that is not ignored and has no
     * usable content in cache, or null.
     */
    public String getNextEmptyCacheSubtype(int adtype){
        // Only fullscreen and sponsoring types are scanned; any other type, or missing settings,
        // gives null. Sub-types are checked in the order the settings list them, and the first
        // empty one wins.
        String filePrefix = null;
        List<String> subTypesList = null;

        if(settingsManager == null || settingsManager.getCurrentSettings() == null) {
            return null;
        }
        if (adtype == Advertising.TYPE_FULLSCREEN) {
            subTypesList = settingsManager.getCurrentSettings().getFullScreenSubTypes();
            filePrefix = "fullscreen_";
        }
        else if (adtype == Advertising.TYPE_SPONSORING) {
            subTypesList = settingsManager.getCurrentSettings().getSponsoringSubTypes();
            filePrefix = "sponsoring_";
        }
        else {
            return null;
        }
        if(subTypesList == null) {
            return null;
        }
        for (Iterator<String> it = subTypesList.listIterator(); it.hasNext();) {
            String currentSubType = it.next();
            // The "_Video" file stores the path of the video file, so its content is read as a
            // path and then checked with doesThisFileExistByPath.
            String pathOfVideoFile = filePrefix+currentSubType+"_"+"Video";
            String filepathVideo = null;

            // A missing pointer file leaves filepathVideo null, which counts as having no video.
            try {
                filepathVideo = new String(FileUtils.readBytesFromFile(pathOfVideoFile));
            } catch (IOException e) { // File video does not exists
            }

            // Ignored sub-types are skipped even when their cache is empty; initSubTypeIgnored
            // must have created the list.
            if(!isSubTypeIgnored(adtype, currentSubType)) {

                // A sub-type is empty when its .xml is missing, or when none of these exists: a
                // plain .bmp, a Portrait or Landscape .bmp or .html, a plain .html, or a video
                // pointer whose target exists. With prefix "fullscreen_" and sub-type "A",
                // fullscreen_A.xml plus fullscreen_A_Landscape.html counts as filled, while
                // fullscreen_A.xml alone is returned as empty.
                if(FileUtils.doesThisFileExist(filePrefix+currentSubType+".xml") == false
                    || (FileUtils.doesThisFileExist(filePrefix+currentSubType+".bmp") == false
                    && FileUtils.doesThisFileExist(filePrefix+currentSubType+"_"+"Portrait"+".bmp") == false
                    && FileUtils.doesThisFileExist(filePrefix+currentSubType+"_"+"Landscape"+".bmp") == false
                    && FileUtils.doesThisFileExist(filePrefix+currentSubType+"_"+"Portrait"+".html") == false
                    && FileUtils.doesThisFileExist(filePrefix+currentSubType+"_"+"Landscape"+".html") == false
                    && FileUtils.doesThisFileExist(filePrefix+currentSubType + ".html") == false
                    && (FileUtils.doesThisFileExist(pathOfVideoFile) == false || filepathVideo == null 
                    || FileUtils.doesThisFileExistByPath(filepathVideo) == false))) {
                    return currentSubType;
                }
            }
        }
        return null;
    }

    private boolean isSubTypeIgnored(int adType, String adSubType) {
        // The key is built by string concatenation, for example type 2 with sub-type "B" gives
        // "2B".
        return subTypeIgnoredList.contains(adType+adSubType);
    }
    
    public void addSubTypeToIgnoredList(int adType, String adSubType) {
        // Adding a pair twice stores it twice, which does not change the result of
        // isSubTypeIgnored.
        subTypeIgnoredList.add(adType+adSubType);
    }
    
    public void initSubTypeIgnored() {
        // Creates the list, or empties it by replacing it, which clears every ignored pair at
        // once.
        subTypeIgnoredList = new ArrayList<String>();
    }

    /**
     * Builds the impression URL for a displayed advert and requires current settings. Without a
     * record-impression template for the advert's type and sub-type, the advert's ref itself is
     * returned. Otherwise [adref], [ts], [uid], [width], [height], [ln] and [ua] are filled in,
     * and only [ua] is URL-encoded.
     */
    public String getCallBackURL(Advertising advert) {
        
        // getting the format of the url
        String callbackURL = settingsManager.getCurrentSettings().getRecordImpressionUrl(
            advert.getAdType(), advert.getAdSubType());

        if (TextUtils.isEmpty(callbackURL)) {
            callbackURL = advert.getRef();
        }
        else {
            // Generation of the callback url
            Date date = new Date();
            // [ts] is eight date digits, "T", then six time digits, a dot and three millisecond
            // digits, all in the default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            SimpleDateFormat sdf2 = new SimpleDateFormat("HHmmss.SSS");
            StringBuffer timeStamp = new StringBuffer();
            timeStamp.append(sdf.format(date));
            timeStamp.append("T");
            timeStamp.append(sdf2.format(date));
            callbackURL = callbackURL.replace("[adref]",advert.getRef());
            callbackURL = callbackURL.replace("[ts]", timeStamp);
            callbackURL = callbackURL.replace("[uid]", HttpService.getUID(context));

            callbackURL = callbackURL.replace("[width]", ""+screenWidth);
            callbackURL = callbackURL.replace("[height]", ""+screenHeight);
            // language must be non-null here, because String.replace throws NullPointerException
            // for a null replacement.
            callbackURL = callbackURL.replace("[ln]", language);
            if (userAgent != null) callbackURL = callbackURL.replace("[ua]", URLEncoder.encode(userAgent));
        }
        return callbackURL;
    }

    /**
     * Resolves the caller's id to its section's sub-type and asks AdManager for the cached advert
     * of that sub-type; it returns null when no section matches. Exceptions, including those from
     * missing settings, propagate to the caller.
     */
    public AbstractAdvert getCachedFullScreenAdvert(AdInAppsInterface callbackInterface, Context context, Handler handler, String id) throws Exception{
        
        AdSection adSection = settingsManager.getCurrentSettings().getAd(Advertising.TYPE_FULLSCREEN, id);
        
        if (adSection == null) return null;
        
        return adManager.getCachedFullScreenAdvert(callbackInterface, context, handler, adSection.getSubType());
    }


    /**
     * Works the same way as the fullscreen lookup, using the sponsoring section of the current
     * settings.
     */
    public AbstractAdvert getCachedSponsoringAdvert(AdInAppsInterface callbackInterface, Context context, Handler handler, String id) throws Exception{
        
        AdSection adSection = settingsManager.getCurrentSettings().getAd(Advertising.TYPE_SPONSORING, id);
        
        if (adSection == null) return null;
        
        return adManager.getCachedSponsoringAdvert(callbackInterface, context, handler, adSection.getSubType());
    }

    public String getUrl() {
        // Returns the oldest queued display-record URL without removing it, so it stays queued
        // until removeURL is called with it; an empty queue gives null.
        if(displayRecordsQueue.isEmpty()){
            return null;
        } else {
            return displayRecordsQueue.get(0);
        }
    }

    public void removeURL(String urlToRemove) {
        // Removes the first equal entry; a URL that is not queued leaves the queue unchanged.
        displayRecordsQueue.remove(urlToRemove);
    }

    public void addUrl(String url) {
        // Null URLs are ignored, and duplicates are queued again.
        if(displayRecordsQueue != null && url != null) {
            displayRecordsQueue.add(url);
        }
    }
    
    protected int getScreenWidth() {
        return screenWidth;
    }

    /**
     * Returns the language of the OS
     */
    public String getLanguage() {
        // The name is rendered in the default locale's own language, for example "English" under
        // an English default and "français" under a French one; the language field set in init is
        // not used.
        return Locale.getDefault().getDisplayLanguage();
    }

    /**
     * Get text resources
     */
    public String getTextResource(String string_id, boolean firstTime) {
        // Looks up a key=value line in an asset file chosen from the device language, then falls
        // back to built-in English defaults. The firstTime flag limits the lookup to at most one
        // retry.
        String ret = "";
        String string_filename = "string-";
        
        // Get the language
        if (getLanguage().equalsIgnoreCase(Locale.FRENCH.getDisplayLanguage()))
        {
            string_filename += "fr.txt";
        }
        else if (getLanguage().equalsIgnoreCase(Locale.ENGLISH.getDisplayLanguage()))
        {
            string_filename += "en.txt";
        }
        else
        {
            // Other languages use the display name directly, so a German default gives
            // "string-Deutsch.txt"; "string-en.txt" is used when FileUtils does not report that
            // file.
            string_filename += getLanguage() + ".txt";
            
            if( FileUtils.doesThisFileExist(string_filename) == false )
                string_filename = "string-en.txt";
        }

        try
        {
            // A missing asset throws IOException, which is swallowed and leaves ret empty for the
            // fallback steps.
            InputStream istr = context.getAssets().open(string_filename);
            InputStreamReader isr = new InputStreamReader(istr);
            BufferedReader br = new BufferedReader(isr);
            String strLine;

            while ((strLine = br.readLine()) != null)
            {
                // The first line starting with the id and "=" wins, so "disclaimer_ok_x=..." does
                // not match "disclaimer_ok". The value is everything after the first "=", so
                // "disclaimer_ok=OK=1" gives "OK=1".
                if(strLine.startsWith(string_id+"="))
                {
                    ret = strLine.substring(strLine.indexOf("=")+1);
                    break;
                }
               
            }
            br.close();
        }
        catch (IOException e)
        {
        }
        
        // On a first pass with no result, and only for languages other than English and French,
        // the lookup runs again with firstTime false, which stops any further recursion.
        if(TextUtils.isEmpty(ret) && (firstTime==true) && (getLanguage().equalsIgnoreCase(Locale.ENGLISH.getDisplayLanguage())==false) && (getLanguage().equalsIgnoreCase(Locale.FRENCH.getDisplayLanguage())==false)) {
            ret = getTextResource(string_id, false);
        }

        // Built-in English texts for the nine known ids; any other id with no file entry returns
        // the empty string.
        if(TextUtils.isEmpty(ret)) {
            if(string_id.equals("mention_text"))
                ret = "AD";
            if(string_id.equals("disclaimer_ok"))
                ret = "OK";
            if(string_id.equals("disclaimer_cancel"))
                ret = "Cancel";
            if(string_id.equals("disclaimer_browser"))
                ret = "You are about to leave the application" + " towards the browser.";
            if(string_id.equals("disclaimer_call_ok"))
                ret = "Call";
            if(string_id.equals("disclaimer_call_cancel"))
                ret = "Cancel";
            if(string_id.equals("disclaimer_sms"))
                ret = "You are about to leave the application" + "  in order to send an SMS.";
            if(string_id.equals("disclaimer_email"))
                ret = "You are about to leave the application" + " in order to send an e-mail.";
            if(string_id.equals("disclaimer_market"))
                ret = "You are about to leave the application" + " to reach the Android market.";

        }

        return ret;
    }

    /**
     * Set a specific text resource
     */
    public void setTextResource(String string_id, String string_value, String localeDisplayLanguage) {

        // Only the nine known ids are accepted, and only a French or English display name; any
        // other call returns without writing anything.
        boolean bResource = isTextResources(string_id);
        if(!bResource)
            return;
        
        String string_filename = "string-";
        
        if (localeDisplayLanguage.equalsIgnoreCase(Locale.FRENCH.getDisplayLanguage()) == false && localeDisplayLanguage.equalsIgnoreCase(Locale.ENGLISH.getDisplayLanguage()) == false)
        {
            return;
        }
        else
        {
            // The file name is built from the display name passed in.
            string_filename += localeDisplayLanguage + ".txt";
        }

        try {

            String resources = "";

            // Existing pairs are loaded, the new pair overrides or adds to them, and the whole map
            // is written back in place of the file. A HashMap keeps no order, so the rewritten
            // file may list keys in any order; the capacity of 9 matches the number of known ids.
            HashMap<String, String> listResource = new HashMap<String, String>(9);

            // read the existing resources if any
            if(FileUtils.doesThisFileExist(string_filename)) {
                byte[] contentFile = FileUtils.readBytesFromFile(string_filename);
                String[] listLignes = (new String(contentFile)).split("\n");

                for (int index = 0; index < listLignes.length; index++) {
                    // Each stored line must contain "=": the key is the text before the first "="
                    // and the value the rest. A line without one makes substring throw a runtime
                    // exception, which the IOException catch does not handle.
                    listResource.put(listLignes[index].substring(0, listLignes[index].indexOf("=")), listLignes[index].substring(listLignes[index].indexOf("=")+1));
                }

            }

            listResource.put(string_id, string_value);

            Iterator<String> iter = listResource.keySet().iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                resources += (key+"="+listResource.get(key)+"\n");
            }

            // Write failures are swallowed, so the caller gets no indication of them.
            FileUtils.writeBytesToFile(string_filename, resources.getBytes());

        } catch (IOException e) {
        }

    }

    /**
     * Set array resources
     */
    public void setTextResources(HashMap<String, String> listString, String localeDisplayLanguage) {
        // Bulk form of setTextResource: the file is read and written once, and keys outside the
        // nine known ids are silently skipped.
        String string_filename = "string-";
        
        if (localeDisplayLanguage.equalsIgnoreCase(Locale.FRENCH.getDisplayLanguage()) == false && localeDisplayLanguage.equalsIgnoreCase(Locale.ENGLISH.getDisplayLanguage()) == false)
        {
            return;
        }
        else
        {
            string_filename += localeDisplayLanguage + ".txt";
        }

        try {

            String resources = "";

            HashMap<String, String> listResource = new HashMap<String, String>(9);

            // read the existing resources if any
            if(FileUtils.doesThisFileExist(string_filename)) {
                byte[] contentFile = FileUtils.readBytesFromFile(string_filename);
                String[] listLignes = (new String(contentFile)).split("\n");

                for (int index = 0; index < listLignes.length; index++) {
                    listResource.put(listLignes[index].substring(0, listLignes[index].indexOf("=")), listLignes[index].substring(listLignes[index].indexOf("=")+1));
                }

            }

            Iterator<String> iter = listString.keySet().iterator();

            while(iter.hasNext()) {
                String key = iter.next();
                String value = listString.get(key);

                boolean bResource = isTextResources(key);
                if(!bResource)
                    continue;

                // A value passed in replaces the one read from the file for the same key.
                listResource.put(key, value);
            }

            Iterator<String> iter2 = listResource.keySet().iterator();
            while (iter2.hasNext()) {
                String key = iter2.next();
                resources += (key+"="+listResource.get(key)+"\n");
            }

            FileUtils.writeBytesToFile(string_filename, resources.getBytes());

        } catch (IOException e) {
        }
    }
    
    /**
     * Test if it is one of the indicating values
     */
    private boolean isTextResources(String string_id) {
        // The nine ids that getTextResource has defaults for, and the only ones the two setters
        // accept.
        if(string_id.equals("mention_text"))
            return true;
        if(string_id.equals("disclaimer_ok"))
            return true;
        if(string_id.equals("disclaimer_cancel"))
            return true;
        if(string_id.equals("disclaimer_browser"))
            return true;
        if(string_id.equals("disclaimer_call_ok"))
            return true;
        if(string_id.equals("disclaimer_call_cancel"))
            return true;
        if(string_id.equals("disclaimer_sms"))
            return true;
        if(string_id.equals("disclaimer_email"))
            return true;
        if(string_id.equals("disclaimer_market"))
            return true;
        return false;
    }

    /**
     * Get the path of the image given its id and the size of the screen
     */
    private String getImagePath(int string_id)
    {
        // Maps ids 100 to 103 to asset base names and appends a size letter. Below density 160 the
        // size is "s" when screenHeight is under 400, else "m"; from 160 to 239 it is "m" when
        // screenWidth is under 480, else "l"; from 240 up it is "m". For example, id 100 at
        // density 160 with width 720 gives "close_l.png", and an unknown id gives null.
        String ret = null;
        String size = "m";
        
        // Get the ids
        switch(string_id)
        {
            case 100: ret = "close"; break;
            case 101: ret = "spinner_white"; break;
            case 102: ret = "soundoff"; break;
            case 103: ret = "soundon"; break;
            default:
                break;
        }

        if (TextUtils.isEmpty(ret) == false)
        {
            if (density < 160)
            {
                if ( screenHeight < 400 ) { size = "s"; } else { size = "m"; }
            }
            else if ((density >= 160) && (density < 240) )
            {
                if ( screenWidth < 480 ) size = "m"; else size = "l";
            }
            else
            {
                size = "m";
            }
        }
        else
        {
            return null;
        }

        return ret+"_"+size+".png";
    }

    /**
     * Get an image
     */
    public Bitmap getImageResource(int string_id, Context context)
    {
        // Decodes the chosen icon from assets. Any exception, including one from an unknown id
        // whose path is null, is printed and yields null.
        Bitmap img = null;

        // Get the path of the image
        String image_uri;

        try
        {
            image_uri = getImagePath(string_id);

            AssetManager mngr = context.getAssets();

            String[] list = mngr.list("");
            for (String string : list) {
                System.out.println(string);
            }

            InputStream istr = mngr.open(image_uri);
            // BitmapFactory.decodeStream returns null for data it cannot decode, so a corrupt
            // asset also yields null.
            img = BitmapFactory.decodeStream(istr);
            istr.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return img;
    }
    
    public void onDestroy() {
        // Saves the queue so the next init can restore it, then drops connUtils and
        // settingsManager. After this, isConnected, isAdMention, getCallBackURL, refreshSettings
        // and the cached-advert getters throw NullPointerException, while the request methods that
        // catch exceptions report failure.
        DisplayRecordsQueueManager.saveUrlListOnCache(displayRecordsQueue);
        connUtils = null;
        settingsManager = null;
    }
    
    public void setSettingListener(AdvertDisplayManager.SettingListener settingListener) {
        // Replaces any earlier listener; passing null stops notifications.
        this.settingListener = settingListener;
    }

    public boolean isAdMention() {
        // Requires current settings; it throws NullPointerException when none are set.
        return settingsManager.getCurrentSettings().isAdMention();
    }

    /**
     * See {@link AdManager#handleExpiredAdvertising}
     */
    public void handleExpiredAdvertising(Context context){
        // Math.max of the two constants always yields 1500000, which is passed to AdManager as the
        // delta.
        long delta = Math.max(1500000, 120000);
        adManager.handleExpiredAdvertising(context, delta);
    }
    
    protected void saveExpirableTimesToFile() {
        // Delegates to AdManager, so that package and subclass code can save expiry times through
        // the Model.
        adManager.saveExpirableTimesToFile();
    }

    protected void initExpirableTimes() {
        // Delegates to AdManager, so that expiry times can be restored through the Model.
        adManager.initExpirableTimes();
    }
}
