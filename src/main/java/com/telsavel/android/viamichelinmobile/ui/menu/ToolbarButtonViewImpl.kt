/*
 * Implements the toolbar view on an optional Toolbar. Child views are looked up by id on every
 * call, so each method does nothing when the toolbar or a view is missing. showSearchButtons both
 * toggles the search layout and rebuilds the click Observables returned by the two getters, so
 * those getters give null until it has run with the views present.
 */
package com.telsavel.android.viamichelinmobile.ui.menu

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.jakewharton.rxbinding4.view.clicks
import com.telsavel.android.viamichelinmobile.MainActivity
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.global.increaseTouchArea
import io.reactivex.rxjava3.core.Observable

class ToolbarButtonViewImpl(val context: MainActivity, val toolbar: Toolbar?) : ToolbarButtonViewInt {

    override fun onSearchEditTextClick(): Observable<ToolbarButtonViewInt.OnSearchEditTextClick>? {
        return onSearchEditTextClick
    }

    override fun onDeleteSearchClick(): Observable<ToolbarButtonViewInt.OnDeleteSearchClick>? {
        return onDeleteSearchClick
    }

    override fun setSearchResult(searchResult: String?) {
        toolbar?.findViewById<EditText>(R.id.searchEditText)?.let {
            it.setText(searchResult)
        }
    }

    override fun setToolbarTransparent(transparent: Boolean) {
        // Chooses between the transparent and solid color resources and resolves the color through
        // the activity.
        toolbar?.setBackgroundColor(ContextCompat.getColor(context,(if (transparent) R.color.transparent_blue_michelin else R.color.blue_michelin)))

    }

    override fun showSearchButtons(enable: Boolean) {
        toolbar?.menu?.findItem(R.id.map_menu_search)?.isVisible = enable
        val searchLayout = toolbar?.findViewById<ConstraintLayout>(R.id.searchLayout)
        val searchEditText = toolbar?.findViewById<EditText>(R.id.searchEditText)
        val deleteButton = toolbar?.findViewById<ImageView>(R.id.deleteBtn)
        searchLayout?.visibility = if (enable) View.VISIBLE else View.GONE

        // Keeps the keyboard from opening on focus, so a tap only produces a click.
        searchEditText?.setShowSoftInputOnFocus(false) // Harcode : Trick to avoid keyboard

        // Clicks on either the layout or the text field emit the same event. The result is null if
        // either view is missing, and each call makes a new Observable that earlier subscribers
        // never see.
        onSearchEditTextClick = if (searchLayout != null && searchEditText != null) Observable.merge(searchLayout.clicks(), searchEditText.clicks()).map { ToolbarButtonViewInt.OnSearchEditTextClick() } else null

        // Calls increaseTouchArea with 10 on the delete button each time the search buttons are
        // shown.
        deleteButton?.let { it.increaseTouchArea(10) }
        onDeleteSearchClick = deleteButton?.let { it.clicks().map { ToolbarButtonViewInt.OnDeleteSearchClick() } }
    }

    override fun showDeleteButton(enable: Boolean) {
        toolbar?.menu?.findItem(R.id.filter_menu_delete)?.isVisible = enable
    }

    override fun setTitle(@StringRes titleRes: Int) {
        toolbar?.title = context.getString(titleRes)
    }

    /// Variables
    private var onSearchEditTextClick: Observable<ToolbarButtonViewInt.OnSearchEditTextClick>? = null
    /**
     * Both fields are reassigned only by showSearchButtons and read by the two getters.
     */
    private var onDeleteSearchClick: Observable<ToolbarButtonViewInt.OnDeleteSearchClick>? = null

}
