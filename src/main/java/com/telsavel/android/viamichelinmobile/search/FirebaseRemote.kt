/*
 * Sets up Firebase Remote Config and fetches its values as one RxJava Completable. initAndFetch
 * applies a one-hour minimum fetch interval and the XML defaults, then chains
 * fetchRemoteConfigParameters. That method activates values already fetched and decides whether to
 * wait for a new fetch. Nothing runs until the returned Completable is subscribed.
 */
package com.telsavel.android.viamichelinmobile.search

import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.telsavel.android.viamichelinmobile.R
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableEmitter
import java.util.concurrent.TimeUnit

object FirebaseRemote{


    @JvmStatic
    fun initAndFetch(): Completable {
           val mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
           return Completable.create { completableEmitter: CompletableEmitter ->
                   val cacheExpiration = TimeUnit.HOURS.toSeconds(1)
                   // One hour in seconds (3600), used as the minimum fetch interval here and again
                   // as the cache expiration passed to fetch.
                   val settings = FirebaseRemoteConfigSettings.Builder()
                           .setMinimumFetchIntervalInSeconds(cacheExpiration)
                           .build()
                   mFirebaseRemoteConfig.setConfigSettingsAsync(settings)
                   mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
                   completableEmitter.onComplete()
               }
               .andThen(fetchRemoteConfigParameters(mFirebaseRemoteConfig))
       }

    private fun fetchRemoteConfigParameters(remoteConfig: FirebaseRemoteConfig): Completable {
        return Completable.create { e ->
            val cacheExpiration = TimeUnit.HOURS.toSeconds(1)
            // Applies values from an earlier fetch first, so they are in effect even when the
            // branch below does not wait.
            remoteConfig.activate()
            val timeInterval = System.currentTimeMillis() - remoteConfig.info.fetchTimeMillis
            // A fetch younger than a day completes at once; an older one waits for the new values
            if (timeInterval <= TimeUnit.DAYS.toMillis(1)) {
                // Starts a fetch without waiting for it; its values are activated only by a later
                // run of this Completable.
                remoteConfig.fetch(cacheExpiration)
                e.onComplete()
            } else {
                remoteConfig.fetch(cacheExpiration)
                    .addOnCompleteListener { task: Task<Void?> ->
                        if (!e.isDisposed) {
                            if (task.isSuccessful) {
                                remoteConfig.activate()
                                e.onComplete()
                            } else {
                                val exception = task.exception
                                e.onError(exception!!)
                            }
                        }
                    }
            }
        }
    }
}
