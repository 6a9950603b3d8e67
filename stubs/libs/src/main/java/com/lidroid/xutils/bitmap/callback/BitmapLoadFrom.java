// Replacement for xUtils 2's BitmapLoadFrom (com.lidroid.xutils), a library no registry serves:
// where BitmapUtils found the bitmap it hands to the load callback.
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
    /** Decoded earlier and kept in BitmapUtils' memory cache. */
    MEMORY_CACHE,
    /** Downloaded from the address and decoded now. */
    URI
}
