package com.telsavel.android.viamichelinmobile.ui.stat.accengage.deviceInfo;

import android.os.Bundle;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Groups several single entries so they are written into one shared Bundle and sent together in
 * one update.
 */
public class MultiDeviceInfo extends AccengageDeviceInfo {
    private List<SingleDeviceInfo> deviceInfos = Collections.EMPTY_LIST;

    public MultiDeviceInfo(SingleDeviceInfo... deviceInfos) {
        this.deviceInfos = Arrays.asList(deviceInfos);
    }

    @Override
    protected Bundle updateBundle(Bundle bundle) {
        // Entries are applied in argument order on the same Bundle, so a later entry with a
        // duplicate key overwrites an earlier one.
        for (SingleDeviceInfo singleDeviceInfo : deviceInfos){
            singleDeviceInfo.updateBundle(bundle);
        }
        return bundle;
    }
}
