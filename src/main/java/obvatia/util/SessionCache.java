package obvatia.util;

import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Values kept for the current session (for example a list loaded once per session), under a
 * class and a name; they go with the session.
 */
public class SessionCache {
	/**
	 * Weak keys: a session's values go once nothing else holds the session, so a value that refers
	 * to its session keeps the entry alive. The map is not thread-safe, hence the locks.
	 */
	private static final Map<Session, Map<String, Object>> VARIABLES = new WeakHashMap<Session, Map<String, Object>>();

	private SessionCache() {
	}

	private static String key(Class<?> owner, String name) {
		// The class name keeps equal names from two owners apart.
		return owner.getName() + "#" + name;
	}

	public static void setSessionVariable(Class<?> owner, String name, Object value) {
		Session session = ServerSessionMgr.getCurrentSession();
		synchronized (VARIABLES) {
			Map<String, Object> variables = VARIABLES.get(session);
			if (variables == null) {
				variables = new HashMap<String, Object>();
				VARIABLES.put(session, variables);
			}
			variables.put(key(owner, name), value);
		}
	}

	/** The value set for the current session, or null. */
	public static Object getSessionVariable(Class<?> owner, String name) {
		Session session = ServerSessionMgr.getCurrentSession();
		synchronized (VARIABLES) {
			Map<String, Object> variables = VARIABLES.get(session);
			return variables == null ? null : variables.get(key(owner, name));
		}
	}
}
