/*
 * Styles a POI bar Button for a partner whose logo comes from a URL and whose title text is given
 * at construction. The constructor starts an asynchronous Picasso load of the logo and sets the
 * title and compact sizing, so the logo appears as a start icon only once the bitmap arrives.
 * setStateChecked switches the text colour and background between the checked and unchecked looks,
 * using the partner's colour string.
 */
package com.telsavel.android.viamichelinmobile.ui.poibar

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.widget.Button

import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.global.DeviceUtils
import com.telsavel.android.viamichelinmobile.global.dipToPixels
import com.telsavel.android.viamichelinmobile.state.PoiTypeNG

import kotlin.math.roundToInt

import timber.log.Timber

/**
 * button must already carry layout params, because the init block reads and rewrites them;
 * selectedTextColorRes is a colour string, not a resource id.
 */
class RemoteTypedPoiBarButton(
    button: Button,
    poiType: PoiTypeNG,
    private val context: Context,
    imageDefault: String,
    title: String,
    private val selectedTextColorRes: String?
) : TypedPoiBarButtonImpl(button, poiType) {

    // Picasso holds its target weakly, so the button keeps the logo target alive.
    private var logoTarget: Target? = null

    init {
        setImageOfButton(imageDefault)
        button.setPadding(
            DeviceUtils.dp2px(button.context.resources, 15),
            0,
            DeviceUtils.dp2px(button.context.resources, 15),
            0
        )
        button.isAllCaps = false
        button.text = title
        button.includeFontPadding = false
        button.minHeight = 0
        button.minimumHeight = 0
        val params = button.layoutParams
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        button.layoutParams = params
    }

    /**
     * When checked, the text is fixed to the partner colour on the selected background. When
     * unchecked, the text is white and turns to the partner colour while pressed, on the selector
     * background. For example, with "#FF0000" a checked button has red text, while an unchecked
     * one is white and red only while pressed.
     */
    override fun setStateChecked(newChecked: Boolean) {
        val button = button as Button
        checked = newChecked

        // A null colour falls back to white; a string that Color.parseColor cannot read throws
        // IllegalArgumentException.
        val textColor = Color.parseColor(selectedTextColorRes ?: "white")

        val states = arrayOf(
            intArrayOf(android.R.attr.state_pressed),
            intArrayOf(-android.R.attr.state_pressed)
        )

        val colors = intArrayOf(
            textColor,
            Color.WHITE
        )

        if (checked)
            (button as Button).setTextColor(if (checked) textColor else Color.WHITE)
        else
            (button as Button).setTextColor(ColorStateList(states, colors))

        button.setBackgroundResource(if (checked) R.drawable.poibar_btn_selected else R.drawable.poibar_btn_selector)
    }

    private fun setImageOfButton(img: String) {
        val button = button as Button
        // A width of 0 lets Picasso scale the logo to a height of 28dp while keeping its aspect
        // ratio.
        Picasso.get().load(img).resize(0, context.dipToPixels(28F)
            .roundToInt()).into((object : Target {
            override fun onBitmapFailed(
                exception: Exception,
                errorDrawable: Drawable?
            ) {
                // A failed load only logs the error, and the button keeps its title with no icon.
                Timber.e("failed to load partner $img")
            }

            override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                // The bitmap becomes the start drawable, with 5dp of spacing before the title.
                if (bitmap != null) {
                    (button as Button).setCompoundDrawablesRelativeWithIntrinsicBounds(
                        BitmapDrawable((button as Button).resources, bitmap),
                        null,
                        null,
                        null
                    )
                    (button as Button).compoundDrawablePadding = DeviceUtils.dp2px(
                        (button as Button).context.resources,
                        5
                    )
                }
            }

            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
            }

        }).also { logoTarget = it })
    }
}
