package com.belrozo.videobox.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An in-memory cache that holds at most maxSize entries: adding one more drops the one used
 * longest ago.
 */
public class LruMemCache<K, V> extends LinkedHashMap<K, V> {

    private final int maxSize;

    public LruMemCache(int maxSize) {
        super(16, 0.75f, true);
        this.maxSize = maxSize;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > maxSize;
    }
}
