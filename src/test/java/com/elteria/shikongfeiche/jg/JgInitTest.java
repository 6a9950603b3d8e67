package com.elteria.shikongfeiche.jg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.elteria.paysdk.old.JGSDK;
import com.elteria.paysdk.old.common.JGCallBackListener.JGCallBackEnum;
import com.elteria.paysdk.old.common.JGContext;
import com.elteria.paysdk.old.model.InitInfo;
import com.elteria.shikongfeiche.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** Job 12: JGSDK.Initialization (both overloads) → /api/activate → flags stored → InitListener. */
@RunWith(RobolectricTestRunner.class)
public class JgInitTest extends JgSession {
    private JGCallBackEnum awaitInit() {
        Backend.idleUntil(() -> !events.isEmpty());
        return JGCallBackEnum.valueOf(events.remove(0));
    }

    @Test
    public void bothOverloadsActivateStoreTheFlagsAndThePackagedChannelWins() throws Exception {
        Backend.SERVER.setFlag("need_ident", "1");
        Backend.SERVER.setFlag("is_tourist", "1");
        JGSDK.getInstance().Initialization(game, "7001", "7c2e91d4a8b35f60", "ch_default", sdk);
        assertEquals(JGCallBackEnum.WX_INITIALIZE_SUCCESS, awaitInit());
        assertEquals("ch_default", JGContext.getChannel());
        assertTrue(JGSDK.getInstance().isUploadIdent());
        assertTrue(JGSDK.getInstance().isSdkSwitchTmpUser());

        // An APK whose signing block carries walle's channel JSON: that channel replaces the given one.
        installApk(game.getApplication(), "{\"channel\":\"huawei\"}");
        Backend.SERVER.setFlag("need_ident", "0");
        InitInfo info = new InitInfo();
        info.setGame_id("7001");
        info.setApp_secret("7c2e91d4a8b35f60");
        info.setChannel_id("ch_default");
        JGSDK.getInstance().Initialization(game, info, sdk);
        assertEquals(JGCallBackEnum.WX_INITIALIZE_SUCCESS, awaitInit());
        assertEquals("huawei", JGContext.getChannel());
        assertFalse(JGSDK.getInstance().isUploadIdent());
        assertEquals(2, Backend.SERVER.hits("/api/activate"));
    }

    @Test
    public void initFailsWhenActivateIsRefused() {
        Backend.SERVER.setFail("/api/activate", true);
        Backend.SERVER.setFlag("need_ident", "1");
        JGSDK.getInstance().Initialization(game, "7001", "7c2e91d4a8b35f60", "ch_default", sdk);
        assertEquals(JGCallBackEnum.WX_INITIALIZE_FAILURE, awaitInit());
        assertFalse(JGSDK.getInstance().isUploadIdent());
    }
}
