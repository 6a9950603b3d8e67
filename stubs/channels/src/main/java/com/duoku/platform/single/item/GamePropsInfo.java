// Stand-in for the Baidu/Duoku single-player game SDK (com.duoku.platform.single): not the real SDK.
package com.duoku.platform.single.item;

/**
 * The item to pay for: the game's props id and the game's own data (its order id), which the
 * pay answer echoes as "order_id".
 */
public class GamePropsInfo {
    private final String propsId;
    private final String userdata;

    public GamePropsInfo(String propsId, String userdata) {
        this.propsId = propsId;
        this.userdata = userdata;
    }

    public String getPropsId() {
        return propsId;
    }

    public String getUserdata() {
        return userdata;
    }
}
