/*
 * Holds the host fragment that WebviewActivity refuses to load.
 */
@file:JvmName("WebviewActivityKt")

package com.garvetor.android.userprofile.internal

const val FACEBOOK_HOST = "facebook.com"
