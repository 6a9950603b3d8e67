/*
 * Sets up each JG test with a fresh backend, no logged-in JG user, a started game activity and a
 * fixed ANDROID_ID, then gives subclasses helpers that drive the SDK the way the game does. Every
 * JG callback is appended to events, so tests assert on callback names in arrival order. A
 * successful login clears the list, leaving only what follows it. Activities opened through start
 * are set up at once and torn down after the test. installApk stands apart from the session: it
 * writes a minimal zip and points an Application's sourceDir at it.
 */
package com.elteria.shikongfeiche.jg;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.elteria.paysdk.old.JGSDK;
import com.elteria.paysdk.old.common.JGCallBackListener;
import com.elteria.paysdk.old.common.JGCallPayListener;
import com.elteria.paysdk.old.common.JGContext;
import com.elteria.paysdk.old.model.PayInfo;
import com.elteria.paysdk.old.model.UserEntity;
import com.elteria.shikongfeiche.Backend;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The game activity, JG callbacks recorded as "CODE" or "CODE order", init, an account login through the LoginDialog, and an installed APK. */
abstract class JgSession {
    /**
     * Shared by sdk and pay; only a code name or a "code order" string goes in, never the message
     * or the user.
     */
    final List<String> events = new ArrayList<>();
    final JGCallBackListener sdk = new JGCallBackListener() {
        public void InitListener(JGCallBackEnum code, String msg) { events.add(code.name()); }
        public void LoginListener(JGCallBackEnum code, String msg, UserEntity user) { events.add(code.name()); }
        public void LogoutListener(JGCallBackEnum code, String msg) { events.add(code.name()); }
    };
    final JGCallPayListener pay = (code, msg, order) -> events.add(code + " " + order);
    /**
     * Every controller passed through start, kept so stopActivities can take each one down.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    Activity game;

    @Before
    public void startGame() {
        // The backend is reset before anything reads it, and the stored JG user is logged out so a
        // login from an earlier test does not carry over.
        Backend.fresh();
        JGContext.LogoutNowLoginUser();
        game = start(Robolectric.buildActivity(UnityPlayerActivity.class));
        // Written after setup, so it applies to the SDK calls the test makes, not to anything the
        // activity read while starting.
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c21d7e4b806");
    }

    @After
    public void stopActivities() {
        // @After runs even when a test fails, so no activity started here outlives its test.
        started.forEach(c -> c.pause().stop().destroy());
    }

    <T extends Activity> T start(ActivityController<T> controller) {
        started.add(controller.setup());
        return controller.get();
    }

    void init() {
        // The success answer arrives later, so the test idles until InitListener has logged
        // WX_INITIALIZE_SUCCESS.
        JGSDK.getInstance().Initialization(game, "7001", "7c2e91d4a8b35f60", "jg01", sdk);
        Backend.idleUntil(() -> events.contains("WX_INITIALIZE_SUCCESS"));
    }

    /** Logs a new stand-in account in through the dialog's account tab; a tourist skips the bind page. */
    void login(String account, String istemp) {
        // The backend must know the account before the dialog submits it, and this password must
        // match the one typed below.
        Backend.SERVER.addAccount(account, "secret88", istemp);
        JGSDK.getInstance().Login();
        // Login shows its dialog later, so the views are read only once the fragment tagged login
        // exists.
        Backend.idleUntil(() -> game.getFragmentManager().findFragmentByTag("login") != null);
        View root = loginDialog();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) root.findViewById(id("dialog_tab"))).getChildAt(0);
        // The tab strip is the first child of dialog_tab, and its third tab holds the account and
        // password fields.
        tabs.getChildAt(2).performClick();
        ((EditText) root.findViewById(id("et_user_phone"))).setText(account);
        ((EditText) root.findViewById(id("et_password_code"))).setText("secret88");
        root.findViewById(id("btn_login_register")).performClick();
        View skip = root.findViewById(id("btn_title_right"));
        // Waiting on either outcome keeps the tourist path, where the bind page shows its
        // top-right button, from hanging.
        Backend.idleUntil(() -> events.contains("WX_LOGIN_SUCCESS") || skip.getVisibility() == View.VISIBLE);
        if (skip.getVisibility() == View.VISIBLE) {
            skip.performClick();
        }
        // The final idle runs anything the dialog posted while closing, so it cannot leak into the
        // test's own events.
        assertTrue(events.contains("WX_LOGIN_SUCCESS"));
        events.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Leaves the device without an active network. */
    void networkOff() {
        // With null active network info, ConnectivityManager reports no connection.
        shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    View loginDialog() {
        // Throws NullPointerException when no login fragment is showing.
        return ((DialogFragment) game.getFragmentManager().findFragmentByTag("login")).getDialog().getWindow().getDecorView();
    }

    int id(String name) {
        // getIdentifier returns 0 for an unknown name.
        return game.getResources().getIdentifier(name, "id", game.getPackageName());
    }

    static PayInfo payInfo() {
        PayInfo info = new PayInfo();
        info.setOrder("cp-1001");
        info.setRoleid("r7");
        info.setRolename("阿飞");
        info.setServerid("s1");
        info.setMoney("6.00");
        info.setProductId("gem60");
        info.setProductName("60钻石");
        return info;
    }

    /** An APK with a META-INF channel entry and, when json is given, walle's pair in an APK Signing Block. */
    static void installApk(Application app, String json) throws IOException {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            out.write(new byte[] {3, 0, 8, 0});
            out.putNextEntry(new ZipEntry("META-INF/jgchannel_qudao_77"));
        }
        byte[] apk = zip.toByteArray();
        if (json != null) {
            // The record is the last 22 bytes only because no zip comment was written; offset 16
            // in it holds where the central directory starts.
            ByteBuffer eocd = ByteBuffer.wrap(apk, apk.length - 22, 22).slice().order(ByteOrder.LITTLE_ENDIAN);
            int cd = eocd.getInt(16);
            byte[] value = json.getBytes(StandardCharsets.UTF_8);
            // Block size, one pair (length, 4-byte id, value), the size again, then the 16-byte
            // magic: for a 10-byte json the capacity is 8+12+10+24 = 54, both size fields hold 46
            // and the pair length is 14.
            ByteBuffer block = ByteBuffer.allocate(8 + 12 + value.length + 24).order(ByteOrder.LITTLE_ENDIAN);
            block.putLong(block.capacity() - 8).putLong(4 + value.length).putInt(0x71777777).put(value);
            block.putLong(block.capacity() - 8).put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
            ByteBuffer signed = ByteBuffer.allocate(apk.length + block.capacity()).order(ByteOrder.LITTLE_ENDIAN);
            // Entries first, then the block, then the central directory and end record unchanged.
            signed.put(apk, 0, cd).put(block.array()).put(apk, cd, apk.length - cd);
            // Shifts the record's directory offset past the block, so a reader that follows it
            // finds the block directly before the central directory.
            signed.putInt(signed.capacity() - 22 + 16, cd + block.capacity());
            apk = signed.array();
        }
        File file = File.createTempFile("game", ".apk");
        file.deleteOnExit();
        Files.write(file.toPath(), apk);
        // The file is removed when the JVM exits.
        app.getApplicationInfo().sourceDir = file.getPath();
    }

    String last() {
        // Throws IndexOutOfBoundsException when events is empty.
        return events.get(events.size() - 1);
    }
}
