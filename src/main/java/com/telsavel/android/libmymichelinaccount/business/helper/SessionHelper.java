/*
 * Keeps one process-wide session for a user account and wraps the asynchronous REST calls made for
 * it: account creation, login, update, terms acceptance and reading, profile picture upload,
 * favorites, place details, reviews, media links and media lists. Results come back through the
 * listener interfaces declared inside the class. Calls that produce an account replace the shared
 * userAccount before they notify, so a listener that calls getAccount sees the new value. Account
 * fields are copied into private shared preferences, where the "autoConnect" flag decides whether
 * fetchConnectedMichelinAccount rebuilds an account later. getNextActivity turns the session state
 * into an Intent, and init must run first because the login favorites check and the A4S statistics
 * read the stored context.
 */
package com.telsavel.android.libmymichelinaccount.business.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.ad4screen.sdk.A4S;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telsavel.android.libmymichelinaccount.app.HomeActivity;
import com.telsavel.android.libmymichelinaccount.app.TermsOfUseValidationActivity;
import com.telsavel.android.libmymichelinaccount.app.WelcomeActivity;
import com.telsavel.android.libmymichelinaccount.business.MMAAccount;
import com.telsavel.android.libmymichelinaccount.business.MMAAppData;
import com.telsavel.android.libmymichelinaccount.business.MMAAsyncTask;
import com.telsavel.android.libmymichelinaccount.network.business.APIAddMedia;
import com.telsavel.android.libmymichelinaccount.network.business.CurrencyRates;
import com.telsavel.android.libmymichelinaccount.network.downloadmanager.ProfilePictureDownloader;
import com.telsavel.android.libmymichelinaccount.network.request.APIRestAccountLoginPostRequest;
import com.telsavel.android.libmymichelinaccount.network.request.APIRestAddMediaRequest;
import com.telsavel.android.libmymichelinaccount.network.request.AccountReadRequest;
import com.telsavel.android.libmymichelinaccount.utils.DateUtils;
import com.telsavel.android.libmymichelinaccount.utils.ImageHelper;
import com.telsavel.android.libvmapiclient.APIRequest;
import com.telsavel.android.libvmapiclient.b2c.request.APIB2CSignUpConfirmationRequest;
import com.telsavel.android.libvmapiclient.business.APIAppDataEntity;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIAccount;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIAddLinkMedia;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteAction;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItem;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItinerary;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteMenuConfig;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoritePOI;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFolder;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIMediaRessource;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIPoi;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIReview;
import com.telsavel.android.libvmapiclient.michelinaccount.parser.APIRestFavoritePoiParser;
import com.telsavel.android.libvmapiclient.michelinaccount.request.APIHotelPoiRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.request.APIRestAccountAcceptCGURequest;
import com.telsavel.android.libvmapiclient.michelinaccount.request.APIRestAccountCreationRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.request.APIRestAccountUpdateRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.request.APIRestCurrencyConfigRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.request.APIRestFavoriteAddRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.request.APIRestFavoriteItineraryAddRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.request.APIRestFavoriteMenuConfigRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.request.APIRestLinkMediaAddRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.request.APIRestMCMConfigRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.request.APIRestMediaListRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.request.APIRestPoiRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.request.APIRestReviewAddRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.request.APITourismPoiRequest;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

/**
 * A singleton: the private constructor leaves getInstance as the only way to get an instance, and
 * the static fields are shared no matter which reference is used.
 */
public class SessionHelper {

    private static final String TAG = "SessionHelper";
    private static final String ACTIVITY_PKG_NAME = "com.telsavel.android.libmymichelinaccount.app";

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance, so
     * another thread cannot see a non-null reference to an unfinished object.
     */
    private static volatile SessionHelper instance = null;
    /**
     * Has three states: null means never requested or the last request failed; an empty list means
     * a request is in flight or the server returned nothing; otherwise it holds the server's list
     * as received.
     */
    private static List<CurrencyRates> currencyRates;

    /**
     * Holds the menu-config request built by initApiRestFavoriteMenuConfigRequest. The onFinish
     * callback in fetchUserFavoritesMenuConfig reads this field when it runs, not when it was
     * created, so it uses whichever request the latest fetch stored.
     */
    private APIRestFavoriteMenuConfigRequest request;

    /**
     * Set from the file cache or from a successful fetch. It is null when nothing is cached and no
     * fetch has succeeded yet, or after the server answered with a timestamp of 0.
     */
    private APIFavoriteMenuConfig apiFavoriteMenuConfig;

    /**
     * Stored by init and read later by checkHomeAndTravelFavoritesFiles and sendAccountStatsToA4S;
     * it stays null until init has been called.
     */
    private Context context;

    private String appPackageName;
    private String currentAppPackageName;
    private String callingAppPackageName;
    /**
     * The connected account; null means no session. getNextActivity,
     * readAccountDataUsingSignature, fetchUserMedias and downloadAccountPhotos all read it
     * directly, without the guard in getAccount.
     */
    private MMAAccount userAccount;
    /**
     * Starts true. In this class it is only read and written through its accessors.
     */
    private boolean displayHomeAfterConnection = true;

    /**
     * Static, so the home and work favorites are shared across the class. The setters write these
     * fields even though they assign through this.
     */
    private static APIFavoritePOI mcm_homeAdress;
    private static APIFavoritePOI mcm_workAdress;

    /**
     * Returns null when nothing is stored. Otherwise it rebuilds the POI from its own JSON string
     * through the parser and hands back that result, and falls back to the stored object when
     * parsing throws.
     */
    public APIFavoritePOI getMcm_homeAdress() {

        APIFavoritePOI apiFavoritePOI = null;
        if( mcm_homeAdress != null){
            try {
                // Any exception from parsing, including a null or malformed JSON string, is caught
                // by the catch below and does not reach the caller.
                apiFavoritePOI = new APIRestFavoritePoiParser<APIFavoritePOI>().getClassInstanceFromJson(mcm_homeAdress.getJsonString());
            } catch (Exception e){
                apiFavoritePOI = mcm_homeAdress;
            }
        } else {
            apiFavoritePOI = mcm_homeAdress;
        }
        return apiFavoritePOI;
    }

    /**
     * Writes the static field, so the new value is visible through every SessionHelper reference
     * and to both getters' copies later.
     */
    public void setMcm_homeAdress(APIFavoritePOI mcm_homeAdress) {
        this.mcm_homeAdress = mcm_homeAdress;
        
    }

    /**
     * Same rebuild-from-JSON logic as the home getter, applied to the work favorite, with the same
     * fallback to the stored object on a parse failure.
     */
    public APIFavoritePOI getMcm_workAdress() {
        APIFavoritePOI apiFavoritePOI = null;
        if( mcm_workAdress != null){
            try {
                apiFavoritePOI = new APIRestFavoritePoiParser<APIFavoritePOI>().getClassInstanceFromJson(mcm_workAdress.getJsonString());
            } catch (Exception e){
                apiFavoritePOI = mcm_workAdress;
            }
        } else {
            apiFavoritePOI = mcm_workAdress;
        }
        return apiFavoritePOI;
    }

    public void setMcm_workAdress(APIFavoritePOI mcm_workAdress) {
        this.mcm_workAdress = mcm_workAdress;
    }

    /**
     * Account callbacks for creation, update, terms acceptance and reading. The finish callback
     * takes an APIAccount, and MMAAccount objects are passed to it, which compiles only because
     * MMAAccount is assignable to APIAccount. readAccountDataUsingSignature passes null as the
     * request argument.
     */
    public interface MMAAccountRequestListener {
        void onAccountRequestFinish(APIRequest<MMAAccount> request, APIAccount account);

        void onAccountRequestError(APIRequest<MMAAccount> request, Exception e);

        void onAccountRequestCancel(APIRequest<MMAAccount> request);
    }

    /**
     * Used by connectAccount, which has no request object to pass back. onAccountRequestError
     * receives null when the login returns no account.
     */
    public interface MMAAccountCustomRequestListener {
        void onAccountRequestFinish(MMAAccount account);

        void onAccountRequestError(Exception e);

        void onAccountRequestCancel();
    }


    /**
     * The favorite add methods report through onFavoritesFoldersContentReceived with the list
     * returned by the server, or through onError or onCancel.
     */
    public interface MMAFavoritesRequestListener {
        void onFavoritesFoldersReceived(List<APIFolder> folderList);

        void onFavoritesFoldersContentReceived(List<APIFavoriteItem> favList);

        void onError(Exception e);

        void onCancel();
    }

    /**
     * Shared by the restaurant, tourism and hotel detail calls. Each outcome is delivered only
     * when the listener is non-null.
     */
    public interface MMAPoiRequestListener {
        void onPoiReceived(APIPoi poi);

        void onError(Exception e);

        void onCancel();
    }

    /**
     * onReviewCreated gets the server's Boolean as received, so it may be null if the request
     * layer delivers null.
     */
    public interface MMAReviewAddRequestListener {
        void onReviewCreated(Boolean response);

        void onError(Exception e);

        void onCancel();
    }

    /**
     * onSuccess takes a primitive boolean, so the Boolean response from the request is unboxed at
     * the call, and a null response would throw NullPointerException inside the callback.
     */
    public interface MMALinkMediaAddRequestListener {
        void onSuccess(boolean response);

        void onError(Exception e);

        void onCancel();
    }


    /**
     * Receives the media list from fetchUserMedias as returned by the request, with no filtering.
     */
    public interface MMAMediasRequestListener {
        void onMediasReceived(List<APIMediaRessource> mediasList);

        void onError(Exception e);

        void onCancel();
    }

    private SessionHelper() {

    }

    /**
     * The first null check skips locking once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static SessionHelper getInstance() {
        if (instance == null) {
            synchronized (SessionHelper.class) {
                if (instance == null) {
                    instance = new SessionHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Initialize the Session Helper by providing an android context
     *
     * @param context
     */
    public static void init(Context context) {
        // Stores the context on the singleton first, then starts loading currencies. A second init
        // call replaces the context but starts another currency load only if the earlier one
        // failed.
        getInstance().context = context;
        initCurrencyRates();
    }

    /**
     * Initialize the currencies
     *
     */
    public static void initCurrencyRates() {
        // The list is set to an empty ArrayList before the request starts, so a second call while
        // the first is in flight sees non-null and does not send a duplicate request. After an
        // error the field is null again, so the next call retries.
        if (currencyRates == null) {
            currencyRates = new ArrayList<CurrencyRates>();
            APIRestCurrencyConfigRequest<CurrencyRates> request = new APIRestCurrencyConfigRequest<CurrencyRates>(CurrencyRates.class);
            request.executeAsynchronously(new APIRequest.APIRequestHandler<List<CurrencyRates>>() {
                @Override
                public void onFinish(APIRequest<List<CurrencyRates>> request, List<CurrencyRates> responseObject) {
                    // Replaces the placeholder list with the server's list as a whole.
                    currencyRates = responseObject;
                }

                @Override
                public void onCancel(APIRequest<List<CurrencyRates>> request) {
                }

                @Override
                public void onError(APIRequest<List<CurrencyRates>> request, Exception exception) {
                    // Resetting to null lets a later init or initCurrencyRates call try again.
                    currencyRates = null;
                    Log.i(TAG, "initCurrencyRates error while init of currencies");
                }
            });
        }
    }

    /**
     * May return an empty list while loading and null after a failed load, so callers must handle
     * both.
     */
    public List<CurrencyRates> getCurrencyRates() {
        return currencyRates;
    }

    public void setCurrentPackageName(String _currentAppPackageName) {
        currentAppPackageName = _currentAppPackageName;
    }

    public String getCurrentPackageName() {
        return currentAppPackageName;
    }

    public void setAppPackageName(String _appPackageName) {
        appPackageName = _appPackageName;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    /**
     * @return the display home after connection
     */
    public boolean shouldDisplayHomeAfterConnection() {
        return displayHomeAfterConnection;
    }

    /**
     * @param displayHomeAfterConnection the display home after connection to set
     */
    public void setDisplayHomeAfterConnection(boolean displayHomeAfterConnection) {
        this.displayHomeAfterConnection = displayHomeAfterConnection;
    }

    /**
     * Return the user account
     *
     * @return the user account if the user account has been loaded before
     * @throws IllegalStateException if the account is null
     */
    public MMAAccount getAccount() throws IllegalStateException {
        // This is the guard used by the favorite, review and link-media methods. Their catch
        // blocks turn this exception into a printed stack trace, and their listeners are then
        // never called.
        if (userAccount == null) {
            Log.e(this.getClass().getName(), "Error the account is null [" + this.toString() + "]");
            throw new IllegalStateException("The account has not been initialized.");
        }
        return userAccount;
    }

    /**
     * Return the user account flag
     *
     * @return true if the user account is already loaded
     */
    public boolean isAccountLoaded() {
        return userAccount != null;
    }

    /**
     * Return the connected account signature
     *
     * @return the user account signature or null
     */
    public String getAccountSignature() {
        // null when no account is loaded, instead of the exception getAccount would throw.
        return isAccountLoaded() ? userAccount.getSignature() : null;
    }

    public String getCustomerId() {
        return isAccountLoaded() ? userAccount.getCustomerId() : null;
    }

    /**
     * Set the user account stored at SessionHelper level.
     *
     * @param account
     */
    public void setAccount(final MMAAccount account) {
        // Passing null ends the session, which is how logout uses it. No request is sent and
        // nothing is persisted here.
        userAccount = account;
    }

    /**
     * @return the callingAppPackageName
     */
    public String getCallingAppPackageName() {
        return callingAppPackageName;
    }

    /**
     * @param callingAppPackageName the callingAppPackageName to set
     */
    public void setCallingAppPackageName(String callingAppPackageName) {
        this.callingAppPackageName = callingAppPackageName;
    }

    /**
     * Update the optins of the user account.
     * After the update request, the account is stored at SessionHelper level.
     *
     * @param account
     * @param subscribeToMichelinEuropeOptin
     * @param subscribeToMichelinPartnersOptin
     * @param listener
     */
    public void updateAccount(final MMAAccount account, boolean subscribeToMichelinEuropeOptin, boolean subscribeToMichelinPartnersOptin,
                              MMAAccountRequestListener listener) {
        // The opt-in flags are set on the caller's object before the request, so that object keeps
        // the new values even if the update fails or is cancelled.
        account.setOptinME(subscribeToMichelinEuropeOptin);
        account.setOptinPO(subscribeToMichelinPartnersOptin);
        updateAccount(account, listener);
    }

    /**
     * Update the Terms of Use.
     * After the update request, the account is stored at SessionHelper level.
     *
     * @param account
     * @param listener
     */
    public void updateCGU(final MMAAccount account, MMAAccountRequestListener listener) {
        // Goes through RegisterAndNotifyAccountProxyListener, so on success the server's account
        // becomes userAccount before the listener is notified.
        APIRestAccountAcceptCGURequest request = new APIRestAccountAcceptCGURequest(account);
        request.executeAsynchronously(new RegisterAndNotifyAccountProxyListener(listener));
    }


    /**
     * Update the account.
     * After the update request, the account is stored at SessionHelper level.
     *
     * @param account
     * @param listener
     */
    public void updateAccount(final MMAAccount account, MMAAccountRequestListener listener) {
        // Kept in a field so abortRequest can cancel it. A new call overwrites the reference
        // without aborting the earlier request.
        accountUpdateRequest = new APIRestAccountUpdateRequest<MMAAccount>(account, MMAAccount.class);
        accountUpdateRequest.executeAsynchronously(new RegisterAndNotifyAccountProxyListener(listener));
    }

    /**
     * These fields hold the most recent request of each kind so the abort methods can reach them;
     * each new call of the matching method overwrites its field.
     */
    private APIRestAccountCreationRequest<MMAAccount> accountCreationRequest;
    private APIRestAccountLoginPostRequest<MMAAccount> accountConnectRequest;
    private APIRestAccountUpdateRequest<MMAAccount> accountUpdateRequest;
    private AccountReadRequest accountReadRequest;
    private APIRestAddMediaRequest<APIAddMedia> profilePictureRequest;

    public String getMcm_homeAdress_folder_id() {
        return mcm_homeAdress_folder_id;
    }

    public void setMcm_homeAdress_folder_id(String mcm_homeAdress_folder_id) {
        this.mcm_homeAdress_folder_id = mcm_homeAdress_folder_id;
    }

    public String getMcm_workAdress_folder_id() {
        return mcm_workAdress_folder_id;
    }

    public void setMcm_workAdress_folder_id(String mcm_workAdress_folder_id) {
        this.mcm_workAdress_folder_id = mcm_workAdress_folder_id;
    }

    /**
     * Static folder ids for the home and work favorites, null until their setters are called.
     */
    private static String mcm_homeAdress_folder_id;
    private static String mcm_workAdress_folder_id;

    /**
     * Send a creation account request.
     * After the creation request, a confirmation mail is sent through a B2C WS (to confirm the email).
     * <p/>
     * The created account is stored at SessionHelper level.
     *
     * @param userAccount
     * @param listener
     */
    public void createAccount(final Context ctx, final MMAAccount userAccount, final MMAAccountRequestListener listener) {
        // Flow: creation, then retrieveMCMConfig, then possibly sendConfirmationEmail, then
        // onAccountRequestFinish. Once creation succeeds the listener always ends with finish,
        // whatever happens to the config or email steps. callingAppPackageName is sent with the
        // request and may be null if it was never set.
        accountCreationRequest = new APIRestAccountCreationRequest<MMAAccount>(ctx, userAccount, callingAppPackageName, MMAAccount.class);
        accountCreationRequest.executeAsynchronously(new APIRequest.APIRequestHandler<MMAAccount>() {
            @Override
            public void onFinish(APIRequest<MMAAccount> request, final MMAAccount responseObject) {
                // The created account becomes the session account before the config lookup, so the
                // session holds it even if the later steps fail or are cancelled.
                SessionHelper.this.userAccount = responseObject;
                retrieveMCMConfig(listener, responseObject, request);


            }

            @Override
            public void onCancel(APIRequest<MMAAccount> request) {
                listener.onAccountRequestCancel(request);
            }

            @Override
            public void onError(APIRequest<MMAAccount> request, Exception exception) {
                listener.onAccountRequestError(request, exception);
            }
        });
    }

    /**
     * Same chain as the context-taking overload, but the request is built without a context or the
     * calling app package name.
     */
    @Deprecated
    public void createAccount(final MMAAccount userAccount, final MMAAccountRequestListener listener) {
        accountCreationRequest = new APIRestAccountCreationRequest<MMAAccount>(userAccount, MMAAccount.class);
        accountCreationRequest.executeAsynchronously(new APIRequest.APIRequestHandler<MMAAccount>() {
            @Override
            public void onFinish(APIRequest<MMAAccount> request, final MMAAccount responseObject) {
                SessionHelper.this.userAccount = responseObject;
                retrieveMCMConfig(listener, responseObject, request);


            }

            @Override
            public void onCancel(APIRequest<MMAAccount> request) {
                listener.onAccountRequestCancel(request);
            }

            @Override
            public void onError(APIRequest<MMAAccount> request, Exception exception) {
                listener.onAccountRequestError(request, exception);
            }
        });
    }

    /**
     * Asks for the configuration in the ISO 639-2 three-letter code of the device's default
     * language, for example "fra" for a French locale. The code of the first returned entity is
     * used as the confirmation URL. Every outcome here ends in onAccountRequestFinish with the
     * original account request, so failures at this step never reach onAccountRequestError.
     */
    private void retrieveMCMConfig (final MMAAccountRequestListener listener,final MMAAccount userAccount,final  APIRequest<MMAAccount> accountRequest){
        APIRestMCMConfigRequest<APIAppDataEntity> configRequest = new APIRestMCMConfigRequest<APIAppDataEntity>(Locale.getDefault().getISO3Language(),APIAppDataEntity.class);
        configRequest.executeAsynchronously(new APIRequest.APIRequestHandler<List<APIAppDataEntity>>() {
            @Override
            public void onFinish(APIRequest<List<APIAppDataEntity>> request, List<APIAppDataEntity> responseObject) {

                // A null or empty list skips the email and finishes directly. When there are
                // several entities, only the first is used.
                if (responseObject != null && responseObject.size() != 0) {
                    APIAppDataEntity appDataEntity = responseObject.get(0);
                    String urlConfirmEmail = appDataEntity.getCode();
                    // Send an email confirmation link to the user (using a B2C Request).
                    sendConfirmationEmail(urlConfirmEmail, listener, userAccount, accountRequest);
                } else {
                    listener.onAccountRequestFinish(accountRequest, userAccount);
                }
            }

            @Override
            public void onCancel(APIRequest<List<APIAppDataEntity>> request) {
                // Notify the request is finished.
                Log.d(TAG, "Retrieve MCM Config request canceled!");
                listener.onAccountRequestFinish(accountRequest, userAccount);
            }

            @Override
            public void onError(APIRequest<List<APIAppDataEntity>> request, Exception exception) {
                // Notify the request is finished.
                Log.d(TAG, "Retrieve MCM Config request error!");
                listener.onAccountRequestFinish(accountRequest, userAccount);
            }
        });
    }

    /**
     * Returns null until a cached or fetched config is available, and again after a fetch answered
     * with timestamp 0.
     */
    public APIFavoriteMenuConfig getApiFavoriteMenuConfig() {
        return apiFavoriteMenuConfig;
    }

    /**
     * Loads the cached menu config and fetches a new one when there is no cache or when DateUtils
     * reports more than 24 hours between the cached timestamp and now. A fetch downloads every
     * icon and saves it to a file named after its target app. A fresh cache instead reloads those
     * icon files into the static bitmap map.
     */
    public void fetchUserFavoritesMenuConfig(final String screenSize, final Context context) {
        // Defaults to true, so a missing cache always leads to a network request.
        boolean mustRequestingTheMenuConfig = true;

        request = initApiRestFavoriteMenuConfigRequest(screenSize,context);

        if (request != null) {
            // Overwrites any config already in memory with whatever the cache returns, including
            // null.
            apiFavoriteMenuConfig = request.useCache();
        }

        if (apiFavoriteMenuConfig != null) {
            // Both values are epoch milliseconds. For example, a timestamp 90,000,000 ms older
            // than now is 25 hours old and triggers a request; one 3,600,000 ms older is one hour
            // old and does not.
            long timestampToday = new Date().getTime();
            mustRequestingTheMenuConfig = DateUtils.isTimeElapsedIsMoreThan24Hours(apiFavoriteMenuConfig.getTimestamp(), timestampToday);
        }

        // One MMAAppData is shared by all icons. Each download captures the URL when getAppsIcon
        // builds its task, before the loop sets the next URL, so every task keeps its own address.
        final MMAAppData appData = new MMAAppData();
        if (mustRequestingTheMenuConfig && request != null) {
            request.executeAsynchronously(new APIRequest.APIRequestHandler<APIFavoriteMenuConfig>() {
                @Override
                public void onFinish(APIRequest<APIFavoriteMenuConfig> apiFavoriteMenuConfigAPIRequest, final APIFavoriteMenuConfig menuConfig) {
                    // A timestamp of 0 means no usable config: the field becomes null and no icons
                    // are fetched. Otherwise the new config replaces the cached one in memory.
                    if (menuConfig.getTimestamp() != 0) {
                        apiFavoriteMenuConfig = menuConfig;
                        for (Map.Entry<String, String> e : apiFavoriteMenuConfig.getIconTargetAppMap().entrySet()) {
                            final String appTarget = e.getKey();
                            // The URL joins the scheme prefix, the base URL of the request held in
                            // the field at this moment, a fixed path and the icon name from the
                            // map value.
                            final String urlIcon = "https://" + request.getDEFAULT_BASE_URL() + "/static/actions/android/" + e.getValue();
                            appData.setIconUrl(urlIcon);
                            getAppsIcon(appData, appTarget, context);
                        }
                    } else {
                        apiFavoriteMenuConfig = null;
                    }
                }

                // A cancel or error leaves apiFavoriteMenuConfig as loaded from the cache, which
                // may be stale or null.
                @Override
                public void onCancel(APIRequest<APIFavoriteMenuConfig> apiFavoriteMenuConfigAPIRequest) {

                }

                @Override
                public void onError(APIRequest<APIFavoriteMenuConfig> apiFavoriteMenuConfigAPIRequest, Exception e) {

                }
            });
        } else {

            // Reached only when a fresh cached config exists, because the request built just above
            // is never null. Icons come from the files saved by earlier downloads, keyed by target
            // app id.
            for (APIFavoriteAction action : apiFavoriteMenuConfig.getActionList()) {
                String  appTarget = action.getTargetAppId();
                byte[] result = ImageHelper.load(appTarget,context);
                appData.setByteArrayIcon(result);
                // Fills the static icon map, keyed by target app id, that the download path also
                // writes to. The bitmap is read right after the bytes are set on the shared
                // appData.
                APIFavoriteMenuConfig.getIconBitmap().put(appTarget, appData.getIconBitmap());
            }
        }
    }

    /**
     * Downloads one icon on an MMAAsyncTask. On completion it stores the bytes on the shared
     * appData, saves them to a file named after appTarget for later cache hits, and puts the
     * decoded bitmap into the static map under the same key.
     */
    private void getAppsIcon(final MMAAppData appData, final String appTarget, final Context context) {

        new MMAAsyncTask(new MMAAsyncTask.OnPostExecuteListener() {
            @Override
            public void onPostExecute(byte[] _result) {
                appData.setByteArrayIcon(_result);
                ImageHelper.save(appTarget, _result, context);
                APIFavoriteMenuConfig.getIconBitmap().put(appTarget,appData.getIconBitmap());
            }
        }, appData.getIconUrl()).execute(new Object());
    }

    /**
     * Builds the request, stores it in the field as well as returning it, and attaches a cache
     * handler backed by the private file "favorite_menu_config". Saving overwrites that file, and
     * loading reads it back as one string.
     */
    private APIRestFavoriteMenuConfigRequest initApiRestFavoriteMenuConfigRequest(String screenSize, Context context){
        request = new APIRestFavoriteMenuConfigRequest<APIFavoriteMenuConfig>(APIFavoriteMenuConfig.class, screenSize,context);
        final Context mcontext = context;
        APIRequest.APIRequestCacheHandler cacheRequest = new APIRequest.APIRequestCacheHandler() {
            @Override
            public HttpEntity loadEntityFromCache() {
                // Stays null when the file is missing or any read fails, which the request treats
                // as having no cache.
                HttpEntity entity = null;
                FileInputStream fis = null;

                try {
                    fis = mcontext.openFileInput("favorite_menu_config");
                    BufferedReader bufReader = new BufferedReader(new InputStreamReader(fis));
                    StringBuilder json = new StringBuilder();
                    String line;
                    // readLine drops line breaks, so the lines are joined without newlines. This
                    // keeps JSON valid, since raw newlines in JSON can only be whitespace between
                    // tokens.
                    while ((line = bufReader.readLine()) != null) {
                        json.append(line);
                    }
                    // The finally block closes again to cover exceptions thrown before this point.
                    // Closing a FileInputStream a second time has no effect.
                    fis.close();

                    entity = new StringEntity(json.toString(), "UTF-8");
                } catch (FileNotFoundException e) {
                } catch (Exception e) {
                } finally {
                    try {
                        if (fis != null) {
                            fis.close();
                        }
                    } catch (FileNotFoundException e) {
                    } catch (Exception e) {
                    }
                }

                return entity;
            }

            @Override
            public void saveEntityToCache(HttpEntity httpEntity) {
                FileOutputStream fos = null;

                try {
                    // MODE_PRIVATE replaces any existing file. If opening fails, fos stays null
                    // and nothing is written.
                    fos = mcontext.openFileOutput("favorite_menu_config", Context.MODE_PRIVATE);
                } catch (FileNotFoundException e) {
                }

                if (fos != null) {
                    try {
                        // A write error is swallowed after part of the data may have been written,
                        // and the stream is still closed below.
                        httpEntity.writeTo(fos);
                    } catch (IOException e) {
                    }

                    try {
                        fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        };

        request.setCacheHandler(cacheRequest);
        return request;
    }

    /**
     * Launch a request to send an email confirmation.
     *
     * @param url      The url to use to send the email.
     * @param listener The listener to notify for result data.
     * @param account  The account parameters.
     */
    private void sendConfirmationEmail(String url, final MMAAccountRequestListener listener, final MMAAccount account, final APIRequest<MMAAccount> accountAPIRequest) {
        // The confirmation is keyed by the signature of the account returned by creation.
        APIB2CSignUpConfirmationRequest signUpConfirmationRequest = new APIB2CSignUpConfirmationRequest(url, account.getSignature());
        // The Boolean result is only logged. Finish, cancel and error all report
        // onAccountRequestFinish with the creation request and account, so the caller cannot tell
        // whether the mail was sent.
        signUpConfirmationRequest.executeAsynchronously(new APIRequest.APIRequestHandler<Boolean>() {
            @Override
            public void onFinish(APIRequest<Boolean> request, Boolean responseObject) {
                Log.d(TAG, "Confirmation mail request result: " + responseObject);
                // Notify the request is finished.
                listener.onAccountRequestFinish(accountAPIRequest, account);
            }

            @Override
            public void onCancel(APIRequest<Boolean> request) {
                Log.d(TAG, "Confirmation mail not sent !");
                // Notify the request is finished.
                listener.onAccountRequestFinish(accountAPIRequest, account);
            }

            @Override
            public void onError(APIRequest<Boolean> request, Exception exception) {
                Log.d(TAG, "Confirmation mail not sent !");
                // Notify the request is finished.
                listener.onAccountRequestFinish(accountAPIRequest, account);
            }
        });
    }

    /**
     * Merges the response into the session's userAccount through setUserData, not into the account
     * argument, so a session account must be loaded or onFinish throws. The listener is optional
     * and receives null as the request argument.
     */
    public void readAccountDataUsingSignature(final MMAAccount account, final MMAAccountRequestListener listener) {

        accountReadRequest = new AccountReadRequest(account);
        accountReadRequest.executeAsynchronously(new APIRequest.APIRequestHandler<APIAccount>() {
            @Override
            public void onFinish(APIRequest<APIAccount> request, APIAccount responseObject) {
                SessionHelper.this.userAccount.setUserData(responseObject);
                if (listener != null) {
                    listener.onAccountRequestFinish(null, responseObject);
                }
            }

            @Override
            public void onCancel(APIRequest<APIAccount> request) {
                if (listener != null) {
                    listener.onAccountRequestCancel(null);
                }
            }

            @Override
            public void onError(APIRequest<APIAccount> request, Exception exception) {
                if (listener != null) {
                    listener.onAccountRequestError(null, exception);
                }
            }
        });
    }

    /**
     * Connect the local user. The connected user will be stored at SessionHelper level.
     *
     * @param context
     * @param account
     * @param listener
     */
    public void connectAccount(final Activity context, final MMAAccount account, final MMAAccountCustomRequestListener listener) {

        // A login still in progress is aborted first, so the accountConnectRequest field always
        // refers to the latest login.
        if (accountConnectRequest != null) {
            accountConnectRequest.abortRequest();
        }
        accountConnectRequest = new APIRestAccountLoginPostRequest<MMAAccount>(context, account, MMAAccount.class);
        accountConnectRequest.setCallBackListener(new APIRestAccountLoginPostRequest.AccountLoginCallback() {
            @Override
            public void onFinish(MMAAccount responseObject) {
                // A null response counts as an error and is reported with a null exception.
                if (responseObject != null) {

                    SessionHelper.this.userAccount = responseObject;
                    // The account is stored before the favorites check, and the listener hears
                    // about success only after that check succeeds.
                    checkHomeAndTravelFavoritesFiles(listener);
                } else {
                    listener.onAccountRequestError(null);
                }
            }

            @Override
            public void onCancel() {
                listener.onAccountRequestCancel();
            }

            @Override
            public void onError(Exception exception) {
                listener.onAccountRequestError(exception);
            }
        });
    }

    /**
     * Check the home and work favorites files, then notify the listener with the connected account.
     */
    public void checkHomeAndTravelFavoritesFiles(final MMAAccountCustomRequestListener listener) {
        // Uses the context stored by init. On success the listener gets userAccount as it is when
        // the check finishes. A cancel from the check calls no listener method, and errors call
        // the listener without a null check.
        FavoriteHelper.getInstance().checkHomeAndWorkFavoritesFiles(context, true,
                new FavoriteHelper.HomeWorkFavoriteCheckRequestListener() {
                    @Override
                    public void onSuccess() {
                        if (listener != null) {
                            listener.onAccountRequestFinish(userAccount);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        listener.onAccountRequestError(e);

                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }


    /**
     * Aborts only the creation, update and read requests that have been started; the login is
     * handled by the String overload, and the profile picture upload is not aborted here.
     */
    public void abortRequest() {
        if (accountCreationRequest != null) {
            accountCreationRequest.abort();
        }
        if (accountUpdateRequest != null) {
            accountUpdateRequest.abort();
        }
        if (accountReadRequest != null) {
            accountReadRequest.abort();
        }
    }

    /**
     * Matches by substring of each request class's simple name, so a fully qualified class name
     * also matches. For example, a name containing "APIRestAccountUpdateRequest" aborts the stored
     * update request, and the matching field must already have been set by an earlier call.
     */
    public void abortRequest(String requestClass) {
        if(requestClass.contains(APIRestAccountCreationRequest.class.getSimpleName())){
            accountCreationRequest.abort();
        }
        else if(requestClass.contains(APIRestAccountLoginPostRequest.class.getSimpleName())){
            accountConnectRequest.abortRequest();
        }
        else  if(requestClass.contains(APIRestAccountUpdateRequest.class.getSimpleName())){
            accountUpdateRequest.abort();
        }
    }

    /**
     * Needs a loaded account with a pictures map. It passes the "S", "M" and "L" entries to the
     * downloader in that order, and a missing key passes null.
     */
    public void downloadAccountPhotos(Context context, ProfilePictureDownloader.EndOfBackgroundWorkListener listener) throws IOException {
        ProfilePictureDownloader downloader = new ProfilePictureDownloader(context, listener);
        downloader.execute(userAccount.getPicturesUrls().get("S"),
                userAccount.getPicturesUrls().get("M"),
                userAccount.getPicturesUrls().get("L"));
    }

    public interface MMAProfilePictureUploadRequestListener {
        void onUploadRequestFinish(APIRequest<APIAddMedia> request, APIAddMedia responseObject);

        void onUploadRequestError(APIRequest<APIAddMedia> request, Exception exception);

        void onUploadRequestCancel(APIRequest<APIAddMedia> request);
    }

    public void uploadProfilePicture(Bitmap profilePicture, final MMAProfilePictureUploadRequestListener
            listener) {
        // The bitmap is compressed to bytes before upload. The request is kept in
        // profilePictureRequest, and every outcome goes to the listener without a null check.
        byte[] data = ImageHelper.compressBitmapAndGetBytes(profilePicture);

        profilePictureRequest = new APIRestAddMediaRequest<APIAddMedia>(data, APIAddMedia.class);
        profilePictureRequest.executeAsynchronously(new APIRequest.APIRequestHandler<APIAddMedia>() {
            @Override
            public void onFinish(APIRequest<APIAddMedia> request, APIAddMedia responseObject) {
                listener.onUploadRequestFinish(request, responseObject);
            }

            @Override
            public void onCancel(APIRequest<APIAddMedia> request) {
                listener.onUploadRequestCancel(request);
            }

            @Override
            public void onError(APIRequest<APIAddMedia> request, Exception exception) {
                listener.onUploadRequestError(request, exception);
            }
        });
    }

    public interface MMANextActivityListener {
        void onNextActivityFound(Intent intent);
    }

    /**
     * With no session it opens the welcome screen. An account rebuilt from preferences is first
     * completed from the server, and any other account goes straight to the home-or-terms check.
     * The Intent goes to the listener instead of being started here.
     */
    public void getNextActivity(final Context pkgContext, final MMANextActivityListener listener) {
        if (userAccount == null) {
            launchWelcomeActivity(pkgContext, listener);
        } else if (userAccount.isRetrievedFromDeviceAccount()) {
            fetchFullAccountFromRemoteServer(pkgContext, listener);
        } else {
            launchHomeOrTermOfUseActivity(pkgContext, listener);
        }
    }

    private void launchWelcomeActivity(Context pkgContext, MMANextActivityListener listener) {
        Intent nextActivity = new Intent(pkgContext, WelcomeActivity.class);
        listener.onNextActivityFound(nextActivity);
    }

    private void launchHomeOrTermOfUseActivity(Context pkgContext, MMANextActivityListener listener) {
        // Accounts that have validated the latest terms go to home; others must validate the terms
        // first.
        if (userAccount.hasValidatedLastTermsOfUse()) {
            launchHomeActivity(pkgContext, listener);
        } else {
            launchTermOfUseActivity(pkgContext, listener);
        }
    }

    private void launchHomeActivity(Context pkgContext, MMANextActivityListener listener) {
        final Intent nextActivity = new Intent(pkgContext, HomeActivity.class);
        listener.onNextActivityFound(nextActivity);
    }

    private void launchTermOfUseActivity(final Context pkgContext, MMANextActivityListener listener) {
        final Intent nextActivity = new Intent(pkgContext, TermsOfUseValidationActivity.class);
        // The terms screen receives a flag to show its validate button and the terms the account
        // still has to accept.
        nextActivity.putExtra("SHOW_VALIDATE_BUTTON", true);
        nextActivity.putExtra("TERMS_OF_USE", userAccount.getRequiredTermsOfUse());
        listener.onNextActivityFound(nextActivity);
    }

    /**
     * A failed read sends the user to the welcome screen. A cancelled read still continues to home
     * or terms with the account data already held locally.
     */
    private void fetchFullAccountFromRemoteServer(final Context pkgContext, final MMANextActivityListener
            listener) {
        readAccountDataUsingSignature(userAccount, new MMAAccountRequestListener() {
            @Override
            public void onAccountRequestFinish(APIRequest<MMAAccount> request, APIAccount responseObject) {
                launchHomeOrTermOfUseActivity(pkgContext, listener);
            }

            @Override
            public void onAccountRequestError(APIRequest<MMAAccount> request, Exception exception) {
                launchWelcomeActivity(pkgContext,listener);
            }

            @Override
            public void onAccountRequestCancel(APIRequest<MMAAccount> request) {
                launchHomeOrTermOfUseActivity(pkgContext, listener);
            }
        });
    }

    public void setAutoconnectValue(Activity activity, String userEmail, boolean autoconnect) {

        // Writes only the flag; no account fields are saved. Turning it on before
        // saveAccountDataInSystem has run makes fetchConnectedMichelinAccount build an account
        // from the empty-string defaults.
        SharedPreferences sp = activity.getSharedPreferences("myMichelinAccount", Context.MODE_PRIVATE);
        sp.edit()
                .putBoolean("autoConnect", autoconnect)
                .commit();
    }

    /**
     * Returns null unless "autoConnect" is true. Otherwise it builds an account from the stored
     * fields, with an empty-string default for each missing string and false for a missing
     * newsletter flag.
     */
    public static MMAAccount fetchConnectedMichelinAccount(Context ctx) {

        MMAAccount account;
        // Fetch account data in shared preferences.
        SharedPreferences sp = ctx.getSharedPreferences("myMichelinAccount", Context.MODE_PRIVATE);

        if (sp.getBoolean("autoConnect", false)) {
            account = new MMAAccount();

            account.setSignature(sp.getString("account_signature", ""));
            account.setCustomerId(sp.getString("customer_id", ""));
            account.setEmail(sp.getString("account_email", ""));
            Gson gson = new Gson();
            // Absent pictures give null, and Gson returns null for null input, so the size check
            // below skips them.
            String storedHashMapString = sp.getString("account_pictures", null);

            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();

            HashMap<String, String> picturesHashMap = gson.fromJson(storedHashMapString, type);

            if (picturesHashMap != null && picturesHashMap.size() > 0) {
                // Picture URLs are set only for a non-empty map, so an empty stored map leaves the
                // account's own default untouched.
                account.setPicturesUrls(picturesHashMap);
            }
            // These keys, misspelling included, must match the ones written in
            // saveAccountDataInSystem; changing one side alone silently loses the name and pseudo.
            account.setLastName(sp.getString("accout_name", ""));
            account.setPseudo(sp.getString("accout_pseudo", ""));
            account.setZipcode(sp.getString("zipcode", ""));
            account.setFirstName(sp.getString("firstname", ""));
            account.setCreationDate(sp.getString("creation_date", ""));
            // optinPO is restored from the "newsletter" key, which saveAccountDataInSystem fills
            // from isOptinPO.
            account.setOptinPO(sp.getBoolean("newsletter", false));
        } else {
            account = null;
        }
        return account;
    }

    /**
     * Turns off auto-connect and clears the session. The other stored fields stay in preferences,
     * but fetchConnectedMichelinAccount returns null while the flag is false.
     */
    public void logout(Context ctx) {
        String accountEmail = new String();
        if (userAccount != null && userAccount.getEmail() != null) {
            accountEmail = userAccount.getEmail();
        }
        SharedPreferences sp = ctx.getSharedPreferences("myMichelinAccount", Context.MODE_PRIVATE);
        // commit writes synchronously, so the flag is already false when the session is cleared.
        sp.edit().putBoolean("autoConnect", false).commit();
        SessionHelper.getInstance().setAccount(null);
    }

    /**
     * Stores every field that fetchConnectedMichelinAccount reads, and turns auto-connect on, so
     * the next fetch rebuilds this account.
     */
    public void saveAccountDataInSystem(APIAccount aUserAccount, Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(
                "myMichelinAccount",
                Context.MODE_PRIVATE);
        Gson gson = new Gson();
        // Gson serialises a null map as the string "null", which reads back as a null map and is
        // then skipped by the size check on load.
        String picturesString = gson.toJson(aUserAccount.getPicturesUrls());
        sp.edit().putString("account_signature", aUserAccount.getSignature())
                .putString("customer_id", aUserAccount.getCustomerId())
                .putString("account_email", aUserAccount.getEmail())
                .putString("zipcode", aUserAccount.getZipcode())
                .putString("firstname", aUserAccount.getFirstName())
                .putString("creation_date", aUserAccount.getCreationDate())
                .putBoolean("newsletter", aUserAccount.isOptinPO())
                .putString("account_pictures", picturesString)
                .putString("accout_name", aUserAccount.getLastName())
                .putString("accout_pseudo", aUserAccount.getPseudo())
                .putBoolean("autoConnect", true)
                .commit();

    }

    /**
     * Used in the getAccount error log. It reports the calling package name and the home-display
     * flag.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("SessionHelper ");
        builder.append("callingAppPackageName=").append(callingAppPackageName);
        builder.append(", displayHomeAfterConnection=").append(displayHomeAfterConnection);
        builder.append(", displayHomeAfterConnection=").append(displayHomeAfterConnection);
        return builder.toString();
    }

    /**
     * Add a Favorite Itinerary
     *
     * @param folderId   The id of the folder to store the Itinerary
     * @param itinerary  The itinerary to store
     * @param listener
     */
    public void addFavoriteItineraryToAccount(String folderId, APIFavoriteItinerary itinerary,
                                              final MMAFavoritesRequestListener listener) {
        // If no account is loaded, getAccount throws before any request is built. The exception is
        // printed, and the listener gets no callback at all.
        try {
            APIRestFavoriteItineraryAddRequest request = new APIRestFavoriteItineraryAddRequest(getAccount().getSignature(), folderId, itinerary);
            // The server's reply is delivered as folder content, and each callback checks that the
            // listener is non-null.
            request.executeAsynchronously(new APIRequest.APIRequestHandler<List<APIFavoriteItem>>() {
                @Override
                public void onFinish(APIRequest<List<APIFavoriteItem>> request, List<APIFavoriteItem> responseObject) {
                    if (listener != null) {
                        listener.onFavoritesFoldersContentReceived(responseObject);
                    }
                }

                @Override
                public void onCancel(APIRequest<List<APIFavoriteItem>> request) {
                    if (listener != null) {
                        listener.onCancel();
                    }
                }

                @Override
                public void onError(APIRequest<List<APIFavoriteItem>> request, Exception exception) {
                    if (listener != null) {
                        listener.onError(exception);
                    }
                }
            });
        } catch (IllegalStateException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Add a Favorite POI to user's account
     *
     * @param folderId Id of folder to store Favorite POI
     * @param poi      POI to store
     * @param listener
     */
    public void addFavoriteToAccount(String folderId, APIFavoritePOI poi,
                                     final MMAFavoritesRequestListener listener) {
        // Same pattern as the itinerary add: the account signature from getAccount, the target
        // folder, and the updated folder content passed back to the listener.
        try {
            APIRestFavoriteAddRequest request = new APIRestFavoriteAddRequest(getAccount().getSignature(), folderId, poi);
            request.executeAsynchronously(new APIRequest.APIRequestHandler<List<APIFavoriteItem>>() {
                @Override
                public void onFinish(APIRequest<List<APIFavoriteItem>> request, List<APIFavoriteItem> responseObject) {
                    if (listener != null) {
                        listener.onFavoritesFoldersContentReceived(responseObject);
                    }
                }

                @Override
                public void onCancel(APIRequest<List<APIFavoriteItem>> request) {
                    if (listener != null) {
                        listener.onCancel();
                    }
                }

                @Override
                public void onError(APIRequest<List<APIFavoriteItem>> request, Exception exception) {
                    if (listener != null) {
                        listener.onError(exception);
                    }
                }
            });
        } catch (IllegalStateException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Add a Favorite Tourism POI to user's account
     *
     * @param folderId   Id of folder to store Favorite Tourism POI
     * @param poi        Tourism POI to store
     * @param listener
     * @param restOrTour
     */
    public void addFavoriteToAccount(Context context, String folderId, APIPoi poi, String poi_id,
                                     final MMAFavoritesRequestListener listener,
                                     boolean restOrTour) {
        // For restaurant or tourism places given as APIPoi plus an explicit id. restOrTour is
        // passed to the request as-is, and the context parameter is not passed on.
        try {
            APIRestFavoriteAddRequest request = new APIRestFavoriteAddRequest(
                    getAccount().getSignature(),
                    folderId,
                    poi, poi_id, restOrTour);
            request.executeAsynchronously(new APIRequest.APIRequestHandler<List<APIFavoriteItem>>() {
                @Override
                public void onFinish(APIRequest<List<APIFavoriteItem>> request, List<APIFavoriteItem> responseObject) {
                    if (listener != null) {
                        listener.onFavoritesFoldersContentReceived(responseObject);
                    }
                }

                @Override
                public void onCancel(APIRequest<List<APIFavoriteItem>> request) {
                    if (listener != null) {
                        listener.onCancel();
                    }
                }

                @Override
                public void onError(APIRequest<List<APIFavoriteItem>> request, Exception exception) {
                    if (listener != null) {
                        listener.onError(exception);
                    }
                }
            });
        } catch (IllegalStateException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Fetches a restaurant place by id and passes the result, cancel or error straight to the
     * optional listener.
     */
    public void retreiveRestPoiDetail(String poi_id,
                                      boolean withUGC,
                                      final MMAPoiRequestListener listener) {
        APIRestPoiRequest request = new APIRestPoiRequest(poi_id);
        request.executeAsynchronously(new APIRequest.APIRequestHandler<APIPoi>() {
            @Override
            public void onFinish(APIRequest<APIPoi> request, APIPoi responseObject) {
                if (listener != null) {
                    listener.onPoiReceived(responseObject);
                }
            }

            @Override
            public void onCancel(APIRequest<APIPoi> request) {
                if (listener != null) {
                    listener.onCancel();
                }
            }

            @Override
            public void onError(APIRequest<APIPoi> request, Exception exception) {
                if (listener != null) {
                    listener.onError(exception);
                }
            }
        });
    }

    /**
     * Same forwarding as the restaurant lookup, but built on the tourism place request.
     */
    public void retreiveTourismPoiDetail(String poi_id,
                                         final MMAPoiRequestListener listener) {
        APITourismPoiRequest request = new APITourismPoiRequest(poi_id);
        request.executeAsynchronously(new APIRequest.APIRequestHandler<APIPoi>() {
            @Override
            public void onFinish(APIRequest<APIPoi> request, APIPoi responseObject) {
                if (listener != null) {
                    listener.onPoiReceived(responseObject);
                }
            }

            @Override
            public void onCancel(APIRequest<APIPoi> request) {
                if (listener != null) {
                    listener.onCancel();
                }
            }

            @Override
            public void onError(APIRequest<APIPoi> request, Exception exception) {
                if (listener != null) {
                    listener.onError(exception);
                }
            }
        });
    }

    /**
     * Same forwarding as the restaurant lookup, but built on the hotel place request.
     */
    public void retreiveHotelPoiDetail(String poi_id,
                                       boolean withUGC,
                                       final MMAPoiRequestListener listener) {
        APIHotelPoiRequest request = new APIHotelPoiRequest(poi_id);
        request.executeAsynchronously(new APIRequest.APIRequestHandler<APIPoi>() {
            @Override
            public void onFinish(APIRequest<APIPoi> request, APIPoi responseObject) {
                if (listener != null) {
                    listener.onPoiReceived(responseObject);
                }
            }

            @Override
            public void onCancel(APIRequest<APIPoi> request) {
                if (listener != null) {
                    listener.onCancel();
                }
            }

            @Override
            public void onError(APIRequest<APIPoi> request, Exception exception) {
                if (listener != null) {
                    listener.onError(exception);
                }
            }
        });
    }

    /**
     * Add a Review to user's account
     *
     * @param listener
     */
    public void addReview(Context context, APIReview review,
                          final MMAReviewAddRequestListener listener) {
        // The review is signed with the loaded account. With no account, getAccount throws and the
        // catch prints it, so the listener hears nothing.
        try {
            APIRestReviewAddRequest request = new APIRestReviewAddRequest(
                    context,
                    getAccount().getSignature(),
                    review);
            request.executeAsynchronously(new APIRequest.APIRequestHandler<Boolean>() {
                @Override
                public void onFinish(APIRequest<Boolean> request, Boolean responseObject) {
                    if (listener != null) {
                        listener.onReviewCreated(responseObject);
                    }
                }

                @Override
                public void onCancel(APIRequest<Boolean> request) {
                    if (listener != null) {
                        listener.onCancel();
                    }
                }

                @Override
                public void onError(APIRequest<Boolean> request, Exception exception) {
                    if (listener != null) {
                        listener.onError(exception);
                    }
                }
            });
        } catch (IllegalStateException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Add a Review to user's account
     *
     * @param origin_universe
     * @param listener
     */
    public void addReview(Context context, APIReview review,
                          final MMAReviewAddRequestListener listener,
                          String origin_universe) {
        // Same as the other addReview, except origin_universe is passed to the request as well.
        try {
            APIRestReviewAddRequest request = new APIRestReviewAddRequest(
                    context,
                    getAccount().getSignature(),
                    review, origin_universe);
            request.executeAsynchronously(new APIRequest.APIRequestHandler<Boolean>() {
                @Override
                public void onFinish(APIRequest<Boolean> request, Boolean responseObject) {
                    if (listener != null) {
                        listener.onReviewCreated(responseObject);
                    }
                }

                @Override
                public void onCancel(APIRequest<Boolean> request) {
                    if (listener != null) {
                        listener.onCancel();
                    }
                }

                @Override
                public void onError(APIRequest<Boolean> request, Exception exception) {
                    if (listener != null) {
                        listener.onError(exception);
                    }
                }
            });
        } catch (IllegalStateException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Add a Link Media (Photo/Video) to user's account
     *
     * @param listener
     */
    public void addLinkMedia(Context context, APIAddLinkMedia linkMedia,
                             final MMALinkMediaAddRequestListener listener) {
        // The boolean passed to onSuccess is the server's Boolean unboxed. With no loaded account
        // the exception from getAccount is only printed.
        try {
            APIRestLinkMediaAddRequest request = new
                    APIRestLinkMediaAddRequest(context, getAccount().getSignature(), linkMedia);
            request.executeAsynchronously(new APIRequest.APIRequestHandler<Boolean>() {
                @Override
                public void onFinish(APIRequest<Boolean> request, Boolean responseObject) {
                    if (listener != null) {
                        listener.onSuccess(responseObject);
                    }
                }

                @Override
                public void onCancel(APIRequest<Boolean> request) {
                    if (listener != null) {
                        listener.onCancel();
                    }
                }

                @Override
                public void onError(APIRequest<Boolean> request, Exception exception) {
                    if (listener != null) {
                        listener.onError(exception);
                    }
                }
            });
        } catch (IllegalStateException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Add a Link Media (Photo/Video) to user's account with its origin universe and object sub type
     *
     * @param listener
     */
    public void addLinkMedia(Context context, APIAddLinkMedia linkMedia,
                             final MMALinkMediaAddRequestListener listener,
                             String originUniverse, String objSubType) {
        // Same flow as the other addLinkMedia, with originUniverse and objSubType passed to the
        // request.
        try {
            APIRestLinkMediaAddRequest request = new
                    APIRestLinkMediaAddRequest(context, getAccount().getSignature(),
                    linkMedia,
                    originUniverse,
                    objSubType);
            request.executeAsynchronously(new APIRequest.APIRequestHandler<Boolean>() {
                @Override
                public void onFinish(APIRequest<Boolean> request, Boolean responseObject) {
                    if (listener != null) {
                        listener.onSuccess(responseObject);
                    }
                }

                @Override
                public void onCancel(APIRequest<Boolean> request) {
                    if (listener != null) {
                        listener.onCancel();
                    }
                }

                @Override
                public void onError(APIRequest<Boolean> request, Exception exception) {
                    if (listener != null) {
                        listener.onError(exception);
                    }
                }
            });
        } catch (IllegalStateException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Fetch user's medias (photos/videos)
     *
     * @param listener
     */
    public void fetchUserMedias(final MMAMediasRequestListener listener) {
        // Reads userAccount directly rather than through getAccount, so it requires a loaded
        // account, or it throws NullPointerException to the caller.
        APIRestMediaListRequest<APIMediaRessource> request = new APIRestMediaListRequest<APIMediaRessource>(userAccount.getSignature(), APIMediaRessource.class);
        request.executeAsynchronously(new APIRequest.APIRequestHandler<List<APIMediaRessource>>() {
            @Override
            public void onFinish(APIRequest<List<APIMediaRessource>> request, List<APIMediaRessource> responseObject) {
                Log.d("fetchUserMedias", "onFinish");
                if (listener != null) {
                    listener.onMediasReceived(responseObject);
                }
            }

            @Override
            public void onCancel(APIRequest<List<APIMediaRessource>> request) {
                Log.d("fetchUserMedias", "onCancel");
                if (listener != null) {
                    listener.onCancel();
                }
            }

            @Override
            public void onError(APIRequest<List<APIMediaRessource>> request, Exception exception) {
                Log.d("fetchUserMedias", "onError" + exception.toString());
                if (listener != null) {
                    listener.onError(exception);
                }
            }
        });
    }

    /**
     * Sends account details to the A4S SDK as device info. With no loaded account, getAccount
     * throws, the outer catch logs it and nothing is sent. Zip code and first name are added only
     * when non-empty, and the newsletter opt-in becomes "Y" or an empty string.
     */
    public void sendAccountStatsToA4S() {
        try {
            Bundle deviceData = new Bundle();
            if (getInstance().getAccount() != null) {
                deviceData.putString("id_client", getInstance().getAccount().getCustomerId());
                if (getInstance().getAccount().getZipcode() != null && getInstance().getAccount().getZipcode().length() > 0)
                    deviceData.putString("code_postal_mcm", getInstance().getAccount().getZipcode());
                if (getInstance().getAccount().getFirstName() != null && getInstance().getAccount().getFirstName().length() > 0)
                    deviceData.putString("prenom", getInstance().getAccount().getFirstName());
                if (getInstance().getAccount().isOptinPO())
                    deviceData.putString("optin_nl", "Y");
                else
                    deviceData.putString("optin_nl", "");
                // Last-connection time is formatted in the device's default time zone and locale,
                // with the zone name appended.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss zzz");
                deviceData.putString("date_derniere_connexion", dateFormat.format(Calendar.getInstance().getTime()));
                // The stored creation date is read as UTC with a literal ".000" and "Z", so a
                // value with other milliseconds or an offset fails to parse. Only the registration
                // date is then left out.
                SimpleDateFormat creationDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.000'Z'");
                creationDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                try {
                    if (getInstance().getAccount().getCreationDate() != null && getInstance().getAccount().getCreationDate().length() > 0) {
                        Date creationDate = creationDateFormat.parse(getInstance().getAccount().getCreationDate());
                        deviceData.putString("date_inscription", dateFormat.format(creationDate));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // Uses the context stored by init. Any exception from the SDK call is caught below and
            // only logged.
            A4S.get(context).updateDeviceInfo(deviceData);
        } catch (Exception e) {
            if (e != null)
                Log.i("TAG", e.toString());
        }
    }

    /**
     * The listener notified at the end of a request.
     */
    private class RegisterAndNotifyAccountProxyListener implements APIRequest.APIRequestHandler<MMAAccount> {
        /**
         * Wraps a caller's listener for update and terms requests, forwarding all three outcomes.
         * The listener is used without a null check, so it must not be null.
         */
        private MMAAccountRequestListener listener;


        private RegisterAndNotifyAccountProxyListener(MMAAccountRequestListener aListener) {
            listener = aListener;
        }

        /**
         * The response is stored as the session account before the listener runs, so getAccount
         * inside the callback sees it. Cancel and error keep the previous account.
         */
        @Override
        public void onFinish(APIRequest<MMAAccount> request, MMAAccount responseObject) {
            // Save the account at SessionHelper level.
            SessionHelper.this.userAccount = responseObject;
            // Notify the request is finished.
            listener.onAccountRequestFinish(request, responseObject);
        }

        @Override
        public void onCancel(APIRequest<MMAAccount> request) {
            // Notify the request is finished.
            listener.onAccountRequestCancel(request);
        }

        @Override
        public void onError(APIRequest<MMAAccount> request, Exception exception) {
            // Notify the request is finished.
            listener.onAccountRequestError(request, exception);
        }
    }
}
