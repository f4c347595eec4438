/*
 * Styles a poi-bar Button for one PoiTypeNG and swaps its icon, background and text colour as its
 * checked state changes. The init block runs once at construction and gives the button its title,
 * 15dp side padding and wrap-content size. After that, each setStateChecked call stores the
 * inherited checked flag and redraws the button from it.
 */
package com.telsavel.android.viamichelinmobile.ui.poibar

import android.view.ViewGroup
import android.widget.Button
import androidx.core.content.ContextCompat
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.global.DeviceUtils
import com.telsavel.android.viamichelinmobile.state.PoiTypeNG

class LocalTypedPoiBarButton(
    button: Button,
    poiType: PoiTypeNG,
    private val imageDefault: Int,
    private val imageSelected: Int,
    titleRes: Int,
    private val selectedTextColorRes: Int,
    private val textColorRes: Int
) : TypedPoiBarButtonImpl(button, poiType) {

    override fun setStateChecked(newChecked: Boolean) {
        val widget = button as Button
        // This colour is resolved on every call but used only when checked; the unchecked branch
        // uses a colour state list so the text can follow the button's state.
        val color = ContextCompat.getColor(widget.context, selectedTextColorRes)
        checked = newChecked
        widget.setCompoundDrawablesRelativeWithIntrinsicBounds(
            if (checked) imageSelected else imageDefault,
            0,
            0,
            0
        )
        widget.setBackgroundResource(if (checked) R.drawable.poibar_btn_selected else R.drawable.poibar_btn_selector)
        if (checked) {
            widget.setTextColor(color)
        } else {
            widget.setTextColor(ContextCompat.getColorStateList(widget.context, textColorRes))
        }
    }

    init {
        val resources = button.context.resources
        button.setPadding(
            DeviceUtils.dp2px(resources, 15),
            0,
            DeviceUtils.dp2px(button.context.resources, 15),
            0
        )
        button.isAllCaps = false
        button.text = button.context.getString(titleRes)
        button.includeFontPadding = false
        button.minHeight = 0
        button.minimumHeight = 0

        // The button must already have layout params, for example from being inflated inside a
        // parent.
        val layoutParams = button.layoutParams
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        button.layoutParams = layoutParams
    }
}
