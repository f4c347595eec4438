/*
 * Widens the spacing of a row of buttons after layout, when the visible buttons are together wider
 * than the screen and the first one to pass the right edge starts fully beyond it.
 * addHorizontalMarginIfNecessary registers a one-shot layout listener. shouldAddMargin then
 * measures on-screen positions with minX and maxX, which only hold real values after layout.
 */
package com.telsavel.android.viamichelinmobile.ui

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import androidx.core.view.children
import androidx.core.view.isVisible

import com.telsavel.android.viamichelinmobile.global.DeviceUtils

fun ViewGroup.addHorizontalMarginIfNecessary(activity: Activity) {
    // Children are captured now, so views added later are not adjusted.
    val buttonList = children.toList()
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Removing the listener first makes the adjustment run once, not again on the relayout
            // it causes.
            this@addHorizontalMarginIfNecessary.viewTreeObserver.removeOnGlobalLayoutListener(this)
            if (shouldAddMargin(activity, buttonList)) {
                for (view in buttonList) {
                    (view.layoutParams as? ViewGroup.MarginLayoutParams)?.also {
                        // Only children whose layout params support margins get them. Every child
                        // still gets the padding.
                        it.setMargins(
                            DeviceUtils.dp2px(activity.resources, 6),
                            DeviceUtils.dp2px(activity.resources, 5),
                            DeviceUtils.dp2px(activity.resources, 6),
                            DeviceUtils.dp2px(activity.resources, 5)
                        )
                    }?.let {
                        // Reassigning the params requests a layout so the new margins take effect.
                        view.layoutParams = it
                    }
                    view.setPadding(
                        DeviceUtils.dp2px(activity.resources, 20),
                        view.paddingTop,
                        DeviceUtils.dp2px(activity.resources, 20),
                        view.paddingBottom
                    )
                }
            }
        }
    })
}

// true when the visible buttons overflow the screen and the first overflowing button starts entirely off screen
private fun shouldAddMargin(activity: Activity, buttonList: List<View>): Boolean {
    val screenWidth = DeviceUtils.getDisplayMetrics(activity).widthPixels

    val buttonsWidth = buttonList
        .filter { it.isVisible }
        .map { it.width }
        .fold(0) { acc, i -> acc + i }

    val sortedButtons = buttonList
        .filter { it.isVisible }
        .sortedBy { it.minX() }

    // Sorted by left edge, so this is the leftmost button whose right edge passes the screen.
    return sortedButtons
        .firstOrNull { it.maxX() > screenWidth }
        ?.let { firstButtonOnNextRow ->

            var lastButtonIndexInCurrentRowIndex = sortedButtons.indexOf(firstButtonOnNextRow)
            if (lastButtonIndexInCurrentRowIndex == -1) {
                lastButtonIndexInCurrentRowIndex = 0
            }
            // If that button is first, the index stays 0. It is then compared with itself, and
            // isOverlappingNextRow makes the result false.
            if (lastButtonIndexInCurrentRowIndex > 0) {
                lastButtonIndexInCurrentRowIndex--
            }
            val lastButtonInCurrentRow = sortedButtons[lastButtonIndexInCurrentRowIndex]

            val isOverlappingNextRow = lastButtonInCurrentRow.maxX() >= screenWidth
            val isOverflowing = buttonsWidth > screenWidth
            val isFirstButtonNextRowInvisible = firstButtonOnNextRow.minX() > screenWidth
            // Example with a 1080px screen and buttons spanning 0–500, 500–1000 and 1100–1500. The
            // total width is 1400, which overflows. The previous button ends at 1000, so it does
            // not overlap. The third button starts at 1100, beyond the edge, so the result is
            // true.
            isOverflowing && !isOverlappingNextRow && isFirstButtonNextRowInvisible
        } ?: false
}

/**
 * getLocationOnScreen fills index 0 with x.
 */
fun View.minX(): Int {
    val location = IntArray(2)
    getLocationOnScreen(location)
    return location[0]
}

/**
 * Equals minX until the view has been measured, because width is 0 before then.
 */
fun View.maxX() = minX() + width

fun View.minY(): Int {
    val location = IntArray(2)
    getLocationOnScreen(location)
    return location[1]
}

fun View.maxY() = minY() + height
