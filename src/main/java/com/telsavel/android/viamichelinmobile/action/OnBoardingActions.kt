/*
 * Sealed hierarchy of onboarding actions, so a when over them can cover every subtype.
 */
package com.telsavel.android.viamichelinmobile.action

import com.garvetor.android.reduxrouter.Action
import com.telsavel.android.viamichelinmobile.MainActivity

sealed class OnBoardingActions : Action{
    class OnBoardingCreateOrConnectClick : OnBoardingActions()
    /**
     * Only subtype with a payload.
     */
    class OnBoardingCancelClick(val activity: MainActivity) : OnBoardingActions()
    class OnBoardingShown : OnBoardingActions()
}
