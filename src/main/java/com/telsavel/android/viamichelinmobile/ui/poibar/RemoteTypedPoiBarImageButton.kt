/*
 * Shows a point-of-interest type as an image button whose icon Picasso loads from the given image
 * string, scaled to 28 dp tall. Construction starts that load and sets the selector background and
 * horizontal padding. Later, setStateChecked swaps the background and stores the flag that the
 * base class's click stream inverts.
 */
package com.telsavel.android.viamichelinmobile.ui.poibar

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageButton

import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.global.DeviceUtils
import com.telsavel.android.viamichelinmobile.global.dipToPixels
import com.telsavel.android.viamichelinmobile.state.PoiTypeNG

import timber.log.Timber

import kotlin.math.roundToInt

class RemoteTypedPoiBarImageButton(button: ImageButton, poiType: PoiTypeNG, private val context: Context, imageDefault: String) : TypedPoiBarButtonImpl(button, poiType) {

    /**
     * Kept in a field because Picasso holds targets only weakly, so an unreferenced target could
     * be collected before the load finishes.
     */
    private var iconTarget: Target? = null

    init {
        this.setImageOfButton(imageDefault)
        button.setBackgroundResource(R.drawable.poibar_btn_selector)
        button.setPadding(DeviceUtils.dp2px(button.context.resources, 15), 0, DeviceUtils.dp2px(button.context.resources, 15), 0)
    }

    override fun setStateChecked(checked: Boolean) {
        this.checked = checked
        button.setBackgroundResource(if (this.checked) R.drawable.poibar_btn_selected else R.drawable.poibar_btn_selector)
    }

    private fun setImageOfButton(img: String) {
        val imageButton = button as ImageButton
        // A width of 0 lets Picasso keep the icon's aspect ratio.
        Picasso.get().load(img).resize(0, context.dipToPixels(28F).roundToInt()).into(object : Target {
            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}

            override fun onBitmapFailed(exception: Exception, errorDrawable: Drawable?) {
                Timber.e("failed to load partner $img")
            }

            override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                // A null bitmap is ignored, so the button keeps its current image.
                bitmap?.let { (button as ImageButton).setImageBitmap(bitmap) }
            }
        }.also { iconTarget = it })
    }
}
