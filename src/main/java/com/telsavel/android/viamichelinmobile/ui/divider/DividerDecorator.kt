package com.telsavel.android.viamichelinmobile.ui.divider

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws the divider drawable between the items of a list, after every item but the last. A
 * horizontal list gets vertical dividers as wide as the drawable; a vertical list gets horizontal
 * ones as high as the drawable.
 */
open class DividerDecorator(private val divider: Drawable) : RecyclerView.ItemDecoration() {

    private fun isHorizontal(parent: RecyclerView): Boolean =
        (parent.layoutManager as? LinearLayoutManager)?.orientation == RecyclerView.HORIZONTAL

    private fun isLast(view: View, parent: RecyclerView): Boolean {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        return position == RecyclerView.NO_POSITION || position >= count - 1
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (isLast(view, parent)) {
            outRect.set(0, 0, 0, 0)
        } else if (isHorizontal(parent)) {
            outRect.set(0, 0, divider.intrinsicWidth, 0)
        } else {
            outRect.set(0, 0, 0, divider.intrinsicHeight)
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val horizontal = isHorizontal(parent)
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (isLast(child, parent)) continue
            val params = child.layoutParams as RecyclerView.LayoutParams
            if (horizontal) {
                val left = child.right + params.rightMargin
                divider.setBounds(left, parent.paddingTop, left + divider.intrinsicWidth, parent.height - parent.paddingBottom)
            } else {
                val top = child.bottom + params.bottomMargin
                divider.setBounds(parent.paddingLeft, top, parent.width - parent.paddingRight, top + divider.intrinsicHeight)
            }
            divider.draw(canvas)
        }
    }
}
