/*
 * Robolectric tests of the Unity wrapper's ad calls on a screen of fixed size. Each test drives
 * APSDKUnityWrapper with UnityHost's activity and checks two things: the messages sent back to the
 * game through received(), and the views the ads add to the content view, found by APBaseAD's
 * tags. Timed behaviour, such as the video load five seconds after init and its retry, is stepped
 * by idling the main looper for exact spans.
 */
package com.elteria.shikongfeiche.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import com.unity3d.player.UnityPlayerActivity;
import com.veldaro.sdk.ad.APAD;
import com.veldaro.sdk.ad.APBaseAD;
import com.veldaro.sdk.unitywrapper.APSDKUnityWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * A 480x320 dp screen at xhdpi, two pixels per dp; the banner position and screen size asserts
 * depend on it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-xhdpi")
public class UnityWrapperAdsTest extends UnityHost {

    private ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void interstitialLoadsShowsAndDismissesAndAnEmptySlotFails() {
        APSDKUnityWrapper.init(activity, "10001", "official");
        APSDKUnityWrapper.loadInterstitial(activity, "int_1");
        assertEquals("int_1", received("csInterstitialAdLoadDidSuccess"));
        assertTrue(APSDKUnityWrapper.isInterstitialReady("int_1"));

        APSDKUnityWrapper.showInterstitial(activity, "int_1");
        View close = content().findViewWithTag(APBaseAD.TAG_CLOSE_VIEW);
        // Showing consumes the loaded ad, so the slot is not ready while the ad is on screen.
        assertFalse(APSDKUnityWrapper.isInterstitialReady("int_1"));
        close.performClick();
        assertEquals("int_1", received("csInterstitialADDismiss"));
        assertNull(content().findViewWithTag(APBaseAD.TAG_AD_VIEW));

        // An empty slot id is refused at load time, and the slot never becomes ready.
        APSDKUnityWrapper.loadInterstitial(activity, "");
        assertEquals("#empty slot id", received("csInterstitialAdLoadDidFailForSlot"));
        assertFalse(APSDKUnityWrapper.isInterstitialReady(""));
    }

    @Test
    public void bannerIsPlacedHiddenShownAndRemovedWithItsContainer() {
        APSDKUnityWrapper.init(activity, "10001", "official");
        // the offset is the banner's centre in dp (a 320x50 banner): top-left = (offset - (160, 25))
        APSDKUnityWrapper.loadAndPresentBanner(activity, "banner_1", 170, 45);
        assertEquals("banner_1", received("csBannerAdCompleteLoadingWithAd"));
        View banner = content().findViewWithTag(APBaseAD.TAG_AD_VIEW);
        ViewGroup container = (ViewGroup) banner.getParent();
        // Worked through: x = (170 - 160) dp = 10 dp = 20 px, and y = (45 - 25) dp = 20 dp = 40
        // px.
        AbsoluteLayout.LayoutParams at = (AbsoluteLayout.LayoutParams) container.getLayoutParams();
        assertEquals(20, at.x); // 10 dp at xhdpi
        assertEquals(40, at.y);

        APSDKUnityWrapper.hideBanner(activity, "banner_1");
        assertEquals(View.GONE, banner.getVisibility());
        APSDKUnityWrapper.showBanner(activity, "banner_1");
        assertEquals(View.VISIBLE, banner.getVisibility());

        // Removal must detach the container from the content view as well as the banner from the
        // container.
        APSDKUnityWrapper.removeAndDestroyBanner(activity, "banner_1");
        assertNull(container.getParent());
        assertNull(banner.getParent());
    }

    @Test
    public void videoLoadsFiveSecondsAfterInitAndShowsToTheEnd() {
        APSDKUnityWrapper.init(activity, "10001", "official");
        // No video load happens at init; one is expected exactly five seconds later.
        idleFor(5000);
        assertTrue(APSDKUnityWrapper.isVideoReady());

        APSDKUnityWrapper.showVideoAD(activity);
        assertFalse(APSDKUnityWrapper.isVideoReady());
        idleFor(1000); // the placeholder video plays for a second
        assertEquals("", received("csIncentivizedAdPresentDidComplete"));
    }

    @Test
    public void aFailedVideoLoadIsRetriedFiveSecondsLater() {
        APSDKUnityWrapper.init(activity, "", "official"); // no app id: the video fails to load
        idleFor(5000);
        assertFalse(APSDKUnityWrapper.isVideoReady());

        // Re-initialising the ad SDK lets the retry succeed; the 4900 ms and 100 ms steps pin the
        // retry to 5000 ms after the failed load.
        APAD.init(activity, "10001", "official"); // the ad SDK can load again
        idleFor(4900);
        assertFalse(APSDKUnityWrapper.isVideoReady());
        idleFor(100);
        assertTrue(APSDKUnityWrapper.isVideoReady());
    }

    @Test
    public void splashPresentsAndItsContainerGoesOnDismiss() {
        APSDKUnityWrapper.init(activity, "10001", "official");
        // The splash adds one container to the content view and dismissing must remove it, so the
        // child count is compared before and after.
        int children = content().getChildCount();
        APSDKUnityWrapper.showSplash(activity, "splash_1");
        assertEquals("splash_1", received("csSplashAdPresentDidSuccess"));
        assertEquals(children + 1, content().getChildCount());

        content().findViewWithTag(APBaseAD.TAG_CLOSE_VIEW).performClick();
        assertEquals("splash_1", received("csSplashAdDidDismiss"));
        assertEquals(children, content().getChildCount());
    }

    @Test
    public void screenSizeIsContentOrScreenSizeInDp() {
        // not laid out yet: the screen's size
        ActivityController<UnityPlayerActivity> created = Robolectric.buildActivity(UnityPlayerActivity.class).create();
        assertEquals("480#320", APSDKUnityWrapper.getScreenSize(created.get()));
        created.destroy();
        // laid out: the content view, below the window's bars (960x544 px)
        assertEquals("480#272", APSDKUnityWrapper.getScreenSize(activity));
    }
}
