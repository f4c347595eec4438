/*
 * A WebView used as a banner that carries a WaitingPopup built from an overlay bitmap in the
 * constructor. Move touch events are refused so the page cannot be dragged, while other touch
 * events still reach the WebView. Background colour and alignment are applied to the enclosing
 * view only when that parent is exactly a LinearLayout, and expanded-view calls go straight to the
 * popup. Clicks on the view itself do nothing, and onDestroy releases the WebView.
 */
package com.sylario.adinapps.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sylario.adinapps.model.data.Font;
import com.sylario.adinapps.utils.ImageUtils;

public final class AdvancedOverlayWebBanner extends WebView implements ClassicBannerInterface,
        View.OnClickListener {

    private WaitingPopup waitingPopup;
    private AbstractAdvert parent;
    private int horizontalAlign = -1;
    private int verticalAlign = -1;
    private int overlayTimeout = -1;

    /**
     * Scroll bars and focus are turned off so the page shows as a fixed panel rather than a
     * scrollable, focusable browser.
     */
    public AdvancedOverlayWebBanner(Context context, AbstractAdvert parent,
            Bitmap overlay_bitmap, int contentWidth, int contentHeight) {
        super(context);
        this.parent = parent;
        setOnClickListener(this);
        initOverlay(overlay_bitmap);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        setFocusable(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false for ACTION_MOVE leaves the move unconsumed, so the WebView never scrolls
        // from a drag. Down, up and other actions still go through WebView handling, so taps keep
        // working.
        switch (ev.getAction()) {
        // Move events are ignored
        case MotionEvent.ACTION_MOVE:
            return false;
        default:
            return super.onTouchEvent(ev);
        }
    }

	private void initOverlay(Bitmap overlay_bitmap) {
		if (this.overlayTimeout != -1) {
	    	 int timeout = this.overlayTimeout;
	    }
		// hard-coded 20s
		waitingPopup = new WaitingPopup(getContext(),
	        ImageUtils.getImageResource(101, getContext()), overlay_bitmap,
	                20000);
	}

    public WaitingPopup getWaitingPopup() {
        return waitingPopup;
    }

    @Override
    public void setPrimaryBackgroundColor(int color) {
        // The getClass() equality matches LinearLayout itself and not its subclasses. With any
        // other parent, or none, the colour is dropped.
        if (getParent() != null && getParent().getClass() == LinearLayout.class) {
            ((LinearLayout) getParent()).setBackgroundColor(color);
        }
    }

    @Override
    public void setPrimaryImageResizable(boolean resizable) {
    }

    @Override
    public void setExpandedImageResizable(boolean resizable) {
        // The constructor always assigns waitingPopup here, since this initOverlay has no failing
        // branch, so the call runs without a null check.
        waitingPopup.setImageResizable(resizable);
    }

    @Override
    public void setTextBackground(int color) {

    }

    @Override
    public void setMentionText(String text) {

    }

    @Override
    public void setAltTextFont(Font font) {

    }

    @Override
    public void setMentionFont(Font font) {

    }

    @Override
    public void setExpandedBackgroundColor(int color) {

    }

    @Override
    public void setPrimaryAlignment(int alignment) {
        // For each axis: a rule found in alignment is stored and applied; if there is none, the
        // rule stored by an earlier call is reused; if there is none either, the view is centred
        // on that axis.
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // Gestion des alignements horizontaux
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

        // Gestion des alignements verticaux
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
        // The params are put on the wrapping LinearLayout, so the wrapper is what gets positioned,
        // not this WebView. Nothing is applied unless the parent is exactly a LinearLayout.
        if (getParent() != null && getParent().getClass() == LinearLayout.class) {
            ((LinearLayout) getParent()).setLayoutParams(layoutParams);
        }
    }

    @Override
    public void setExpandedAlignment(int alignment) {
        waitingPopup.setAlignment(alignment);

    }

    @Override
    public void setHeaderHeight(int height) {

    }

    public int getOverlayTimeout() {
        return overlayTimeout;
    }

    public void setOverlayTimeout(int overlayTimeout) {
        this.overlayTimeout = overlayTimeout;
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onDestroy() {
        // WebView.destroy releases the web view's resources, so the banner must not be used after
        // this call.
        destroy();
    }

}
