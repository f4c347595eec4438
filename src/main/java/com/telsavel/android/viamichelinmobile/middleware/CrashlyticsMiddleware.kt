/*
 * Mirrors app and user state into Crashlytics custom keys, so crash reports carry that context.
 * dispatch looks at each action before passing it on. A lifecycle ON_CREATE starts subscriptions
 * for the connection, vehicle and home/work favourites, plus a route observer; ON_DESTROY disposes
 * the Rx ones; vehicle add/delete actions set the vehicle key directly. Each Rx subscription is
 * kept both in its own field and in one CompositeDisposable, so a repeated ON_CREATE replaces the
 * earlier subscription instead of stacking another.
 */
package com.telsavel.android.viamichelinmobile.middleware

import android.app.Application
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModelProvider
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.garvetor.android.reduxrouter.Action
import com.garvetor.android.userinfos.favourite.api.FavouriteStorage
import com.garvetor.android.userprofile.UserProfileManager
import com.telsavel.android.viamichelinmobile.MainActivity
import com.telsavel.android.viamichelinmobile.action.common.LifeCycleAction
import com.telsavel.android.viamichelinmobile.action.common.LifeCycleEvent
import com.telsavel.android.viamichelinmobile.action.itinerary.search.uservehicle.DeleteUserVehicle
import com.telsavel.android.viamichelinmobile.action.itinerary.search.uservehicle.SetUserVehicleSuccess
import com.telsavel.android.viamichelinmobile.global.AppStore
import com.telsavel.android.viamichelinmobile.global.AppViewModel
import com.telsavel.android.viamichelinmobile.state.NavigationStateApp
import com.telsavel.android.viamichelinmobile.ui.addvehicle.UserInfosHelperNG
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import me.tatarka.redux.middleware.Middleware

class CrashlyticsMiddleware(val store: AppStore, val application: Application) : Middleware<Action, Action> {

    // ------------------------------------------------------------------------
    // Propriété

    private var disposables: CompositeDisposable = CompositeDisposable()
    /**
     * These hold the latest subscription of each kind, so the next ON_CREATE can remove it from
     * the composite (which also disposes it) before subscribing again. After ON_DESTROY clears the
     * composite they still point at disposed subscriptions, and removing those has no effect.
     */
    private var userConnectionDisposable: Disposable? = null
    private var userVehicleDisposable: Disposable? = null
    private var userHomeDisposable: Disposable? = null
    private var userWorkDisposable: Disposable? = null

    // ------------------------------------------------------------------------
    // [Middleware]

    override fun dispatch(next: Middleware.Next<Action, Action>, action: Action): Action {
        // Side effects run first, and every action, matched or not, is still forwarded to next at
        // the end.
        if (action is LifeCycleAction) {
            when(action.event) {
                // This runs for any LifeCycleAction reporting ON_CREATE, from an activity or a
                // fragment, so all keys are refreshed each time; only the route keys are limited
                // to MainActivity.
                LifeCycleEvent.ON_CREATE -> {
                    setUserConnectionKey()
                    setUserVehicleKey()
                    setUserHomeAndWorkKeys()
                    setRouteCustomKeys(action)
                }
                LifeCycleEvent.ON_DESTROY -> {
                    // clear disposes every Rx subscription but leaves the composite usable for the
                    // next ON_CREATE; the route observer is not in it.
                    disposables.clear()
                }
                else -> {}
            }
        } else if (action is SetUserVehicleSuccess) {
            // Keeps the vehicle key in step after startup without querying storage again.
            setCustomKey("userHasVehicle", true)
        }
        else if (action is DeleteUserVehicle) {
            setCustomKey("userHasVehicle", false)
        }
        return next.next(action)
    }

    /**
     * The two overloads let Boolean and String values reach the matching Crashlytics setCustomKey
     * overload.
     */
    private fun setCustomKey(k: String, v:Boolean) {
        FirebaseCrashlytics.getInstance().setCustomKey(k, v)
    }

    private fun setCustomKey(k: String, v:String) {
        FirebaseCrashlytics.getInstance().setCustomKey(k, v)
    }

    private fun setUserHomeAndWorkKeys() {

        userWorkDisposable?.let { disposables.remove(it) }
        val userWorkObs = FavouriteStorage(application).getWorkAddress()
        // The first handler writes true when an address is emitted, and the error and completion
        // handlers write false.
        userWorkDisposable = userWorkObs.subscribe({
            setCustomKey("userHasWork", true)
        }, {
            setCustomKey("userHasWork", false)
        }, {
            setCustomKey("userHasWork", false)
        })
        userWorkDisposable?.let { disposables.add(it) }

        // Home follows the same pattern as work, with its own handle and key.
        userHomeDisposable?.let { disposables.remove(it) }
        val userHomeObs = FavouriteStorage(application).getHomeAddress()
        userHomeDisposable = userHomeObs.subscribe({
            setCustomKey("userHasHome", true)
        }, {
            setCustomKey("userHasHome", false)
        }, {
            setCustomKey("userHasHome", false)
        })
        userHomeDisposable?.let { disposables.add(it) }
    }

    private fun setUserVehicleKey() {

        userVehicleDisposable?.let { disposables.remove(it) }

        val userVehicleObs = UserInfosHelperNG().getUserVehicleObs(application)
        userVehicleDisposable = userVehicleObs.subscribe({
            setCustomKey("userHasVehicle", true)
            }, {
            setCustomKey("userHasVehicle", false)
            }, {
            setCustomKey("userHasVehicle", false)
            })

        userVehicleDisposable?.let { disposables.add(it) }

    }

    private fun setUserConnectionKey() {
        userConnectionDisposable?.let { disposables.remove(it) }
        val userProfileConnectionObs = UserProfileManager.getInstance().getUserProfileConnectionObs()
        // Only onConnected and onDisconnect change the key, so any other status leaves the last
        // value; a stream error writes false.
        userConnectionDisposable = userProfileConnectionObs.subscribe({
            val userConnectionStatus = it
            when(userConnectionStatus) {
                UserProfileManager.UserProfileConnectionStatus.onConnected -> {
                    setCustomKey("isUserConnected", true)
                }
                UserProfileManager.UserProfileConnectionStatus.onDisconnect -> {
                    setCustomKey("isUserConnected", false)
                }
                else -> {}
            }

        }, {
            setCustomKey("isUserConnected", false)
        })

        userConnectionDisposable?.let { disposables.add(it) }
    }

    private fun setRouteCustomKeys(action: LifeCycleAction) {
        if (action.activityOrFragment is MainActivity) {
            val mainActivity: MainActivity = action.activityOrFragment
            // The provider is scoped to the activity, so repeated calls for the same MainActivity
            // instance get the same AppViewModel.
            val model = ViewModelProvider(mainActivity).get(AppViewModel::class.java)
            // Maps the state to its navigationState and drops values equal to the previous one, so
            // the keys are written only when navigation changes. Observing with the activity as
            // owner ends the observer when the activity is destroyed.
            Transformations.distinctUntilChanged(Transformations.map(model.state) { p0 -> p0.navigationState }).observe(action.activityOrFragment, Observer { p0: NavigationStateApp ->
                // is only executed if the value has changed.
                setCustomKey("currentRoute", p0.route.toString())
                setCustomKey("routeHistory", p0.routesVisited.toString())
            })
        }
    }
}
