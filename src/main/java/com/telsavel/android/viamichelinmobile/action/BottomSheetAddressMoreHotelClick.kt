/*
 * Action carrying a single Boolean flag named clickOnLastItem.
 */
package com.telsavel.android.viamichelinmobile.action

import com.garvetor.android.reduxrouter.Action

open class BottomSheetAddressMoreHotelClick(val clickOnLastItem: Boolean): Action
