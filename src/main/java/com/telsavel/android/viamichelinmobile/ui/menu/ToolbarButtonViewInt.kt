/*
 * Declares the toolbar's view contract: two nullable Observable click streams, each emitting an
 * empty marker class, plus setters for buttons, title, search text and transparency.
 */
package com.telsavel.android.viamichelinmobile.ui.menu

import io.reactivex.rxjava3.core.Observable

interface ToolbarButtonViewInt {
    class OnSearchEditTextClick
    fun onSearchEditTextClick(): Observable<OnSearchEditTextClick>?

    fun showDeleteButton(enable: Boolean)
    fun showSearchButtons(enable: Boolean)
    fun setTitle(titleRes: Int)
    fun setSearchResult(searchResult: String?)
    fun setToolbarTransparent(transparent: Boolean)
    class OnDeleteSearchClick
    fun onDeleteSearchClick(): Observable<OnDeleteSearchClick>?
}
