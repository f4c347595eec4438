/*
 * Plays an animated image decoded with android.graphics.Movie from raw bytes, redrawing
 * continuously to advance the frames. onMeasure uses ImageUtils.calculateScale of the movie size
 * against the display when screenFit is set. It uses the movie's own size otherwise, and zero when
 * decoding failed. onDraw recomputes the same scale, scales the canvas, paints a light gray fill
 * and draws the frame for the elapsed time looped over the movie duration. Clicks go to the owning
 * AbstractAdvert.
 */
package com.sylario.adinapps.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.sylario.adinapps.model.data.Font;
import com.sylario.adinapps.utils.ImageUtils;

public final class BasicAgifBanner extends View implements ClassicBannerInterface, View.OnClickListener {

    private boolean screenFit = true;
    protected int horizontalAlign = -1;
    protected int verticalAlign = -1;
    private int screenWidth;
    private int screenHeight;
    private int contentWidth;
    private int contentHeight;
    private boolean firstLayout = true;
    private Movie mMovie;
    /**
     * Uptime in ms when the first frame was drawn; 0 means playback has not started.
     */
    private long mMovieStart;
    private AbstractAdvert parent;
    /**
     * Default display captured in the constructor and read on each screen-fit measure and draw.
     */
    Display display;
    Context context;
    /**
     * Scale factors last computed in onDraw; they stay null until a screen-fit draw with a decoded
     * movie happens.
     */
    Float scaleX, scaleY;

    public BasicAgifBanner(Context context, AbstractAdvert parent, byte[] data) {
        super(context);
        this.context = context;
        this.parent = parent;
        setOnClickListener(this);
        setFocusable(true);

        // Movie.decodeByteArray returns null for data it cannot decode, which is why onMeasure and
        // onDraw both check mMovie.
        mMovie = Movie.decodeByteArray(data, 0, data.length);
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(layoutParams);
        display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();

    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // A movie that could not be decoded gets a 0 by 0 size, so nothing is laid out for it.
        if (mMovie == null) {
            setMeasuredDimension(0, 0);
        }
        else if (screenFit) {
            updateScreenDimensions();
            int[] dimensions = ImageUtils.calculateScale(mMovie.width(), mMovie.height(),
                    screenWidth, screenHeight);
            setMeasuredDimension(dimensions[0], dimensions[1]);
        }
        else {
            setMeasuredDimension(mMovie.width(), mMovie.height());
        }
    }

    private void updateScreenDimensions() {
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // Example: if calculateScale gives 480 by 80 for a 240 by 40 movie, both factors are 2.0,
        // and the scale pivots on the point (480, 80).
        if (screenFit == true && mMovie != null) {
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
            contentWidth = mMovie.width();
            contentHeight = mMovie.height();
            int[] dimensions = ImageUtils.calculateScale(contentWidth, contentHeight, screenWidth,
                    screenHeight);
            scaleX = (float) dimensions[0] / contentWidth;
            scaleY = (float) dimensions[1] / contentHeight;
            canvas.scale(scaleX, scaleY, dimensions[0], dimensions[1]);
        }
        // Runs after the view background is drawn, so inside the canvas clip it covers any colour
        // set by setPrimaryBackgroundColor.
        canvas.drawColor(Color.LTGRAY);
        Paint p = new Paint();
        p.setAntiAlias(true);

        long now = SystemClock.uptimeMillis();
        // The first draw fixes the start time, and every later frame is timed from it.
        if (mMovieStart == 0) { // first time
            mMovieStart = now;
        }
        if (mMovie != null) {
            int dur = mMovie.duration();
            // A zero duration would make the modulo below divide by zero, so a 1000 ms cycle is
            // used instead.
            if (dur == 0) {
                dur = 1000;
            }

            // Loops playback over the duration. Example: 2500 ms since the start with a 1000 ms
            // duration gives frame time 500.
            int relTime = (int) ((now - mMovieStart) % dur);
            mMovie.setTime(relTime);
            // The frame is placed so that its bottom-right corner meets the view's bottom-right
            // corner, in canvas units after any scaling above.
            mMovie.draw(canvas, this.getWidth() - mMovie.width(), this.getHeight() - mMovie.height(), p);
            // invalidate schedules another onDraw, which keeps the animation advancing for as long
            // as the view is drawn.
            invalidate();
        }
    }

    @Override
    public void setPrimaryBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    @Override
    public void setPrimaryImageResizable(boolean resizable) {
        // requestLayout makes onMeasure choose between the screen-fit size and the natural movie
        // size again.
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
        // Unlike the other banners, these params are MATCH_PARENT in both directions, and they
        // replace the constructor's CENTER_IN_PARENT. For each axis, a rule in alignment is stored
        // and applied; otherwise the earlier stored rule is used; otherwise the view is centred.
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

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
        if (firstLayout) {
            firstLayout = false;
        }
        super.onLayout(changed, l, t, r, b);

    }

}
