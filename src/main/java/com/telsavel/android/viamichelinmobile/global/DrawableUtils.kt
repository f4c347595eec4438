package com.telsavel.android.viamichelinmobile.global

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap

/**
 * Write a text on a drawable and return the result
 *
 * @param context a Context used to load resources
 * @param drawableId a Int matching a Resources bitmap
 * @param text a String to be written on the drawable
 * @param textSizeDp an Int defining the text size in dp (for example 12)
 * @param verticalOffset a positive or negative value used to center the text properly
 * @param colour a color resource id for the text
 * @param selected whether the text is drawn one dp larger (short texts only)
 */
fun writeTextOnDrawable(context: Context, drawableId: Int, text: String, textSizeDp: Int, verticalOffset: Float, colour: Int, selected: Boolean): BitmapDrawable {

    // Throws if the resource id cannot be loaded as a drawable.
    val bm = AppCompatResources.getDrawable(context, drawableId)!!.toBitmap().copy(Bitmap.Config.ARGB_8888, true)
    val typeface = Typeface.create("sans-serif", Typeface.BOLD)
    val paint = Paint().apply {
        style = Paint.Style.FILL
        color = ContextCompat.getColor(context, colour)
        this.typeface = typeface
        textAlign = Paint.Align.LEFT
        // Selected texts shorter than 6 characters get one extra dp.
        val textSize = if(selected && text.length < 6) {
            textSizeDp + 1
        }else {
            textSizeDp
        }
        this.textSize = context.dip(textSize).toFloat()
    }
    if(text.length >=6){
        // Subtracts 4 pixels, not dp, for texts of 6 characters or more.
        paint.textSize = paint.textSize - 4
    }

    var bounds = Rect().apply {
        paint.getTextBounds(text, 0, text.length, this)
    }

    var canvas = Canvas(bm)
    // Falls back to 12 dp when the text would come within 4 px of the canvas width.
    if(bounds.width()>=canvas.width-4){
        paint.textSize = context.dip(12).toFloat()
    }

    //Horizontal start of the text depends on its length
    val tailSplit = when(text.length){
        2 -> 3         //13
        3,4 -> 4       //110 1120
        5 -> 6         //11250
        else -> 7      //112500
    }
    // Example: a 120 px wide bitmap with a 3-character text starts drawing at x = 30.
    var bitmapSplit = canvas.width / tailSplit.toFloat()

    //Shift the text to the right when it contains a decimal point
    if(text.contains(".")){
        bitmapSplit += 10
    }

    // Subtracting half of descent plus ascent puts the text's vertical middle at the canvas
    // center, before verticalOffset is added.
    canvas.drawText(text, bitmapSplit , canvas.height / 2 - (paint.descent() + paint.ascent()) / 2 + verticalOffset, paint)

    return BitmapDrawable(context.resources, bm)
}

fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()
