/*
 * Computes pixel margins that mark the part of the map not covered by overlaid UI, returned as a
 * VisibleMapRect holding four side margins. getVisibleMapRect adds up resource dimensions, the
 * resolved action bar height and a fixed 10dp gap, and switches between the landscape and portrait
 * layouts. getTabletVisibleMapRect reserves only the tablet side panel width on the left. Every
 * value is read from the Context's resources at call time, so results follow the current
 * orientation and density and nothing is kept between calls.
 */
package com.telsavel.android.viamichelinmobile.home.map;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.common.tablet.TabletDetector;

import hugo.weaving.DebugLog;

public class VisibleMapRectFactory {
    /**
     * Only the left side is reserved here; on a phone getItineraryFormMarginLeft gives 0, so the
     * returned rect has no margins at all.
     */
    @DebugLog
    public VisibleMapRect getTabletVisibleMapRect(Context context) {
        VisibleMapRect visibleMapRect = new VisibleMapRect();
        visibleMapRect.marginLeftPx = getItineraryFormMarginLeft(context);
        visibleMapRect.marginTopPx = 0;
        visibleMapRect.marginRightPx = 0;
        visibleMapRect.marginBottomPx = 0;
        return visibleMapRect;
    }

    @DebugLog
    public VisibleMapRect getVisibleMapRect(final Context context) {
        VisibleMapRect visibleMapRect = new VisibleMapRect();
        // The 10dp white space is scaled by screen density and truncated, so 10dp at density 2.0
        // gives 20px, and it is added on all four sides.
        int marginWhiteSpacePx = (int) dipToPixels(context, 10);
        // Half the departure/arrival pin width is reserved on the left and right, truncated after
        // halving, so a 45px pin gives 22px.
        int poiHalfWidth = (int) (getDimensionPixelOffset(context, R.dimen.poi_departure_arrival_width) / 2.0);
        visibleMapRect.marginLeftPx = getMarginLeft(context, marginWhiteSpacePx, poiHalfWidth);
        visibleMapRect.marginTopPx = getMarginTop(context, marginWhiteSpacePx);
        visibleMapRect.marginRightPx = getDimensionPixelOffset(context, R.dimen.map_controls_width) + getDimensionPixelOffset(context, R.dimen.map_control_margin_right) + poiHalfWidth
                + marginWhiteSpacePx;
        visibleMapRect.marginBottomPx = getDimensionPixelOffset(context, R.dimen.summary_search_panel_white_height) + marginWhiteSpacePx;
        return visibleMapRect;
    }

    private int getMarginLeft(Context context, int marginWhiteSpacePx, int poiHalfWidth) {
        // The suggested route width counts on the left only in landscape, while getMarginTop
        // counts its height only in other orientations, so it is reserved on exactly one side.
        int suggestedRouteViewWidth = (isInLandscape(context)) ? getDimensionPixelOffset(context, R.dimen.suggested_route_view_width) : 0;
        return suggestedRouteViewWidth + poiHalfWidth + marginWhiteSpacePx;
    }

    public int getItineraryFormMarginLeft(Context context) {
        return (TabletDetector.isTablet(context)) ? getDimensionPixelOffset(context, R.dimen.tab_layout_width_tablet) : 0;
    }

    private int getMarginTop(Context context, int marginWhiteSpacePx) {
        int actionBarSize = getActionBarSizeInPx(context);
        int suggestedRouteViewHeight = (isInLandscape(context)) ? 0 : getDimensionPixelOffset(context, R.dimen.suggested_route_view_height);
        int poiDepartureHeight = getDimensionPixelOffset(context, R.dimen.poi_departure_arrival_height);
        return actionBarSize + suggestedRouteViewHeight + poiDepartureHeight + marginWhiteSpacePx;
    }

    private boolean isInLandscape(Context aContext) {
        return aContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private int getActionBarSizeInPx(Context context) {
        TypedValue tv = new TypedValue();
        // 64dp is the fallback used when the theme does not resolve actionBarSize; when it does
        // resolve, the attribute's dimension is converted with the display metrics instead.
        int actionBarSize = (int) dipToPixels(context, 64);
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarSize = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        }
        return actionBarSize;
    }

    public static float dipToPixels(Context context, float dipValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }

    private int getDimensionPixelOffset(Context context, int dimensionId) {
        return context.getResources().getDimensionPixelOffset(dimensionId);
    }

    /**
     * Non-static inner class, so an instance can only be created through a VisibleMapRectFactory
     * instance; the fields are plain public pixel values with no validation.
     */
    public class VisibleMapRect {
        public int marginLeftPx;
        public int marginTopPx;
        public int marginRightPx;
        public int marginBottomPx;

        @Override
        public String toString() {
            return "VisibleMapRect [" + marginLeftPx + ", " + marginTopPx + ", " + marginRightPx + "," + marginBottomPx + "]";
        }
    }
}
