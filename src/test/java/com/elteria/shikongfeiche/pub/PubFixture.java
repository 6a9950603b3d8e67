/*
 * Gives each pub SDK test a fresh backend on a channel that starts no JG SDK, a fixed ANDROID_ID
 * and a running game activity. It also offers helpers to init the SDK, change its config, store a
 * JG user and install apps. run is the common wait: it moves the main looper's clock forward in
 * small steps while background work gets real time. started and Rec.first both build on it. Rec
 * gathers every listener answer in one list, so a test reads results in arrival order.
 */
package com.elteria.shikongfeiche.pub;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.provider.Settings;

import com.elteria.paysdk.old.common.JGdb;
import com.elteria.paysdk.old.model.UserEntity;
import com.elteria.shikongfeiche.Backend;
import com.elteria.stubs.backend.BackendServer;
import com.unity3d.player.UnityPlayerActivity;
import com.veldaro.sdk.pub.APIAP;
import com.veldaro.sdk.pub.APPub;
import com.veldaro.sdk.pub.listener.APIAPListener;
import com.veldaro.sdk.pub.listener.APPayListener;
import com.veldaro.sdk.pub.listener.APRedeemListener;
import com.veldaro.sdk.pub.utils.PubConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The game activity (Unity's stand-in) the pub SDK runs in, and the backend; no channel SDK. */
@RunWith(RobolectricTestRunner.class)
abstract class PubFixture {
    /**
     * The Robolectric application, used for the package manager, settings and PubConfig.
     */
    final Application app = RuntimeEnvironment.getApplication();
    BackendServer server;
    ActivityController<UnityPlayerActivity> game;
    UnityPlayerActivity act;

    @Before
    public void startGame() {
        // fresh returns the server object that tests configure directly.
        server = Backend.fresh();
        // huawei starts no SDK: APPub re-inits then meet no JG login dialog (tests wanting pailedi set it).
        server.setChannel("huawei");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        act = game.get();
    }

    @After
    public void endGame() {
        // Null when setup threw before game was assigned.
        if (game != null) {
            game.pause().stop().destroy();
        }
    }

    /** APPub.init as the game calls it; returns once the (changed) PubConfig is stored. */
    void init() {
        // The digest is read first so the wait can tell that init stored a new config; if the
        // backend config has not changed since the last init, the wait is never satisfied.
        String before = PubConfig.getInstance(app).getConfigMD5();
        APPub.init(act, "10001", "vd_token_10001");
        Backend.idleUntil(() -> !PubConfig.getInstance(app).getConfigMD5().equals(before));
    }

    /** Sets a key of PubConfig's payment_config (or of PubConfig itself when nested is false). */
    void config(boolean nested, String key, String value) {
        (nested ? server.config("PubConfig").getAsJsonObject("payment_config") : server.config("PubConfig")).addProperty(key, value);
    }

    /** A JG player logged in, as JG's login stores him. */
    static void loginJg() {
        UserEntity user = new UserEntity();
        user.setUid("100001");
        user.setAccount("racer");
        user.setIstemp("NormalUser");
        // Only uid, account and type are set, and the user goes straight into JGdb without any
        // login call.
        JGdb.getInstance().addUser(user);
    }

    /** An app (WeChat, Alipay) by package name, for install. */
    static PackageInfo pkg(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        // An empty Bundle so callers can add meta-data, as the WeChat OpenSDK test does.
        info.applicationInfo.metaData = new Bundle();
        return info;
    }

    void install(PackageInfo info) {
        // From then on, the shadow package manager reports the app as installed.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Runs the main looper with its clock moving (timers fire) until the condition holds. */
    static void run(BooleanSupplier condition) {
        // A real 30-second deadline; the looper's clock moves on its own, 50 ms per round.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Fires whatever falls due in the next 50 ms of looper time, such as poll timers.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                // The short real sleep lets work on other threads, such as HTTP calls, progress
                // before the next check.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The activity the game started next, once there is one. */
    Intent started() {
        // peek leaves the intent queued and get then removes it, so each started activity is
        // returned once.
        run(() -> shadowOf(act).peekNextStartedActivity() != null);
        return shadowOf(act).getNextStartedActivity();
    }

    /** Records what the SDK answers: a code, a reward map, an IAP list or "paid iap/order". */
    static class Rec implements APPayListener, APRedeemListener, APIAPListener {
        final List<Object> got = new ArrayList<>();

        public void paySuccess(String iap, String order) {
            got.add("paid " + iap + "/" + order);
        }

        public void payFailed(String iap, String order, int code, String msg) {
            // A failure records only its integer code, so tests compare against plain numbers.
            got.add(code);
        }

        public void redeemSuccess(String code, Map<String, Object> reward) {
            got.add(reward);
        }

        public void redeemFailed(String code, int error, String msg) {
            got.add(error);
        }

        public void success(List<APIAP> iaps) {
            got.add(iaps);
        }

        public void failed(int code, String msg) {
            got.add(code);
        }

        /**
         * Returns the earliest answer once any has arrived; later answers stay in got.
         */
        Object first() {
            run(() -> !got.isEmpty());
            return got.get(0);
        }
    }
}
