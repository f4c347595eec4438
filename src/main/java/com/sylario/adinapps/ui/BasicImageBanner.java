/*
 * Shows a bitmap as a clickable banner. When screenFit is on, the banner spans the full display
 * width and takes its height from the bitmap's aspect ratio; otherwise ImageView measures
 * normally. screenFit starts false here, so scaling only happens after
 * setPrimaryImageResizable(true), which also triggers a new layout. setPrimaryAlignment places the
 * view within a RelativeLayout parent, and clicks go to the owning ClassicAdvertising.
 */
package com.sylario.adinapps.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sylario.adinapps.model.data.Font;

public final class BasicImageBanner extends ImageView implements ClassicBannerInterface, View.OnClickListener {

    /**
     * Off by default, unlike the other image banners, so the bitmap keeps its natural measured
     * size until resizing is requested.
     */
    private boolean screenFit = false;
    protected int horizontalAlign = -1;
    protected int verticalAlign = -1;
    private int screenWidth;
    /**
     * Only the display width is kept, because the height follows from the bitmap's ratio.
     */
    private int contentWidth;
    private int contentHeight;
    private boolean firstLayout = true;
    private ClassicAdvertising parent;

    /**
     * Stores the bitmap size for onMeasure and centres the view until setPrimaryAlignment replaces
     * the params.
     */
    public BasicImageBanner(Context context, ClassicAdvertising parent, Bitmap bm) {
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
    }

    protected void updateScreenDimensions() {
        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        // Only the width is read; onMeasure derives the height from it.
        screenWidth = display.getWidth();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        if (screenFit) {
            updateScreenDimensions();
            // Integer arithmetic that multiplies before dividing so small ratios are not truncated
            // to zero. A 320 by 50 bitmap on a 720-pixel-wide display gives 50 * 720 / 320 = 112.
            int scaledHeight = this.contentHeight * screenWidth / this.contentWidth;

            setMeasuredDimension(screenWidth, scaledHeight);
        }
        else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void setPrimaryBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    @Override
    public void setPrimaryImageResizable(boolean resizable) {
        // requestLayout makes onMeasure run again with the new mode.
        this.screenFit = resizable;
        requestLayout();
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
        // Fresh WRAP_CONTENT params drop the constructor's CENTER_IN_PARENT. For each axis, a rule
        // found in alignment is stored and applied; otherwise the rule stored by an earlier call
        // is reused; otherwise the view is centred. So a call with only a vertical part keeps a
        // horizontal rule set before.
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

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
        setLayoutParams(layoutParams);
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
        // The click goes to the owning advert with this view as the source.
        parent.onClick(this);
    }

    @Override
    public void onDestroy() {
        // unused
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if(firstLayout) {
            firstLayout = false;
        }

        super.onLayout(changed, l, t, r, b);

    }

}
