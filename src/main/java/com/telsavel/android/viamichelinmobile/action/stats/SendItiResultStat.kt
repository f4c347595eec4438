package com.telsavel.android.viamichelinmobile.action.stats

import com.garvetor.android.reduxrouter.Action

/**
 * Action to send route search stat events
 */
class SendItiResultStat : Action
