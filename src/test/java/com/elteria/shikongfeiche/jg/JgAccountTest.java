/*
 * Checks account behaviour of JGSDK after JgSession's init() and login(). An uploaded role must
 * reach the server carrying the logged-in account's uid and fields. Logout must end the session so
 * a later Pay fails at once. setDebugLog decides whether init writes anything under the JGSDK log
 * tag.
 */
package com.elteria.shikongfeiche.jg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elteria.paysdk.old.JGSDK;
import com.elteria.paysdk.old.model.RoleInfo;
import com.elteria.shikongfeiche.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class JgAccountTest extends JgSession {

    @Test
    public void roleReachesTheServerAndLogoutEndsTheSession() {
        init();
        login("racer_03", "NormalUser");
        RoleInfo role = new RoleInfo();
        role.setRole_id("r42");
        role.setRole_name("阿飞");
        role.setLevel("12");
        role.setServer_id("s3");
        JGSDK.getInstance().UploadRoleInfo(role);
        // The upload is asynchronous, so the looper is idled until the server has recorded a role.
        Backend.idleUntil(() -> !Backend.SERVER.roles().isEmpty());
        Map<String, String> sent = Backend.SERVER.roles().get(0);
        assertEquals(Backend.SERVER.account("racer_03").get("uid"), sent.get("uid"));
        assertEquals("r42 阿飞 12 s3", sent.get("role_id") + " " + sent.get("role_name") + " " + sent.get("level") + " " + sent.get("server_id"));

        JGSDK.getInstance().Logout();
        assertEquals("WX_LOGOUT_SUCCESS", last());
        JGSDK.getInstance().Pay(game, payInfo(), pay);
        // Pay right after Logout, with no idling, already reports failure with the caller's order
        // id.
        assertEquals("WX_PAY_FAILURE cp-1001", last());
    }

    @Test
    public void debugLogGatesTheInfoLog() {
        JGSDK.getInstance().setDebugLog(true);
        init();
        assertFalse(ShadowLog.getLogsForTag("JGSDK").isEmpty());

        JGSDK.getInstance().setDebugLog(false);
        // Logs and events from the first init are cleared, so the empty check sees only what the
        // second init wrote.
        ShadowLog.clear();
        events.clear();
        init();
        assertTrue(ShadowLog.getLogsForTag("JGSDK").isEmpty());
    }
}
