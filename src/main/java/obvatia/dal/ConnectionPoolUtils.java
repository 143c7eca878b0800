package obvatia.dal;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The transactions that hold a pool connection, by their unique ID.
 */
public final class ConnectionPoolUtils {
	private static final Map<String, Transaction> TRANS_POOL = new ConcurrentHashMap<String, Transaction>();

	public static void addInTransPool(String uniqueID, Transaction trans) {
		// ConcurrentHashMap: any thread may add or remove without locking; a null ID or
		// transaction throws NullPointerException.
		TRANS_POOL.put(uniqueID, trans);
	}

	public static void removeFromTransPool(String uniqueID) {
		TRANS_POOL.remove(uniqueID);
	}

	public static void clearTransPool() {
		TRANS_POOL.clear();
	}
}
