package com.garvetor.search;

import android.content.Context;

import com.garvetor.android.utils.MLog;
import com.garvetor.nf.MTPProfile;

/**
 * Manager to store
 * {@link Context} applicationContext
 * {@link String} authKey
 * {@code long} completionDelay
 * {@link MTPProfile.Profile} profile
 */
public class MTPSearchManager {

    private static final String TAG = "MTPSearchManager";

    /** DELAY TO CALL AUTOCOMPLETION POINT WHEN ENTERING TEXT **/
    public static final long DEFAULT_COMPLETION_DELAY = 175;

    /** THE SINGLETON **/
    private static MTPSearchManager instance;

    /** THE CONTEXT **/
    private Context applicationContext;

    /** THE AUTH KEY **/
    private String authKey;

    /** THE COMPLETION DELAY BETWEEN EACH REQUEST **/
    private long completionDelay = DEFAULT_COMPLETION_DELAY;

    /** THE PROFILE **/
    private MTPProfile.Profile profile = MTPProfile.Profile.RELEASE;


    /**
     * Private constructor to make sure that the object is instantiated only through getInstance();
     */
    private MTPSearchManager() {}

    /**
     * The search manager singleton accessor
     *
     * @return the search manager instance
     */
    public static synchronized MTPSearchManager getInstance() {
        // Creation happens inside the synchronized accessor, so concurrent first calls still share
        // one instance.
        if (instance == null) {
            instance = new MTPSearchManager();
        }
        return instance;
    }

    /**
     * TO CALL TO INITIALIZE THE LIBRARY
     * @param pContext : {@link Context}
     * @return the {@link MTPSearchManager} instance
     */
    public static MTPSearchManager init(final Context pContext) {
        MLog.d(TAG, "Initialize the manager");
        MTPSearchManager msd = getInstance();
        // Only the application context is kept, so the singleton does not hold on to an Activity.
        // Calling init again replaces the stored context.
        msd.applicationContext = pContext.getApplicationContext();
        return msd;
    }

    /**
     * @param pAuthKey The auth key
     */
    public void setAuthKey(final String pAuthKey) {
        // checkInit throws IllegalStateException until init has run. setCompletionDelay,
        // setProfile and getApplicationContext skip this check, and getApplicationContext returns
        // null before init.
        checkInit();
        authKey = pAuthKey;
    }

    /**
     * @return The auth key
     */
    public String getAuthKey() {
        checkInit();
        return authKey;
    }

    /**
     * @return The delay between each autocompletion
     */
    public long getCompletionDelay() {
        return completionDelay;
    }

    /**
     * @param pCompletionDelay The delay in ms between each calls for the autocompletion
     */
    public void setCompletionDelay(final long pCompletionDelay) {
        // No range check is done: zero or negative values are stored as given.
        completionDelay = pCompletionDelay;
    }

    /**
     * @return
     * {@link MTPProfile.Profile}
     */
    public MTPProfile.Profile getProfile() {
        checkInit();
        return profile;
    }

    /**
     * Set the profile
     * Default profile is {@link MTPProfile.Profile#RELEASE}
     * @param pProfile The profile
     */
    public void setProfile(final MTPProfile.Profile pProfile) {
        // This has no init check, so a profile can be set before init. Null is stored as given.
        profile = pProfile;
    }

    /**
     * @return The application {@link Context} linked to the library
     */
    public Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * To check that the library was correctly initialized
     * @throws IllegalStateException if not init with the method init()
     */
    private void checkInit() {
        MLog.d(TAG, "Check if initialization correctly done");
        // Initialization is judged solely by the stored context being non-null.
        if(applicationContext == null) {
            throw new IllegalStateException("MTPSearchManager must be initialized "
                    + "with MTPSearchManager#init(Context applicationContext)");
        }
    }

    /**
     * Updates the authKey without checking that the MTPSearchManager is initialized,
     * for unit tests
     * @param pAuthKey The auth key
     */
    public void setAuthKeyOnlyForUT(final String pAuthKey) {
        // This bypasses checkInit so tests can set a key without an Android Context.
        authKey = pAuthKey;
    }
}
