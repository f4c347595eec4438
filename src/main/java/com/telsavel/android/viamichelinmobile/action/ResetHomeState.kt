/*
 * Action with no payload, so a handler can only match on its type.
 */
package com.telsavel.android.viamichelinmobile.action

import com.garvetor.android.reduxrouter.Action

class ResetHomeState : Action
