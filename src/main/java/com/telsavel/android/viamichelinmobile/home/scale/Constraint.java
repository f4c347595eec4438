/*
 * Static helpers that clamp points and numbers into bounds, test inclusive ranges and reject null
 * arguments. None of them keeps state.
 */
package com.telsavel.android.viamichelinmobile.home.scale;

import android.graphics.Point;
import android.graphics.Rect;

public class Constraint {
    /**
     * Constraint point into a rectangle by default it set the point coordinate inside the rectangle
     */
    public static void constraintPointToRect(Point point, Rect limitedArea) {
        int pointX = point.x;
        int pointY = point.y;

        int left = limitedArea.left;
        int top =limitedArea.top;
        int bottom = limitedArea.bottom;
        int right = limitedArea.right;

        // min caps at the upper edge, then max lifts to the lower edge; with left 0 and right 100,
        // x 150 gives 100 and x -5 gives 0. Both edges are inclusive, and if left exceeds right
        // the result is left.
        int newPointX = Math.max(left,Math.min(pointX,right));
        int newPointY = Math.max(top,Math.min(pointY,bottom));

        // The point is written only when a coordinate actually changed.
        if(pointX != newPointX || pointY != newPointY){
            point.set(newPointX,newPointY);
        }
    }

    /**
     * Clamps each axis between the start and end corners. The lower bound is applied before the
     * upper one, so if start exceeds end on an axis, the end value wins. The point is always set,
     * even when nothing changed.
     */
    public static void constraintPointToRange(Point point, Point start, Point end) {
        int pointX = point.x;
        int pointY = point.y;

        if (pointX < start.x) {
            pointX = start.x;
        }

        if (pointX > end.x) {
            pointX = end.x;
        }

        if (pointY < start.y) {
            pointY = start.y;
        }

        if (pointY > end.y) {
            pointY = end.y;
        }

        point.set(pointX, pointY);
    }

    public static double constraintNumberToRange(double number, double start, double end) {
        double newNumber = number;

        // Lower bound first, then upper: number 12 with range 0 to 10 gives 10. If start exceeds
        // end, end wins. A NaN fails both comparisons and comes back unchanged.
        if (newNumber < start) {
            newNumber = start;
        }

        if (newNumber > end) {
            newNumber = end;
        }

        return newNumber;
    }

    public static int constraintNumberToRange(int number, int start, int end) {
        int newNumber = number;

        if (newNumber < start) {
            newNumber = start;
        }

        if (newNumber > end) {
            newNumber = end;
        }

        return newNumber;
    }

    /**
     * Check if the number is within a range inclusive
     */
    public static boolean isInRange(float number, float rangeStart, float rangeEnd) {
        return number >= rangeStart && number <= rangeEnd;
    }

    /**
     * Same inclusive test as the float overload; a NaN input always gives false.
     */
    public static boolean isInRange(double number, double rangeStart, double rangeEnd) {
        return number >= rangeStart && number <= rangeEnd;
    }

    public static void checkArgumentNotNull(Object object, String argumentName) {
        // The message names the argument, so the caller can see which value was missing.
        if (object == null) {
            throw new IllegalArgumentException("You need to set a non null " + argumentName);
        }
    }
}
