/*
 * Wraps one PopupWindow that closes when the user touches outside it. Call setContentView first,
 * then preShow, which applies the window settings; preShow throws if no root view was set. onShow,
 * onDismiss and preShow are protected hooks for subclasses, and mWindowManager is fetched once in
 * the constructor for them to use.
 */
package com.telsavel.android.viamichelinmobile.poi.bar.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * PopupWindow base class
 */
public class PopupWindows {

    protected PopupWindow mWindow;
    protected View mRootView;
    protected WindowManager mWindowManager;

    /**
     * Constructor.
     */
    public PopupWindows(Context context) {
        // The window is created here, before any content exists; its content and size are applied
        // later by setContentView and preShow.
        mWindow = new PopupWindow(context);

        // Dismiss the window when the user touches outside of it
        mWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean handled = false;
                // ACTION_OUTSIDE only reaches this interceptor because preShow makes the window
                // outside-touchable; other touches return false and pass through to the content.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    mWindow.dismiss();
                    handled = true;
                }
                return handled;
            }
        });

        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * On dismiss
     */
    protected void onDismiss() {
    }

    /**
     * On show
     */
    protected void onShow() {
    }

    /**
     * On pre show
     */
    protected void preShow() {
        // Guards against showing an empty popup: mRootView is set only by setContentView.
        if (mRootView == null) {
            throw new IllegalStateException("setContentView was not called with a view to display.");
        }
        // The onShow hook runs before the window settings below are applied.
        onShow();
        mWindow.setBackgroundDrawable(new BitmapDrawable());
        mWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        mWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        mWindow.setTouchable(true);
        // Not focusable but outside-touchable, so touches beyond the popup arrive as
        // ACTION_OUTSIDE and trigger the dismiss in the interceptor.
        mWindow.setFocusable(false);
        mWindow.setOutsideTouchable(true);
        mWindow.setContentView(mRootView);

    }


    /**
     * Set content view.
     *
     * @param root Root view
     */
    public void setContentView(View root) {
        // Kept in mRootView so preShow can check it and apply it to the window again.
        mRootView = root;
        mWindow.setContentView(root);
    }

    /**
     * Set listener on window dismissed.
     *
     * @param listener {@link PopupWindow.OnDismissListener}
     */
    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        mWindow.setOnDismissListener(listener);
    }

    /**
     * on Dismiss
     */
    public void dismiss() {
        try {
            mWindow.dismiss();
        } catch (Exception e) {

        }
    }
}
