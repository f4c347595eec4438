package com.telsavel.android.viamichelinmobile.itinerary.history.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the theme's list divider under each row but the last. Subclasses choose the offsets of a row
 * in getDecorationOffset; by default a row is followed by the divider's height.
 */
public class SimpleItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;

    public SimpleItemDecoration(Context context) {
        Drawable drawable = null;
        if (context != null) {
            final TypedArray attributes = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
            drawable = attributes.getDrawable(0);
            attributes.recycle();
        }
        divider = drawable;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        getDecorationOffset(outRect, view, parent, state);
    }

    public void getDecorationOffset(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, dividerHeight());
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        // No divider after the last row.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            divider.setBounds(left, top, right, top + dividerHeight());
            divider.draw(canvas);
        }
    }

    private int dividerHeight() {
        return divider == null ? 0 : Math.max(divider.getIntrinsicHeight(), 1);
    }
}
