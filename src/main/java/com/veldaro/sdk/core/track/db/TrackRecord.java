/*
 * A plain holder for one tracked event, every field kept as text so it maps straight onto the TEXT
 * columns of TrackStore.
 */
package com.veldaro.sdk.core.track.db;

/**
 * One tracked event as stored in TrackStore.
 */
public class TrackRecord {
    /**
     * TrackStore.toValues and getAll copy all six fields column by column; a new field needs a
     * column there too, and a schema change through DB_VERSION drops the stored rows in onUpgrade.
     */
    private String type;
    private String code;
    private String msg;
    private String tag;
    private String info;
    private String timestamp;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * Milliseconds since the epoch, as text.
     */
    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
