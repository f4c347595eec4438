/*
 * Lets code reach an activity's screen controller, and ask it to load a map screen or reload the
 * last one.
 */
package com.telsavel.android.viamichelinmobile.search

import com.telsavel.android.viamichelinmobile.common.ScreenController
import com.telsavel.android.viamichelinmobile.common.displays.screen.MainMapScreen

interface ActivityWithScreenController {
    val screenController: ScreenController?
    fun reloadLastScreen()
    fun loadScreen(screen: MainMapScreen, saveCurrentScreen: Boolean)
}
