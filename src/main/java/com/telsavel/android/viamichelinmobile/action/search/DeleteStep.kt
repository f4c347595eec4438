/*
 * An action holding an integer position, stored as given with no range check.
 */
package com.telsavel.android.viamichelinmobile.action.search

import com.garvetor.android.reduxrouter.Action

class DeleteStep(val position:Int): Action
