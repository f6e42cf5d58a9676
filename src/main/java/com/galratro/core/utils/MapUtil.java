/*
 * Returns a new TreeMap copy ordered by natural string key order, leaving the input map unchanged.
 */
package com.galratro.core.utils;

import java.util.Map;
import java.util.TreeMap;

public class MapUtil {
    /**
     * 按 key 的字典序排序
     */
    public static Map<String, Object> sortMapByKey(Map<String, Object> map) {
        return new TreeMap<>(map);
    }
}
