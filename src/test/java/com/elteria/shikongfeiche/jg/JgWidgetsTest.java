/*
 * Exercises JG's UI pieces inside the game activity from JgSession: the floating ball's drag,
 * snap, click, fade and removal, its move to a later activity, the web dialog, the message badge
 * and the fragment switcher. The ball tests first reset BuoyManage's static instance and shown
 * flag, since both outlive a test. Touches are built by touch. The main looper is idled explicitly
 * so that posted work, such as window adds and fragment commits, has run before the assertions.
 */
package com.elteria.shikongfeiche.jg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elteria.paysdk.old.ui.WebViewUI;
import com.elteria.paysdk.old.view.BuoyManage;
import com.elteria.paysdk.old.view.WXFloastView;
import com.elteria.paysdk.util.BadgeUtils;
import com.elteria.paysdk.util.FragmentSwitcher;
import com.elteria.paysdk.widget.MsgView;
import com.elteria.shikongfeiche.Backend;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class JgWidgetsTest extends JgSession {

    /**
     * Down time and event time are both 0 and there is no meta state; a tap is DOWN then UP at one
     * point.
     */
    private void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void floatingBallIsDraggedSnapsToTheNearEdgeIsClickedAndLeaves() {
        // the manager keeps the first activity it saw; an earlier test's logout may have made it
        ReflectionHelpers.setStaticField(BuoyManage.class, "manage", null);
        // The shown flag is static as well, so it is reset together with the instance.
        BuoyManage.Buoy_is_show = false;
        BuoyManage buoy = BuoyManage.getInstance(game);
        int[] clicks = {0};
        buoy.setFloastClickListener(() -> clicks[0]++);
        buoy.showBuoy();
        // Runs what showBuoy posted before the window manager's views are searched.
        shadowOf(game.getMainLooper()).idle();
        ShadowWindowManagerImpl wm = Shadow.extract(game.getWindowManager());
        // get throws if no WXFloastView was added to the window manager.
        View ball = wm.getViews().stream().filter(v -> v instanceof WXFloastView).findFirst().get();
        assertTrue(ball.isAttachedToWindow());

        // Drag from (10,10) through six moves of (+30,+38) to (190,238), released at (200,240).
        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        for (int i = 1; i <= 6; i++) {
            touch(ball, MotionEvent.ACTION_MOVE, 10 + 30 * i, 10 + 38 * i);
        }
        touch(ball, MotionEvent.ACTION_UP, 200, 240);
        WindowManager.LayoutParams at = (WindowManager.LayoutParams) ball.getLayoutParams();
        // After release, x snaps to the display's full width and y is 240 - 10 - 26 = 204.
        assertEquals(game.getWindowManager().getDefaultDisplay().getWidth(), at.x);
        assertEquals(240 - 10 - 26, at.y);
        // A drag does not count as a click.
        assertEquals(0, clicks[0]);

        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        touch(ball, MotionEvent.ACTION_UP, 10, 10);
        assertEquals(1, clicks[0]);

        // left alone it fades a step of 7 every 70 ms, without holding the main thread in between
        Backend.idleUntil(() -> ((ImageView) ball).getImageAlpha() < 255);
        // One fade step below full alpha: 255 - 7 = 248.
        assertEquals(248, ((ImageView) ball).getImageAlpha());
        // Moves the main looper's clock two seconds so the posted fade steps run; the alpha is
        // then 94.
        shadowOf(game.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(94, ((ImageView) ball).getImageAlpha());

        buoy.leaveBuoy();
        shadowOf(game.getMainLooper()).idle();
        // After leaveBuoy and an idle, the ball is no longer attached.
        assertFalse(ball.isAttachedToWindow());
    }

    @Test
    public void aBallWhoseActivityIsGoneMovesToTheNextActivity() {
        // Same static reset as above, so the manager first binds to the activity this test
        // creates.
        ReflectionHelpers.setStaticField(BuoyManage.class, "manage", null);
        BuoyManage.Buoy_is_show = false;
        ActivityController<UnityPlayerActivity> first = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        BuoyManage.getInstance(first.get()).showBuoy();
        // Destroyed by hand, since first was not passed through start.
        first.pause().stop().destroy();

        BuoyManage.getInstance(game).showBuoy();
        shadowOf(game.getMainLooper()).idle();
        ShadowWindowManagerImpl wm = Shadow.extract(game.getWindowManager());
        // Holds only if an attached ball has game as its context, not the destroyed first
        // activity.
        assertTrue(wm.getViews().stream().anyMatch(v -> v instanceof WXFloastView && v.getContext() == game && v.isAttachedToWindow()));
    }

    @Test
    public void webDialogLoadsTheUrlAndThePageCanCloseIt() {
        init();
        String url = Backend.SERVER.base() + "/pay/page?order_id=none";
        new WebViewUI().show(url);
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView web = dialog.findViewById(id("wv_dialog"));
        assertTrue(dialog.isShowing());
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        ((WebViewUI.Play800JSAPI) shadowOf(web).getJavascriptInterface("WXJsCallBack")).closewebview();
        // closewebview was called directly on the object registered under WXJsCallBack, the same
        // object page script reaches, and it dismissed the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void badgeShowsADotTheCountOr99Plus() {
        // The badge needs a parent so it has layout params whose width setBadgeCount can change.
        RelativeLayout parent = new RelativeLayout(game);
        MsgView badge = new MsgView(game);
        parent.addView(badge, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        // Widths scale with density and are truncated by the int cast: at density 1.5, 5 dp gives
        // 7 and 18 dp gives 27.
        float dp = game.getResources().getDisplayMetrics().density;
        String[] shown = new String[4];
        int[] widths = new int[4];
        int[] counts = {0, 5, 42, 120};
        // One badge is reused across counts: 0 gives a 5 dp dot, one digit 18 dp, and two digits
        // or more than 99 wrap their content.
        for (int i = 0; i < 4; i++) {
            BadgeUtils.setBadgeCount(badge, counts[i]);
            shown[i] = badge.getText().toString();
            widths[i] = badge.getLayoutParams().width;
        }
        assertEquals(Arrays.asList("", "5", "42", "99+"), Arrays.asList(shown));
        // Compared as strings so a mismatch shows all four widths at once.
        assertEquals(Arrays.toString(new int[] {(int) (5 * dp), (int) (18 * dp), RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT}), Arrays.toString(widths));
        // Checked once, after the last count of 120.
        assertEquals(View.VISIBLE, badge.getVisibility());
    }

    @Test
    public void fragmentSwitcherShowsOneFragmentOfSeveral() {
        // A support FragmentActivity, because the switcher takes a support FragmentManager; start
        // also registers it for teardown.
        FragmentActivity host = start(Robolectric.buildActivity(FragmentActivity.class));
        FrameLayout box = new FrameLayout(host);
        box.setId(View.generateViewId());
        host.setContentView(box);
        ArrayList<Fragment> pages = new ArrayList<>(Arrays.asList(new Fragment(), new Fragment(), new Fragment()));
        FragmentSwitcher switcher = new FragmentSwitcher(host.getSupportFragmentManager(), box.getId(), pages);
        // Commits run on the main looper, which all activities here share, so idling game's looper
        // applies them.
        shadowOf(game.getMainLooper()).idle();
        assertEquals("false true true", pages.get(0).isHidden() + " " + pages.get(1).isHidden() + " " + pages.get(2).isHidden());

        switcher.showFragment(2);
        shadowOf(game.getMainLooper()).idle();
        // Showing index 2 hides the other pages instead of removing them, so page 0 stays added.
        assertEquals("true true false", pages.get(0).isHidden() + " " + pages.get(1).isHidden() + " " + pages.get(2).isHidden());
        assertSame(pages.get(2), switcher.getCurrentFragment());
        assertTrue(pages.get(0).isAdded());
    }
}
