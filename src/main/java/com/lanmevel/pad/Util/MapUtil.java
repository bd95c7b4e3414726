/*
 * Single shared helper that joins a parameter map into one string, with keys in sorted order.
 */
package com.lanmevel.pad.Util;

import java.util.Map;
import java.util.TreeMap;

public class MapUtil {

    private static final MapUtil instance = new MapUtil();

    public static MapUtil getInit() {
        return instance;
    }

    /**
     * 按键排序拼成 k1=v1&k2=v2
     */
    public String mapToStringByKey(Map<String, Object> map) {
        StringBuilder builder = new StringBuilder();
        // Copying into a TreeMap sorts the keys, e.g. {b=2, a=1} gives a=1&b=2. A null key throws,
        // and a null value prints as null.
        for (Map.Entry<String, Object> entry : new TreeMap<String, Object>(map).entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return builder.toString();
    }
}
