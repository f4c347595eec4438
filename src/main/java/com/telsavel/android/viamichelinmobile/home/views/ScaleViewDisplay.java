/*
 * Custom view that draws a map scale bar with metric and imperial parts. The constructor sets up
 * dimensions, paints, layout attributes and then the drawers, in that order, because each later
 * step reads what the earlier one set. Callers pass meters per pixel; the view turns that value
 * and its current width into a ScaleViewModel through ScaleHelper and redraws. The last value is
 * kept so a size change can recompute the model for the new width. Its visibility is read and set
 * through display configs.
 */
package com.telsavel.android.viamichelinmobile.home.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.common.displays.IDisplay;
import com.telsavel.android.viamichelinmobile.common.displays.confs.IDisplayConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.ScaleViewConf;
import com.telsavel.android.viamichelinmobile.home.scale.LeftScaleDrawer;
import com.telsavel.android.viamichelinmobile.home.scale.NullScaleDrawer;
import com.telsavel.android.viamichelinmobile.home.scale.RightScaleDrawer;
import com.telsavel.android.viamichelinmobile.home.scale.ScaleDimension;
import com.telsavel.android.viamichelinmobile.home.scale.ScaleDrawer;
import com.telsavel.android.viamichelinmobile.home.scale.ScaleHelper;
import com.telsavel.android.viamichelinmobile.home.scale.ScalePosition;
import com.telsavel.android.viamichelinmobile.home.scale.ScaleViewModel;
import com.telsavel.android.viamichelinmobile.home.scale.SubScaleDrawer;

/**
 * Map scale view showing metric and imperial distances.
 */

public class ScaleViewDisplay extends View implements IDisplay {

    public static final String MI_UNIT = "mi";
    public static final String KM_UNIT = "km";

    Paint scalePaint;
    Paint textPaint;

    int gravity = Gravity.LEFT;
    /**
     * Last value given to setMetersPerPixel, reused by onSizeChanged; 0 until the first call.
     */
    double stickyMetersPixel;

    ScaleHelper scaleHelper = new ScaleHelper();
    ScaleViewModel scaleViewModel;
    ScaleDimension scaleDimension;
    ScaleDrawer scaleDrawer;
    String unitAbove;
    String unitBelow;

    // Initialisation

    public ScaleViewDisplay(Context context) {
        this(context, null);
    }

    public ScaleViewDisplay(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must come first: initPaints and createSubScaleDrawer both read sizes from
        // scaleDimension.
        scaleDimension = new ScaleDimension(context);
        initPaints();
        // Attributes are read before initScaleDrawer, because gravity and the unit strings decide
        // which drawers it builds.
        extractAttributes(context, attrs);
        initScaleDrawer();
    }

    // PRIVATE
    private void initPaints() {
        scalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        scalePaint.setColor(Color.rgb(85, 85, 85));
        scalePaint.setStyle(Paint.Style.STROKE);
        scalePaint.setStrokeWidth(scaleDimension.strokeWidthPx);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.rgb(85, 85, 85));
        textPaint.setTextSize(scaleDimension.textSizePx);
    }

    private void extractAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ScaleView);
        gravity = ta.getInt(R.styleable.ScaleView_android_gravity, Gravity.LEFT);

        unitBelow = ta.getString(R.styleable.ScaleView_unit_below);
        unitAbove = ta.getString(R.styleable.ScaleView_unit_above);

        // Defaults apply only when neither unit attribute is set; setting just one leaves the
        // other null, and that slot gets no real drawer.
        if (unitBelow == null && unitAbove == null) {
            unitAbove = KM_UNIT;
            unitBelow = MI_UNIT;
        }
        // recycle() returns the TypedArray to the framework; it must not be read after this.
        ta.recycle();
    }

    // ScaleDrawer

    private void initScaleDrawer() {
        // Null drawers stand in for any unit that is not configured, so ScaleDrawer always
        // receives two non-null parts.
        SubScaleDrawer metricScaleDrawer = new NullScaleDrawer();
        SubScaleDrawer imperialScaleDrawer = new NullScaleDrawer();

        // The above slot is checked first, so if both attributes are "km" the metric scale is
        // drawn above only. Unit strings other than km and mi leave both null drawers in place.
        if (KM_UNIT.equals(unitAbove)) {
            metricScaleDrawer = createSubScaleDrawer(ScalePosition.ABOVE);
        } else if (KM_UNIT.equals(unitBelow)) {
            metricScaleDrawer = createSubScaleDrawer(ScalePosition.BELOW);
        }

        if (MI_UNIT.equals(unitAbove)) {
            imperialScaleDrawer = createSubScaleDrawer(ScalePosition.ABOVE);
        } else if (MI_UNIT.equals(unitBelow)) {
            imperialScaleDrawer = createSubScaleDrawer(ScalePosition.BELOW);
        }
        scaleDrawer = new ScaleDrawer(metricScaleDrawer, imperialScaleDrawer);
    }

    private SubScaleDrawer createSubScaleDrawer(ScalePosition scalePosition) {
        SubScaleDrawer scaleDrawer;

        // Only a value exactly equal to Gravity.RIGHT picks the right-aligned drawer; anything
        // else, such as right combined with a vertical flag, falls to the left drawer.
        if (gravity == Gravity.RIGHT) {
            scaleDrawer = new RightScaleDrawer();
        } else {// gravity left
            scaleDrawer = new LeftScaleDrawer();
        }

        scaleDrawer.setScaleIndicatorHeightPx(scaleDimension.scaleIndicatorHeightPx)
                .setStrokeWidthPix(scaleDimension.strokeWidthPx)
                .setVerticalMarginPx(scaleDimension.verticalMarginPx)
                .setScalePosition(scalePosition);
        return scaleDrawer;
    }

    // MODEL

    public void setMetersPerPixel(double metersPerPixel) {
        stickyMetersPixel = metersPerPixel;
        // getWidth() is 0 before layout, so an early call builds a model for zero width;
        // onSizeChanged recomputes it once a real size is known.
        scaleViewModel = scaleHelper.compute(metersPerPixel, getWidth());
        invalidate();
    }


    // VIEWS METHODS

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until setMetersPerPixel has produced a model.
        if (scaleViewModel != null) {
            scaleDrawer.draw(canvas, scalePaint, textPaint, scaleViewModel);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        final int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        final int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        final int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // With a default of 200, EXACTLY 300 gives 300, AT_MOST 300 gives 200, AT_MOST 150 gives
        // 150, and UNSPECIFIED gives 200.
        int width = getDesiredSize(widthSpecMode, widthSpecSize, scaleDimension.defaultWidthPx);

        int height = getDesiredSize(heightSpecMode, heightSpecSize, scaleDimension.defaultHeightPx);

        setMeasuredDimension(width, height);
    }

    private int getDesiredSize(int specMode, int specSize, int defaultSize) {
        int result;

        if (specMode == MeasureSpec.EXACTLY) {
            //Must be this size
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            result = Math.min(defaultSize, specSize);
        } else {
            //Be whatever you want
            result = defaultSize;
        }
        return result;
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // A zero width or height is skipped; otherwise the stored meters per pixel is applied
        // again so the scale fits the new width.
        if (width != 0 && height != 0) {//Safety
            setMetersPerPixel(stickyMetersPixel);
        }
    }

    @Override
    public IDisplayConf getDisplayConf() {
        ScaleViewConf conf = new ScaleViewConf();
        // The config carries only visibility; units, gravity and the current scale are not
        // captured.
        conf.setIsVisible(getVisibility() == VISIBLE);

        return conf;
    }

    @Override
    public void loadDisplayConf(IDisplayConf conf) {
        // A null config hides the view, and a config of any other type is ignored and leaves
        // visibility unchanged.
        if (conf == null) {
            this.setVisibility(GONE);
        } else if (conf instanceof ScaleViewConf) {
            ScaleViewConf scaleViewConf = (ScaleViewConf) conf;
            this.setVisibility(scaleViewConf.isVisible() ? VISIBLE : GONE);
        }
    }
}
