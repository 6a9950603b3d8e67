// Replacement for walle's ChannelReader (com.meituan.android.walle), a library no registry serves: reads the
// channel JSON (id 0x71777777) from the APK Signing Block, which sits right before the ZIP central directory.
package com.meituan.android.walle;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;

    private ChannelReader() {
    }

    /** The channel info of the APK, or null when it has no channel block. */
    public static ChannelInfo get(File apkFile) {
        Map<String, String> map = getMap(apkFile);
        // Walle passes the keys other than "channel" to ChannelInfo; here they are dropped, and
        // only getMap returns them.
        return map == null ? null : new ChannelInfo(map.get("channel"));
    }

    /** All keys of the APK's channel JSON ("channel" included), or null when there is none. */
    public static Map<String, String> getMap(File apkFile) {
        try {
            String json = readChannelBlock(apkFile);
            if (json == null) {
                return null;
            }
            JSONObject object = new JSONObject(json);
            Map<String, String> map = new LinkedHashMap<String, String>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.getString(key));
            }
            return map;
        } catch (IOException e) {
            return null;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The channel pair's value, or null without a signing block or such a pair. The APK has no ZIP comment,
     * so the End of Central Directory record is its last 22 bytes; the block ends with its size and magic.
     */
    private static String readChannelBlock(File apkFile) throws IOException {
        RandomAccessFile file = new RandomAccessFile(apkFile, "r");
        try {
            // Walle finds the End of Central Directory record even when a ZIP comment follows it;
            // this stub reads it at a fixed offset from the end of the file.
            long centralDirOffset = read(file, file.length() - 22 + 16, 4).getInt() & 0xffffffffL;
            ByteBuffer footer = read(file, centralDirOffset - 24, 24);
            long blockSize = footer.getLong();
            if (!"APK Sig Block 42".equals(new String(footer.array(), 8, 16, Charset.forName("US-ASCII")))) {
                return null;
            }
            // id-value pairs (uint64 length, uint32 id, value) between the leading size and the footer
            ByteBuffer pairs = read(file, centralDirOffset - blockSize, (int) blockSize - 24);
            while (pairs.remaining() >= 12) {
                long length = pairs.getLong();
                int id = pairs.getInt();
                byte[] value = new byte[(int) length - 4];
                pairs.get(value);
                if (id == CHANNEL_BLOCK_ID) {
                    return new String(value, Charset.forName("UTF-8"));
                }
            }
            return null;
        } finally {
            file.close();
        }
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int length) throws IOException {
        byte[] bytes = new byte[length];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
