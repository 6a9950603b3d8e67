/*
 * Checks how the channel helpers read an APK written by JgSession.installApk. With channel JSON in
 * the package, getChannel and getChannelValue return its fields, while getMETA_Data answers
 * separately and gives an empty string for a missing key. Without the JSON the channel is null and
 * getInitInfo keeps the channel id it was given. The second test pins Md5Signer digests and the
 * small CommonUtils and JGUtils helpers: phone checks, random-string formats, styleable lookups by
 * name and the empty-string toast.
 */
package com.elteria.shikongfeiche.jg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elteria.paysdk.old.utils.JGUtils;
import com.elteria.paysdk.util.ChannelHelper;
import com.elteria.paysdk.util.CommonUtils;
import com.elteria.paysdk.util.JGChannelUtils;
import com.elteria.shikongfeiche.R;
import com.veldaro.sdk.pub.utils.Md5Signer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class JgChannelTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void channelComesFromTheSigningBlockAndMetaInfEntry() throws IOException {
        JgSession.installApk(app, "{\"channel\":\"huawei\",\"agent\":\"a9\"}");
        assertEquals("huawei", ChannelHelper.getChannel(app));
        assertEquals("a9", ChannelHelper.getChannelValue(app, "agent"));
        assertEquals("qudao_77", JGChannelUtils.getMETA_Data(app, "jgchannel"));
        // An absent key yields "", not null.
        assertEquals("", JGChannelUtils.getMETA_Data(app, "cpid"));

        JgSession.installApk(app, null);
        // Installing with null JSON replaces the earlier APK, so the channel found before is gone.
        assertNull(ChannelHelper.getChannel(app));
        // With no packaged channel, the "jg01" passed in comes back unchanged.
        assertEquals("jg01", JGChannelUtils.getInitInfo(app, "7001", "jg01", "k").getChannel_id());
    }

    @Test
    public void signerAndCommonHelpers() {
        // Expected values are hex digest text compared as bytes. The null-channel line shows null
        // is accepted and yields a different digest.
        assertArrayEquals("5d7a3c46a375768fd983588658fec8fe".getBytes(), Md5Signer.md5Signature("ch01", 1700000000, "860000000000001"));
        assertArrayEquals("8c80456a9e2ea7f460d61701612b7021".getBytes(), Md5Signer.md5Signature(null, 1700000000, "860000000000001"));

        assertTrue(CommonUtils.isMobileNumber("13800138000"));
        // The same number with the second digit changed from 3 to 2 is rejected.
        assertFalse(CommonUtils.isMobileNumber("12800138000"));
        assertTrue(JGUtils.checkTelephone("16612345678"));
        // A '|' in place of a digit fails the check.
        assertFalse(JGUtils.checkTelephone("1|812345678"));
        assertTrue(CommonUtils.randomDigits(4).matches("\\d{4}"));
        assertTrue(CommonUtils.randomShortCode().matches("[a-z0-9]{6}"));
        assertTrue(CommonUtils.generateShortId().matches("[0-9a-f]{9}"));
        // Lookups by name must return the same array and index as the generated R.styleable
        // fields.
        assertArrayEquals(R.styleable.MsgView, CommonUtils.getStyleableArray(app, "MsgView"));
        assertEquals(R.styleable.MsgView_mv_strokeWidth, CommonUtils.getStyleableId(app, "MsgView_mv_strokeWidth"));
        // Resource id 0 returns null instead of throwing.
        assertNull(CommonUtils.getStringSafe(app, 0));
        CommonUtils.showToast(app, "");
        // An empty message still shows a toast, with fixed text of its own.
        assertEquals("字符串为空", ShadowToast.getTextOfLatestToast());
    }
}
