/*
 * Drives the whole app under Robolectric the way a Unity game's scripts would, printing every
 * step. First it sets up a device with an ANDROID_ID and the phone-state permission. It then
 * starts the launcher and follows the activity the launcher starts into a UnityPlayerActivity.
 * Last it calls APSDKUnityWrapper for the store, a redeem code, pay and ads. Each step goes
 * through game(), which waits for Unity to receive a new message, so each step starts only after
 * the previous one was answered or timed out.
 */
package com.elteria.shikongfeiche.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.elteria.shikongfeiche.Backend;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.veldaro.sdk.ad.APBaseAD;
import com.veldaro.sdk.pub.R;
import com.veldaro.sdk.pub.activity.AppicPayLauncherActivity;
import com.veldaro.sdk.unitywrapper.APSDKUnityWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * The example the README's start command runs (not a test): the app starts from its launcher with
 * the backend stand-in running, then this class does what a Unity game's scripts do: it calls
 * APSDKUnityWrapper. The SDKs' logs are printed, and the Unity stand-in prints each message the
 * wrapper sends to the game ("UnitySendMessage APSDKServiceDelegate.csXxx(...)").
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    /** Prints what the game does, does it, and lets the app run (its clock too) until Unity hears back. */
    private static void game(String what, Runnable call) throws InterruptedException {
        System.out.println("\n===== game: " + what);
        // The message count taken before the call is the baseline. The wait ends as soon as any
        // message beyond it is sent, so it cannot tell which of several calls was answered.
        int sent = UnityPlayer.getSentMessages().size();
        call.run();
        // Bounded at 500 rounds of 20 ms looper time plus 10 ms real sleep: at most 10 s of looper
        // clock (500 × 20 ms). Timing out falls through silently and the next step runs anyway.
        for (int i = 0; i < 500 && UnityPlayer.getSentMessages().size() == sent; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    @Test
    public void run() throws InterruptedException {
        // Sends Robolectric's log output to stdout, which is how the SDKs' logs appear in the run.
        ShadowLog.stream = System.out;
        Backend.fresh();
        // The device: an id (the JG SDK reads it) and the phone permission the player has granted.
        Application app = RuntimeEnvironment.getApplication();
        // Set before the launcher runs, so the SDK finds this id when it starts.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "example-device");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);

        System.out.println("\n===== the player opens the app: AppicPayLauncherActivity");
        Activity launcher = Robolectric.buildActivity(AppicPayLauncherActivity.class).setup().get();
        // The launcher starts its next activity asynchronously, so the looper is idled until one
        // is queued. peek leaves it queued for the getNextStartedActivity call below.
        Backend.idleUntil(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        Intent started = shadowOf(launcher).getNextStartedActivity();
        System.out.println("\n===== the launcher started " + started.getComponent().getClassName());
        // Built from the launcher's intent, so the Unity activity receives whatever extras the
        // launcher added.
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class, started).setup().get();

        // What the game's scripts call, each answered by a message to Unity.
        game("initPub, then loadIAPList", () -> {
            APSDKUnityWrapper.initPub(activity, "10001", "vd_token_10001");
            APSDKUnityWrapper.loadIAPList(activity, 10000);
        });
        game("redeemCode WELCOME2024", () -> APSDKUnityWrapper.redeemCode(activity, "WELCOME2024"));
        game("pay gem_60 (the cashier chooser opens; the player closes it)", () -> {
            APSDKUnityWrapper.pay(activity, "order-0001", "gem_60");
            // Clicked inside the same call, right after pay opens the chooser, so game() waits for
            // the answer to the close rather than to the pay request.
            ShadowDialog.getLatestDialog().findViewById(R.id.appic_pay_dialog_closeBtn).performClick();
        });
        game("init ads, loadInterstitial", () -> {
            APSDKUnityWrapper.init(activity, "10001", "official");
            APSDKUnityWrapper.loadInterstitial(activity, "interstitial_main");
        });
        game("showInterstitial (the player closes it)", () -> {
            APSDKUnityWrapper.showInterstitial(activity, "interstitial_main");
            // The interstitial's close view is found by its tag anywhere under the activity's
            // content view.
            activity.findViewById(android.R.id.content).findViewWithTag(APBaseAD.TAG_CLOSE_VIEW).performClick();
        });
        game("loadAndPresentBanner", () -> APSDKUnityWrapper.loadAndPresentBanner(activity, "banner_bottom", 240, 295));
    }
}
