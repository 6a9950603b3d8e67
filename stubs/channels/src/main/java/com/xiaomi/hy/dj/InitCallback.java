// Stand-in for the Xiaomi single-player game SDK (com.xiaomi.hy.dj): not the real SDK.
package com.xiaomi.hy.dj;

/**
 * Result of HyDJ.init.
 */
public interface InitCallback {
    void onInitCompleted();

    void onInitFail(String errMsg);
}
