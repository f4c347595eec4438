/*
 * Exposes the onboarding screen's two buttons as streams of click events and removes the
 * onboarding fragment from the activity on request. Each click maps to a fresh event object
 * delivered on the main thread. share lets several subscribers use one returned stream.
 */
package com.telsavel.android.viamichelinmobile.ui.home

import android.app.Activity
import android.view.View

import com.jakewharton.rxbinding4.view.clicks
import com.telsavel.android.viamichelinmobile.MainActivity
import com.telsavel.android.viamichelinmobile.R

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable

class OnBoardingImpl(val activity: Activity, val fragView: View) : OnBoardingInt {

    private val cancelButton: View = fragView.findViewById(R.id.cancel_btn)
    private val loginRegisterButton: View = fragView.findViewById(R.id.login_register_btn)

    /**
     * Each call builds a separate stream; share only multicasts within the one Observable that is
     * returned.
     */
    override fun onCancelClicked(): Observable<OnBoardingInt.OnCancelClicked> {
        return cancelButton.clicks()
            .map { OnBoardingInt.OnCancelClicked() }
            .observeOn(AndroidSchedulers.mainThread())
            .share()
    }

    override fun onLoginRegisterClicked(): Observable<OnBoardingInt.OnLoginRegisterClicked> {
        return loginRegisterButton.clicks()
            .map { OnBoardingInt.OnLoginRegisterClicked() }
            .observeOn(AndroidSchedulers.mainThread())
            .share()
    }

    override fun removeFrag() {
        // Looks the fragment up by its tag and does nothing if none is attached; commit schedules
        // the removal rather than applying it at once.
        val frag = (activity as MainActivity).supportFragmentManager.findFragmentByTag("ONBOARDING_FRAG")
        if (frag != null) {
            (activity as MainActivity).supportFragmentManager.beginTransaction().remove(frag).commit()
        }
    }
}
