/*
 * Asks the server whether an access token still opens a session, and reports the answer
 * asynchronously through the two lambdas. The file-level JvmName lets Java callers reach
 * isSessionValid as a static method of SessionCheckerKt.
 */
@file:JvmName("SessionCheckerKt")

package com.garvetor.android.userprofile.internal

import com.garvetor.android.userprofile.UserProfileUrlProfile
import com.garvetor.android.userprofile.internal.retrofit.ProfileRetrofit
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

fun isSessionValid(accessToken: String, onResponse: (Boolean) -> (Unit), onError: (Throwable) -> (Unit)) {
    // A new Retrofit client is built on every call from the current widgetUrl, so a later config
    // call takes effect on the next check.
    Retrofit.Builder()
        .baseUrl(UserProfileUrlProfile.widgetUrl)
        .build()
        .create(ProfileRetrofit::class.java)
        .getIsSessionValid("sfMichelin=$accessToken")
        .enqueue(object : Callback<Void?> {
            override fun onResponse(call: Call<Void?>, response: Response<Void?>) {
                // Only an exact HTTP 200 reports true; every other status, including other 2xx
                // codes, reports false. onError is reached only through onFailure, for requests
                // that produced no response.
                if (response.code() == 200) {
                    onResponse(true)
                } else {
                    onResponse(false)
                }
            }

            override fun onFailure(call: Call<Void?>, throwable: Throwable) {
                onError(throwable)
            }
        })
}
