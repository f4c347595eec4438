/*
 * Stand-in for the dot-progress-bar library's view (com.github.silvestrpredko.dotprogressbar), which
 * no registry serves: three dots, one of them highlighted in turn while the view is shown.
 */
package com.github.silvestrpredko.dotprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class DotProgressBar extends View {
    private static final int DOTS = 3;
    private static final long STEP_MS = 300;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int active;
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            active = (active + 1) % DOTS;
            invalidate();
            postDelayed(this, STEP_MS);
        }
    };

    public DotProgressBar(Context context) {
        this(context, null);
    }

    public DotProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        removeCallbacks(step);
        if (visibility == VISIBLE && isAttachedToWindow()) {
            postDelayed(step, STEP_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(step);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final float radius = Math.min(getHeight() / 2f, getWidth() / (DOTS * 3f));
        for (int i = 0; i < DOTS; i++) {
            paint.setColor(i == active ? Color.rgb(0x15, 0x65, 0xC0) : Color.LTGRAY);
            canvas.drawCircle(getWidth() * (i + 0.5f) / DOTS, getHeight() / 2f, radius, paint);
        }
    }
}
