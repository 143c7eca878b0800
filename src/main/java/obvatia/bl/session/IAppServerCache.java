package obvatia.bl.session;

import obvatia.exceptions.ServerArchipelException;

import java.util.concurrent.ConcurrentMap;

/**
 * The part of the server cache that remote clients read.
 */
public interface IAppServerCache {

	/**
	 * Keyed by system user ID; a ConcurrentMap, so it may be read while it changes.
	 */
	ConcurrentMap<Long, String> getAllSysUsersInfo() throws ServerArchipelException;
}
