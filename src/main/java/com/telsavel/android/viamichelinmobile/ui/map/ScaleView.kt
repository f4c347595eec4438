/*
 * Draws a map scale bar showing kilometres, miles or both, above or below the bar, aligned left or
 * right. The constructor sets up dimensions, paints and styled attributes, then builds a
 * ScaleDrawer from two sub-drawers. A sub-drawer is made only for a unit named by unitAbove or
 * unitBelow. setMetersPerPixel stores the resolution and has ScaleHelper compute a ScaleViewModel
 * for the current width. It then invalidates the view, and onDraw draws only once that model
 * exists. onSizeChanged repeats the computation with the stored resolution, so the scale follows
 * width changes.
 */
package com.telsavel.android.viamichelinmobile.ui.map

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.home.scale.LeftScaleDrawer
import com.telsavel.android.viamichelinmobile.home.scale.NullScaleDrawer
import com.telsavel.android.viamichelinmobile.home.scale.RightScaleDrawer
import com.telsavel.android.viamichelinmobile.home.scale.ScaleDimension
import com.telsavel.android.viamichelinmobile.home.scale.ScaleDrawer
import com.telsavel.android.viamichelinmobile.home.scale.ScaleHelper
import com.telsavel.android.viamichelinmobile.home.scale.ScalePosition
import com.telsavel.android.viamichelinmobile.home.scale.ScaleViewModel
import com.telsavel.android.viamichelinmobile.home.scale.SubScaleDrawer

class ScaleView
constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    // Supplies the pixel sizes used for strokes, text, indicator height, margins and default
    // measured size.
    private val scaleDimension: ScaleDimension
    private lateinit var scalePaint: Paint
    private lateinit var textPaint: Paint
    private val scaleHelper: ScaleHelper = ScaleHelper()

    private var gravity = Gravity.LEFT

    private lateinit var scaleDrawer: ScaleDrawer

    // Null until setMetersPerPixel runs, and onDraw draws nothing while it is null.
    private var scaleViewModel: ScaleViewModel? = null

    // Only "km" and "mi" are recognised by initScaleDrawer; any other value results in no
    // sub-drawer being made for it.
    private var unitAbove: String? = null

    private var unitBelow: String? = null

    // Last resolution passed to setMetersPerPixel, reused when the size changes; 0.0 until the
    // first call.
    private var stickyMetersPixel: Double = 0.0


    // Order matters: initPaints reads scaleDimension, and initScaleDrawer depends on the gravity
    // and units read by extractAttributes.
    init {
        scaleDimension =
            ScaleDimension(context)
        initPaints()
        extractAttributes(context, attrs)
        initScaleDrawer()
    }


    private fun initPaints() {
        scalePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        scalePaint.color = Color.rgb(85, 85, 85)
        scalePaint.style = Paint.Style.STROKE
        scalePaint.strokeWidth = scaleDimension.strokeWidthPx.toFloat()
        textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        textPaint.color = Color.rgb(85, 85, 85)
        textPaint.textSize = scaleDimension.textSizePx.toFloat()
    }

    private fun extractAttributes(context: Context, attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScaleView)
        // Only Gravity.RIGHT later selects RightScaleDrawer; any other value gives
        // LeftScaleDrawer.
        gravity = typedArray.getInt(R.styleable.ScaleView_gravity, Gravity.LEFT)
        unitBelow =
            typedArray.getString(R.styleable.ScaleView_unitBelow)
        unitAbove =
            typedArray.getString(R.styleable.ScaleView_unitAbove)
        // Defaults apply only when both attributes are absent; if only one is set, the other stays
        // null and just that unit is drawn.
        if (unitBelow == null && unitAbove == null) {
            unitAbove = KM_UNIT
            unitBelow = MI_UNIT
        }
        typedArray.recycle()
    }

    private fun initScaleDrawer() {
        // A unit matching neither position keeps a NullScaleDrawer.
        var kmDrawer: SubScaleDrawer = NullScaleDrawer()
        var miDrawer: SubScaleDrawer = NullScaleDrawer()

        // Above is checked before below, so if both attributes are "km", the km scale goes above
        // only. For example, unitAbove "mi" and unitBelow "km" put miles above and kilometres
        // below.
        if (KM_UNIT == unitAbove) {
            kmDrawer = createSubScaleDrawer(ScalePosition.ABOVE)
        } else if (KM_UNIT == unitBelow) {
            kmDrawer = createSubScaleDrawer(ScalePosition.BELOW)
        }

        if (MI_UNIT == unitAbove) {
            miDrawer = createSubScaleDrawer(ScalePosition.ABOVE)
        } else if (MI_UNIT == unitBelow) {
            miDrawer = createSubScaleDrawer(ScalePosition.BELOW)
        }

        scaleDrawer = ScaleDrawer(
            kmDrawer, miDrawer
        )
    }

    private fun createSubScaleDrawer(scalePosition: ScalePosition): SubScaleDrawer {
        val subScaleDrawer: SubScaleDrawer = if (gravity == Gravity.RIGHT) {
            RightScaleDrawer()
        } else {
            LeftScaleDrawer()
        }

        // Each sub-drawer is configured through chained setters with the shared dimensions plus
        // its own position.
        subScaleDrawer.setScaleIndicatorHeightPx(scaleDimension.scaleIndicatorHeightPx)
            .setStrokeWidthPix(scaleDimension.strokeWidthPx)
            .setVerticalMarginPx(scaleDimension.verticalMarginPx)
            .setScalePosition(scalePosition)

        return subScaleDrawer
    }

    // Before layout the width is 0; onSizeChanged recomputes once a non-zero size is known.
    internal fun setMetersPerPixel(metersPerPixel: Double) {
        stickyMetersPixel = metersPerPixel

        scaleViewModel = scaleHelper.compute(
            metersPerPixel, width
        )
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        when (scaleViewModel) {
            null -> {
                // nothing to do
            }
            else -> {
                scaleDrawer.draw(
                    canvas, scalePaint, textPaint, scaleViewModel!!
                )
            }
        }
    }

    // Each axis is resolved independently against the default size from scaleDimension.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        val desiredWidth = getDesiredSize(
            widthMode, widthSize, scaleDimension.defaultWidthPx
        )
        val desiredHeight = getDesiredSize(
            heightMode, heightSize, scaleDimension.defaultHeightPx
        )

        setMeasuredDimension(desiredWidth, desiredHeight)
    }

    // UNSPECIFIED takes the default, while AT_MOST caps it, e.g. a default of 150 with a limit of
    // 100 gives 100. EXACTLY takes the given size.
    private fun getDesiredSize(mode: Int, size: Int, desiredSize: Int): Int {
        return when (mode) {
            MeasureSpec.UNSPECIFIED -> desiredSize
            MeasureSpec.AT_MOST -> Math.min(desiredSize, size)
            else -> size
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The recomputation is skipped while either dimension is 0. It still runs with 0.0 if
        // setMetersPerPixel has never been called.
        if (0 != w && 0 != h) {
            setMetersPerPixel(stickyMetersPixel)
        }
    }

    companion object {
        /**
         * Compared against the unitAbove and unitBelow attribute values and used as their
         * defaults.
         */
        val KM_UNIT =
            "km"
        val MI_UNIT =
            "mi"
    }
}
