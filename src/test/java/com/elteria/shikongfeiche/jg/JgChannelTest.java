package com.elteria.shikongfeiche.jg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class JgChannelTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** An APK with a META-INF channel entry and, when json is given, walle's pair in an APK Signing Block. */
    private void installApk(String json) throws IOException {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            out.write(new byte[] {3, 0, 8, 0});
            out.putNextEntry(new ZipEntry("META-INF/jgchannel_qudao_77"));
        }
        byte[] apk = zip.toByteArray();
        if (json != null) {
            ByteBuffer eocd = ByteBuffer.wrap(apk, apk.length - 22, 22).slice().order(ByteOrder.LITTLE_ENDIAN);
            int cd = eocd.getInt(16);
            byte[] value = json.getBytes(StandardCharsets.UTF_8);
            ByteBuffer block = ByteBuffer.allocate(8 + 12 + value.length + 24).order(ByteOrder.LITTLE_ENDIAN);
            block.putLong(block.capacity() - 8).putLong(4 + value.length).putInt(0x71777777).put(value);
            block.putLong(block.capacity() - 8).put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
            ByteBuffer signed = ByteBuffer.allocate(apk.length + block.capacity()).order(ByteOrder.LITTLE_ENDIAN);
            signed.put(apk, 0, cd).put(block.array()).put(apk, cd, apk.length - cd);
            signed.putInt(signed.capacity() - 22 + 16, cd + block.capacity());
            apk = signed.array();
        }
        File file = File.createTempFile("game", ".apk");
        file.deleteOnExit();
        Files.write(file.toPath(), apk);
        app.getApplicationInfo().sourceDir = file.getPath();
    }

    @Test
    public void channelComesFromTheSigningBlockAndMetaInfEntry() throws IOException {
        installApk("{\"channel\":\"huawei\",\"agent\":\"a9\"}");
        assertEquals("huawei", ChannelHelper.getChannel(app));
        assertEquals("a9", ChannelHelper.getChannelValue(app, "agent"));
        assertEquals("qudao_77", JGChannelUtils.getMETA_Data(app, "jgchannel"));
        assertEquals("", JGChannelUtils.getMETA_Data(app, "cpid"));

        installApk(null);
        assertNull(ChannelHelper.getChannel(app));
        assertEquals("jg01", JGChannelUtils.getInitInfo(app, "7001", "jg01", "k").getChannel_id());
    }

    @Test
    public void signerAndCommonHelpers() {
        assertArrayEquals("5d7a3c46a375768fd983588658fec8fe".getBytes(), Md5Signer.md5Signature("ch01", 1700000000, "860000000000001"));
        assertArrayEquals("8c80456a9e2ea7f460d61701612b7021".getBytes(), Md5Signer.md5Signature(null, 1700000000, "860000000000001"));

        assertTrue(CommonUtils.isMobileNumber("13800138000"));
        assertFalse(CommonUtils.isMobileNumber("12800138000"));
        assertFalse(CommonUtils.isMobileNumber("+8613800138000"));
        assertTrue(CommonUtils.randomDigits(4).matches("\\d{4}"));
        assertTrue(CommonUtils.randomShortCode().matches("[a-z0-9]{6}"));
        assertTrue(CommonUtils.generateShortId().matches("[0-9a-f]{9}"));
        assertArrayEquals(R.styleable.MsgView, CommonUtils.getStyleableArray(app, "MsgView"));
        assertEquals(R.styleable.MsgView_mv_strokeWidth, CommonUtils.getStyleableId(app, "MsgView_mv_strokeWidth"));
        assertNull(CommonUtils.getStringSafe(app, 0));
        CommonUtils.showToast(app, "");
        assertEquals("字符串为空", ShadowToast.getTextOfLatestToast());
    }
}
