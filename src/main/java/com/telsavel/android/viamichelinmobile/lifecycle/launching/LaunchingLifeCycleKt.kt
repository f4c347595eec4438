/*
 * Defines the log tag used by the launching package, exposed to Java as LaunchingLifeCycleKt.
 */
@file:JvmName("LaunchingLifeCycleKt")

package com.telsavel.android.viamichelinmobile.lifecycle.launching

const val TAG = "LaunchingLifeCycle"
