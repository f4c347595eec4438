/*
 * Shows community counts from a snapshot: followers, openers and, when there is at least one
 * opener, the openers' time with a minute symbol. The layout is picked from the layout_id
 * attribute, falling back to open_follower_view, and has to be resolved before inflation because
 * init inflates resId. Null snapshots are ignored.
 */
package com.garvetor.android.navigation.ui.guidance.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garvetor.android.navigation.core.domain.graph.Snapshot;
import com.garvetor.android.navigation.ui.R;
import com.garvetor.android.navigation.ui.common.SnapshotListener;

public class OpenFollowerView extends FrameLayout implements SnapshotListener<Snapshot> {
    private TextView followers;
    private TextView openers;
    private TextView openerTime;
    private int resId;

    public OpenFollowerView(Context context) {
        this(context, null);
    }

    public OpenFollowerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OpenFollowerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Order matters: resId is read here and used by init; reversing the calls would inflate
        // with resId still 0.
        getLayoutIdFromAttribute(attrs);
        init(context);

    }

    private void init(Context context) {
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(resId, this , true);

        followers = (TextView) findViewById(R.id.followers);
        openers = (TextView) findViewById(R.id.openers);
        openerTime = (TextView) findViewById(R.id.openerTime);
    }

    private void getLayoutIdFromAttribute(AttributeSet attrs) {
        TypedArray array = null;
        try {
            array = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.OpenFollowerView, 0, 0);
            // Falls back to the default layout when the attribute is absent, including the null
            // AttributeSet passed by the one-argument constructor.
            resId = array.getResourceId(R.styleable.OpenFollowerView_layout_id, R.layout.open_follower_view);
        } finally {
            // The TypedArray must be recycled; the finally block does it even if getResourceId
            // throws.
            if (array != null) {
                array.recycle();
            }
        }
    }

    @Override
    public void updateWithSnapshot(Snapshot snapshot) {
        if(snapshot != null) {
            updateViewWithSnapshot(snapshot);
        }
    }

    private void updateViewWithSnapshot(Snapshot snapshot) {
        // Concatenation with an empty string turns each count into text, so setText receives a
        // string.
        followers.setText(""+ snapshot.getCommunityStatus().getFollowers());
        openers.setText(""+ snapshot.getCommunityStatus().getOpeners());
        final boolean shouldShowOpenerTime = shouldShowOpenerTime(snapshot);
        // INVISIBLE rather than GONE keeps the opener time's space in the layout when there are no
        // openers.
        openerTime.setVisibility(shouldShowOpenerTime ? View.VISIBLE : View.INVISIBLE);
        if(shouldShowOpenerTime) {
            final String min = getResources().getString(R.string.symbol_minute);
            // Shown as the time value, a space, then the minute symbol.
            openerTime.setText(snapshot.getCommunityStatus().getOpenersTime() + " "+ min);
        }
    }

    private boolean shouldShowOpenerTime(Snapshot snapshot) {
        return snapshot.getCommunityStatus().getOpeners() > 0;
    }
}
