/*
 * View contract that exposes cancel and login-or-register click streams as Observables, plus a
 * call to remove the fragment.
 */
package com.telsavel.android.viamichelinmobile.ui.home

import io.reactivex.rxjava3.core.Observable

interface OnBoardingInt {
    fun onCancelClicked(): Observable<OnCancelClicked>
    fun onLoginRegisterClicked(): Observable<OnLoginRegisterClicked>
    fun removeFrag()

    class OnCancelClicked

    class OnLoginRegisterClicked
}
