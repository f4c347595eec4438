/*
 * Defines a sealed set of two styles, each with a padding: GuidanceStyle takes it as an argument,
 * HomeStyle fixes it at zero.
 */
package com.telsavel.android.viamichelinmobile.ui.map.mapview

sealed class UserLocationStyle(open val padding: Int) {
    class GuidanceStyle(override val padding: Int) : UserLocationStyle(padding)
    class HomeStyle : UserLocationStyle(0)
}
