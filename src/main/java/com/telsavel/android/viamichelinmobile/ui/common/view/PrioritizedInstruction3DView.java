/*
 * Compound view that inflates the alert layout into itself and shows a prioritized instruction's
 * pictogram, wording and remaining distance. All three constructors funnel into init, which must
 * run before update because update writes into the child views init looks up. update copies the
 * view model's fields and hides the whole view as GONE, freeing its space, when the model is not
 * visible.
 */
package com.telsavel.android.viamichelinmobile.ui.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.guidance.fragments.View3D;
import com.telsavel.android.viamichelinmobile.ui.common.viewmodel.PrioritizedInstructionViewModel;

public class PrioritizedInstruction3DView extends FrameLayout implements View3D<PrioritizedInstructionViewModel> {
    private ImageView pictoView;
    private TextView wordingView;
    private TextView remainedDistance;

    public PrioritizedInstruction3DView(Context context) {
        this(context, null);
    }

    public PrioritizedInstruction3DView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PrioritizedInstruction3DView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater
                .from(context)
                .inflate(R.layout.layout_alert_view,
                        this, /* attachToRoot= */true);
        // These IDs must exist in layout_alert_view; otherwise findViewById returns null and the
        // next update fails.
        pictoView = (ImageView) findViewById(R.id.priorized_picto);
        wordingView = (TextView) findViewById(R.id.priorized_wording);
        remainedDistance = (TextView) findViewById(R.id.priorized_remain_distance);
    }

    @Override
    public void update(PrioritizedInstructionViewModel prioritizedInstructionViewModel) {
        // eventSignImageIdentifier must be a drawable resource id, since setImageResource resolves
        // it from resources.
        pictoView.setImageResource(prioritizedInstructionViewModel.eventSignImageIdentifier);
        wordingView.setText(prioritizedInstructionViewModel.wording);
        remainedDistance.setText(prioritizedInstructionViewModel.distanceFor3D);
        // Visibility is set last, so the children already hold the new values when the view
        // reappears.
        setVisibility(prioritizedInstructionViewModel.isVisible ? View.VISIBLE : View.GONE);
    }

}
