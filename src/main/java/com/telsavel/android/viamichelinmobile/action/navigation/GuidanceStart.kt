/*
 * Action with no fields; its class is the only information it delivers.
 */
package com.telsavel.android.viamichelinmobile.action.navigation

import com.garvetor.android.reduxrouter.Action

class GuidanceStart : Action
