// Replacement for xUtils 2's BitmapLoadCallBack (com.lidroid.xutils), a library no registry serves:
// BitmapUtils.display calls it on the main thread with the loaded bitmap or the failure.
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

/**
 * xUtils's callback also has overridable onPreLoad, onLoadStarted and onLoading hooks; only the
 * two abstract methods exist here.
 */
public abstract class BitmapLoadCallBack<T extends View> {

    public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
                                         BitmapLoadFrom from);

    /** The download or the decoding failed; failedDrawable is null (none is configured). */
    public abstract void onLoadFailed(T container, String uri, Drawable failedDrawable);
}
