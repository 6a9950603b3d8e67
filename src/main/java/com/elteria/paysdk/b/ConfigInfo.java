/*
 * Plain mutable holder for an app id, key, channel id, server and order URLs, and a version
 * string. Each field has a getter and a setter with no checks, so any field stays null until it is
 * set.
 */
package com.elteria.paysdk.b;

public class ConfigInfo {
    private String appId;
    private String appKey;
    private String channelId;
    private String serverUrl;
    private String orderUrl;

    /**
     * Has no default value; getVersion returns null until setVersion is called.
     */
    private String version;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getOrderUrl() {
        return orderUrl;
    }

    public void setOrderUrl(String orderUrl) {
        this.orderUrl = orderUrl;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
