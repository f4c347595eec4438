/*
 * A spinner entry: a display name and a flag marking it as a section header.
 */
package com.telsavel.android.viamichelinmobile.ui.addvehicle

data class VehicleItem(val name : String, val isSection : Boolean = false)
