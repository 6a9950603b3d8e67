/*
 * Plain holder for the three values the game passes at initialization, each read and written
 * through its own getter and setter.
 */
package com.elteria.paysdk.old.model;

/**
 * 初始化信息：游戏id、渠道id、密钥
 * <p>
 * game_id and channel_id go to the server with every request (BundleParams); app_secret never
 * leaves the client, it only salts the request sign.
 */
public class InitInfo {
    private String game_id;
    private String channel_id;
    /**
     * No setter checks its input, so a null or empty value is stored just as it was given.
     */
    private String app_secret;

    public String getGame_id() {
        return game_id;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public String getApp_secret() {
        return app_secret;
    }

    public void setApp_secret(String app_secret) {
        this.app_secret = app_secret;
    }
}
