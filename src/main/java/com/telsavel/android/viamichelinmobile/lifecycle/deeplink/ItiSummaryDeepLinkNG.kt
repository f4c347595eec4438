/*
 * Handles the itinerary-summary deep link by starting a route-detail subscription for the incoming
 * URI. Only the latest request stays active, because each new link first removes the previous one
 * from the shared composite. All tracked subscriptions are released when the activity is
 * destroyed.
 */
package com.telsavel.android.viamichelinmobile.lifecycle.deeplink

import android.net.Uri
import android.os.Bundle

import com.telsavel.android.viamichelinmobile.MainActivity
import com.telsavel.android.viamichelinmobile.global.AppStore

import rx.Subscription
import rx.subscriptions.CompositeSubscription

class ItiSummaryDeepLinkNG(val store: AppStore) : DeepLinkingLifeCycleNG(ITISUMMARY) {

    private val subscriptions: CompositeSubscription = CompositeSubscription()
    private var itiOptionWithStepsSubscription: Subscription? = null

    /**
     * In RxJava 1, CompositeSubscription.remove also unsubscribes the removed subscription, so a
     * link that arrives while a query is still running cancels that query before the new one
     * starts.
     */
    override fun doAction(activity: MainActivity, uri: Uri, deepLinkingParams: Bundle?) {
        // unsubscribe any ongoing query
        itiOptionWithStepsSubscription?.let { subscriptions.remove(it) }

        // The returned subscription is stored before it is added, so the next doAction call can
        // find and cancel it.
        subscriptions.add(launchItiDetailRoute(uri, activity, store).also { itiOptionWithStepsSubscription = it })
    }

    override fun onDestroy(activity: MainActivity) {
        super.onDestroy(activity)
        // clear() unsubscribes everything but leaves the composite usable, so later doAction calls
        // on this instance can still add subscriptions.
        subscriptions.clear()
    }

    companion object {
        const val ITISUMMARY = "itinerary_summary"
    }
}
