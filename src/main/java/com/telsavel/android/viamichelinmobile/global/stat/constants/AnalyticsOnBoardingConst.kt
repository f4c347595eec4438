/*
 * Names for the onboarding being shown and for its two choices.
 */
package com.telsavel.android.viamichelinmobile.global.stat.constants

object AnalyticsOnBoardingConst {
    const val onboardingShown = "onboarding.shown"
    const val createOrConnectClic = "onboarding.create.or.connect.clic"
    const val cancelClic = "onboarding.cancel.clic"
}
