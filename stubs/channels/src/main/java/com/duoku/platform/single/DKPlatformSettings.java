// Stand-in for the Baidu/Duoku single-player game SDK (com.duoku.platform.single): not the real SDK.
package com.duoku.platform.single;

public class DKPlatformSettings {

    /** Which part of the SDK the game uses; the stand-in only records it. */
    public enum SdkMode {
        SDK_PAY
    }
}
