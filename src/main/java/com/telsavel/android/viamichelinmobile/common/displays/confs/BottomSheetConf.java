package com.telsavel.android.viamichelinmobile.common.displays.confs;

/**
 * The bottom sheet of a screen: whether it shows, what it shows (a POI's details or a map marker)
 * and the id of that POI.
 */
public class BottomSheetConf extends AbstractBaseConf {

    private Object data;
    private String id;

    public BottomSheetConf(boolean visible) {
        setIsVisible(visible);
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setId(String id) {
        this.id = id;
    }
}
