/*
 * Open action carrying one Int position, with no range check here.
 */
package com.telsavel.android.viamichelinmobile.action

import com.garvetor.android.reduxrouter.Action

open class ItiTabSelected(val position:Int):Action
