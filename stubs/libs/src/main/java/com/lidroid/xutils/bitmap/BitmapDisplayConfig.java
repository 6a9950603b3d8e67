// Replacement for xUtils 2's BitmapDisplayConfig (com.lidroid.xutils), a library no registry serves:
// the settings one BitmapUtils.display call decoded with, handed to the load callback.
package com.lidroid.xutils.bitmap;

public final class BitmapDisplayConfig {

    private final int bitmapMaxWidth;
    private final int bitmapMaxHeight;

    /** Images larger than this (in pixels) are decoded down-sampled by a power of two. */
    public BitmapDisplayConfig(int bitmapMaxWidth, int bitmapMaxHeight) {
        this.bitmapMaxWidth = bitmapMaxWidth;
        this.bitmapMaxHeight = bitmapMaxHeight;
    }

    public int getBitmapMaxWidth() {
        return bitmapMaxWidth;
    }

    public int getBitmapMaxHeight() {
        return bitmapMaxHeight;
    }
}
