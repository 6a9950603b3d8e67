/*
 * Holds one module config and its change marker; equality is decided by the MD5 alone, never by
 * comparing the JSON.
 */
package com.veldaro.sdk.core.utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A module config as fetched from the veldaro API: its JSON object and the MD5 of its text. The
 * module configs extend it and read their fields from getMap() after parse().
 */
public class APConfig {

    private final JSONObject configObject;
    private final String configMD5;
    /**
     * Empty until parse() is called; parse replaces the map rather than merging, so keys removed
     * from the JSON disappear.
     */
    private Map<String, Object> map = new HashMap<>();

    public APConfig(JSONObject configObject, String configMD5) {
        // Null arguments are replaced here, so both fields are never null and checkEqual and
        // isNotEmpty need no null checks.
        this.configObject = configObject != null ? configObject : new JSONObject();
        this.configMD5 = configMD5 != null ? configMD5 : "";
    }

    public JSONObject getConfigObject() {
        return configObject;
    }

    public String getConfigMD5() {
        return configMD5;
    }

    /**
     * True when other holds the same config text (same MD5); false for null.
     */
    public boolean checkEqual(APConfig other) {
        return other != null && configMD5.equals(other.getConfigMD5());
    }

    /**
     * Fills getMap() from the JSON object: objects become Map, arrays List, JSON null null.
     */
    public void parse() {
        map = CoreUtils.jsonToMap(configObject);
    }

    public Map<String, Object> getMap() {
        return map;
    }

    /**
     * False until a config has been fetched (or stored by an earlier run).
     */
    public boolean isNotEmpty() {
        // Counts keys, so a stored "{}" also reads as empty.
        return configObject.length() > 0;
    }
}
