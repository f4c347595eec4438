package com.sylario.adinapps.mraid;

/**
 * The {@link MraidExpandProperties} class contains the MRAID expand properties.
 *
 */
public class MraidExpandProperties {
    /**
     * Public fields with no accessors; values are stored exactly as assigned.
     */
    public boolean isModal;
    public int width;
    public int height;
    public boolean useCustomClose;
}
