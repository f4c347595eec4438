/*
 * Turns the nested VMAdInMapContents lists into one flat list of AdInMapConf. Each contents entry
 * holds a language and a list of configurations, and that language is copied onto every conf built
 * from it. For example, two entries with 2 and 0 configurations give a list of 2.
 */
package com.telsavel.android.viamichelinmobile.poi.business;

import com.garvetor.android.utils.MLog;
import com.garvetor.poi.vm.business.AdInMap.VMAdInMapConf;
import com.garvetor.poi.vm.business.AdInMap.VMAdInMapContents;
import com.telsavel.android.viamichelinmobile.poi.models.AdInMapConf;

import java.util.ArrayList;
import java.util.List;

public class AdInMapConverter {
    private static final String TAG = "AdInMapConverter";

    public static List<AdInMapConf> convertVMAdInMapConfs(final List<VMAdInMapContents> vmAdInMapConfList) {

        // A null input only logs and returns this empty list, so callers never receive null.
        final List<AdInMapConf> confList = new ArrayList<>();

        if (vmAdInMapConfList == null) {
            MLog.d(TAG, "BAD JSON FORMAT");
        } else {

            // We retrieve the json result
            for (final VMAdInMapContents vmAdInMapContents : vmAdInMapConfList) {

                // Null entries and entries with a null or empty conf list are skipped and add
                // nothing.
                if (isAdInNotEmpty(vmAdInMapContents)) {

                    // For each item of configuration we retrieve data
                    confList.addAll(convertVMAdInMapConf(vmAdInMapContents.getConfList(), vmAdInMapContents.getLanguage()));
                }
            }
        }

        return confList;
    }

    private static boolean isAdInNotEmpty(final VMAdInMapContents vmAdInMapContents) {
        return vmAdInMapContents != null
                && vmAdInMapContents.getConfList() != null
                && vmAdInMapContents.getConfList().size() > 0;
    }

    /**
     * Expects a non-null list, which isAdInNotEmpty checks before every call.
     */
    private static List<AdInMapConf> convertVMAdInMapConf(final List<VMAdInMapConf> vmAdInMapConfs, final String language) {
        final List<AdInMapConf> confs = new ArrayList<>();

        // For each item of configuration we retrieve data
        for (final VMAdInMapConf vmAdInMapConf : vmAdInMapConfs) {
            final AdInMapConf adInMapConf = new AdInMapConf();
            adInMapConf.setDatabase(vmAdInMapConf.getDatabase());
            // Group title and bar title are renamed to the POI group description and POI
            // description, and imgUrl becomes the icon URL.
            adInMapConf.setPoiGroupDescription(vmAdInMapConf.getGroupTitle());
            adInMapConf.setPoiDescription(vmAdInMapConf.getBarTitle());
            adInMapConf.setProvider(vmAdInMapConf.getProvider());
            adInMapConf.setType(vmAdInMapConf.getType());
            adInMapConf.setIconUrl(vmAdInMapConf.getImgUrl());
            adInMapConf.setLanguage(language);
            confs.add(adInMapConf);
        }

        return confs;
    }

}
