package com.telsavel.android.viamichelinmobile.guidance.fragments

import android.content.ComponentName
import android.content.Context
import android.os.IBinder
import com.garvetor.android.navigation.core.service.GuidanceNotifier
import com.garvetor.android.navigation.core.service.connector.GuidanceServiceConnector

/**
 * Souhaite pouvoir rajouter des observateurs intéressés par le service de guidage
 */
open class GuidanceServiceConnectorAdvanced(applicationContext: Context, debuggable: Boolean, guidanceNotifier: GuidanceNotifier) : GuidanceServiceConnector(applicationContext, debuggable, guidanceNotifier) {

    /**
     * The observers waiting for the next bind; the set is emptied once they are notified, so it
     * holds them only until then (its callers hand in anonymous observers that nothing else holds).
     */
    private val guidanceServiceBindObserver: MutableSet<GuidanceServiceBindObserver> = LinkedHashSet()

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
