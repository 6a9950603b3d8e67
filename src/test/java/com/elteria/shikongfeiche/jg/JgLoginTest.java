/*
 * Exercises JGSDK's login flows through the real dialogs. Views are found by resource name on the
 * current "login" fragment's dialog, and clicks idle the main looper. Outcomes are checked through
 * the LoginListener calls collected in logins, through the toasts and through Backend.SERVER's
 * counters and accounts. Every lookup goes through dialog(), which idles first, so each helper
 * sees the fragment state after pending work. init is overridden to install this class's own
 * listener, so login results land in logins rather than in JgSession's events.
 */
package com.elteria.shikongfeiche.jg;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elteria.paysdk.old.JGSDK;
import com.elteria.paysdk.old.common.JGCallBackListener;
import com.elteria.paysdk.old.common.JGCallBackListener.JGCallBackEnum;
import com.elteria.paysdk.old.common.JGContext;
import com.elteria.paysdk.old.common.JGHandlerStatus;
import com.elteria.paysdk.old.common.JGHttp;
import com.elteria.paysdk.old.common.JGdb;
import com.elteria.paysdk.old.model.UserEntity;
import com.elteria.paysdk.view.login.LoginDialog;
import com.elteria.shikongfeiche.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** JGSDK.Login → AutoLoginUI or LoginDialog (phone, one-key, account, bind, reset) → IdentityUI → LoginListener. */
@RunWith(RobolectricTestRunner.class)
public class JgLoginTest extends JgSession {
    /**
     * Each entry is {code, msg, user} from one LoginListener call, kept in arrival order.
     */
    private final List<Object[]> logins = new ArrayList<>();
    /**
     * Set by InitListener, and read by init() to know when initialization finished.
     */
    private boolean inited;
    private final JGCallBackListener listener = new JGCallBackListener() {
        @Override
        public void InitListener(JGCallBackEnum code, String msg) {
            // Any code other than success leaves this false, so init() keeps idling until
            // Backend.idleUntil gives up.
            inited = code == JGCallBackEnum.WX_INITIALIZE_SUCCESS;
        }

        @Override
        public void LoginListener(JGCallBackEnum code, String msg, UserEntity user) {
            logins.add(new Object[] {code, msg, user});
        }

        @Override
        public void LogoutListener(JGCallBackEnum code, String msg) {
        }
    };
    @Override
    void init() {
        // Passes this class's listener in place of JgSession's, so both init and login results
        // come here.
        JGSDK.getInstance().Initialization(game, "7001", "7c2e91d4a8b35f60", "ch_default", listener);
        Backend.idleUntil(() -> inited);
    }

    /** Idles the main looper, its clock keeping pace with real time, until done or the time is up. */
    private static void idleUntil(BooleanSupplier done, long millis) throws InterruptedException {
        // The condition is checked before each step. Running out of time ends the loop silently,
        // and callers assert afterwards. The sleep keeps the looper clock near real time, which
        // matters for delays measured with Instant.
        for (Instant end = Instant.now().plusMillis(millis); !done.getAsBoolean() && Instant.now().isBefore(end); ) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    private Object[] awaitLogin() throws InterruptedException {
        // Waits up to 10 s of real time, then fails with a message instead of hanging. Removing
        // the head keeps later awaits in order.
        idleUntil(() -> !logins.isEmpty(), 10000);
        assertFalse("no LoginListener call", logins.isEmpty());
        return logins.remove(0);
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    private LoginDialog dialog() {
        idle();
        // Idles first so a pending fragment transaction is committed. It returns null when no
        // "login" fragment exists, which the tests use to check that the dialog closed.
        return (LoginDialog) game.getFragmentManager().findFragmentByTag("login");
    }

    private static <T extends View> T find(Dialog dialog, String id) {
        // Ids are resolved by name at runtime through the dialog's own resources and package.
        return dialog.findViewById(dialog.getContext().getResources().getIdentifier(id, "id", dialog.getContext().getPackageName()));
    }

    private <T extends View> T view(String id) {
        // Throws NullPointerException if no login dialog is present, since dialog() is
        // dereferenced directly.
        return find(dialog().getDialog(), id);
    }

    private String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void type(String id, String text) {
        ((TextView) view(id)).setText(text);
    }

    private void click(String id) {
        // Idles after the click so handlers posted by it run before the next check.
        view(id).performClick();
        idle();
    }

    /**
     * The tab strip's first child holds the tabs. In these tests position 2 opens account login,
     * position 1 shows a generated account and leads to binding, and position 0 is the phone page
     * shown first.
     */
    private void tab(int position) {
        ((ViewGroup) ((ViewGroup) view("dialog_tab")).getChildAt(0)).getChildAt(position).performClick();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A user the SDK remembers from an earlier login, as its own login stores them. */
    private void remember(String account, String password, String uid) {
        UserEntity user = new UserEntity();
        user.setUid(uid);
        user.setAccount(account);
        user.setPassword(password);
        user.setIstemp("NormalUser");
        // Stored through the SDK's own JGdb, so Login() finds this user and takes the automatic
        // path.
        JGdb.getInstance().addUser(user);
    }

    @Test
    public void noStoredUserOpensTheDialogWhereAccountLoginChecksThePassword() throws Exception {
        Backend.SERVER.addAccount("racer01", "secret1", "NormalUser");
        init();
        JGSDK.getInstance().Login();
        assertEquals("手机登录", text("tv_title"));
        // Switches to the account page through the tab strip.
        JGSDK.getInstance().Login(); // the dialog already shown is kept
        tab(2);
        assertEquals("账号登录", text("tv_title"));
        type("et_user_phone", "racer01");
        type("et_password_code", "wrong1");
        click("btn_login_register");
        // A wrong password reaches the listener as a failure, shows a toast and leaves the dialog
        // open.
        assertEquals(JGCallBackEnum.WX_LOGIN_FAILURE, awaitLogin()[0]);
        assertEquals("密码错误", toast());
        assertTrue(dialog().getDialog().isShowing());
        // The recorded query for user_login must not contain the text "password" anywhere.
        assertFalse(Backend.SERVER.lastQuery("/api/user_login").contains("password"));

        type("et_password_code", "secret1");
        click("btn_login_register");
        Object[] login = awaitLogin();
        assertEquals(JGCallBackEnum.WX_LOGIN_SUCCESS, login[0]);
        assertEquals("racer01", ((UserEntity) login[2]).getAccount());
        // Success removes the dialog, and exactly one listener call was made for it.
        assertNull(dialog());
        assertTrue(logins.isEmpty());
    }

    @Test
    public void presenterRefusesEmptyFieldsBadPhonesAndBadAccountLengthsBeforeAnyRequest() throws Exception {
        init();
        JGSDK.getInstance().Login();
        type("et_user_phone", "1234567890");
        // Ten digits, so the code button refuses before any request.
        click("btn_code");
        assertEquals("请输入正确的手机号码", toast());
        click("btn_login_register");
        assertEquals("请输入正确的手机号码", toast());
        type("et_user_phone", "13800138000");
        // A valid number without a code is refused with a different toast.
        click("btn_login_register");
        assertEquals("请输入验证码", toast());

        tab(1);
        type("et_user_phone", "");
        click("btn_login_register");
        assertEquals("请输入帐号", toast());
        type("et_user_phone", "racer");
        click("btn_login_register");
        // "racer" has five characters and is refused for its length. "racer01" has seven and
        // passes on to the password check.
        assertEquals("账号必须介于6-30个字符之间", toast());
        type("et_user_phone", "racer01");
        type("et_password_code", "");
        click("btn_login_register");
        assertEquals("请输入密码", toast());

        tab(2);
        type("et_user_phone", "");
        type("et_password_code", "secret1");
        click("btn_login_register");
        // The reset button switches the account page to password reset. The empty-account click
        // just before it is not asserted.
        click("btn_password");
        // Ten digits again, refused on the reset page.
        type("et_user_phone", "1380013800");
        click("btn_login_register");
        assertEquals("请输入正确的手机号码", toast());

        // All six endpoints must have zero hits: every refusal above happens locally.
        for (String path : new String[] {"send_mobile_code", "check_bind_tel", "login_by_mobile", "user_regist", "user_login", "reset_pwd"}) {
            assertEquals(path, 0, Backend.SERVER.hits("/api/" + path));
        }
        assertTrue(dialog().getDialog().isShowing());
    }

    @Test
    public void oneKeyRegisterLeadsToTheBindPageAndBindingAPhoneLogsIn() throws Exception {
        init();
        JGSDK.getInstance().Login();
        tab(1);
        // The generated account is already filled in when the page opens.
        String account = text("et_user_phone");
        assertFalse(account.isEmpty());
        click("btn_login_register");
        // One-key register ends on the bind page, not in a login. The server holds the account as
        // "Default" and the listener has not been called.
        Backend.idleUntil(() -> "绑定手机".equals(text("tv_title")));
        assertEquals("Default", Backend.SERVER.account(account).get("istemp"));
        assertTrue(logins.isEmpty());

        type("et_user_phone", "13912345678");
        click("btn_code");
        // The code is generated server-side, so the test waits for it and then types it in.
        Backend.idleUntil(() -> Backend.SERVER.lastSmsCode("13912345678") != null);
        type("et_password_code", Backend.SERVER.lastSmsCode("13912345678"));
        click("btn_login_register");
        Object[] login = awaitLogin();
        assertEquals(JGCallBackEnum.WX_LOGIN_SUCCESS, login[0]);
        assertEquals(account, ((UserEntity) login[2]).getAccount());
        // Binding stores the tel on the account and raises it to "NormalUser".
        assertEquals("13912345678", Backend.SERVER.account(account).get("tel"));
        assertEquals("NormalUser", Backend.SERVER.account(account).get("istemp"));
        assertNull(dialog());
    }

    @Test
    public void phoneLoginSendsACodeCountsDownAndLaterResetsThePassword() throws Exception {
        String phone = "19900001111";
        init();
        JGSDK.getInstance().Login();
        type("et_user_phone", phone);
        click("btn_code");
        // Sending disables the button, and the countdown label starts at "60S".
        Backend.idleUntil(() -> !view("btn_code").isEnabled());
        assertEquals("60S", text("btn_code"));
        // One second of looper clock ticks the label to "59S". 59 more re-enable the button with
        // its original label.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59S", text("btn_code"));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertTrue(view("btn_code").isEnabled());
        assertEquals("发送验证码", text("btn_code"));
        type("et_password_code", Backend.SERVER.lastSmsCode(phone));
        click("btn_login_register");
        Object[] login = awaitLogin();
        assertEquals(JGCallBackEnum.WX_LOGIN_SUCCESS, login[0]);
        assertEquals(phone, ((UserEntity) login[2]).getAccount());
        assertNull(dialog());

        // Back at the login (the phone account has no password yet): account tab → forgot password.
        JGSDK.getInstance().Login();
        tab(2);
        click("btn_password");
        // Forgot password reveals the new-password field.
        assertEquals(View.VISIBLE, view("ll_new_password").getVisibility());
        type("et_user_phone", phone);
        click("btn_code");
        // Waits for the second send to this phone, so lastSmsCode returns the new code, not the
        // first.
        Backend.idleUntil(() -> Backend.SERVER.hits("/api/send_mobile_code") == 2);
        type("et_password_code", Backend.SERVER.lastSmsCode(phone));
        type("et_new_password", "newpass1");
        click("btn_login_register");
        login = awaitLogin();
        assertEquals(JGCallBackEnum.WX_LOGIN_SUCCESS, login[0]);
        // Login through reset also stores the new password on the server.
        assertEquals("newpass1", Backend.SERVER.account(phone).get("password"));
        assertNull(dialog());
    }

    @Test
    public void storedUserLogsInAfterThreeSecondsAndAWrongStoredPasswordOpensTheDialog() throws Exception {
        init();
        // addAccount's return value becomes the remembered uid.
        remember("racer01", "secret1", Backend.SERVER.addAccount("racer01", "secret1", "NormalUser"));
        Instant start = Instant.now();
        JGSDK.getInstance().Login();
        idle();
        // The automatic path shows its own dialog with the stored account, not the login fragment.
        Dialog auto = ShadowDialog.getLatestDialog();
        assertEquals("racer01", ((TextView) find(auto, "pld_account_now")).getText().toString());
        Object[] login = awaitLogin();
        // Measured in real time from the Login() call: success comes no sooner than 3000 ms, which
        // is why idleUntil keeps pace with the clock.
        assertTrue(Duration.between(start, Instant.now()).toMillis() >= 3000);
        assertEquals(JGCallBackEnum.WX_LOGIN_SUCCESS, login[0]);
        assertEquals("racer01", ((UserEntity) login[2]).getAccount());
        assertFalse(auto.isShowing());
        assertNull(dialog());

        // The stored password differs from the server's, so the automatic attempt fails and falls
        // back to the dialog.
        remember("racer02", "stale1", Backend.SERVER.addAccount("racer02", "secret2", "NormalUser"));
        JGSDK.getInstance().Login();
        assertEquals(JGCallBackEnum.WX_LOGIN_FAILURE, awaitLogin()[0]);
        assertEquals("密码不正确，请重新输入", toast());
        assertTrue(dialog().getDialog().isShowing());
        // After the failure, the first remembered user's password is left empty.
        assertEquals("", JGdb.getInstance().SearchUser().get(0).getPassword());
    }

    @Test
    public void switchAccountOpensTheDialogAndStopsTheAutoLogin() throws Exception {
        init();
        remember("racer01", "secret1", Backend.SERVER.addAccount("racer01", "secret1", "NormalUser"));
        JGSDK.getInstance().Login();
        idle();
        Dialog auto = ShadowDialog.getLatestDialog();
        // Switching dismisses the automatic dialog and opens the login fragment instead.
        find(auto, "pld_switch_account").performClick();
        assertFalse(auto.isShowing());
        assertTrue(dialog().getDialog().isShowing());
        // Waits 3300 ms with a condition that never holds, past the three-second delay, to show no
        // user_login request or listener call follows.
        idleUntil(() -> false, 3300);
        assertEquals(0, Backend.SERVER.hits("/api/user_login"));
        assertTrue(logins.isEmpty());
    }

    @Test
    public void realNameCheckComesBeforeTheLoginSuccessWhenRequired() throws Exception {
        Backend.SERVER.setFlag("need_ident", "1");
        Backend.SERVER.addAccount("racer01", "secret1", "NormalUser");
        init();
        JGSDK.getInstance().Login();
        tab(2);
        type("et_user_phone", "racer01");
        type("et_password_code", "secret1");
        click("btn_login_register");
        // With need_ident on, the login dialog closes and an identity dialog follows before any
        // listener call.
        Backend.idleUntil(() -> dialog() == null);
        Dialog identity = ShadowDialog.getLatestDialog();
        assertTrue(identity.isShowing());
        find(identity, "pld_identity_btnConfirm").performClick();
        // An empty name is refused locally, without reaching /api/user_ident.
        assertEquals("姓名不能为空", toast());
        assertEquals(0, Backend.SERVER.hits("/api/user_ident"));

        ((TextView) find(identity, "pld_identity_editName")).setText("张三");
        ((TextView) find(identity, "pld_identity_editIdentityCode")).setText("11010519491231002");
        find(identity, "pld_identity_btnConfirm").performClick();
        // The 17-character id code is refused, and that toast only shows after idling, so it is
        // awaited.
        Backend.idleUntil(() -> "身份证号码不正确".equals(toast()));
        ((TextView) find(identity, "pld_identity_editIdentityCode")).setText("11010519491231002X");
        // The same digits plus a trailing X pass, and only then does LoginListener report success.
        find(identity, "pld_identity_btnConfirm").performClick();
        Object[] login = awaitLogin();
        assertEquals(JGCallBackEnum.WX_LOGIN_SUCCESS, login[0]);
        assertEquals("racer01", ((UserEntity) login[2]).getAccount());
        assertEquals("yes", Backend.SERVER.account("racer01").get("user_ident"));
        // The identity dialog closes once the check succeeds.
        assertFalse(identity.isShowing());
    }

    @Test
    public void aFailedRequestTellsItsOwnCallerOnly() throws Exception {
        init();
        List<Integer> bindScreen = new ArrayList<>();
        // A Handler of its own records only the what codes sent to the bind check.
        JGHttp.getInstance().checkBindState("13800138000", "bind", new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                bindScreen.add(msg.what);
            }
        });
        Backend.idleUntil(() -> !bindScreen.isEmpty());
        // a later request that set no handler: the refusal (1101) is its own, not the bind screen's
        Bundle params = new Bundle();
        params.putString("account", "nobody1");
        String[] refused = {null};
        // Sent without any Handler, so its refusal must go to this listener alone.
        JGHttp.getInstance().sendGet(game, JGContext.URLLOGIN, params, new JGHttp.JGHTTPCallBackListener() {
            public void result(String result) {
            }

            public void error(String message) {
                refused[0] = message;
            }
        });
        Backend.idleUntil(() -> refused[0] != null);
        // The bind handler holds just its own success code, not the later refusal.
        assertEquals(Arrays.asList(JGHandlerStatus.CHECKBINGSUCCESS), bindScreen);

        JGHttp.getInstance().defaultAccount(0, null); // the stand-in hands out no guest account
        // The missing guest account surfaces as a login failure on LoginListener.
        assertEquals(JGCallBackEnum.WX_LOGIN_FAILURE, awaitLogin()[0]);
    }
}
