/*
 * A text header that saves and restores its visibility and title through a GuidanceMapHeaderConf.
 * getDisplayConf captures the current state, and loadDisplayConf applies a saved conf by showing
 * or hiding the view and resolving the title resource.
 */
package com.telsavel.android.viamichelinmobile.guidance.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.telsavel.android.viamichelinmobile.common.displays.IDisplay;
import com.telsavel.android.viamichelinmobile.common.displays.confs.GuidanceMapHeaderConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.IDisplayConf;

public class GuidanceMapHeader extends TextView implements IDisplay {

    /**
     * Holds the last applied title resource id; 0 means no title.
     */
    private int currentTextId;

    public GuidanceMapHeader(Context context) {
        super(context);
    }

    public GuidanceMapHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GuidanceMapHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public GuidanceMapHeaderConf getDisplayConf() {
        GuidanceMapHeaderConf conf = new GuidanceMapHeaderConf();
        conf.setIsVisible(getVisibility() == VISIBLE);
        conf.setTitleId(currentTextId);

        return conf;
    }

    @Override
    public void loadDisplayConf(IDisplayConf conf) {
        // A conf of any other type is treated like a missing conf, so the header is hidden.
        GuidanceMapHeaderConf mapHeaderConf = conf instanceof GuidanceMapHeaderConf ? (GuidanceMapHeaderConf) conf : null;

        if (mapHeaderConf != null && mapHeaderConf.isVisible()) {
            setVisibility(VISIBLE);
            String text = "";
            // A title id of 0 shows empty text and resets currentTextId, while hiding keeps the
            // old id, so a hidden header still reports it.
            if (mapHeaderConf.getTitleId() != 0) {
                currentTextId = mapHeaderConf.getTitleId();
                text = getResources().getString(currentTextId);
            } else {
                currentTextId = 0;
            }
            setText(text);
        } else {
            setVisibility(GONE);
        }
    }
}
