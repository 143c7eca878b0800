package obvatia.loadbalancer;

/**
 * An application server as the load balancer addresses it.
 */
public interface IApplicationServer {

	/**
	 * Keys the master's latest heartbeats and tells the master apart from the other servers.
	 */
	long getID();

	String getServerName();

	int getServerPort();
}
