// Replacement for xUtils 2's BitmapDisplayConfig (com.lidroid.xutils), a library no registry serves: named
// by the load callback's signature; BitmapUtils keeps no display settings and passes null.
package com.lidroid.xutils.bitmap;

/**
 * Empty here; in xUtils it holds the loading and failure drawables, a maximum bitmap size and an
 * animation.
 */
public final class BitmapDisplayConfig {
}
