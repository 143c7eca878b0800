package obvatia.loadbalancer;

import java.io.Serializable;

/**
 * What the master and the slaves of a cluster tell each other on every poll: the server and its
 * status.
 */
public interface IHeartBeat extends Serializable {

	IApplicationServer getAppServer();

	/**
	 * May be null; chooseApplicationServer then counts the server's load as 0.
	 */
	HeartBeatStatus getStatus();
}
