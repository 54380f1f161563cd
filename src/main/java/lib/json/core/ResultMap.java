/*
 * Chainable builder of result pairs. toMap returns the live map rather than a copy, so later puts
 * show through.
 */
package lib.json.core;

import java.util.HashMap;
import java.util.Map;

/**
 * 回调结果数据
 */
public class ResultMap {
    private final Map<String, Object> map = new HashMap<>();

    public ResultMap put(String key, Object value) {
        map.put(key, value);
        return this;
    }

    public Map<String, Object> toMap() {
        return map;
    }
}
