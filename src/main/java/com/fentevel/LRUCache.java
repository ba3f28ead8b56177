package com.fentevel;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Memory cache of at most capacity entries. The least recently used entry is dropped first. Null
 * values are kept like any other value.
 */
public class LRUCache<K, V> {
	private final LinkedHashMap<K, V> mMap;

	public LRUCache(final int capacity) {
		mMap = new LinkedHashMap<K, V>(capacity, 0.75f, true) {
			@Override
			protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
				return size() > capacity;
			}
		};
	}

	public synchronized V get(K key) {
		return mMap.get(key);
	}

	public synchronized void put(K key, V value) {
		mMap.put(key, value);
	}
}
