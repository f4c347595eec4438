/*
 * Keeps an activity's user profile state in step with analytics and with stored vehicle and
 * home/work favourites. ON_START subscribes to profile connection changes and ON_STOP clears that
 * subscription. ON_RESUME starts a sync and ON_PAUSE clears it. A sync started on resume runs only
 * when the last recorded sync is older than SESSION_DURATION, while a login event forces one. Each
 * flow keeps its disposables in its own CompositeDisposable, which is cleared rather than disposed
 * so the same container can be reused on the next start or resume.
 */
package com.telsavel.android.viamichelinmobile.lifecycle

import android.app.Activity
import android.content.Context

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.garvetor.analytics.AnalyticsEventBroadcast
import com.garvetor.android.userinfos.favourite.api.FavouriteStorage
import com.garvetor.android.userinfos.vehicle.api.VehicleStorage
import com.garvetor.android.userprofile.UserProfileManager
import com.garvetor.android.userprofile.internal.UserAccountStorage
import com.telsavel.android.common.logErrorAndReportToCrashlytics
import com.telsavel.android.viamichelinmobile.action.VehicleSynchronized
import com.telsavel.android.viamichelinmobile.global.AppViewModel
import com.telsavel.android.viamichelinmobile.global.sharedpref.PreferencesManagerNG
import com.telsavel.android.viamichelinmobile.global.stat.AnalyticsSender

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.BiFunction

import java.lang.ref.WeakReference

import timber.log.Timber

class UserProfileAndInfoLifeCycleNG(activity: Activity, val appViewModel: AppViewModel) : LifecycleObserver {

    private val TAG = "UserProfileAndInfoLifeCycleNG"
    /**
     * Held weakly so this observer does not keep the activity alive; once it is collected, onStart
     * and onResume do nothing.
     */
    private var weakActivity: WeakReference<Activity> = WeakReference(activity)

    private var synchronizationSubscription: CompositeDisposable = CompositeDisposable()
    private var connectionChangedSubscription: CompositeDisposable = CompositeDisposable()

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        val activity = weakActivity.get()
        activity?.let {
            // The register call adds to and returns this same container, so the assignment never
            // swaps instances.
            connectionChangedSubscription =
                    registerConnectionStatusChange(it, UserProfileManager.getInstance())
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        val activity = weakActivity.get()
        activity?.let {
            synchronizationSubscription =
                    synchronize(it, UserProfileManager.getInstance(), false)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        // Clearing disposes an in-flight sync chain. Its timestamp may already be saved, so the
        // sync is not retried on resume within the session window.
        synchronizationSubscription?.let {
            cancelSynchronization(synchronizationSubscription)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        connectionChangedSubscription?.let {
            unregisterConnectionStatusChange(connectionChangedSubscription)
        }
    }

    //------------------------------------------------------------------------------------------
    //  synchronization management

    private fun synchronize(
            activity: Activity, userProfileManager: UserProfileManager, isFromConnection: Boolean
    ): CompositeDisposable {

        val favouriteStorage = FavouriteStorage(activity)
        val vehicleStorage = VehicleStorage(activity)
        val userSignature = UserAccountStorage(activity).getSignature()

        // Completes empty, which reaches the third subscribe callback, when the user is not
        // connected or has no signature. It also completes empty when a resume happens inside the
        // session window. The timestamp is written as soon as both filters pass, before the
        // network sync runs, so a failed sync still counts as done.
        val disposable = Single.just(userProfileManager.isConnected())
                .filter { it == true && userSignature != null }
                .filter { isFromConnection || isNewSession(activity) }
                .doOnEvent { vmuid, throwable ->
                    if (vmuid != null && throwable == null) {
                        PreferencesManagerNG(activity).setLastFavoriteSynchronizationTime(
                                System.currentTimeMillis())
                    }
                }
                .flatMapSingle {
                    // Both syncs run together and any error from either goes to the error
                    // callback. VehicleSynchronized is dispatched on success whichever boolean the
                    // zip yields.
                    Single.zip(
                            vehicleStorage.synchronizeVehicle(userSignature!!),
                            favouriteStorage.synchronizeHomeWork(userSignature),
                            BiFunction<Boolean, Boolean, Boolean> { t1, t2 ->
                                t1 && t2
                            })
                }
                .subscribe({
                    Timber.d("Favourite and vehicle synchronization did complete")
                    appViewModel.getStore().dispatch(VehicleSynchronized())
                },
                        { throwable ->
                            logErrorAndReportToCrashlytics(
                                    TAG, "Error in Favourite and vehicle sync", throwable)
                        },
                        { Timber.d("Favourite and vehicle synchronization did NOT complete") })

        synchronizationSubscription.add(disposable)
        return synchronizationSubscription
    }


    private fun isNewSession(context: Context): Boolean {
        val lastFavoriteSynchronizationTime =
                PreferencesManagerNG(context).getLastFavoriteSynchronizationTime()
        val currentTimeMillis = System.currentTimeMillis()
        // A stored value of Long.MIN_VALUE is treated as no previous sync. For example, last sync
        // 1,000,000 and now 2,800,001 gives a difference of 1,800,001, which is above 1,800,000,
        // so this is a new session.
        return lastFavoriteSynchronizationTime == Long.MIN_VALUE
                || currentTimeMillis - lastFavoriteSynchronizationTime > SESSION_DURATION
    }


    private fun cancelSynchronization(subscription: CompositeDisposable) {
        // clear() disposes the current items but keeps the container open. A disposed container
        // would immediately dispose anything added to it on the next lifecycle cycle.
        if (!subscription.isDisposed) {
            subscription.clear()
        }
    }

    //------------------------------------------------------------------------------------------
    //  ConnectionStatus management
    private fun registerConnectionStatusChange(
            activity: Activity, userProfileManager: UserProfileManager): CompositeDisposable {
        val disposable = userProfileManager.getUserProfileConnectionObs().subscribe({
            // Statuses other than the three listed are ignored.
            when (it) {
                UserProfileManager.UserProfileConnectionStatus.onWidgetShow -> AnalyticsSender.accountShow()
                UserProfileManager.UserProfileConnectionStatus.onConnected -> onConnected(activity)
                UserProfileManager.UserProfileConnectionStatus.onDisconnect -> {
                    AnalyticsSender.accountLogOut()
                    // Drops the analytics user id so events after logout are not tied to the old
                    // account.
                    AnalyticsEventBroadcast.getInstance().vmUid = null
                }
                else -> {}
            }
        }, { throwable ->
            logErrorAndReportToCrashlytics(
                    TAG, "Error in UserProfileConnection status change listener", throwable)
        }, { })

        connectionChangedSubscription.add(disposable)
        return connectionChangedSubscription
    }

    private fun unregisterConnectionStatusChange(subscription: CompositeDisposable) {
        if (!subscription.isDisposed) {
            subscription.clear()
        }
    }

    private fun onConnected(activity: Activity) {
        //synchronize user info to Analytics
        AnalyticsEventBroadcast.getInstance().vmUid =
                UserAccountStorage(activity).getUserId()

        AnalyticsSender.accountLogIn()
        // Passing true skips the session check, so every login triggers a sync. Its disposable
        // joins synchronizationSubscription and is cleared by the next onPause.
        synchronize(activity, UserProfileManager.getInstance(), true)
    }


    companion object {

        /**
         * 1 × 60 × 1000 × 30 = 1,800,000 ms.
         */
        const val SESSION_DURATION: Long = 1 * 60 * 1000 * 30    // 30 min in milliseconds
    }

}
