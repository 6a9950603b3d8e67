/*
 * Reads JSON fields without throwing; the numeric string "3.9" and the number 3.9 both give 3.
 */
package com.veldaro.sdk.core.utils;

import org.json.JSONObject;

/**
 * Lenient readers of JSON fields.
 */
public class JSONUtils {

    /**
     * The field as an int (numbers and numeric strings); 0 when the object is null or the field
     * is missing or not numeric.
     */
    public static int getInt(JSONObject object, String key) {
        if (object == null) {
            return 0;
        }
        return object.optInt(key, 0);
    }
}
