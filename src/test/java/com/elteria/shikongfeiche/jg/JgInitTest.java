package com.elteria.shikongfeiche.jg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.elteria.paysdk.old.JGSDK;
import com.elteria.paysdk.old.common.JGCallBackListener;
import com.elteria.paysdk.old.common.JGCallBackListener.JGCallBackEnum;
import com.elteria.paysdk.old.common.JGContext;
import com.elteria.paysdk.old.model.InitInfo;
import com.elteria.paysdk.old.model.UserEntity;
import com.elteria.shikongfeiche.Backend;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Job 12: JGSDK.Initialization (both overloads) → /api/activate → flags stored → InitListener. */
@RunWith(RobolectricTestRunner.class)
public class JgInitTest {
    private final List<JGCallBackEnum> results = new ArrayList<>();
    private final JGCallBackListener listener = new JGCallBackListener() {
        @Override
        public void InitListener(JGCallBackEnum code, String msg) {
            results.add(code);
        }

        @Override
        public void LoginListener(JGCallBackEnum code, String msg, UserEntity user) {
        }

        @Override
        public void LogoutListener(JGCallBackEnum code, String msg) {
        }
    };
    private ActivityController<UnityPlayerActivity> game;

    @Before
    public void setUp() {
        Backend.fresh();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5f1e2d3c4b5a6978");
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
    }

    @After
    public void tearDown() {
        game.pause().stop().destroy();
    }

    private JGCallBackEnum awaitInit() {
        Backend.idleUntil(() -> !results.isEmpty());
        return results.remove(0);
    }

    @Test
    public void bothOverloadsActivateStoreTheFlagsAndThePackagedChannelWins() throws Exception {
        Backend.SERVER.setFlag("need_ident", "1");
        Backend.SERVER.setFlag("is_tourist", "1");
        JGSDK.getInstance().Initialization(game.get(), "7001", "7c2e91d4a8b35f60", "ch_default", listener);
        assertEquals(JGCallBackEnum.WX_INITIALIZE_SUCCESS, awaitInit());
        assertEquals("ch_default", JGContext.getChannel());
        assertTrue(JGSDK.getInstance().isUploadIdent());
        assertTrue(JGSDK.getInstance().isSdkSwitchTmpUser());

        // An APK whose signing block carries walle's channel JSON: that channel replaces the given one.
        byte[] json = "{\"channel\":\"huawei\"}".getBytes(StandardCharsets.UTF_8);
        long size = 12 + json.length + 24;
        ByteBuffer apk = ByteBuffer.allocate((int) size + 8 + 22).order(ByteOrder.LITTLE_ENDIAN);
        apk.putLong(size).putLong(4 + json.length).putInt(0x71777777).put(json).putLong(size)
                .put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        int centralDirectory = apk.position();
        apk.putInt(0x06054b50).putLong(0).putInt(0).putInt(centralDirectory).putShort((short) 0);
        File file = File.createTempFile("channel", ".apk");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(apk.array());
        }
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = file.getPath();
        Backend.SERVER.setFlag("need_ident", "0");
        InitInfo info = new InitInfo();
        info.setGame_id("7001");
        info.setApp_secret("7c2e91d4a8b35f60");
        info.setChannel_id("ch_default");
        JGSDK.getInstance().Initialization(game.get(), info, listener);
        assertEquals(JGCallBackEnum.WX_INITIALIZE_SUCCESS, awaitInit());
        assertEquals("huawei", JGContext.getChannel());
        assertFalse(JGSDK.getInstance().isUploadIdent());
        assertEquals(2, Backend.SERVER.hits("/api/activate"));
    }

    @Test
    public void initFailsWhenActivateIsRefused() {
        Backend.SERVER.setFail("/api/activate", true);
        Backend.SERVER.setFlag("need_ident", "1");
        JGSDK.getInstance().Initialization(game.get(), "7001", "7c2e91d4a8b35f60", "ch_default", listener);
        assertEquals(JGCallBackEnum.WX_INITIALIZE_FAILURE, awaitInit());
        assertFalse(JGSDK.getInstance().isUploadIdent());
    }
}
