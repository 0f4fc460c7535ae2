package com.lanbero.gamesdk.common.utils;

import java.util.Map;

/**
 * Reads values out of an Action's extra, which may be null.
 */
public class SafeMap {
    /**
     * The default for a null map, an absent key or a null value. A number is converted to the
     * default's number class (game numbers arrive as Double); any other value is returned as
     * stored.
     */
    @SuppressWarnings("unchecked")
    public static <T> T transformTo(Map<String, ?> map, String key, T defaultValue) {
        Object value = map == null ? null : map.get(key);
        if (value == null) {
            return defaultValue;
        }
        if (value instanceof Number && defaultValue instanceof Number && value.getClass() != defaultValue.getClass()) {
            Number number = (Number) value;
            if (defaultValue instanceof Integer) {
                return (T) Integer.valueOf(number.intValue());
            } else if (defaultValue instanceof Long) {
                return (T) Long.valueOf(number.longValue());
            } else if (defaultValue instanceof Double) {
                return (T) Double.valueOf(number.doubleValue());
            } else if (defaultValue instanceof Float) {
                return (T) Float.valueOf(number.floatValue());
            }
        }
        return (T) value;
    }

    /**
     * The value when it is of the given type, else the default.
     */
    public static <T> T transformTo(Map<String, ?> map, String key, T defaultValue, Class<T> type) {
        Object value = map == null ? null : map.get(key);
        return type.isInstance(value) ? type.cast(value) : defaultValue;
    }
}
