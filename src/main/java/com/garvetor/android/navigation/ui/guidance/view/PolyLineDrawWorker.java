/*
 * Draws one maneuver schema onto a surface in a single background pass: run locks the canvas,
 * fills the background, draws adjacent roads, the arrow and the main path, then posts the frame.
 * The Paint objects come from PolylineSurfaceView, and their stroke widths are set here just
 * before drawing.
 */
package com.garvetor.android.navigation.ui.guidance.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.SurfaceHolder;

import com.garvetor.android.navigation.ui.guidance.polyline.PathPolyLine;
import com.garvetor.android.navigation.ui.guidance.polyline.SchemaPath;

import java.util.List;

class PolyLineDrawWorker extends Thread {

	private final SurfaceHolder mSurfaceHolder;
	private Paint mainPaint;
	private Paint rowPaint;
	private final SchemaPath graph;
	private final float mainWidth;
	private Paint adjPaint;
	private int backgroundColor;

	public PolyLineDrawWorker(final SurfaceHolder surfaceHolder, final float mainWidth, final SchemaPath path,
			final Paint mainPaint, final Paint adjPaint, final Paint rowPaint, int backgroundColor) {
		super();
		this.mSurfaceHolder = surfaceHolder;
		this.graph = path;
		this.mainWidth = mainWidth;
		this.mainPaint = mainPaint;
		this.rowPaint = rowPaint;
		this.adjPaint = adjPaint;
		setPriority(Thread.MAX_PRIORITY);
		this.backgroundColor = backgroundColor;
	}

	@Override
	public void run() {
		Canvas c = null;
		try {
			c = mSurfaceHolder.lockCanvas();

			// A null canvas means the surface is not available; nothing is drawn or posted.
			if (null == c) {
				return;
			}
			synchronized (mSurfaceHolder) {
				drawPolyline(c);
			}
		} finally {
			// Only a canvas that was locked is unlocked and posted.
			if (c != null) {
				mSurfaceHolder.unlockCanvasAndPost(c);
			}
		}
	}

	private void drawPolyline(final Canvas canvas) {
		canvas.drawColor(backgroundColor);
        if(graph != null) {

            final PathPolyLine paCent = graph.getMainPath();

            final PathPolyLine arrow = graph.getArrwoPath();
            final List<PathPolyLine> paths = graph.getAdjacentPath();

			// Adjacent paths are drawn first so the arrow and main path paint over them.
			for (final PathPolyLine pathAdjacent : paths) {
				adjPaint.setStrokeWidth(getAdjSizeForImportance(pathAdjacent.getImpportance()));
				canvas.drawPath(pathAdjacent, adjPaint);
			}
            if (arrow != null) {
                canvas.drawPath(arrow, rowPaint);
            }
			if (paCent != null) {

				mainPaint.setStrokeWidth(mainWidth);
				canvas.drawPath(paCent, mainPaint);
			}
        }

    }
	
	/**
	 * Adjacent stroke width grows linearly with importance, scaled against MAIN_PATH_WIDTH_REF.
	 */
	private float getAdjSizeForImportance(int importance) {

		return mainWidth / ActionView.MAIN_PATH_WIDTH_REF * importance;
	}

}
