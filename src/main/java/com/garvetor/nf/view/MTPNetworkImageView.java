package com.garvetor.nf.view;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * An image view filled from a URL through the MTPRequestManager's image loader.
 */
public class MTPNetworkImageView extends NetworkImageView {

    public MTPNetworkImageView(Context context) {
        super(context);
    }

    public MTPNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MTPNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
