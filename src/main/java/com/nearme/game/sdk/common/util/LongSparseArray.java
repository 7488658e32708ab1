package com.nearme.game.sdk.common.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Values keyed by long, safe to use from the executor threads and the main thread at once.
 */
public class LongSparseArray<E> {

    /**
     * Keys are boxed to Long, and get returns null both for a missing key and for a null value
     * that was stored.
     */
    private final Map<Long, E> values = new HashMap<Long, E>();

    public synchronized void put(long key, E value) {
        values.put(key, value);
    }

    public synchronized E get(long key) {
        return values.get(key);
    }

    public synchronized void remove(long key) {
        values.remove(key);
    }

    public synchronized void clear() {
        values.clear();
    }
}
