/*
 * Shows the history list fragment in the fragment_placeholder container when given a visible
 * HistoryConf, listing history of type ALL. Otherwise it removes the fragment tagged
 * historyFragment. The shown fragment is returned as the display, and the removal case returns
 * null.
 */
package com.telsavel.android.viamichelinmobile.common.displays.builder;

import androidx.fragment.app.FragmentActivity;

import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.common.FragmentHelper;
import com.telsavel.android.viamichelinmobile.common.database.models.HistoryType;
import com.telsavel.android.viamichelinmobile.common.displays.IDisplay;
import com.telsavel.android.viamichelinmobile.common.displays.confs.HistoryConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.IDisplayConf;
import com.telsavel.android.viamichelinmobile.itinerary.history.ui.fragments.HistoryListFragment;

public class HistoryBuilder implements DisplayBuilder {

    @Override
    public IDisplay build(FragmentActivity activity, IDisplayConf conf) {
        final HistoryConf historyConf;
        if (conf instanceof HistoryConf) {
            historyConf = (HistoryConf) conf;
        } else {
            historyConf = null;
        }

        HistoryListFragment frag = null;

        // A null conf, a conf of another type and an invisible HistoryConf are treated alike: all
        // three remove the fragment.
        if (historyConf != null && historyConf.isVisible()) {
            frag = FragmentHelper.showHistoryFragment(activity, R.id.fragment_placeholder, false, HistoryType.ALL.getType());
        }
        else {
            FragmentHelper.removeFragment(activity, "historyFragment");
        }

        return frag;
    }

    @Override
    public Class<? extends IDisplayConf> getClassConf() {
        return HistoryConf.class;
    }
}
