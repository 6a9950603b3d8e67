// Replacement for walle's ChannelInfo (com.meituan.android.walle), a library no registry serves:
// the channel that ChannelReader read from an APK.
package com.meituan.android.walle;

/**
 * Walle's ChannelInfo also keeps the other JSON keys as extra info; this stub keeps only the
 * channel.
 */
public final class ChannelInfo {

    private final String channel;

    ChannelInfo(String channel) {
        this.channel = channel;
    }

    /** The "channel" value, or null when the channel JSON has none. */
    public String getChannel() {
        return channel;
    }
}
