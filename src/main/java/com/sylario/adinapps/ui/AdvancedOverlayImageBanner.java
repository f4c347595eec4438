/*
 * Shows a bitmap as a clickable banner image and pairs it with a WaitingPopup built during
 * construction, either from a second bitmap or from the HTML of a page fetched through
 * HttpService. When screenFit is true, onMeasure ignores the parent's measure specs and sizes the
 * view from ImageUtils.calculateScale applied to the bitmap size and the current display size;
 * setPrimaryImageResizable switches this on or off and asks for a new layout. Expanded-view
 * settings go to the popup only when it exists, and clicks are handed to the owning
 * AbstractAdvert. Primary alignment rules are remembered in horizontalAlign and verticalAlign, so
 * a later call can keep an axis set by an earlier one.
 */
package com.sylario.adinapps.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sylario.adinapps.model.HttpService;
import com.sylario.adinapps.model.data.CreativePart;
import com.sylario.adinapps.model.data.Font;
import com.sylario.adinapps.utils.ImageUtils;

public final class AdvancedOverlayImageBanner extends ImageView implements ClassicBannerInterface, View.OnClickListener {

    /**
     * Starts true, so the view is measured from the screen size until
     * setPrimaryImageResizable(false) is called.
     */
    private boolean screenFit = true;
    private boolean firstLayout = true;
    /**
     * -1 means no rule chosen yet. Otherwise it holds the RelativeLayout rule last taken from an
     * alignment value, which is reused when a later alignment has no part for that axis.
     */
    private int horizontalAlign = -1;
    private int verticalAlign = -1;
    private int screenWidth;
    private int screenHeight;
    /**
     * Pixel size of the primary bitmap, captured in the constructor and read only by onMeasure for
     * scaling.
     */
    private int contentWidth;
    private int contentHeight;
    private AbstractAdvert parent;
    private WaitingPopup waitingPopup;
    /**
     * -1 means unset, and initOverlay then falls back to 20000 ms.
     */
    private int overlayTimeout = -1;

    /**
     * Centres the banner in a RelativeLayout parent until setPrimaryAlignment replaces these
     * params. The popup is built last, from the overlay bitmap, with no network request.
     */
    public AdvancedOverlayImageBanner(Context context, AbstractAdvert parent, Bitmap bm,
            Bitmap overlay_bitmap) {
        super(context);

        this.parent = parent;
        contentWidth = bm.getWidth();
        contentHeight = bm.getHeight();
        setOnClickListener(this);
        setImageBitmap(bm);
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(layoutParams);
        initOverlay(overlay_bitmap);
    }

    /**
     * Same setup, but the popup content is fetched from the creative part's URL. This constructor
     * therefore waits for that request, and it leaves waitingPopup null if the request throws.
     */
    public AdvancedOverlayImageBanner(Context context, AbstractAdvert parent, Bitmap bm,
            CreativePart cpOverlay) {
        super(context);

        this.parent = parent;
        contentWidth = bm.getWidth();
        contentHeight = bm.getHeight();
        setOnClickListener(this);
        setImageBitmap(bm);
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(layoutParams);
        initOverlay(cpOverlay);
    }

    protected WaitingPopup getWaitingPopup() {
        return waitingPopup;
    }

    /**
     * Reads the default display's size into screenWidth and screenHeight. It is called on every
     * screen-fit measure, so a new display size is picked up on the next layout pass.
     */
    protected void updateScreenDimensions() {
        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        if (screenFit) {
            updateScreenDimensions();
            // Index 0 of the result is used as the width and index 1 as the height; they are set
            // directly, so the parent's measure specs have no effect in this mode.
            int[] dimensions = ImageUtils.calculateScale(contentWidth, contentHeight,
                    screenWidth, screenHeight);
            setMeasuredDimension(dimensions[0], dimensions[1]);
        }
        else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

	/**
	 * Both initOverlay variants run from the constructors, before setOverlayTimeout can be called
	 * on the instance. overlayTimeout is still -1 at that point, so 20000 ms is the timeout passed
	 * on.
	 */
	private void initOverlay(Bitmap overlay_bitmap){
		int timeout;
		if (overlayTimeout != -1){
			timeout = overlayTimeout;
		}
		else {
			timeout = 20000; // initialize with the default
							 // timeout value
		}
		waitingPopup = new WaitingPopup(getContext(),
				ImageUtils.getImageResource(101, getContext()),
				overlay_bitmap, timeout);
	}
	
	private void initOverlay(CreativePart overlayCreativePart){
		int timeout;
		if (overlayTimeout != -1){
			timeout = overlayTimeout;
		}
		else {
			timeout = 20000; // initialize with the default
							 // timeout value
		}
		try {
			// The same timeout bounds the page request and is given to the popup, together with
			// the HTML lines and the source URL.
			final String [] html = HttpService.getWebPage(overlayCreativePart.getUrl(), timeout);
			waitingPopup = new WaitingPopup(getContext(),
					ImageUtils.getImageResource(101, getContext()),
					html, overlayCreativePart.getUrl(), timeout);
		} catch (Exception e) {
			// On any exception waitingPopup stays null. getWaitingPopup then returns null, and the
			// setExpanded methods skip it.
			e.printStackTrace();
		}
	}

    @Override
    public void setPrimaryBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    @Override
    public void setPrimaryImageResizable(boolean resizable) {
        this.screenFit = resizable;
        // requestLayout makes onMeasure run again, so the new screenFit value takes effect.
        requestLayout();
    }

    @Override
    public void setExpandedImageResizable(boolean resizable) {
        if (waitingPopup != null) {
            waitingPopup.setImageResizable(resizable);
        }
    }

    @Override
    public void setTextBackground(int color) {
        // unused
    }

    @Override
    public void setMentionText(String mention) {
        // unused
    }

    @Override
    public void setAltTextFont(Font font) {
        // unused
    }

    @Override
    public void setMentionFont(Font font) {
        // unused
    }

    @Override
    public void setExpandedBackgroundColor(int color) {
        // unused
    }

    @Override
    public void setPrimaryAlignment(int alignment) {
        // Builds fresh WRAP_CONTENT params, which drops the CENTER_IN_PARENT rule set by the
        // constructors. For each axis: a rule found in alignment is stored and applied; if there
        // is none, the rule stored by an earlier call is reused; if there is none either, the view
        // is centred on that axis. For example, a first call with only a horizontal part gives
        // that rule plus CENTER_VERTICAL, and a second call with only a vertical part keeps the
        // stored horizontal rule.
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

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
        setLayoutParams(layoutParams);
    }

    @Override
    public void setExpandedAlignment(int alignment) {
        // Null here means the page fetch in the constructor failed, so the alignment is dropped.
        if (waitingPopup != null) {
            waitingPopup.setAlignment(alignment);
        }
    }

    @Override
    public void setHeaderHeight(int height) {
        // unused
    }

    public int getOverlayTimeout() {
        return overlayTimeout;
    }

    public void setOverlayTimeout(int overlayTimeout) {
        this.overlayTimeout = overlayTimeout;
    }

    @Override
    public void onClick(View view) {
        // The click goes to the owning advert with this view as the source.
        parent.onClick(this);
    }

    @Override
    public void onDestroy() {
        // unused
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (firstLayout) {
            firstLayout = false;
        }

        super.onLayout(changed, l, t, r, b);

    }

}
