/*
 * Action without fields; its class alone tells handlers which event occurred.
 */
package com.telsavel.android.viamichelinmobile.action

import com.garvetor.android.reduxrouter.Action

class SendAddressRouteClicStat : Action
