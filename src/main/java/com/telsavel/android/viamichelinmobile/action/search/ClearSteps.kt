/*
 * An action with no payload; instances carry no state and compare by identity.
 */
package com.telsavel.android.viamichelinmobile.action.search

import com.garvetor.android.reduxrouter.Action

class ClearSteps: Action
