/*
 * Holds only a private log tag, visible within this file.
 */
@file:JvmName("MapViewPresenterKt")

package com.telsavel.android.viamichelinmobile.ui.map

private const val TAG = "MapViewPresenter"
