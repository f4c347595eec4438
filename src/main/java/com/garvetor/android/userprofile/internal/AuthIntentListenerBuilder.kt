/*
 * Builds the listener that AuthIntentParser reports login and logout results to. Each callback
 * first updates the stored credentials through UserAccountStorage, then publishes the matching
 * status on the subject. Because SharedPreferences apply updates memory at once, a subscriber that
 * reads storage when the event arrives already sees the new state.
 */
package com.garvetor.android.userprofile.internal

import android.app.Application
import com.garvetor.android.userprofile.UserProfileManager
import io.reactivex.rxjava3.subjects.PublishSubject

object AuthIntentListenerBuilder {

    fun build(
        application: Application?,
        userAccountStorage: UserAccountStorage,
        userProfileConnectionObs: PublishSubject<UserProfileManager.UserProfileConnectionStatus>): AuthIntentParser.AuthIntentListener {
        return object: AuthIntentParser.AuthIntentListener {
            override fun onConnected(signature: String, profileUrl: String, accessToken: String, userId: String) {
                // The application is used only as a gate. When it is null, neither storage nor the
                // subject is touched, so a login is neither saved nor announced.
                application?.apply {
                    userAccountStorage.saveSignatureProfileUrlAccessTokenAndUserId(
                        signature,
                        profileUrl,
                        accessToken,
                        userId
                    )

                    userProfileConnectionObs.onNext(UserProfileManager.UserProfileConnectionStatus.onConnected)
                }

            }

            override fun onDisconnect() {
                // Same null gate: with no application, the stored user stays in place and no
                // onDisconnect is emitted.
                application?.apply {
                    userAccountStorage.removeUser()
                    userProfileConnectionObs.onNext(UserProfileManager.UserProfileConnectionStatus.onDisconnect)
                }
            }
        }
    }


}
