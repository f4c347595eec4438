/*
 * Runs the user's sign-in state for the app as a lazily created singleton. init stores the
 * application weakly, builds the auth-intent listener and parser, and registers the parser, the
 * widget displayer and this object as activity lifecycle callbacks. showWidget and logout open the
 * account widget on URLs built from the widget base URL. validateSession checks the stored token
 * and clears the user when it is rejected. Connection changes go out on one PublishSubject that is
 * also handed to the widget displayer and the auth listener.
 */
package com.garvetor.android.userprofile

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log
import com.garvetor.android.userprofile.internal.AuthIntentListenerBuilder
import com.garvetor.android.userprofile.internal.AuthIntentParser
import com.garvetor.android.userprofile.internal.UserAccountStorage
import com.garvetor.android.userprofile.internal.isSessionValid
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import java.io.UnsupportedEncodingException
import java.lang.ref.WeakReference

private const val TAG = "UserProfileManager"

/**
 * Path placed between the widget base URL and the redirect URI or logout path.
 */
private const val PATH = "/auth/acme"

private const val LOGOUT = "/logout"

/**
 * Singleton to manage the user profile (manage authentication, store user profile tokens).
 *
 * Use getInstance() to get a reference.
 *
 */
class UserProfileManager(
    private var widgetDisplayer: WidgetDisplayer,
    private var userAccountStorage: UserAccountStorage
) : Application.ActivityLifecycleCallbacks {

    //==============================================================================================
    // SINGLETON
    //==============================================================================================

    companion object {
        /**
         * Created on the first getInstance call and reused after that; the Synchronized annotation
         * keeps two threads from each creating one.
         */
        private var instance: UserProfileManager? = null

        @Synchronized
        @JvmStatic
        fun getInstance(): UserProfileManager {
            if (instance == null) {
                instance = UserProfileManager(WidgetDisplayer(), UserAccountStorage())
            }
            return instance!!
        }

        // Constants
        const val SESSION_DURATION = 1000 * 60 * 30L
    }

    //==============================================================================================
    // ATTRIBUTES
    //==============================================================================================

    private var authIntentParser: AuthIntentParser? = null
    private lateinit var authIntentListener: AuthIntentParser.AuthIntentListener
    /**
     * A PublishSubject only sends a status to subscribers that are already subscribed when it is
     * emitted; earlier statuses are not replayed.
     */
    private var userProfileConnectionObs = PublishSubject.create<UserProfileConnectionStatus>()
    /**
     * Starts out empty, so before init, get() returns null: validateSession then reports false and
     * deinit does nothing.
     */
    private var weakApplication: WeakReference<Application> = WeakReference<Application>(null)
    private var originUniverse: String? = null
    private var redirectUri: String? = null
    private var appId: String? = null

    //==============================================================================================
    // CONFIG
    //==============================================================================================

    private val isInitialized: Boolean
        get() = this.redirectUri != null

    fun isConnected(): Boolean = this.userAccountStorage.isConnected()

    fun init(application: Application, originUniverse: String, appId: String, toolbarColor: Int) {
        // Must be assigned before createAuthIntentListener below, which reads the application from
        // this reference.
        this.weakApplication = WeakReference(application)
        this.originUniverse = originUniverse
        this.userAccountStorage.init(application.applicationContext)
        this.appId = appId
        this.authIntentListener = createAuthIntentListener()
        this.authIntentParser = AuthIntentParser(authIntentListener)
        this.widgetDisplayer.init(application, toolbarColor, userProfileConnectionObs)


        application.registerActivityLifecycleCallbacks(authIntentParser)
        application.registerActivityLifecycleCallbacks(widgetDisplayer)
        application.registerActivityLifecycleCallbacks(this)



        // reset lastCall for user profile call
        this.userAccountStorage.setLastSynchronizationTime(Long.MIN_VALUE)



    }


    private fun createAuthIntentListener(): AuthIntentParser.AuthIntentListener {
        return AuthIntentListenerBuilder.build(
            application = weakApplication.get(),
            userAccountStorage = this.userAccountStorage,
            userProfileConnectionObs = this.userProfileConnectionObs
        )
    }

    /**
     * Must be called before application is killed to unregister handlers.
     */
    fun deinit() {
        // Callbacks are removed only if the application is still reachable and init has created a
        // parser.
        weakApplication.get()?.also { application ->
            this.authIntentParser?.also {
                application.unregisterActivityLifecycleCallbacks(it)
                application.unregisterActivityLifecycleCallbacks(widgetDisplayer)
                application.unregisterActivityLifecycleCallbacks(this)

            }
        }
    }

    //==============================================================================================
    // PUBLIC METHODS
    //==============================================================================================

    /**
     * Show the account management widget.
     *
     * @param redirectUri The callback URI you receive by intent-filter to get the user profile.
     */
    fun showWidget(redirectUri: String) {
        // This check runs before redirectUri is assigned further down, so it reflects whether an
        // earlier call stored one. It only logs and does not stop the call.
        if (!this.isInitialized) {
            Log.e(TAG, "User profile redirectUri is not initialized")
        }
        this.authIntentParser?.setRedirectUri(redirectUri)
        this.redirectUri = redirectUri
        val url = buildUrl(redirectUri)
        // If a profile URL is stored and the user is connected, that URL is shown. In every other
        // case the built auth URL is shown, when it is not null.
        userAccountStorage.getProfileUrl()?.also {
            if (this.isConnected()){
                widgetDisplayer.showWidget(it)
            }else {
                if (url != null) {
                    widgetDisplayer.showWidget(url)
                }
            }
        }?: run {
            if (url != null) {
                widgetDisplayer.showWidget(url)
            }
        }
        // Emitted after every call, whichever branch ran.
        userProfileConnectionObs.onNext(UserProfileConnectionStatus.onWidgetShow)

    }




    /**
     * Send the job done to isValid
     */
    fun validateSession(isValid: (isSessionValid: Boolean) -> Unit){
        // The discontinued-system check runs only while the application is alive. It removes both
        // the discontinued record and the user, then reports false.
        weakApplication.get()?.let {
            if (isConnectedFromDiscontinuedSystem()){
                userAccountStorage.removeDiscontinuedUser()
                userAccountStorage.removeUser()
                userProfileConnectionObs.onNext(UserProfileConnectionStatus.onDisconnect)
                return isValid(false)
            }
        }
        weakApplication.get()?:run {
            // app is dead
            return isValid(false)
        }

        if (!isConnected()){
           return isValid(false)
        }
        // A missing or empty access token means there is nothing to validate, so the result is
        // false.
        val token = userAccountStorage.getAccessToken() ?: return isValid(false)
        if (token.isEmpty()) return isValid(false)

        // The first lambda gets the validity result and clears the user when the session is
        // rejected. The second handles a failure by clearing the user and reporting false.
        isSessionValid(token, {isIt->
            if (!isIt){
                userAccountStorage.removeUser()
                userProfileConnectionObs.onNext(UserProfileConnectionStatus.onDisconnect)
            }
            isValid(isIt)
        }, {
            userAccountStorage.removeUser()
            userProfileConnectionObs.onNext(UserProfileConnectionStatus.onDisconnect)
            isValid(false)
        })
    }

    /**
     * Display the widget for unlogging.
     */
    fun logout() {

        // With LOGOUT this builds widgetUrl + "/auth/acme/logout".
        val url = buildUrl(LOGOUT)
        if (url != null) {
            widgetDisplayer.showWidget(url)
        }
        // Local user data is removed and the disconnect is emitted right away, without waiting for
        // the widget.
        this.userAccountStorage.removeUser()
        userProfileConnectionObs.onNext(UserProfileConnectionStatus.onDisconnect)

    }

    /**
     * Return the user profile connection observable
     *
     *
     */
    fun getUserProfileConnectionObs(): Observable<UserProfileConnectionStatus> {
        // Returned as Observable, so callers can subscribe but cannot emit statuses.
        return userProfileConnectionObs
    }

    /**
     * return the redirect uri set
     */
    fun getRedirectUri(): String? {
        return redirectUri
    }

    /**
     * return true if the user account is linked to old system
     */
    fun isConnectedFromDiscontinuedSystem(): Boolean {
        // Any stored signature that is not empty counts as a link to the old system.
        return !userAccountStorage.getDiscontinuedSignature().isNullOrEmpty()
    }
    //==============================================================================================
    // PRIVATE METHODS
    //==============================================================================================

    private fun buildUrl(redirectUri: String): String? {
        return try {
            // For example, a redirectUri of "/cb" produces widgetUrl + "/auth/acme/cb".
            UserProfileUrlProfile.widgetUrl + PATH + redirectUri
        } catch (e: UnsupportedEncodingException) {
            Log.i(TAG, "Cannot url encode redirectUri", e)
            null
        }
    }

    private fun isNewSession(userAccountStorage: UserAccountStorage): Boolean {
        // A missing time becomes 0, so the elapsed time equals the current clock and is far above
        // 30 minutes, which counts as a new session.
        val lastSyncTime = userAccountStorage.lastSynchronizationTime() ?: 0
        val elapsedSinceLaunch = System.currentTimeMillis() - lastSyncTime
        // The explicit MIN_VALUE test is needed because currentTimeMillis() minus Long.MIN_VALUE
        // overflows to a negative number, which would fail the elapsed-time test.
        return (lastSyncTime == Long.MIN_VALUE
                || elapsedSinceLaunch > SESSION_DURATION)
    }
    //==============================================================================================
    // NESTED CLASS
    //==============================================================================================

    /**
     * Describes the possible statuses of user profile connection
     */
    enum class UserProfileConnectionStatus {
        onConnected,
        onDisconnect,
        onWidgetShow,
        onWidgetHidden,
        onProfileChanged
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        // Stamps the current time at most once per 30-minute window. A resume within 30 minutes of
        // the last stamp leaves it unchanged.
        if (isConnected() && isNewSession(userAccountStorage)) {
            userAccountStorage.setLastSynchronizationTime(System.currentTimeMillis())
        }
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }

    override fun onActivityStopped(activity: Activity) {
    }

}
