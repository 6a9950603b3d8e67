// Replacement for xUtils 2's BitmapLoadFrom (com.lidroid.xutils), a library no registry serves: where
// BitmapUtils got the bitmap it hands to the load callback (always downloaded: there is no cache).
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
    /**
     * xUtils also has MEMORY_CACHE and DISK_CACHE; only URI exists in this stub.
     */
    URI
}
