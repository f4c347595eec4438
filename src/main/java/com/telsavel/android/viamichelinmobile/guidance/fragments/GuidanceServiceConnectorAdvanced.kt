package com.telsavel.android.viamichelinmobile.guidance.fragments

import android.content.ComponentName
import android.content.Context
import android.os.IBinder
import com.garvetor.android.navigation.core.service.GuidanceNotifier
import com.garvetor.android.navigation.core.service.connector.GuidanceServiceConnector
import java.util.Collections
import java.util.WeakHashMap

/**
 * Souhaite pouvoir rajouter des observateurs intéressés par le service de guidage
 */
open class GuidanceServiceConnectorAdvanced(applicationContext: Context, debuggable: Boolean, guidanceNotifier: GuidanceNotifier) : GuidanceServiceConnector(applicationContext, debuggable, guidanceNotifier) {

    /**
     * The set is backed by a WeakHashMap, so the connector does not keep observers alive. An
     * observer with no other reference can drop out before it is notified.
     */
    private val guidanceServiceBindObserver: MutableSet<GuidanceServiceBindObserver>  =
        Collections.newSetFromMap<GuidanceServiceBindObserver>(WeakHashMap<GuidanceServiceBindObserver, Boolean>())

    override fun onServiceConnected(className: ComponentName, binder: IBinder) {
        super.onServiceConnected(className, binder)
        notifyAndClear()
    }

    /**
     * The set is emptied after one round, so an observer must register again before every bind.
     */
    fun notifyAndClear() {
        for (observer in guidanceServiceBindObserver) {
            observer.onBinded()
        }
        guidanceServiceBindObserver.clear()
    }

    open fun addGuidanceServiceBindObserver(guidanceServiceBindObserver: GuidanceServiceBindObserver) {
        this.guidanceServiceBindObserver.add(guidanceServiceBindObserver)
    }

    /**
     * If the service is already bound, waiting observers are notified at once, before binding
     * again.
     */
    override fun doBindService() {
        if (isServiceBounded) {
            notifyAndClear()
        }
        super.doBindService()
    }
}
