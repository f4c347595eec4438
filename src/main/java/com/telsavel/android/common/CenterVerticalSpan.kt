/*
 * Raises or lowers text by a fifth of ascent plus descent, in both measurement and drawing.
 */
package com.telsavel.android.common

import android.text.TextPaint
import android.text.style.MetricAffectingSpan

class CenterVerticalSpan : MetricAffectingSpan() {

    override fun updateMeasureState(textPaint: TextPaint) {
        textPaint.baselineShift += getBaselineShift(textPaint)
    }

    override fun updateDrawState(textPaint: TextPaint) {
        textPaint.baselineShift += getBaselineShift(textPaint)
    }


    private fun getBaselineShift(tp: TextPaint): Int {
        // Ascent is negative: ascent -40 and descent 10 give -30 / 5 = -6, raising the baseline 6
        // px; toInt truncates toward zero.
        return ((tp.ascent() + tp.descent()) / 5.0f).toInt()
    }
}
