package obvatia.util;

import java.util.Collection;

/**
 * Null-safe tests on collections.
 */
public class ABSCollectionsUtils {
	private ABSCollectionsUtils() {
	}

	/** True for null or an empty collection. */
	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	/**
	 * The negation of isEmpty: true only for a non-null collection with at least one element.
	 */
	public static boolean isNotEmpty(Collection<?> collection) {
		return !isEmpty(collection);
	}
}
