// Replacement for walle's ChannelReader (com.meituan.android.walle), a library no registry serves:
// reads the channel JSON written into an APK's Signing Block. The block sits right before the ZIP
// central directory and ends with its size (uint64) and the magic "APK Sig Block 42"; it starts
// with the same size and holds id-value pairs (uint64 length, uint32 id, value). The pair with id
// 0x71777777 holds a UTF-8 JSON object: "channel" plus any extra keys.
package com.meituan.android.walle;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ChannelReader {
    private static final String CHANNEL_KEY = "channel";
    private static final int CHANNEL_BLOCK_ID = 0x71777777;

    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_MIN_SIZE = 22;
    private static final int EOCD_CD_OFFSET_FIELD = 16;
    private static final int EOCD_COMMENT_LENGTH_FIELD = 20;
    private static final int MAX_COMMENT_LENGTH = 0xffff;

    private static final byte[] SIG_BLOCK_MAGIC = "APK Sig Block 42".getBytes(Charset.forName("US-ASCII"));
    /** uint64 size + 16-byte magic. */
    private static final int SIG_BLOCK_FOOTER_SIZE = 8 + 16;
    /** Leading uint64 size + footer. */
    private static final int SIG_BLOCK_MIN_SIZE = 8 + SIG_BLOCK_FOOTER_SIZE;

    private ChannelReader() {
    }

    /** The channel info of the APK, or null when it has no readable channel block. */
    public static ChannelInfo get(File apkFile) {
        Map<String, String> map = getMap(apkFile);
        if (map == null) {
            return null;
        }
        Map<String, String> extra = new HashMap<String, String>(map);
        String channel = extra.remove(CHANNEL_KEY);
        return new ChannelInfo(channel, extra);
    }

    /** All keys of the APK's channel JSON ("channel" included), or null when there is none. */
    public static Map<String, String> getMap(File apkFile) {
        if (apkFile == null || !apkFile.isFile()) {
            return null;
        }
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
                map.put(key, object.isNull(key) ? null : String.valueOf(object.get(key)));
            }
            return map;
        } catch (IOException e) {
            return null;
        } catch (JSONException e) {
            return null;
        }
    }

    /** The channel block's value as text, or null when the APK has no signing block or no such pair. */
    private static String readChannelBlock(File apkFile) throws IOException {
        RandomAccessFile file = new RandomAccessFile(apkFile, "r");
        try {
            long eocd = findEndOfCentralDirectory(file);
            if (eocd < 0) {
                return null;
            }
            long centralDirOffset = readUInt32(file, eocd + EOCD_CD_OFFSET_FIELD);
            if (centralDirOffset < SIG_BLOCK_MIN_SIZE || centralDirOffset > eocd) {
                return null;
            }

            // Footer: size of the block (excluding its leading size field), then the magic.
            ByteBuffer footer = read(file, centralDirOffset - SIG_BLOCK_FOOTER_SIZE, SIG_BLOCK_FOOTER_SIZE);
            byte[] magic = new byte[SIG_BLOCK_MAGIC.length];
            footer.position(8);
            footer.get(magic);
            if (!Arrays.equals(magic, SIG_BLOCK_MAGIC)) {
                return null;
            }
            long sizeInFooter = footer.getLong(0);
            if (sizeInFooter < SIG_BLOCK_FOOTER_SIZE || sizeInFooter > centralDirOffset - 8) {
                return null;
            }
            long blockStart = centralDirOffset - sizeInFooter - 8;
            if (readUInt64(file, blockStart) != sizeInFooter) {
                return null;
            }

            // The id-value pairs lie between the leading size and the footer.
            long pairsStart = blockStart + 8;
            long pairsEnd = centralDirOffset - SIG_BLOCK_FOOTER_SIZE;
            if (pairsEnd - pairsStart > Integer.MAX_VALUE) {
                return null;
            }
            ByteBuffer pairs = read(file, pairsStart, (int) (pairsEnd - pairsStart));
            while (pairs.remaining() >= 8) {
                long length = pairs.getLong();
                if (length < 4 || length > pairs.remaining()) {
                    return null; // malformed pair
                }
                int id = pairs.getInt();
                int valueLength = (int) (length - 4);
                if (id == CHANNEL_BLOCK_ID) {
                    byte[] value = new byte[valueLength];
                    pairs.get(value);
                    return new String(value, Charset.forName("UTF-8"));
                }
                pairs.position(pairs.position() + valueLength);
            }
            return null;
        } finally {
            file.close();
        }
    }

    /**
     * Offset of the End of Central Directory record: searched backwards from the end, past a ZIP
     * comment of up to 65535 bytes, for the signature whose comment length reaches the file's end.
     */
    private static long findEndOfCentralDirectory(RandomAccessFile file) throws IOException {
        long fileLength = file.length();
        if (fileLength < EOCD_MIN_SIZE) {
            return -1;
        }
        int maxCommentLength = (int) Math.min(MAX_COMMENT_LENGTH, fileLength - EOCD_MIN_SIZE);
        long tailStart = fileLength - EOCD_MIN_SIZE - maxCommentLength;
        ByteBuffer tail = read(file, tailStart, EOCD_MIN_SIZE + maxCommentLength);
        for (int commentLength = 0; commentLength <= maxCommentLength; commentLength++) {
            int position = tail.capacity() - EOCD_MIN_SIZE - commentLength;
            if (tail.getInt(position) == EOCD_SIGNATURE
                    && (tail.getShort(position + EOCD_COMMENT_LENGTH_FIELD) & 0xffff) == commentLength) {
                return tailStart + position;
            }
        }
        return -1;
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int length) throws IOException {
        byte[] bytes = new byte[length];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static long readUInt32(RandomAccessFile file, long offset) throws IOException {
        return read(file, offset, 4).getInt(0) & 0xffffffffL;
    }

    private static long readUInt64(RandomAccessFile file, long offset) throws IOException {
        return read(file, offset, 8).getLong(0);
    }
}
