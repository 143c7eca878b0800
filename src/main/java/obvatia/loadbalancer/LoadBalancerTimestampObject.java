package obvatia.loadbalancer;

import java.sql.Timestamp;

/**
 * The last access time that the master saw for a monitored process, and whether the process is
 * to be killed when the next check finds no newer access.
 */
public class LoadBalancerTimestampObject {

	/**
	 * Both fields are final, so a change means putting a new object into the map.
	 */
	private final Timestamp timestamp;
	private final boolean shouldKill;

	public LoadBalancerTimestampObject(Timestamp timestamp, boolean shouldKill) {
		this.timestamp = timestamp;
		this.shouldKill = shouldKill;
	}

	public Timestamp getTimestamp() {
		return timestamp;
	}

	public boolean isShouldKill() {
		return shouldKill;
	}
}
