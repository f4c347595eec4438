/*
 * Fetches a user's profile over HTTP with Retrofit and passes the result to one of two callbacks.
 * fetchProfile reads the base URL and auth key from UserProfileUrlProfile and builds a new
 * Retrofit client for each call. That client's Gson converter parses UserProfile with
 * UserDeserializer, and the ProfileRetrofit getUserAccount request is then enqueued
 * asynchronously. Each call ends in either onResponse or onError: onError covers a missing auth
 * key, a transport failure or a response with no body.
 */
package com.garvetor.android.userprofile.internal

import com.google.gson.GsonBuilder
import com.garvetor.android.userprofile.UserProfile
import com.garvetor.android.userprofile.UserProfileUrlProfile
import com.garvetor.android.userprofile.internal.retrofit.ProfileRetrofit
import com.garvetor.android.userprofile.internal.retrofit.UserDeserializer

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Converter
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Fetch the UserAccount Profile API
 *
 * @param signature - the signature of the connected user
 * @param onResponse - callback called when the fetch was successful
 * @param onError  - callback called when an error occurred
 */
fun fetchProfile(signature: String, onResponse: (UserProfile) -> Unit, onError: (Throwable) -> Unit) {
    // This check runs before any client is built, so a missing key is reported through onError
    // synchronously on the caller's thread rather than from the network callback.
    if (UserProfileUrlProfile.authKey == null) {
        onError.invoke(Exception("an authKey should be provided"))
        return
    }
    val retrofit = Retrofit.Builder()
            .baseUrl(UserProfileUrlProfile.baseUrl)
            .addConverterFactory(createGsonConverter())
            .build()
    retrofit.create(ProfileRetrofit::class.java)
            .getUserAccount(signature, UserProfileUrlProfile.authKey)
            .enqueue(object : Callback<UserProfile> {
                override fun onFailure(call: Call<UserProfile>, throwable: Throwable) {
                    onError.invoke(throwable)
                }

                override fun onResponse(call: Call<UserProfile>, response: Response<UserProfile>) {
                    // Retrofit leaves the body null for non-2xx statuses, so a 401 reply, for
                    // example, goes to the else branch and is reported with its status code.
                    if (response.body() != null) {
                        response.body()?.let { onResponse.invoke(it) }
                    } else {
                        onError.invoke(Exception("profile fetch failed with HTTP status ${response.code()}"))
                    }
                }
            })
}

private fun createGsonConverter(): Converter.Factory {
    val builder = GsonBuilder()
    builder.registerTypeAdapter(UserProfile::class.java, UserDeserializer())
    return GsonConverterFactory.create(builder.create())
}
