/*
 * An action with no payload; separate instances compare by identity.
 */
package com.telsavel.android.viamichelinmobile.action.search

import com.garvetor.android.reduxrouter.Action

class AddressSearchResultCanceled:Action
