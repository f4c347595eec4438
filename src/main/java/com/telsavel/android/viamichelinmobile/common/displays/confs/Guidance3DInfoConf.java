/*
 * Carries one GuidanceSnapshot to the 3D guidance info display, which is always visible on
 * creation. The snapshot is stored as given, null included, and has no setter.
 */
package com.telsavel.android.viamichelinmobile.common.displays.confs;

import com.garvetor.android.navigation.core.domain.graph.GuidanceSnapshot;

public class Guidance3DInfoConf extends AbstractBaseConf {

    private GuidanceSnapshot guidanceSnapshot;

    public Guidance3DInfoConf(GuidanceSnapshot guidanceSnapshot) {
        this.guidanceSnapshot = guidanceSnapshot;
        setIsVisible(true);
    }

    public GuidanceSnapshot getGuidanceSnapshot() {
        return guidanceSnapshot;
    }
}
