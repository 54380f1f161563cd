/*
 * Insertion-ordered map of JSON fields. getString returns any value's toString text, and null for
 * a missing or null value.
 */
package lib.json.bridge;

import java.util.LinkedHashMap;

/**
 * JS 传来的 JSON 对象
 */
public class JsonMap extends LinkedHashMap<String, Object> {

    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : value.toString();
    }
}
