/*
 * A square grid cell that shows one DeclarationTypeEvent's picture and label and reflects its
 * selected flag on a marker view. It is inflated from the event_type_item layout and refreshed
 * through reuse.
 */
package com.garvetor.android.navigation.ui.community.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvetor.android.navigation.ui.R;
import com.garvetor.android.navigation.ui.community.event.DeclarationTypeEvent;

public class EventItemView extends RelativeLayout {

    private ImageView imageView;
    private TextView textView;
    private final View flag;

    public EventItemView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        View view = LayoutInflater.from(context).inflate(R.layout.event_type_item, this, true);
        imageView = (ImageView) view.findViewById(R.id.event_picto);
        textView = (TextView) view.findViewById(R.id.event_label);
        flag = view.findViewById(R.id.event_direction_select);
    }

    /**
     * Invalid items are made INVISIBLE rather than GONE, so they keep their slot in the grid. The
     * marker's selected state is updated whether or not the item is valid.
     */
    public void reuse(DeclarationTypeEvent declarationTypeEvent) {
        if (declarationTypeEvent.isValid()) {
            imageView.setImageResource(declarationTypeEvent.getPictoId());
            textView.setText(declarationTypeEvent.getLabelId());
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.INVISIBLE);
        }
        flag.setSelected(declarationTypeEvent.selected);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When both specs share a mode, this picks the larger size. That whole spec, mode
        // included, is then used for width and height, so the cell comes out square.
        int sideSize = Math.max(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(sideSize, sideSize);
    }
}
