package com.telsavel.android.viamichelinmobile.home.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.telsavel.android.viamichelinmobile.activities.CopyrightActivity;

public class CopyrightButton extends ImageView {


    public CopyrightButton(Context context) {
        this(context, null);
    }

    public CopyrightButton(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CopyrightButton(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        initClickAction();
    }

    private void initClickAction() {
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = getContext();
                // The intent names the activity class explicitly and carries no extras.
                Intent i = new Intent(context, CopyrightActivity.class);
                context.startActivity(i);
            }
        });
    }

}
