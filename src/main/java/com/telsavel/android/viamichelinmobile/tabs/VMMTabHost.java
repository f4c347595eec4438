package com.telsavel.android.viamichelinmobile.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TabHost;

/**
 * Classe surchargeant la classe TabHost.
 * 
 */
public class VMMTabHost extends TabHost {

    public VMMTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VMMTabHost(Context context) {
        super(context);
    }

    /**
     * Deliberately skips super, so TabHost never reacts to touch-mode changes, for instance by
     * pulling focus onto the current tab.
     */
    @Override
    public void onTouchModeChanged(boolean isInTouchMode) {
        // Le changement de touch mode n'est pas transmis au TabHost
    }

}
