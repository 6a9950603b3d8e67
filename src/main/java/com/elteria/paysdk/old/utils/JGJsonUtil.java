/*
 * Turns a JSON array string into a typed list with Gson.
 */
package com.elteria.paysdk.old.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * JSON 工具
 */
public class JGJsonUtil {

    /**
     * 把 JSON 数组解析为 cls 的列表，如 [{"pay_type":"2","desc":"..."}]
     *
     * @throws com.google.gson.JsonParseException 不是合法的 JSON 数组时
     */
    public static <T> List<T> jsonToList(String json, Class<T> cls) {
        // TypeToken.getParameterized builds List<cls> at run time, because the generic parameter
        // is erased and Gson would otherwise produce maps instead of cls objects.
        return new Gson().fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
    }
}
