/*
 * Ensures a single map fragment exists under the "mapFrag" tag and loads a MapDisplayConf into it.
 * A fragment already found by that tag is reused; otherwise a new one replaces the map
 * placeholder's content. Any other conf leaves the map untouched and returns null.
 */
package com.telsavel.android.viamichelinmobile.common.displays.builder;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.common.displays.IDisplay;
import com.telsavel.android.viamichelinmobile.common.displays.confs.IDisplayConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.MapDisplayConf;
import com.telsavel.android.viamichelinmobile.home.MapFrag;

public class MapDisplayBuilder implements DisplayBuilder {
    @Override
    public IDisplay build(FragmentActivity activity, IDisplayConf conf) {
        MapDisplayConf mapDisplayConf = conf instanceof MapDisplayConf ? (MapDisplayConf) conf : null;
        MapFrag frag = null;
        if (mapDisplayConf != null) {
            frag = (MapFrag) activity.getSupportFragmentManager().findFragmentByTag("mapFrag");
            if (frag == null) {
                frag = MapFrag.newInstance();
                FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.map_placeholder, frag, "mapFrag");
                // commit is asynchronous, so the conf is loaded into the new fragment before the
                // transaction may have run. The tag lookup is what stops repeated builds from
                // adding a second map.
                transaction.commit();
            }
            frag.loadDisplayConf(conf);
        }
        return frag;
    }

    @Override
    public Class<? extends IDisplayConf> getClassConf() {
        return MapDisplayConf.class;
    }
}
