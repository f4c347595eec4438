/*
 * A frame showing one prioritized instruction: a pictogram, a wording, a remaining distance and an
 * optional from-community marker. Its layout is chosen from XML attributes before inflation, and
 * the child views are cached once. On each call, updateView copies a view model's fields onto
 * those cached views.
 */
package com.garvetor.android.navigation.ui.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvetor.android.navigation.ui.R;
import com.garvetor.android.navigation.ui.common.viewmodel.PrioritizedInstructionViewModel;

/**
 * View for Event
 *
 */
public class PrioritizedInstructionView extends FrameLayout {

    private ImageView pictoView;
    private TextView wordingView;
    private TextView remainedDistance;
    private View prioritizedView;
    private View isFromCommunityView;

    /**
     * Stays 0 until getLayoutIdFromAttribute assigns either the layout_id attribute or the default
     * layout, which must happen before init inflates it.
     */
    private int resId;

    public PrioritizedInstructionView(Context context) {
        this(context, null);
    }

    public PrioritizedInstructionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PrioritizedInstructionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        getLayoutIdFromAttribute(attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(resId, this, true);
        // The picto, wording and distance views are required, because updateView uses them without
        // null checks. Any alternate layout must contain these ids.
        pictoView = (ImageView) findViewById(R.id.priorized_picto);
        wordingView = (TextView) findViewById(R.id.priorized_wording);
        remainedDistance = (TextView) findViewById(R.id.priorized_remain_distance);
        prioritizedView = findViewById(R.id.prioritized_view);
        isFromCommunityView = findViewById(R.id.picto_is_from_community);
    }

    private void getLayoutIdFromAttribute(AttributeSet attrs) {
        TypedArray a = null;
        try {
            a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.PrioritizedInstructionView, 0, 0);
            resId = a.getResourceId(R.styleable.PrioritizedInstructionView_layout_id, R.layout.priorized_instruction_view);
        } finally {
            if (a != null) {
                a.recycle();
            }
        }
    }

    public void updateView(PrioritizedInstructionViewModel instructionModel) {
        pictoView.setImageResource(instructionModel.eventSignImageIdentifier);
        wordingView.setText(instructionModel.wording);
        remainedDistance.setText(instructionModel.distance);
        // The community marker is optional in layouts. When present, it is shown for community
        // events and otherwise set INVISIBLE, so it keeps its space.
        if(isFromCommunityView!=null){
        	isFromCommunityView.setVisibility(instructionModel.isFromCommunity?View.VISIBLE:View.INVISIBLE);
        }
    }

    public void hide()
    {
        // GONE, unlike INVISIBLE, also removes the view's space from its parent's layout.
        setVisibility(GONE);
    }
}
