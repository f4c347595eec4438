/*
 * Replaces a run of text with the same text drawn normally plus a dashed line beneath it. The
 * span's width is the measured text width, and draw reuses one Path and one stroke Paint, built
 * once from the constructor's colour, dash effect and stroke width.
 */
package com.telsavel.android.common

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.text.style.ReplacementSpan

class DottedUnderlineSpan(
        lineColor: Int = Color.GRAY, dashPathEffect: DashPathEffect =
                DashPathEffect(
                        floatArrayOf(DASHPATH_INTERVAL_ON, DASHPATH_INTERVAL_OFF),
                        0f
                ),
        dashStrokeWidth: Float = DOTTEDSTROKEWIDTH,
        private val underlineSeparation: Float = TEXT_TO_UNDERLINE_SEPARATION
) :
        ReplacementSpan() {

    private val mPaint: Paint = Paint()
    private val mPath: Path = Path()

    init {
        mPaint.apply {
            color = lineColor
            style = Paint.Style.STROKE
            pathEffect = dashPathEffect
            strokeWidth = dashStrokeWidth
        }
    }


    /**
     * Leaves fm untouched, so line height comes from the paint's own font metrics.
     */
    override fun getSize(
            paint: Paint,
            text: CharSequence,
            start: Int,
            end: Int,
            fm: Paint.FontMetricsInt?
    ): Int {
        return paint.measureText(text, start, end).toInt()
    }

    override fun draw(
            canvas: Canvas,
            text: CharSequence,
            start: Int,
            end: Int,
            x: Float,
            top: Int,
            y: Int,
            bottom: Int,
            paint: Paint
    ) {
        canvas.drawText(text, start, end, x, y.toFloat(), paint)

        val textToStrikeWidth = paint.measureText(
                text.subSequence(start, end).toString()
        )


        // The line sits below the baseline by the gap between the font's bottom and descent plus
        // underlineSeparation; with the defaults that separation is 5 × 2 + 2 = 12 px.
        val lineOffsetForUnderline: Float = paint.fontMetrics.bottom - paint.fontMetrics.descent +
                underlineSeparation

        // The shared path is reset so segments from earlier draws are not drawn again.
        mPath.reset()
        mPath.moveTo(x, y.toFloat() + lineOffsetForUnderline)
        mPath.lineTo(x + textToStrikeWidth, y.toFloat() + lineOffsetForUnderline)
        canvas.drawPath(mPath, mPaint)

    }

    companion object {
        const val DOTTEDSTROKEWIDTH = 5.0f
        /**
         * 3.5 px on and 3.5 px off give a 7 px dash period along the line.
         */
        const val DASHPATH_INTERVAL_ON = 3.5f
        const val DASHPATH_INTERVAL_OFF = 3.5f
        const val TEXT_TO_UNDERLINE_SEPARATION = DOTTEDSTROKEWIDTH * 2f + 2f
    }

}
