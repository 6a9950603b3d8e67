/*
 * A draggable image view shown as its own window that fades after idle time, snaps to a screen
 * edge on release and reports taps. onTouchEvent counts down, move and up events and moves the
 * window through the shared layout params once a drag passes five moves. It calls the listener
 * when one down and one up come with at most three moves. A background thread checks every two
 * seconds and posts to a Handler, which lowers the alpha; a touch sets tmp_alp back to 255 so a
 * later fade can start.
 */
package com.elteria.paysdk.old.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import com.elteria.paysdk.old.utils.JGLogger;

/**
 * WXFloastView 悬浮球视图
 *
 * @ClassName: WXFloastView
 */
public class WXFloastView extends ImageView {


    private WindowManager wm = (WindowManager) getContext().getApplicationContext().getSystemService("window");
    private WindowManager.LayoutParams wmParams = null;
    private boolean moved = false;
    private Activity activity;
    float y;
    float x;
    private float StartY;
    private float StartX;
    private int upCount = 0;
    private int downCount = 0;
    private int moveCount = 0;
    private boolean ispopme = false;
    // 逐步降低透明度，降到 100 以下后复位
    private Handler handler = new Handler() {

        // Each message lowers alpha by 7 and, while alpha stays above 100, sends itself again 70 ms
        // later, so the main thread never waits. From 255 this takes 23 steps and stops at 94. alp
        // then resets to 255, but the view stays at 94 and tmp_alp stays at 94.
        @Override
        public void handleMessage(Message msg) {
            // The no-argument Handler is bound to the looper of the thread that builds the view,
            // so these steps run there even though the background thread sends the first message.
            super.handleMessage(msg);
            if (!ispopme) {
                alp -= 7;
                setAlpha(alp);
                tmp_alp = alp;
                if (alp > 100) {
                    handler.sendEmptyMessageDelayed(1, 70);
                } else {
                    alp = 255;
                }
            }
        }
    };
    private int lastMoveCount;
    private int popx;
    private int alp = 255;
    private int tmp_alp = 255;
    private FloastClickListener listener;
    /**
     * Static, so one call to setFunctionIsOpen affects every instance; the background loop reads
     * it on each pass.
     */
    private static boolean FunctionIsOpen = false;
    private Context context;

    public WXFloastView(Context mcontext, WindowManager.LayoutParams params, final Activity activity) {

        super(mcontext);
        wmParams = params;
        context = mcontext;
        this.activity = activity;
        tmp_alp = 255;
        alp = 255;
        // Background loop until the activity is destroyed. Every 2 s it starts a fade, but only
        // when tmp_alp is at least 243. After a fade, that means only after a touch or after
        // ispopme is reset.
        new Thread() {
            @Override
            public void run() {

                // The loop ends only once the activity reports itself destroyed, and it checks
                // that once per pass.
                while (!activity.isDestroyed()) {
                    if (ispopme && !FunctionIsOpen) {
                        tmp_alp = 255;
                        ispopme = false;
                    }

                    if (!ispopme) {
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        if ((moveCount > 10 && upCount >= 1) || !ispopme || !FunctionIsOpen) {
                            if (tmp_alp >= 243)
                                handler.sendEmptyMessage(1);

                        }
                    }
                }

            }
        }.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        x = event.getRawX();
        y = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // lastMoveCount holds moveCount from the end of the previous event. After a drag
                // of 12 moves the counters stay at 1 down, 1 up and 12 moves; the next down finds
                // 12 equal to 12 and clears all three, so the new gesture counts from zero.
                if (moveCount == lastMoveCount) {
                    if (moveCount > 0) {
                        upCount = 0;
                        moveCount = 0;
                        downCount = 0;
                    }
                }
                downCount++;

                // The touch point inside the view, later subtracted from raw screen coordinates so
                // the view keeps its offset under the finger.
                StartX = event.getX();
                StartY = event.getY();
                // Setting tmp_alp to 255 lets the checker start a fade again, since it only fades
                // when tmp_alp is at least 243.
                tmp_alp = 255;
                break;
            case MotionEvent.ACTION_MOVE:

                moveCount++;
                moved = true;

                updateViewPosition();
                break;
            case MotionEvent.ACTION_UP:
                upCount++;
                updateViewPosition();
                // Centre of the view in screen pixels. On a 1080 by 1920 screen the quarter marks
                // are 480 and 1440, so a centre at y 300 snaps to y 0, and one at y 1000 with x
                // 800 snaps to x 1080.
                int cenX = wmParams.x + getWidth() / 2;
                int cenY = wmParams.y + getHeight() / 2;
                int screenHeight = wm.getDefaultDisplay().getHeight();
                int screenWidth = wm.getDefaultDisplay().getWidth();
                // 靠近上下边缘时吸附到上下，否则吸附到左右
                if (cenY < screenHeight / 4 | cenY > screenHeight / 4 * 3) {
                    if (cenY < screenHeight / 2) {
                        wmParams.y = 0;
                        wm.updateViewLayout(this, wmParams);
                    } else {
                        wmParams.y = screenHeight;
                        wm.updateViewLayout(this, wmParams);
                    }
                } else {
                    if (cenX < screenWidth / 2) {
                        wmParams.x = 0;
                        wm.updateViewLayout(this, wmParams);
                    } else {
                        wmParams.x = screenWidth;
                        wm.updateViewLayout(this, wmParams);
                    }
                }
                popx = wmParams.x;
                break;
        }
        lastMoveCount = moveCount;

        // A tap is exactly one down and one up with at most three moves; the edge snap on that up
        // has already run, and the counters clear before the listener is called.
        if (upCount == 1 && downCount == 1) {
            if (moveCount <= 3) {
                upCount = moveCount = downCount = 0;
                OnClick();
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 设置监听，给浮球设置监听
     *
     * @param mlistener 监听器
     */
    public void setOnClickListener(FloastClickListener mlistener) {
        // This overloads View's setter with a different parameter type; taps reach the listener
        // through OnClick from onTouchEvent, not through View's own click handling.
        this.listener = mlistener;
    }

    /**
     * 点击事件的方法，调用回调方法
     */
    public void OnClick() {
        if (listener != null)
            listener.onClick();

    }

    /**
     * 更新窗口
     */
    private void updateViewPosition() {
        // Fewer than five moves leave the position unchanged, so a small wobble during a tap does
        // not shift the ball; a further 26 pixels come off y.
        if (moveCount >= 5) {
            wmParams.x = (int) (x - StartX);
            wmParams.y = (int) (y - StartY - 26);
            JGLogger.HsgLog().i("updateViewPosition");
        }
        wm.updateViewLayout(this, wmParams);
    }

    public static void setFunctionIsOpen(boolean isopen) {
        FunctionIsOpen = isopen;
    }

    public interface FloastClickListener {
        public void onClick();
    }


}
