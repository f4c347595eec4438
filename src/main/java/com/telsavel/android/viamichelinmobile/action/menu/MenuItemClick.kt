/*
 * Sealed family of menu actions with one open subclass per entry and no fields. A when expression
 * over MenuItemClick can be exhaustive, and handlers tell entries apart by class alone.
 */
package com.telsavel.android.viamichelinmobile.action.menu

import com.garvetor.android.reduxrouter.Action

sealed class MenuItemClick : Action {
    open class MenuItiClicked : MenuItemClick()
    open class MenuHomeWorkClicked : MenuItemClick()
    open class MenuDeleteHistoryClicked : MenuItemClick()
    open class MenuDeleteHistoryYesClicked : MenuItemClick()
    open class MenuMapTypeClicked : MenuItemClick()
    open class MenuParameterClicked : MenuItemClick()
    open class MenuContactClicked : MenuItemClick()
    open class MenuPrivacyClicked : MenuItemClick()
    open class MenuAboutClicked : MenuItemClick()
}
