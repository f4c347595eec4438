/*
 * Declares the itinerary_form action name as a file-private constant.
 */
@file:JvmName("ItiSearchDeepLinkNGKt")

package com.telsavel.android.viamichelinmobile.lifecycle.deeplink

private const val ITISEARCH = "itinerary_form"
