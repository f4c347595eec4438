/*
 * Copies display confs from one screen into another without overwriting anything. For each conf
 * class the source screen declares, the target gains the source's conf only when a lookup of that
 * class in the target returns null. Confs already in the target therefore always win.
 */
package com.telsavel.android.viamichelinmobile.common.displays;

import com.telsavel.android.viamichelinmobile.common.displays.confs.IDisplayConf;
import com.telsavel.android.viamichelinmobile.common.displays.screen.MainMapScreen;

public class ScreenMerger {

    public static void mergeScreenInto(MainMapScreen screenToMerged, MainMapScreen target){
        for(Class<? extends IDisplayConf> classConf : screenToMerged.getAllClassConf()){
            if(confNotAlreadyDefined(target, classConf)){
                target.addConf(screenToMerged.getConf(classConf));
            }
        }
    }

    private static boolean confNotAlreadyDefined(MainMapScreen target, Class<? extends IDisplayConf> classConf) {
        return target.getConf(classConf) == null;
    }

}
