// Stand-in for the Baidu/Duoku single-player game SDK (com.duoku.platform.single): not the real SDK.
package com.duoku.platform.single.callback;

/**
 * Answer of every Duoku call: a JSON text whose "function_code" says the result.
 */
public interface IDKSDKCallBack {
    void onResponse(String response);
}
