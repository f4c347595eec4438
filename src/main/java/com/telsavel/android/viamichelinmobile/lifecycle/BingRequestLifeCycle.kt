/*
 * Sends a Bing imagery metadata request when the map is shown in HYBRID mode, at most once every
 * 30 minutes, with the send time tracked in shared preferences. On each resume it observes the map
 * type taken from the app state. A send first records the current time and then runs the request,
 * whose outcome is only logged.
 */
package com.telsavel.android.viamichelinmobile.lifecycle

import android.app.Activity

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.Transformations

import com.garvetor.android.utils.MLog
import com.garvetor.nf.MTPBodyError
import com.garvetor.nf.MTPResponseListener
import com.telsavel.android.viamichelinmobile.global.AppViewModel
import com.telsavel.android.viamichelinmobile.global.sharedpref.PreferencesManagerNG
import com.telsavel.android.viamichelinmobile.home.map.models.MapType

class BingRequestLifeCycle(
    val activity: Activity,
    val appViewModel: AppViewModel,
    val lifecycleOwner: LifecycleOwner
) : LifecycleObserver {

    /**
     * Kept so that the observer added on the previous resume can be removed before a new one is
     * added, which stops observers piling up.
     */
    private var mapTypeLiveData: LiveData<*>? = null

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun launch() {
        mapTypeLiveData?.removeObservers(lifecycleOwner)
        // distinctUntilChanged lets through only changes of map type. However, a fresh LiveData is
        // built on every resume and delivers the current type to its new observer, so each resume
        // in HYBRID checks the time window again.
        Transformations.distinctUntilChanged(Transformations.map(appViewModel.state) {
            it.mapType
        }).also { mapTypeLiveData = it }.observe(lifecycleOwner, {
            if (it == MapType.HYBRID && isNewSession()) {
                // The time is saved before the request runs, so a request that later fails still
                // starts a new 30-minute window.
                PreferencesManagerNG(activity.applicationContext).saveSentTimeBingRequest(activity, System.currentTimeMillis())
                BingMetaRequestBuilder()
                    .setTag(REQUEST_TAG)
                    .setListener(object : MTPResponseListener<Any>() {

                        override fun onSuccess(response: Any) {
                            MLog.i(TAG, "onSuccess")
                        }

                        override fun onError(error: MTPBodyError) {
                            MLog.i(TAG, "onError ")
                        }
                    })
                    .buildRequest()
                    .execute(activity)
            }
        })
    }

    /**
     * Returns true when no time was ever recorded (-1) or when more than SESSION_DURATION has
     * passed. For example, a last send at 1,000,000 ms and now at 2,900,000 ms gives 1,900,000,
     * which is more than 1,800,000, so a new request is sent.
     */
    private fun isNewSession(): Boolean {
        val lastSentTime =
            PreferencesManagerNG(activity.applicationContext).getLastSentTimeBingRequest(
                activity
            )
        return run {
            val now = System.currentTimeMillis()
            lastSentTime == -1L || now - lastSentTime > SESSION_DURATION
        }
    }
}

const val TAG = "BingMetaDataRequestLifeCycle"
const val REQUEST_TAG = "BingMetaDataRequest"
const val SESSION_DURATION = 30L * 60L * 1_000L // 30min in millis
