/*
 * A WebView banner that refuses drag moves, turns off scroll bars and focus, and pushes its
 * background colour and alignment onto an enclosing LinearLayout. The isWbrs flag is fixed at
 * construction, and when it is true setPrimaryAlignment does nothing. Clicks on the view itself do
 * nothing, and onDestroy releases the WebView.
 */
package com.sylario.adinapps.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sylario.adinapps.model.data.Font;

public final class BasicWebBanner extends WebView implements ClassicBannerInterface, View.OnClickListener {

    /**
     * When true, setPrimaryAlignment leaves the layout untouched.
     */
    private boolean isWbrs;
    protected int horizontalAlign = -1;
    protected int verticalAlign = -1;

    public BasicWebBanner(Context context, ClassicAdvertising parent, int contentWidth,
            int contentHeight, boolean isWbrs) {
        super(context);
        this.isWbrs = isWbrs;
        setOnClickListener(this);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        setFocusable(false);
    }

    public boolean isWbrs() {
        return isWbrs;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false for ACTION_MOVE leaves drags unconsumed, so the page does not scroll.
        // Other actions reach WebView handling, so taps still work.
        switch (ev.getAction()) {
        // Move events are ignored
        case MotionEvent.ACTION_MOVE:
            return false;
        default:
            return super.onTouchEvent(ev);
        }
    }

    @Override
    public void setPrimaryBackgroundColor(int color) {
        // Matches a parent whose class is exactly LinearLayout, not a subclass. Otherwise the
        // colour is dropped.
        if (getParent() != null && getParent().getClass() == LinearLayout.class) {
            ((LinearLayout) getParent()).setBackgroundColor(color);
        }
    }

    @Override
    public void setPrimaryImageResizable(boolean resizable) {
    }

    @Override
    public void setExpandedImageResizable(boolean resizable) {
        // Unused
    }

    @Override
    public void setTextBackground(int color) {
        // Unused
    }

    @Override
    public void setMentionText(String text) {
        // Unused
    }

    @Override
    public void setAltTextFont(Font font) {
        // Unused
    }

    @Override
    public void setMentionFont(Font font) {
        // Unused
    }

    @Override
    public void setExpandedBackgroundColor(int color) {
        // Unused
    }

    @Override
    public void setPrimaryAlignment(int alignment) {
        // For each axis: a rule found in alignment is stored and applied; if there is none, the
        // rule stored by an earlier call is reused; if there is none either, the view is centred
        // on that axis.
        if (!isWbrs) {
            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            // Horizontal alignment
            if (AbstractAdvert.Alignment.getHorizontalAlign(alignment) != -1) {
                horizontalAlign = AbstractAdvert.Alignment.getHorizontalAlign(alignment);
                layoutParams.addRule(horizontalAlign);
            }
            else if (horizontalAlign != -1) {
                layoutParams.addRule(horizontalAlign);
            }
            else {
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            }

            // Vertical alignment
            if (AbstractAdvert.Alignment.getVerticalAlign(alignment) != -1) {
                verticalAlign = AbstractAdvert.Alignment.getVerticalAlign(alignment);
                layoutParams.addRule(verticalAlign);
            }
            else if (verticalAlign != -1) {
                layoutParams.addRule(verticalAlign);
            }
            else {
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            }
            // The params go to the wrapping LinearLayout rather than this WebView, and only when
            // the parent is exactly that class.
            if (getParent() != null && getParent().getClass() == LinearLayout.class) {
                ((LinearLayout) getParent()).setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public void setExpandedAlignment(int alignment) {
        // Unused
    }

    @Override
    public void setHeaderHeight(int height) {
        // Unused
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onDestroy() {
        // WebView.destroy releases the web view's resources, so the banner must not be used
        // afterwards.
        destroy();
    }

}
