/*
 * Converts between JSON text and Java objects with Gson, creating a new default Gson instance on
 * every call. The object and list parsers catch parse errors and return null instead, while
 * parseJsonToMaps has no catch, so exceptions from Gson reach its caller.
 */
package com.cn.prilaza.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * json解析
 */
public class GSONUtils {
    /**
     * 对象转Json格式字符串
     *
     * @param obj 对象
     * @return String
     */
    public static String parseObjectToJson(Object obj) {

        Gson gson = new GsonBuilder().create();
        return gson.toJson(obj);
    }

    /**
     * Json格式字符串转对象
     *
     * @param strJson 字符串
     * @param cls     对象类型
     * @return
     */
    public static <T extends Object> T parseJsonToObject(String strJson, Class<T> cls) {

        // Stays null for null or empty input and when Gson throws, so callers cannot tell bad JSON
        // from no JSON.
        T t = null;
        if (!TextUtils.isEmpty(strJson)) {
            Gson gson = new GsonBuilder().create();
            try {
                t = gson.fromJson(strJson, cls);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return t;
    }

    /**
     * Josn解析为List<T>
     *
     * @param json
     * @param cls
     * @return
     */
    public static <T> List<T> parseJsonToArray(String json, Class<T> cls) {

        List<T> rets = null;
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new GsonBuilder().create();
            try {
                // getAsJsonArray throws when the top level is not an array, which the outer catch
                // turns into a null result.
                JsonArray array = new JsonParser().parse(json).getAsJsonArray();
                if (null != array) {
                    rets = new ArrayList<T>();
                    for (final JsonElement elem : array) {
                        // The per-element catch skips an element that fails to convert and keeps
                        // the rest, so the list can be shorter than the array; for example [1,"x"]
                        // parsed as Integer yields [1].
                        try {
                            rets.add(gson.fromJson(elem, cls)); // json转对象
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rets;
    }

    /**
     * 解析Json格式的字符串为Map对<String, Object>
     *
     * @param json 字符串
     * @return Map<String, T>
     */
    public static <T> Map<String, T> parseJsonToMaps(String json) {
        // T is erased at runtime, so the map values are whatever Gson builds for untyped JSON, not
        // instances of a class the caller chooses.
        Gson gson = new GsonBuilder().create();
        return gson.fromJson(json, new TypeToken<Map<String, T>>() {
        }.getType());
    }
}
