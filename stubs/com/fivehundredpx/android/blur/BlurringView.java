/*
 * Stand-in for 500px's BlurringView (com.fivehundredpx:blurringview, no longer served), with the
 * members that the code calls. It draws the part of the blurred view that lies under it, blurred by
 * drawing it into a bitmap a few times smaller and stretching that back with filtering, under a
 * light overlay.
 */
package com.fivehundredpx.android.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class BlurringView extends View {

    private static final int DOWNSAMPLE_FACTOR = 8;
    private static final int OVERLAY_COLOR = Color.argb(0xAA, 0xFF, 0xFF, 0xFF);

    private View blurredView;
    private int clipLeft;
    private int clipTop;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public BlurringView(Context context) {
        super(context);
    }

    public BlurringView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBlurredView(View blurredView) {
        this.blurredView = blurredView;
    }

    /**
     * Where this view's top-left corner lies in the blurred view.
     */
    public void clipBlurredView(int left, int top) {
        clipLeft = left;
        clipTop = top;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (blurredView != null && width > 0 && height > 0) {
            int smallWidth = Math.max(1, width / DOWNSAMPLE_FACTOR);
            int smallHeight = Math.max(1, height / DOWNSAMPLE_FACTOR);
            Bitmap small = Bitmap.createBitmap(smallWidth, smallHeight, Bitmap.Config.ARGB_8888);
            Canvas smallCanvas = new Canvas(small);
            smallCanvas.scale(1f / DOWNSAMPLE_FACTOR, 1f / DOWNSAMPLE_FACTOR);
            smallCanvas.translate(-clipLeft, -clipTop);
            blurredView.draw(smallCanvas);
            canvas.drawBitmap(small, null, new Rect(0, 0, width, height), paint);
            small.recycle();
        }
        canvas.drawColor(OVERLAY_COLOR);
    }
}
