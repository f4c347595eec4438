/*
 * Provides a dp-to-pixel conversion and a way to enlarge a view's touch area through its parent's
 * TouchDelegate; JvmName fixes the Java class name for callers.
 */
@file:JvmName("VisibleMapRectFactoryNGKt")

package com.telsavel.android.viamichelinmobile.global

import android.content.Context
import android.graphics.Rect
import android.util.TypedValue
import android.view.TouchDelegate
import android.view.View

fun Context.dipToPixels(dipValue: Float): Float {
    val metrics = resources.displayMetrics
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics)
}

fun View.increaseTouchArea(extraSpaceInDip: Int) {
    (parent as? View)?.run {
        // post defers the work until after layout, so getHitRect returns real bounds. Setting
        // touchDelegate replaces any delegate the parent already had.
        post {
            val rect = Rect()
            this@increaseTouchArea.getHitRect(rect)
            (rect.top - context.dipToPixels(extraSpaceInDip.toFloat()).toInt()).also {
                rect.top = it
            }
            (rect.bottom + context.dipToPixels(extraSpaceInDip.toFloat()).toInt()).also {
                rect.bottom = it
            }
            (rect.left - context.dipToPixels(extraSpaceInDip.toFloat()).toInt()).also {
                rect.left = it
            }
            (rect.right + context.dipToPixels(extraSpaceInDip.toFloat()).toInt()).also {
                rect.right = it
            }
            touchDelegate = TouchDelegate(rect, this@increaseTouchArea)
        }
    }
}
