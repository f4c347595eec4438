/*
 * Extends DrawerLayout to notify registered listeners whenever it is asked to intercept a touch,
 * and to remember the last disallow-intercept request from its children. When children have
 * disallowed interception and an event has more than one pointer, it allows interception again for
 * that one dispatch. It then restores the disallow flag.
 */
package com.telsavel.android.viamichelinmobile.menu.ui.views;

import android.content.Context;
import androidx.drawerlayout.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public class CustomDrawerLayout extends DrawerLayout {

    /**
     * Last value passed to requestDisallowInterceptTouchEvent.
     */
    private boolean mIsDisallowIntercept = false;

    private List<OnTouchApplicationListener> listeners = new ArrayList<>();

    public CustomDrawerLayout(Context context) {
        super(context);
    }

    public CustomDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Loops over a copy, so a listener can add or remove listeners during its callback without
        // causing a ConcurrentModificationException.
        List<OnTouchApplicationListener> tempListeners = new ArrayList<>(listeners);
        for (OnTouchApplicationListener listener : tempListeners) listener.onTouchApplication();
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int pointerCount = ev.getPointerCount();
        if (pointerCount > 1 && mIsDisallowIntercept) {
            // Both calls go through the overridden method below. As a result, mIsDisallowIntercept
            // is true again once the dispatch returns.
            requestDisallowInterceptTouchEvent(false);
            boolean handled = super.dispatchTouchEvent(ev);
            requestDisallowInterceptTouchEvent(true);
            return handled;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean b) {
        this.mIsDisallowIntercept = b;
        super.requestDisallowInterceptTouchEvent(b);
    }

    public boolean addOnTouchApplicationListener(OnTouchApplicationListener onTouchApplicationListener) {
        return listeners.add(onTouchApplicationListener);
    }

    public boolean removeOnTouchApplicationListener(OnTouchApplicationListener onTouchApplicationListener) {
        return listeners.remove(onTouchApplicationListener);
    }

    public interface OnTouchApplicationListener {
        void onTouchApplication();
    }
}
