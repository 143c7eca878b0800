package obvatia.proxy;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Finds the remote bridge of an application server in the RMI registry of its name service
 * (host and port), where the server binds it as "RemoteBridge".
 */
public class ProxyAppServerCommon {

	public static final String REMOTE_BRIDGE_NAME = "RemoteBridge";

	/**
	 * A concurrent map, because callers on several threads look up and store bridges at once.
	 */
	private static final Map<String, IRemoteBridge> bridges = new ConcurrentHashMap<>();

	private ProxyAppServerCommon() {
	}

	/**
	 * The remote bridge of the server of the name service at host:port.
	 *
	 * @param useCache true hands out the bridge found before for that address; false looks it up
	 *            again, so that a server that is gone is noticed
	 */
	public static IRemoteBridge retrieveRemoteBridge(boolean useCache, String host, int port) throws NamingException {
		String url = "rmi://" + (host == null || host.trim().isEmpty() ? "localhost" : host.trim()) + ":" + port + "/" + REMOTE_BRIDGE_NAME;
		if (useCache) {
			IRemoteBridge bridge = bridges.get(url);
			if (bridge != null) {
				return bridge;
			}
		}
		IRemoteBridge bridge = (IRemoteBridge) new InitialContext().lookup(url);
		// An uncached lookup also replaces the cached bridge, so later cached calls get the fresh
		// one. A failed lookup throws and leaves the cache unchanged.
		bridges.put(url, bridge);
		return bridge;
	}

	/** The remote bridge through which the server console reaches the ServerMgr of its server. */
	public static IRemoteBridge retreiveRemoteBridgeServerMgr(boolean useCache, String host, int port) throws NamingException {
		return retrieveRemoteBridge(useCache, host, port);
	}
}
