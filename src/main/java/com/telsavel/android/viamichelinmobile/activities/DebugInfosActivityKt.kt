/*
 * Wraps three asynchronous identifier lookups as RxJava observables that emit no items: each
 * stores its result in a DebugInfosActivity field, then completes or fails. Each holds the
 * activity through a WeakReference, so a result arriving after the activity is gone is dropped.
 * The activity's loadDataTransformer reacts to their completion or error.
 */
@file:JvmName("DebugInfosActivityKt")

package com.telsavel.android.viamichelinmobile.activities

import com.google.firebase.installations.FirebaseInstallations
import com.urbanairship.UAirship
import com.urbanairship.channel.AirshipChannelListener

import java.lang.ref.WeakReference

import rx.Emitter
import rx.Observable

internal fun getAirshipId(activity: DebugInfosActivity): Observable<Void> {
    val reference = WeakReference(activity)
    return Observable.create({ emitter ->
        reference.get()?.let {
            if (UAirship.shared().channel.id != null) {
                reference.get()?.pushId =UAirship.shared().channel.id
                emitter.onCompleted()
            } else {
                // With no channel id yet, completion waits for the listener, where either creation
                // or update stores the current channel id and completes.
                UAirship.shared().channel.addChannelListener(object : AirshipChannelListener {
                    override fun onChannelCreated(channelId: String) {
                        reference.get()?.pushId = UAirship.shared().channel.id
                        emitter.onCompleted()
                    }

                    override fun onChannelUpdated(channelId: String) {
                        reference.get()?.pushId = UAirship.shared().channel.id
                        emitter.onCompleted()
                    }
                })
            }
        }
    }, Emitter.BackpressureMode.BUFFER)
}

internal fun getFirebaseID(activity: DebugInfosActivity): Observable<Void> {
    val reference = WeakReference(activity)
    return Observable.create({ emitter ->
        FirebaseInstallations.getInstance().id
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    reference.get()?.firebaseId = task.result
                    emitter.onCompleted()
                } else {
                    // A failed task ends the stream with an error, which the activity's
                    // transformer shows as a toast.
                    emitter.onError(Exception("failed to retrieve firebase ID"))
                }
            }
    }, Emitter.BackpressureMode.BUFFER)
}

/**
 * getToken(true) asks for a refreshed token instead of a cached one.
 */
internal fun getFirebaseToken(activity: DebugInfosActivity): Observable<Void> {
    val reference = WeakReference(activity)
    return Observable.create({ emitter ->
        FirebaseInstallations.getInstance().getToken(true)
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    reference.get()?.firebaseToken = task.result.token
                    emitter.onCompleted()
                } else {
                    emitter.onError(Exception("failed to retrieve firebase token"))
                }
            }
    }, Emitter.BackpressureMode.BUFFER)
}
