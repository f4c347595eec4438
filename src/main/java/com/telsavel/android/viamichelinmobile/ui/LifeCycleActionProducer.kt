package com.telsavel.android.viamichelinmobile.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.telsavel.android.viamichelinmobile.action.common.LifeCycleAction
import com.telsavel.android.viamichelinmobile.action.common.LifeCycleEvent
import com.telsavel.android.viamichelinmobile.global.AppStore

/**
 * encapsulate the reference of an activity to auto generate an [LifeCycleAction]
 */
open class LifeCycleActionProducer<T>(val store : AppStore, val activity: T) : LifecycleObserver {
    /**
     * when the activity receive the onCreate event dispatch a new [LifeCycleAction]
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        // The activity reference is held for the producer's lifetime and passed in every lifecycle
        // action, including after ON_DESTROY is dispatched.
        store.dispatch(LifeCycleAction(LifeCycleEvent.ON_CREATE, activity))
    }

    /**
     * when the activity receive the onDestroy event dispatch a new [LifeCycleAction]
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // The last event dispatched; the action still carries the activity being destroyed, so
        // receivers must not keep it.
        store.dispatch(LifeCycleAction(LifeCycleEvent.ON_DESTROY, activity))
    }

    /**
     * when the activity receive the onResume event dispatch a new [LifeCycleAction]
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        store.dispatch(LifeCycleAction(LifeCycleEvent.ON_RESUME, activity))
    }

    /**
     * when the activity receive the onPause event dispatch a new [LifeCycleAction]
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        store.dispatch(LifeCycleAction(LifeCycleEvent.ON_PAUSE, activity))
    }

    /**
     * when the activity receive the onStart event dispatch a new [LifeCycleAction]
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        store.dispatch(LifeCycleAction(LifeCycleEvent.ON_START, activity))
    }

    /**
     * when the activity receive the onStop event dispatch a new [LifeCycleAction]
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        store.dispatch(LifeCycleAction(LifeCycleEvent.ON_STOP, activity))
    }

}
