/*
 * Settings for the app toolbar: title resource, home-as-up, icon drawable with a default drawable
 * resource, a nested guidance map header conf, background alpha, hide-on-scroll and search
 * visibility. It starts visible, and the header conf is created eagerly, so
 * getGuidanceMapHeaderConf returns a hidden header until it is replaced.
 */
package com.telsavel.android.viamichelinmobile.common.displays.confs;

import android.graphics.drawable.Drawable;

import com.telsavel.android.viamichelinmobile.R;

/**
 * The native toolbar can display a title, have an anchor icon, be visible or not, etc.<br/><br/>
 */
public class ToolBarConf extends AbstractBaseConf {

    private int resIdTitle = 0;
    private Boolean homeAsUp = Boolean.TRUE;
    private Drawable drawable;
    private int defaultDrawableId = R.drawable.actionbar_drawable;
    private GuidanceMapHeaderConf guidanceMapHeaderConf = new GuidanceMapHeaderConf();
    private int defaultBackgroundAlpha = 255;
    /**
     * -1 marks the alpha as unset, and getBackgroundAlpha then falls back to
     * defaultBackgroundAlpha, which is 255, full opacity on the 0-255 alpha scale.
     */
    private int backgroundAlpha = -1;
    private boolean shouldHideOnScroll = false;
    private boolean isSearchVisible = false;

    public ToolBarConf() {
        setIsVisible(true);
    }

    public int getResIdTitle() {
        return resIdTitle;
    }

    public void setResIdTitle(int title) {
        this.resIdTitle = title;
    }

    public Boolean isHomeAsUp() {
        return homeAsUp;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public int getDefaultDrawableId() {
        return defaultDrawableId;
    }

    public int getBackgroundAlpha() {
        // Returns the stored alpha unless it is the -1 sentinel. After setBackgroundAlpha(128)
        // this gives 128, and with no call or after setBackgroundAlpha(-1) it gives 255. Other
        // values, even outside 0-255, pass through unchecked.
        return backgroundAlpha == -1 ? defaultBackgroundAlpha : backgroundAlpha;
    }

    public GuidanceMapHeaderConf getGuidanceMapHeaderConf() {
        return guidanceMapHeaderConf;
    }

    public void setGuidanceMapHeaderConf(GuidanceMapHeaderConf guidanceMapHeaderConf) {
        // Accepts null, which replaces the eagerly built header conf, and getGuidanceMapHeaderConf
        // then returns null.
        this.guidanceMapHeaderConf = guidanceMapHeaderConf;
    }

    public boolean isHiddenOnScroll() {
        return shouldHideOnScroll;
    }

    /**
     * Sets the flag that isHiddenOnScroll returns.
     */
    public void shouldHideOnScroll(boolean shouldHideOnScroll) {
        this.shouldHideOnScroll = shouldHideOnScroll;
    }

    public boolean isSearchVisible() {
        return isSearchVisible;
    }

    public void setIsSearchVisible(boolean isSearchVisible) {
        this.isSearchVisible = isSearchVisible;
    }

    public void setBackgroundAlpha(int backgroundAlpha) {
        this.backgroundAlpha = backgroundAlpha;
    }

    @Override
    public String toString() {
        return "ToolBarConf{" +
                " resIdTitle=" + resIdTitle +
                ", homeAsUp=" + homeAsUp +
                ", drawable=" + drawable +
                ", defaultDrawableId=" + defaultDrawableId +
                ", guidanceMapHeaderConf=" + guidanceMapHeaderConf +
                ", defaultBackgroundAlpha=" + defaultBackgroundAlpha +
                ", backgroundAlpha=" + backgroundAlpha +
                ", shouldHideOnScroll=" + shouldHideOnScroll +
                ", isSearchVisible=" + isSearchVisible +
                '}';
    }

}
