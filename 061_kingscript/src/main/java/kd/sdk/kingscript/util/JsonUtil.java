/*
 * Thin pass-throughs to fastjson's JSON for writing an object as JSON text and parsing array text.
 */
package kd.sdk.kingscript.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

public final class JsonUtil {
    private JsonUtil() {
    }

    public static String toJSONString(Object obj) {
        return JSON.toJSONString(obj);
    }

    public static JSONArray parseArray(String text) {
        return JSON.parseArray(text);
    }
}
