package com.belrozo.cmmlib;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

/**
 * App properties by name, kept for the life of the process.
 */
public class ZoomAppPropData {

    private static final ZoomAppPropData instance = new ZoomAppPropData();

    private final Map<String, String> values = new ConcurrentHashMap<>();

    public static ZoomAppPropData getInstance() {
        return instance;
    }

    /** The stored value, or defaultValue when the name has none. */
    public String getValue(String name, String defaultValue) {
        String value = values.get(name);
        return value == null ? defaultValue : value;
    }

    /** A null value removes the name. */
    public void setValue(String name, String value) {
        if (value == null) {
            values.remove(name);
        } else {
            values.put(name, value);
        }
    }
}
