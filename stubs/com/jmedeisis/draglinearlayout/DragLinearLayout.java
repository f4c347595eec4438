/*
 * Stand-in for the DragLinearLayout library (com.jmedeisis.draglinearlayout), which no registry
 * serves: a vertical LinearLayout whose children added with addDragView can be reordered by dragging
 * their handle; when a dragged child passes the middle of a neighbour the two change places and the
 * listener hears of it. Only what the app calls.
 */
package com.jmedeisis.draglinearlayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class DragLinearLayout extends LinearLayout {

    public interface OnViewSwapListener {
        void onSwap(View firstView, int firstPosition, View secondView, int secondPosition);
    }

    private OnViewSwapListener swapListener;
    private View dragged;
    private float lastRawY;

    public DragLinearLayout(Context context) {
        this(context, null);
    }

    public DragLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnViewSwapListener(OnViewSwapListener listener) {
        swapListener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void addDragView(final View child, View dragHandle) {
        addView(child);
        dragHandle.setOnTouchListener((handle, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    dragged = child;
                    lastRawY = event.getRawY();
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (dragged == child) {
                        child.setTranslationY(child.getTranslationY() + event.getRawY() - lastRawY);
                        lastRawY = event.getRawY();
                        swapIfPassed(child);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    child.setTranslationY(0);
                    dragged = null;
                    // lets the layout's own touch listener see the end of the drag
                    dispatchTouchEvent(event);
                    return true;
                default:
                    return false;
            }
        });
    }

    private void swapIfPassed(View child) {
        final int position = indexOfChild(child);
        final float middle = child.getTop() + child.getTranslationY() + child.getHeight() / 2f;
        int target = -1;
        if (position > 0) {
            final View above = getChildAt(position - 1);
            if (middle < above.getTop() + above.getHeight() / 2f) {
                target = position - 1;
            }
        }
        if (target < 0 && position < getChildCount() - 1) {
            final View below = getChildAt(position + 1);
            if (middle > below.getTop() + below.getHeight() / 2f) {
                target = position + 1;
            }
        }
        if (target < 0) {
            return;
        }
        final View other = getChildAt(target);
        final int shift = other.getTop() - child.getTop();
        removeViewAt(position);
        addView(child, target);
        // the child stays under the finger while the layout moves it to its new place
        child.setTranslationY(child.getTranslationY() - shift);
        if (swapListener != null) {
            swapListener.onSwap(child, position, other, target);
        }
    }
}
