package com.telsavel.android.viamichelinmobile.action

import com.garvetor.android.reduxrouter.Action

/**
 * Guidance has been launched.
 */
class GuidanceLaunched : Action
