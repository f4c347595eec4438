/*
 * Action with no fields; its empty body adds no members to Action.
 */
package com.telsavel.android.viamichelinmobile.action.address

import com.garvetor.android.reduxrouter.Action

class RemoveAddressFromSearch : Action {
}
