/*
 * Keeps one floating ball window over an activity. getInstance hands out a shared instance whose
 * constructor builds a WXFloastView and prepares a static set of window layout params. Callers
 * then attach a click listener with setFloastClickListener and call showBuoy, which adds the view
 * to the window manager, and leaveBuoy, which removes it. The static Buoy_is_show flag records
 * whether the view is added, so repeated show or leave calls do nothing.
 */
package com.elteria.paysdk.old.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

import com.elteria.paysdk.old.common.JGContext;

import java.util.List;

public class BuoyManage extends JGContext {

    /**
     * Static, so every instance shares it; getInstance clears it through leaveBuoy before it
     * replaces an instance.
     */
    public static boolean Buoy_is_show = false;
    private static BuoyManage manage = null;
    private WXFloastView floatView;
    private WindowManager wm;
    /**
     * The view and params both get this one static object, so when the view changes x and y while
     * dragging, it is changing the params the window was added with.
     */
    private static WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
    private WindowManager.LayoutParams params;
    public static List<String> lists;

    /**
     * The first call's context is used until that activity finishes; a later call then takes the
     * ball off it and builds a new instance on its own context. The context must be an Activity,
     * since the constructor casts it.
     */
    public static BuoyManage getInstance(Context mcontext) {
        Activity shownOn = manage == null ? null : (Activity) manage.floatView.getContext();
        if (shownOn != null && (shownOn.isFinishing() || shownOn.isDestroyed())) {
            manage.leaveBuoy();
            manage = null;
        }
        if (manage == null) {
            synchronized (BuoyManage.class) {
                if (manage == null) {
                    manage = new BuoyManage(mcontext);
                }
            }
        }
        return manage;
    }

    private BuoyManage(Context mcontext) {
        if (floatView == null) {
            floatView = new WXFloastView(mcontext, wmParams, (Activity) mcontext);
            floatView.setBackgroundColor(Color.TRANSPARENT);
            int drawableId = mcontext.getResources().getIdentifier("play800_wx_bt_buoy", "drawable", mcontext.getPackageName());

            floatView.setImageResource(drawableId);
            wm = (WindowManager) mcontext.getSystemService("window");
            params = wmParams;
            // An application window that lets touches outside the ball pass to the window beneath
            // and takes no key focus; top-left gravity makes x and y pixel offsets from the
            // top-left corner, starting at 0,0.
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            params.format = PixelFormat.RGBA_8888;
            params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            params.gravity = Gravity.LEFT | Gravity.TOP;
            params.x = 0;
            params.y = 0;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
    }

    public void setFloastClickListener(WXFloastView.FloastClickListener mlistener) {
        if (floatView != null) {
            floatView.setOnClickListener(mlistener);
        }
    }

    public void showBuoy() {
        if (!Buoy_is_show) {
            wm.addView(floatView, params);
            Buoy_is_show = true;
        }
    }

    public void leaveBuoy() {
        if (Buoy_is_show) {
            try {
                wm.removeView(floatView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The flag clears even if removal throws, so a later showBuoy will try to add the view
            // again.
            Buoy_is_show = false;
        }
    }
}
