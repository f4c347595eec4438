/*
 * Address view with an extra drag image whose clicks are forwarded to a listener set by the owner.
 * The constructor inflates stage_view into this view before initView runs, so the lookups there
 * find their children; initView then keeps the keyboard from opening a full-screen editor and
 * wires the drag image.
 */
package com.telsavel.android.viamichelinmobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;

import com.telsavel.android.viamichelinmobile.R;

/**
 * Stage address view.
 */
public class StageView
        extends AddressView {

    @SuppressWarnings("unused")
    private static final String TAG = StageView.class.getSimpleName();

    public interface OrderBtnClickListener {
        public void onClick(View v);
    }

    private OrderBtnClickListener _orderBtnClickListener;

    private ImageView _stageDragImage;

    public void setOnOrderBtnClickListener(OrderBtnClickListener l) {
        _orderBtnClickListener = l;
    }

    public StageView(Context context) {
        this(context, null);
    }

    public StageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating first is required: initView looks up stageDragImage, which exists only once
        // stage_view is attached to this view.
        mLinearLayout = mLayoutInflater.inflate(R.layout.stage_view, this);

        initView();
    }

    /**
     * Initialize view.
     */
    @Override
    protected void initView() {
        super.initView();

        // IME_FLAG_NO_EXTRACT_UI stops the keyboard from replacing the screen with its own
        // full-screen text editor, as it can in landscape.
        locationTextButton.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        _stageDragImage = (ImageView) findViewById(R.id.stageDragImage);
        _stageDragImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicks go straight to the listener from setOnOrderBtnClickListener, which has to
                // be set before the image can be tapped.
                _orderBtnClickListener.onClick(v);
            }
        });
    }

    public ImageView getStageDragImage() {
        return _stageDragImage;
    }

}
