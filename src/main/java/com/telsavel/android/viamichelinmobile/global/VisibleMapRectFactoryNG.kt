/*
 * Computes pixel margins around the map that stay clear of overlaid views, so content can be
 * framed inside the remaining area. getVisibleMapRect fills a VisibleMapRectNG from dimension
 * resources, the theme's action bar size and a 10dp extra margin. Half the departure/arrival POI
 * width is added on both the left and the right. Left and top depend on orientation: in landscape
 * the suggested-route view's width is added to the left; otherwise its height is added to the top.
 */
package com.telsavel.android.viamichelinmobile.global

import android.content.Context
import android.content.res.Configuration
import android.util.TypedValue

import com.telsavel.android.viamichelinmobile.R

class VisibleMapRectFactoryNG {

    /**
     * This is an inner class, so it can only be created through a factory instance. All four
     * margins start at 0 until getVisibleMapRect sets them.
     */
    inner class VisibleMapRectNG {
        var marginLeftPx: Int = 0
        var marginTopPx: Int = 0
        var marginRightPx: Int = 0
        var marginBottomPx: Int = 0

        override fun toString(): String {
            return "VisibleMapRect [$marginLeftPx, $marginTopPx, $marginRightPx,$marginBottomPx]"
        }
    }

    fun getVisibleMapRect(ctx: Context): VisibleMapRectNG {

        val visibleMapRect = VisibleMapRectNG()
        // The dp value is scaled by screen density, e.g. 10dp at density 2.0 gives 20px.
        val extraMarginInPx = ctx.dipToPixels(10F).toInt()
        // Division by 2.0 then toInt truncates, e.g. a 45px width gives 22.
        val halfPoiWidth =
                (getDimensionPixelOffset(ctx, R.dimen.poi_departure_arrival_width) / 2.0).toInt()

        visibleMapRect.marginLeftPx = getMarginLeft(ctx,extraMarginInPx, halfPoiWidth)
        visibleMapRect.marginTopPx = getMarginTop(ctx,extraMarginInPx)
        // The right margin reserves the map controls' width and their right margin, plus half the
        // POI width and the extra margin.
        visibleMapRect.marginRightPx = getDimensionPixelOffset(ctx, R.dimen.map_controls_width) + getDimensionPixelOffset(ctx, R.dimen.map_control_margin_right) + halfPoiWidth + extraMarginInPx
        visibleMapRect.marginBottomPx = getDimensionPixelOffset(ctx, R.dimen.iti_peek_height) + extraMarginInPx

        return visibleMapRect
    }

    private fun getMarginLeft(ctx: Context, extraMarginInPx : Int, halfPoiWidth: Int): Int {
        var marginLeftPx = halfPoiWidth + extraMarginInPx

        /* Margin left : poiDeparture/Arrival halfWidth +
                         SuggestedRoute width (if landscape) +
                         extraMargin */
        if (isInLandscape(ctx)) {
            marginLeftPx += getDimensionPixelOffset(ctx, R.dimen.suggested_route_view_width)
        }
        return marginLeftPx
    }

    private fun getMarginTop(ctx: Context, extraMarginInPx : Int): Int {
        /* Margin top : ActionBar height +
                        SuggestedRoute height (if !landscape) +
                        poiDeparture/Arrival height +
                        extraMargin */
        var marginTopPx = getActionBarSizeInPx(ctx).let {
            // For example, in portrait with a 56px action bar, 48px route height, 40px POI height
            // and 20px extra, the top margin is 164px.
            if (!isInLandscape(ctx)) {
                it + getDimensionPixelOffset(ctx, R.dimen.suggested_route_view_height)
            } else {
                it
            }
        } + getDimensionPixelOffset(ctx, R.dimen.poi_departure_arrival_height) + extraMarginInPx

        return marginTopPx
    }

    private fun isInLandscape(ctx: Context): Boolean {
        return ctx.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private fun getActionBarSizeInPx(ctx: Context): Int {
        val tv = TypedValue()
        val defaultSize = ctx.dipToPixels(64F).toInt()

        // This falls back to 64dp when the theme does not resolve actionBarSize.
        if (ctx.theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            return TypedValue.complexToDimensionPixelSize(tv.data, ctx.resources.displayMetrics)
        }

        return defaultSize
    }

    /**
     * getDimensionPixelOffset truncates the scaled dimension to a whole pixel count.
     */
    private fun getDimensionPixelOffset(ctx: Context, dimenResId: Int): Int =
            ctx.resources.getDimensionPixelOffset(dimenResId)

}
