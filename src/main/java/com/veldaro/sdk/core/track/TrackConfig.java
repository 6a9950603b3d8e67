/*
 * Reads the tracking module's settings from the locally stored module config and exposes them as
 * typed values with fallbacks. getInstance reloads the stored config on every call and rebuilds
 * the cached TrackConfig only when the stored MD5 differs from the cached one. Callers therefore
 * see the latest saved config without an unchanged one being parsed again. Every getter reads the
 * map filled by parse(), and the numeric settings go through getInt.
 */
package com.veldaro.sdk.core.track;

import android.content.Context;

import com.veldaro.sdk.core.utils.APConfig;
import com.veldaro.sdk.core.utils.CoreUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The tracking module's config ("TrackingConfig"):
 * td (1 = TalkingData on), td_id, report (1 = upload records), report_api, report_interval
 * (seconds between uploads), report_codes (the codes kept; none or empty keeps all), max_size
 * (records kept before new ones are dropped).
 */
public class TrackConfig extends APConfig {
    public final static String TAG = "TrackConfig";
    private final static String CONFIG_NAME = "TrackingConfig";

    /**
     * Used while the config is missing or holds no usable value.
     */
    private final static int DEFAULT_REPORT_INTERVAL = 60;
    private final static int DEFAULT_MAX_SIZE = 1000;

    /**
     * Shared across calls of getInstance and guarded by its class lock; null until the first call.
     */
    private static TrackConfig cachedConfig;

    public TrackConfig(JSONObject configObject, String configMD5) {
        super(configObject, configMD5);
    }

    public static synchronized TrackConfig getInstance(Context context) {
        APConfig config = CoreUtils.loadConfigFromLocal(context, CONFIG_NAME);
        if (!config.checkEqual(cachedConfig)) {
            // loadConfigFromLocal returns a plain APConfig, so its object and MD5 are passed into
            // a new TrackConfig, which is parsed before it replaces the cache.
            TrackConfig trackConfig = new TrackConfig(config.getConfigObject(), config.getConfigMD5());
            trackConfig.parse();
            cachedConfig = trackConfig;
        }
        return cachedConfig;
    }

    public boolean isTdOpen() {
        return getInt("td", 0) >= 1;
    }

    public String getTdId() {
        Object value = getMap().get("td_id");
        return value != null ? value.toString().trim() : null;
    }

    public boolean isReportEnabled() {
        return getInt("report", 0) >= 1;
    }

    public String getReportApi() {
        Object value = getMap().get("report_api");
        return value != null ? value.toString().trim() : null;
    }

    /**
     * Seconds between two uploads; 60 when missing or not positive.
     */
    public int getReportInterval() {
        int interval = getInt("report_interval", DEFAULT_REPORT_INTERVAL);
        return interval > 0 ? interval : DEFAULT_REPORT_INTERVAL;
    }

    /**
     * Number of stored records above which new ones are dropped; 1000 when missing or negative.
     */
    public int getMaxSize() {
        int maxSize = getInt("max_size", DEFAULT_MAX_SIZE);
        return maxSize >= 0 ? maxSize : DEFAULT_MAX_SIZE;
    }

    /**
     * The codes to keep, or null when the config names none (every code is kept).
     */
    public List<Integer> getReportCodes() {
        Object value = getMap().get("report_codes");
        // A missing key, a JSON null or a scalar value gives null; an array, even an empty one,
        // gives a list.
        if (!(value instanceof List)) {
            return null;
        }
        List<Integer> codes = new ArrayList<>();
        for (Object code : (List) value) {
            try {
                // Entries are read as text, so 55009 and "55009" both give 55009; a null entry or
                // "abc" throws and is skipped.
                codes.add(Integer.parseInt(code.toString().trim()));
            } catch (Exception e) {
                // an entry that is not a number is skipped
            }
        }
        return codes;
    }

    private int getInt(String key, int defaultValue) {
        Object value = getMap().get(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            // Parsing as double accepts "1", 1 and "1.0" alike; the cast truncates, so 2.7 gives
            // 2, and values past the int range clamp to its bounds.
            return (int) Double.parseDouble(value.toString().trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
