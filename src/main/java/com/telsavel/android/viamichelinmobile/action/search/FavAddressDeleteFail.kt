/*
 * An action with no payload; it carries no error detail and no Address.
 */
package com.telsavel.android.viamichelinmobile.action.search

import com.garvetor.android.reduxrouter.Action

class FavAddressDeleteFail: Action
