/*
 * Wraps a view found by resource id in the activity as a display whose whole configuration is its
 * visibility. Building applies the given conf at once. Reading the conf back creates a fresh
 * instance of the configured class, with its visibility taken from the view.
 */
package com.telsavel.android.viamichelinmobile.common.displays.builder;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.telsavel.android.viamichelinmobile.common.displays.IDisplay;
import com.telsavel.android.viamichelinmobile.common.displays.confs.AbstractBaseConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.IDisplayConf;

public class BasicFindViewBuilder implements DisplayBuilder {

    int resId;
    Class<? extends AbstractBaseConf> iDisplayConfClass;

    public BasicFindViewBuilder(int resId, Class<? extends AbstractBaseConf> iDisplayConfClass) {
        this.resId = resId;
        this.iDisplayConfClass = iDisplayConfClass;
    }

    @Override
    public IDisplay build(FragmentActivity activity, IDisplayConf conf) {
        // A missing view still yields a wrapper. Loading then does nothing, and reading reports
        // not visible.
        View view = activity.findViewById(resId);
        IDisplay builtDisplay = new BasicDisplay(view);
        builtDisplay.loadDisplayConf(conf);

        return builtDisplay;
    }

    @Override
    public Class<? extends IDisplayConf> getClassConf() {
        return iDisplayConfClass;
    }

    private class BasicDisplay implements IDisplay {
        private final View view;

        public BasicDisplay(View view) {
            this.view = view;
        }

        @Override
        public IDisplayConf getDisplayConf() {
            AbstractBaseConf abstractBaseConf = null;
            try {
                // Needs an accessible no-argument constructor. If instantiation fails, the
                // exception is swallowed and null is returned.
                abstractBaseConf = iDisplayConfClass.newInstance();
                abstractBaseConf.setIsVisible(view != null && view.getVisibility() == View.VISIBLE ? true : false);
            } catch (InstantiationException | IllegalAccessException e) {
                // catch the exceptions
            }
            return abstractBaseConf;
        }

        @Override
        public void loadDisplayConf(IDisplayConf displayConf) {
            if (view != null) {
                // Hidden means GONE, so the view gives up its layout space. A null conf also hides
                // it.
                view.setVisibility(displayConf != null && displayConf.isVisible() ? View.VISIBLE : View.GONE);
            }
        }
    }
}
