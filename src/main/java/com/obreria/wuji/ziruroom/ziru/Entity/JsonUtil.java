package com.obreria.wuji.ziruroom.ziru.Entity;

import com.google.gson.Gson;

/**
 * JSON 转对象
 */
public class JsonUtil {

    private static final Gson gson = new Gson();

    /**
     * 解析 JSON，空串或 null 返回 null
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        return gson.fromJson(json, clazz);
    }
}
