package obvatia.cache;

import obvatia.bl.PersistentObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The caches of one transaction (Transaction.startCaching), by number; while caching is on, the
 * delegates copy an object of a cacheable class that the transaction has already loaded from the
 * objects cache instead of reading it again.
 */
public class CacheManager {

	/** The calls for which a transaction was asked to cache (Transaction.startCaching with a WHEN_CALL). */
	public enum WHEN_CALL {
	}

	/** Makes every persistent object cacheable. */
	public static final List<Class<?>> OBJECTS = Collections.<Class<?>>singletonList(PersistentObject.class);

	/** The number of the cache of the objects loaded by the delegates. */
	public static final int OBJECTS_CACHE = 0;

	/**
	 * Guarded by this manager's lock, as are the methods that change it.
	 */
	private final Map<Integer, ObjectsCache> caches = new HashMap<Integer, ObjectsCache>();
	private boolean enabled = false;

	/** The cache with the number, made (with this manager's state) at the first call. */
	public synchronized ObjectsCache getCache(int number) {
		ObjectsCache cache = caches.get(number);
		if (cache == null) {
			cache = new ObjectsCache();
			// A cache made later takes the current state, so it matches the caches made before it.
			cache.setCacheEnabled(enabled);
			caches.put(number, cache);
		}
		return cache;
	}

	public synchronized void setEnabled(boolean enabled) {
		this.enabled = enabled;
		for (ObjectsCache cache : caches.values())
			cache.setCacheEnabled(enabled);
	}

	/**
	 * Both go to the objects cache only, which is made on first use.
	 */
	public void setCacheableObjects(List<Class<?>> cacheableObjects) {
		getCache(OBJECTS_CACHE).setCacheableObjects(cacheableObjects);
	}

	public void removeCacheableObjects(List<Class<?>> cacheableObjects) {
		getCache(OBJECTS_CACHE).removeCacheableObjects(cacheableObjects);
	}

	/**
	 * Whether objects of the class are cached: while caching is on, when the class or one of its
	 * superclasses is cacheable.
	 */
	public boolean isCacheable(Object value) {
		// Disabled caching and a null value both answer false.
		if (!enabled || value == null)
			return false;
		// isInstance also matches subclasses, so with OBJECTS every PersistentObject is cacheable.
		for (Class<?> c : getCache(OBJECTS_CACHE).getCacheableObjects()) {
			if (c.isInstance(value))
				return true;
		}
		return false;
	}

	/** Empties every cache (which also switches them off). */
	public synchronized void clear() {
		// The manager's flag keeps its value, and only setEnabled switches the caches on again.
		for (ObjectsCache cache : caches.values())
			cache.clear();
	}
}
