/*
 * Action carrying the clicked hotel address item together with the Int passed as indexOf.
 */
package com.telsavel.android.viamichelinmobile.action

import com.garvetor.android.reduxrouter.Action
import com.telsavel.android.viamichelinmobile.model.AddressListItemHotel

open class BottomSheetAddressHotelClicked(val clickedHotel: AddressListItemHotel,
                                          val indexOf: Int) : Action
