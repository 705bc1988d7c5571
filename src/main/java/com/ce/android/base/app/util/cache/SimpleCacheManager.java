package com.ce.android.base.app.util.cache;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A small in-memory cache shared by the screens (user details and the like). An entry lives for
 * the time to live; past the maximum length the least recently used entry is dropped.
 */
public class SimpleCacheManager {

    private final long timeToLiveMillis;
    private final LinkedHashMap<String, Entry> entries;

    private static class Entry {
        final Object value;
        final long expiresAt;

        Entry(Object value, long expiresAt) {
            this.value = value;
            this.expiresAt = expiresAt;
        }
    }

    public SimpleCacheManager(int timeToLiveSeconds, final int maxLength) {
        this.timeToLiveMillis = timeToLiveSeconds * 1000L;
        this.entries = new LinkedHashMap<String, Entry>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, Entry> eldest) {
                return size() > maxLength;
            }
        };
    }

    public synchronized void put(String key, Object value) {
        entries.put(key, new Entry(value, System.currentTimeMillis() + timeToLiveMillis));
    }

    /** Keeps a copy of the list, so later changes to it stay out of the cache. */
    public synchronized void putList(String key, List<?> list) {
        put(key, new ArrayList<>(list));
    }

    /** The value under the key, or null when there is none or it has expired. */
    public synchronized Object get(String key) {
        Entry entry = entries.get(key);
        if (entry == null) {
            return null;
        }
        if (entry.expiresAt < System.currentTimeMillis()) {
            entries.remove(key);
            return null;
        }
        return entry.value;
    }

    public synchronized boolean contains(String key) {
        return get(key) != null;
    }

    public synchronized void cleanupCache() {
        entries.clear();
    }
}
