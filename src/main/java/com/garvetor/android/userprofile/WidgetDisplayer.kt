/*
 * Opens a URL either in a Custom Tab or in WebviewActivity, and tells subscribers when the user
 * comes back from it. onActivityResumed records the most recently resumed activity, and showWidget
 * launches from it and marks it as the opener. When that same activity resumes again,
 * onWidgetHidden is emitted on the subject given to init. Every reference is weak, so this object
 * never keeps the application, an activity or the subject alive. init must run before showWidget,
 * and nothing is shown until onActivityResumed has been called at least once.
 */
package com.garvetor.android.userprofile

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.annotation.ColorInt
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION
import androidx.core.content.ContextCompat
import com.garvetor.android.userprofile.internal.UrlConstants.EXTRA_URL
import com.garvetor.android.userprofile.internal.WebviewActivity
import io.reactivex.rxjava3.subjects.PublishSubject
import java.lang.ref.WeakReference

private const val TAG = "UserProfileManager"

class WidgetDisplayer : Application.ActivityLifecycleCallbacks{

    /**
     * Read only as a null check in showWidget; init is the only place that sets it.
     */
    private var weakApplication = WeakReference<Application>(null)
    /**
     * The launch context for showWidget. While it is empty or has been collected, showWidget
     * silently does nothing.
     */
    private var weakActivity = WeakReference<Activity>(null)
    /**
     * The activity the widget was shown from; its next resume means the widget was closed.
     */
    private var weakWidgetOpener = WeakReference<Activity>(null)
    /**
     * Held weakly, so onWidgetHidden is silently not emitted once the caller no longer references
     * the subject.
     */
    private var weakUserProfileConnectionObs = WeakReference<PublishSubject<UserProfileManager.UserProfileConnectionStatus>>(null)
    /**
     * ARGB toolbar color for the Custom Tab. It stays 0 (fully transparent) until init is called.
     */
    private var toolbarColor = 0


    fun init(application: Application, @ColorInt toolbarColor: Int, userProfileConnectionObs: PublishSubject<UserProfileManager.UserProfileConnectionStatus>){
        this.weakApplication = WeakReference(application)
        this.toolbarColor = toolbarColor
        this.weakUserProfileConnectionObs = WeakReference(userProfileConnectionObs)
    }

    fun showWidget(url: String){
        if(weakApplication.get() == null){
            Log.i(TAG,  "Not more context")
            return
        }
        weakActivity.get()?.let {
            // Custom Tabs are used when at least one installed package resolves the Custom Tabs
            // connection service. The navigation bar color comes from a resource and the toolbar
            // color comes from init.
            if (getCustomTabsPackages(it).isNotEmpty()) {
                val intentBuilder = CustomTabsIntent.Builder()
                val navigationColorParams: CustomTabColorSchemeParams = CustomTabColorSchemeParams.Builder()
                    .setNavigationBarColor(ContextCompat.getColor(it, R.color.blue_michelin))
                    .setToolbarColor(toolbarColor).build()
                intentBuilder.setDefaultColorSchemeParams(navigationColorParams)
                val customTabsIntent = intentBuilder.build()
                customTabsIntent.launchUrl(it, Uri.parse(url))
            }else {
                    // Fallback when no browser supports Custom Tabs: the URL is handed to
                    // WebviewActivity as the EXTRA_URL extra.
                    val intent = Intent(weakActivity.get(), WebviewActivity::class.java)
                    intent.putExtra(EXTRA_URL,url)
                    it.startActivity(intent)
            }
            // Set after either launch path, so the next resume of this exact activity is taken to
            // mean the widget was closed.
            weakWidgetOpener = WeakReference(it)
        }

    }

    /**
     * Get all package installed on mobile device that supports custom tabs.
     */
    private fun getCustomTabsPackages(context: Context): ArrayList<ResolveInfo> {
        // Finds every activity that handles a browsable http VIEW intent, then keeps only the
        // packages that also resolve ACTION_CUSTOM_TABS_CONNECTION. An empty result sends
        // showWidget to the WebView path.
        val pm: PackageManager = context.packageManager
        // Get default VIEW intent handler.
        val activityIntent = Intent()
                .setAction(Intent.ACTION_VIEW)
                .addCategory(Intent.CATEGORY_BROWSABLE)
                .setData(Uri.fromParts("http", "", null))

        // Get all apps that can handle VIEW intents.
        val resolvedActivityList = pm.queryIntentActivities(activityIntent, 0)
        val packagesSupportingCustomTabs: ArrayList<ResolveInfo> = ArrayList()
        for (info in resolvedActivityList) {
            val serviceIntent = Intent()
            serviceIntent.action = ACTION_CUSTOM_TABS_CONNECTION
            serviceIntent.setPackage(info.activityInfo.packageName)
            // Check if this package also resolves the Custom Tabs service.
            if (pm.resolveService(serviceIntent, 0) != null) {
                packagesSupportingCustomTabs.add(info)
            }
        }
        return packagesSupportingCustomTabs
    }

    /**
     * Only the resume event matters here; every other lifecycle callback is deliberately empty.
     */
    override fun onActivityPaused(act: Activity) {}

    override fun onActivityResumed(act: Activity) {
        // Overwritten on every resume, so showWidget always launches from the latest resumed
        // activity.
        this.weakActivity = WeakReference(act)
        // Back on the screen that showed the widget: the widget is closed, with or without a login
        // (a login has already emitted onConnected by then).
        if (act === weakWidgetOpener.get()) {
            // The opener is cleared before emitting, so each showWidget yields at most one
            // onWidgetHidden. The comparison is by identity, so a recreated instance of the same
            // screen does not match.
            weakWidgetOpener = WeakReference<Activity>(null)
            weakUserProfileConnectionObs.get()?.onNext(UserProfileManager.UserProfileConnectionStatus.onWidgetHidden)
        }
    }

    override fun onActivityStarted(act: Activity) {}

    override fun onActivityDestroyed(act: Activity) {}

    override fun onActivitySaveInstanceState(act: Activity, outState: Bundle) {}

    override fun onActivityStopped(act: Activity) {}

    override fun onActivityCreated(act: Activity, savedInstanceState: Bundle?) {}


}
