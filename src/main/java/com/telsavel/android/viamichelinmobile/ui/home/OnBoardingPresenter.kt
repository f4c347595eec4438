/*
 * Connects an onboarding view's click streams and the user-profile connection stream to store
 * actions and screen changes. The constructor subscribes to all three streams at once. On the
 * first construction in the process, it also dispatches a shown action. Cancel removes the
 * fragment and dispatches a cancel action. Login or register opens the profile widget. A connected
 * status marks onboarding as shown, launches the main flow and removes the fragment. Every
 * subscription goes into one CompositeDisposable, so the presenter keeps reacting until clear() is
 * called.
 */
package com.telsavel.android.viamichelinmobile.ui.home

import android.app.Activity
import com.garvetor.android.userprofile.UserProfileManager
import com.telsavel.android.common.logErrorAndReportToCrashlytics
import com.telsavel.android.viamichelinmobile.MainActivity
import com.telsavel.android.viamichelinmobile.action.OnBoardingActions
import com.telsavel.android.viamichelinmobile.common.preferences.StaticPreferencesManager
import com.telsavel.android.viamichelinmobile.global.AppViewModel
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable

class OnBoardingPresenter(
    val activity: Activity,
    private val onBoardingInt: OnBoardingInt,
    val appViewModel: AppViewModel
) {

    companion object {
        /**
         * This flag is shared by every presenter instance, so once it is set, later presenters
         * skip the shown dispatch.
         */
        var hasShown = false
    }

    private val subscriptions = CompositeDisposable()
    private val TAG = "PoiRefreshPresenter"

    init {
        initActionOnView()
        if (!hasShown) {
            appViewModel.store.dispatch(OnBoardingActions.OnBoardingShown())
            hasShown = true
        }
    }

    private fun initActionOnView() {
        subscriptions.add(onBoardingInt.onCancelClicked().subscribe({
            onBoardingInt.removeFrag()
            // The cast requires the presenter to have been built with a MainActivity, as does the
            // cast in the connection handler.
            appViewModel.store.dispatch(OnBoardingActions.OnBoardingCancelClick(this.activity as MainActivity))
        }) {
            logErrorAndReportToCrashlytics(
                TAG,
                "failed to cancel first time connection screen",
                it
            )
        })

        subscriptions.add(onBoardingInt.onLoginRegisterClicked().subscribe({
            UserProfileManager.getInstance().showWidget("/auth")
            appViewModel.store.dispatch(OnBoardingActions.OnBoardingCreateOrConnectClick())
        }) {
            logErrorAndReportToCrashlytics(
                TAG,
                "failed to show widget first time connection screen",
                it
            )
        })

        val userProfileConnectionObs: Observable<UserProfileManager.UserProfileConnectionStatus> =
            UserProfileManager.getInstance().getUserProfileConnectionObs()
        userProfileConnectionObs.subscribe { status ->
            if (status == UserProfileManager.UserProfileConnectionStatus.onConnected) {
                StaticPreferencesManager(activity).setHasOnBoardingBeenShown(true)
                (activity as MainActivity).launchingLifeCycle.launchFlow(activity)
                onBoardingInt.removeFrag()
            }
        }.let {
            subscriptions.add(it)
        }
    }

    fun clear() {
        // clear() disposes the current subscriptions but leaves the container usable, so any
        // subscription added later would stay active.
        subscriptions.clear()
    }
}
