/*
 * Covers JGSDK.Initialization through both overloads. Each call requests /api/activate, and the
 * flags set on Backend.SERVER show up in isUploadIdent and isSdkSwitchTmpUser. The outcome arrives
 * in events as a JGCallBackEnum name. awaitInit idles until an event is present and removes it, so
 * each init consumes exactly one answer, in order. The device test clears JGDeviceInfo's static
 * _uuid and the device_id.xml preferences between its two inits, so the second device uuid is
 * computed afresh.
 */
package com.elteria.shikongfeiche.jg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.elteria.paysdk.old.JGSDK;
import com.elteria.paysdk.old.common.JGCallBackListener.JGCallBackEnum;
import com.elteria.paysdk.old.common.JGContext;
import com.elteria.paysdk.old.common.JGDeviceInfo;
import com.elteria.paysdk.old.common.JGHttp;
import com.elteria.paysdk.old.model.InitInfo;
import com.elteria.shikongfeiche.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.UUID;


/** JGSDK.Initialization (both overloads) → /api/activate → flags stored → InitListener. */
@RunWith(RobolectricTestRunner.class)
public class JgInitTest extends JgSession {
    private JGCallBackEnum awaitInit() {
        // Removing the event keeps the list empty for the next awaitInit. valueOf throws if the
        // entry is not an enum name.
        Backend.idleUntil(() -> !events.isEmpty());
        return JGCallBackEnum.valueOf(events.remove(0));
    }

    @Test
    public void bothOverloadsActivateStoreTheFlagsAndThePackagedChannelWins() throws Exception {
        Backend.SERVER.setFlag("need_ident", "1");
        Backend.SERVER.setFlag("is_tourist", "1");
        JGSDK.getInstance().Initialization(game, "7001", "7cc985913e9d71dc", "ch_default", sdk);
        assertEquals(JGCallBackEnum.WX_INITIALIZE_SUCCESS, awaitInit());
        // No channel is packaged yet, so the channel passed to the call is used.
        assertEquals("ch_default", JGContext.getChannel());
        assertTrue(JGSDK.getInstance().isUploadIdent());
        assertTrue(JGSDK.getInstance().isSdkSwitchTmpUser());

        // An APK whose signing block carries walle's channel JSON: that channel replaces the given one.
        installApk(game.getApplication(), "{\"channel\":\"huawei\"}");
        // need_ident is turned off before the second init, so isUploadIdent turning false shows
        // the flags are read again on each activation.
        Backend.SERVER.setFlag("need_ident", "0");
        InitInfo info = new InitInfo();
        info.setGame_id("7001");
        info.setApp_secret("7cc985913e9d71dc");
        info.setChannel_id("ch_default");
        JGSDK.getInstance().Initialization(game, info, sdk);
        assertEquals(JGCallBackEnum.WX_INITIALIZE_SUCCESS, awaitInit());
        assertEquals("huawei", JGContext.getChannel());
        assertFalse(JGSDK.getInstance().isUploadIdent());
        // Two inits give two activate hits: the second init is not skipped.
        assertEquals(2, Backend.SERVER.hits("/api/activate"));
    }

    @Test
    public void initFailsWhenActivateIsRefused() {
        Backend.SERVER.setFail("/api/activate", true);
        Backend.SERVER.setFlag("need_ident", "1");
        JGSDK.getInstance().Initialization(game, "7001", "7cc985913e9d71dc", "ch_default", sdk);
        assertEquals(JGCallBackEnum.WX_INITIALIZE_FAILURE, awaitInit());
        // With activate refused, isUploadIdent stays false even though need_ident is "1".
        assertFalse(JGSDK.getInstance().isUploadIdent());

        JGHttp.getInstance().getDialogData(); // the stand-in has no dialog data
        // The dialog-data request also ends in an init failure event, which awaitInit consumes.
        assertEquals(JGCallBackEnum.WX_INITIALIZE_FAILURE, awaitInit());
    }

    @Test
    public void onTheSharedAndroidIdThePhonesIdsAreReadOnlyWithPermission() {
        // With this ANDROID_ID and no phone permission, the uuid must not come from the device id,
        // and IMEI and IMSI both read "0".
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        TelephonyManager phone = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setDeviceId("860000000000001");
        shadowOf(phone).setSubscriberId("460001234567890");
        // The expected value is the name-based UUID of the device id's UTF-8 bytes, as
        // UUID.nameUUIDFromBytes builds it.
        UUID fromPhone = UUID.nameUUIDFromBytes("860000000000001".getBytes(StandardCharsets.UTF_8));
        // Clears the static cache so the lookup below computes the id instead of reusing one.
        ReflectionHelpers.setStaticField(JGDeviceInfo.class, "_uuid", null);
        init();
        assertNotEquals(fromPhone, new JGDeviceInfo().new DeviceUuidFactory(game).getDeviceUuid());
        assertEquals("0 0", JGDeviceInfo.getImei(game) + " " + JGDeviceInfo.getImsi(game));

        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ReflectionHelpers.setStaticField(JGDeviceInfo.class, "_uuid", null);
        // Clears the stored id too, so nothing kept from the first init decides the second uuid.
        game.getSharedPreferences("device_id.xml", Context.MODE_PRIVATE).edit().clear().commit();
        events.clear();
        init();
        // With the permission granted, the uuid is the one derived from the phone's device id, and
        // the real IMEI and IMSI are returned.
        assertEquals(fromPhone, new JGDeviceInfo().new DeviceUuidFactory(game).getDeviceUuid());
        assertEquals("860000000000001 460001234567890", JGDeviceInfo.getImei(game) + " " + JGDeviceInfo.getImsi(game));
    }
}
