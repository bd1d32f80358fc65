/*
 * Reads single values and lists out of JSON text with one shared Gson instance. Every method
 * returns null rather than throwing on absent or malformed input, so calls can be chained.
 */
package com.welnovo.library.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * json解析工具（Gson）
 */
public class JsonUtil {
    private static Gson gson = new Gson();

    /**
     * 取json中key对应的值，对象和数组返回json字符串；json为空、解析失败或没有该key时返回null
     */
    public static String getKeyFindJsonStr(String json, String key) {
        if (json == null) {
            return null;
        }
        try {
            JsonElement element = JsonParser.parseString(json);
            if (!element.isJsonObject()) {
                return null;
            }
            JsonObject object = element.getAsJsonObject();
            JsonElement value = object.get(key);
            if (value == null || value.isJsonNull()) {
                return null;
            }
            // Primitives lose their quotes, so {"status":1} and {"status":"1"} both give "1".
            // Objects and arrays come back as JSON text for further parsing.
            if (value.isJsonPrimitive()) {
                return value.getAsString();
            }
            return value.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 从整个返回结果中取 results.key 的列表，取不到时返回null
     */
    public static <T> List<T> JsonToArrayList(String json, String key, TypeToken<List<T>> typeToken) {
        // A missing results key gives null here, the next call passes that null through, and the
        // list is null. For {"results":{"list":[...]}} with key "list", the array text reaches
        // toArrayList.
        String results = getKeyFindJsonStr(json, "results");
        return toArrayList(getKeyFindJsonStr(results, key), typeToken);
    }

    /**
     * json数组转为列表，解析失败时返回null
     */
    public static <T> List<T> toArrayList(String jsonArray, TypeToken<List<T>> typeToken) {
        if (jsonArray == null) {
            return null;
        }
        try {
            // The TypeToken carries the element type that type erasure would otherwise drop.
            return gson.fromJson(jsonArray, typeToken.getType());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * json转为实体，json为空或解析失败时返回null
     */
    public static <T> T toEntity(String json, Class<T> clazz) {
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }
}
