/*
 * Drives the post-start launch sequence as a lifecycle observer. On construction it records the
 * first-launch date when needed and resets the interstitial flag. launchFlow builds a new
 * LaunchingFlow, subscribes to its actions and runs it. Each emitted action is turned into an
 * implementation and executed. When that action completes, launchFlow runs again, so the checks
 * start over from the beginning until a run emits nothing that needs handling. ON_STOP drops all
 * subscriptions and the current action.
 */
package com.telsavel.android.viamichelinmobile.lifecycle.launching

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.garvetor.android.utils.MLog
import com.telsavel.android.viamichelinmobile.MainActivity
import com.telsavel.android.viamichelinmobile.common.preferences.StaticPreferencesManager
import com.telsavel.android.viamichelinmobile.global.AppStore
import com.telsavel.android.viamichelinmobile.lifecycle.launching.action.ActionImplBuilder
import com.telsavel.android.viamichelinmobile.lifecycle.launching.action.LaunchingActionImpl
import com.telsavel.android.viamichelinmobile.ui.common.activity.LifeCycleActivity

import java.lang.ref.WeakReference

import rx.subscriptions.CompositeSubscription

class LaunchingLifeCycle(val activity: LifeCycleActivity, val store: AppStore) :
    LifecycleObserver {
    private var action: LaunchingActionImpl? = null
    private val subscriptions = CompositeSubscription()

    private var staticPreferencesManager: StaticPreferencesManager = StaticPreferencesManager(activity.applicationContext)

    init {
        // isFirstLaunch is nullable here, and !! throws if it is null.
        if (staticPreferencesManager.isFirstLaunch!!) {
            staticPreferencesManager.initFirstLaunchDate()
        }
        // The flag is reset on every construction, so each new observer starts with the
        // interstitial marked as not ended.
        staticPreferencesManager.isIntertitialEnded = false
    }

    /*Builds and starts the flow that'll be executed after the MA is fully started*/
    fun launchFlow(activity: MainActivity) {
        val launchingFlow = LaunchingFlow(store, activity)
        // The subscription must be in place before processWork, because the PublishSubject drops
        // anything emitted before a subscriber exists.
        subscribeAction(launchingFlow, activity)
        launchingFlow.processWork(activity)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        // clear() keeps the composite reusable, so a later launchFlow can still add to it.
        subscriptions.clear()
        action = null
    }

    private fun subscribeAction(launchingFlow: LaunchingFlow, act: MainActivity) {
        /*Retrieve the subject (that is defined inside the previous instantiated flow) as an observable,
        and manages what are our actions when we have new data coming from the flow (for asking a permission
        or doing nothing)*/
        val actionImplBuilder = ActionImplBuilder()
        val launchingActionObservable = launchingFlow.launchingAction
        // Each emission replaces the current action; only the latest one is kept for onStop to
        // drop.
        val subscription = launchingActionObservable.subscribe { action ->
            this.action = actionImplBuilder.buildAction(action)
            MLog.d(TAG, "Launching action: " + this.action!!.javaClass.toString())
            // Holding the activity only weakly in the listener means a destroyed activity ends the
            // chain instead of restarting the flow.
            val reference = WeakReference(act)
            this.action!!.doAction(act, object :
                LaunchingActionImpl.CompletionListener {
                override fun onCompleted() {
                    if (reference.get() != null) {
                        // Each restart adds another subscription to the composite, and these
                        // accumulate until onStop clears them.
                        launchFlow(reference.get()!!)
                    }
                }
            })
        }
        subscriptions.add(subscription)
    }
}
