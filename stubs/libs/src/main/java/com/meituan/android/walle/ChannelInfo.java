// Replacement for walle's ChannelInfo (com.meituan.android.walle), a library no registry serves:
// the channel and the extra key/values that ChannelReader read from an APK.
package com.meituan.android.walle;

import java.util.Collections;
import java.util.Map;

public final class ChannelInfo {

    private final String channel;
    private final Map<String, String> extraInfo;

    ChannelInfo(String channel, Map<String, String> extraInfo) {
        this.channel = channel;
        this.extraInfo = Collections.unmodifiableMap(extraInfo);
    }

    /** The "channel" value, or null when the channel JSON has none. */
    public String getChannel() {
        return channel;
    }

    /** Every other key of the channel JSON. */
    public Map<String, String> getExtraInfo() {
        return extraInfo;
    }
}
