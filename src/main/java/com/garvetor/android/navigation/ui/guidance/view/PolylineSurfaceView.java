/*
 * Renders a maneuver as a polyline schema on a transparent surface placed on top of the window.
 * updateView stores the maneuver and draws at once if the surface exists; otherwise it sets a
 * pending flag that surfaceCreated consumes. Each draw measures the surface frame, derives margins
 * and the main stroke width from its smaller side, builds the schema path with PathBuilder and
 * hands it, with the three paints and the background color, to a new PolyLineDrawWorker thread.
 */
package com.garvetor.android.navigation.ui.guidance.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.garvetor.android.navigation.core.domain.instruction.Maneuver;
import com.garvetor.android.navigation.ui.R;
import com.garvetor.android.navigation.ui.guidance.polyline.SchemaPath;
import com.garvetor.android.navigation.ui.guidance.polyline.transformation.PathBuilder;

/**
 * A simple surface view which implements SurfaceHolder.Callback,
 * and draws the maneuver polyline in a worker thread once the
 * surface is created.
 */
public class PolylineSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    private final SurfaceHolder holder;
    /**
     * Set once surfaceCreated has run; until then drawing is deferred through needToDraw.
     */
    private boolean viewCreated;
    private Maneuver mManoeuvre;
    private boolean needToDraw;
    private Paint mainPaint;
    private Paint adjPaint;
    private Paint rowPaint;
    private int backgroundColor;

    public PolylineSurfaceView(Context context) {
        super(context);

        setZOrderOnTop(true);
        holder = getHolder();
        // Registering this view as callback is what later triggers the deferred draw in
        // surfaceCreated.
        holder.addCallback(this);
        holder.setFormat(PixelFormat.TRANSPARENT);
        initPaint();
    }

    private void initPaint() {
        mainPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        mainPaint.setColor(Color.rgb(255, 246, 0));
        mainPaint.setStrokeCap(Paint.Cap.SQUARE);
        mainPaint.setStyle(Paint.Style.STROKE);
        mainPaint.setAntiAlias(true);
        mainPaint.setStrokeWidth(16f);
        mainPaint.setPathEffect(new CornerPathEffect(13f));

        adjPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        adjPaint.setColor(Color.rgb(159, 159, 159));
        adjPaint.setStyle(Paint.Style.STROKE);
        adjPaint.setAntiAlias(true);
        adjPaint.setStrokeWidth(8f);
        adjPaint.setStrokeCap(Paint.Cap.BUTT);
        adjPaint.setPathEffect(new CornerPathEffect(3f));
        // The arrow paint starts as a copy of the main paint, then fills instead of stroking, with
        // tighter corner rounding.
        rowPaint = new Paint(mainPaint);
        rowPaint.setStyle(Paint.Style.FILL);
        rowPaint.setColor(Color.rgb(255, 246, 0));
        rowPaint.setPathEffect(new CornerPathEffect(2f));
        backgroundColor = getResources().getColor(R.color.catalogui_blue_manoeuvre);
    }

    public void updateView(Maneuver manoeuvre) {
        this.mManoeuvre = manoeuvre;
        // Before the surface exists no canvas can be locked, so the draw waits for surfaceCreated.
        if (viewCreated) {
            draw();

        } else {
            needToDraw = true;
        }
    }

    private void draw() {
        // Worked example for a 400 x 300 frame: fillRect takes a 6-pixel margin (2% of 300),
        // leaving 388 x 288; the main width is 0.05 * 288 = 14.4; buildView then insets 27 more
        // pixels per side, giving 334 x 234 for the path.
        final Rect rect = new Rect(holder.getSurfaceFrame());
        fillRect(rect);
        final float mainWidth = getMainPathWitdth(rect);
        final SchemaPath graphicalPath = buildView(mManoeuvre, rect, mainWidth);
        final PolyLineDrawWorker thread =
                new PolyLineDrawWorker(holder, mainWidth, graphicalPath, mainPaint, adjPaint, rowPaint,
                        backgroundColor);
        thread.start();
    }

    private void fillRect(Rect rect) {
         // The margin is 2% of the smaller side, truncated to an int and applied on all four
         // sides.
         int margin = (int) (Math.min(rect.width(), rect.height()) * 0.02);
        rect.bottom -= margin;
        rect.left += margin;
        rect.right -= margin;
        rect.top += margin;
    }



    private float getMainPathWitdth(Rect rect) {
        final double size = 0.05 * Math.min(rect.width(), rect.height());
        return (float) size;
    }

    private SchemaPath buildView(final Maneuver manoeuvre, final Rect inRect, double mainWidth) {
        final Rect rect;
        SchemaPath graphicalPath = null;
        // A zero or negative width returns null; the worker then only fills the background.
        if (inRect.width() > 0) {
            rect = new Rect(inRect);
            int bottomTopMargin = 27;
            rect.bottom -= bottomTopMargin;
            rect.top += bottomTopMargin;
            rect.right -= bottomTopMargin;
            rect.left += bottomTopMargin;
            graphicalPath = PathBuilder.buidSchemaPath(manoeuvre, rect, mainWidth);
        }
        return graphicalPath;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (needToDraw) {
            viewCreated = true;
            needToDraw = false;
            draw();
        } else {
            viewCreated = true;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

}
