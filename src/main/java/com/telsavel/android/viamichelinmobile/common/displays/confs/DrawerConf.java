/*
 * Drawer visibility is fixed at construction, and there is no setter. The class implements
 * IDisplayConf directly rather than extending AbstractBaseConf.
 */
package com.telsavel.android.viamichelinmobile.common.displays.confs;

public class DrawerConf implements IDisplayConf {

    private boolean isVisible;

    public DrawerConf(final boolean isVisible) {
        this.isVisible = isVisible;
    }

    @Override
    public Boolean isVisible() {
        // Autoboxes the primitive field, so this never returns null.
        return this.isVisible;
    }

    @Override
    public String toString() {
        return "DrawerConf{" +
                "isVisible=" + isVisible +
                '}';
    }
}
