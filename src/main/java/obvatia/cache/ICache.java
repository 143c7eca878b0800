package obvatia.cache;

/**
 * A cache of the objects that a transaction has loaded, keyed by their string form.
 */
public interface ICache {
	/** Keeps the object under its string form. */
	void addToCache(Object value);

	/**
	 * The key is matched by its string form, as addToCache keys the objects.
	 */
	boolean isCached(Object key);

	/** Copies the properties of the cached object with the value's key into the value. */
	void copyValues(Object value, long id) throws Exception;
}
