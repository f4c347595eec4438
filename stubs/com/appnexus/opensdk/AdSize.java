/* Stand-in for the AppNexus (Xandr) mobile SDK (com.appnexus.opensdk), an ad SDK that no registry serves: only the
 * members that the app calls. Every ad request answers "no ad" (no fill), on the main thread, and the views stay empty. */
package com.appnexus.opensdk;

public class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int width() { return width; }
    public int height() { return height; }
}
