/*
 * A mutable pair of an application server and its status, filled through the setters and
 * serialized as an IHeartBeat between the master and slaves of a cluster.
 */
package obvatia.loadbalancer;

/**
 * The heartbeat of one application server.
 */
public class HeartBeat implements IHeartBeat {
	private static final long serialVersionUID = 1L;

	private IApplicationServer appServer;
	private HeartBeatStatus status;

	@Override
	public IApplicationServer getAppServer() {
		return appServer;
	}

	public void setAppServer(IApplicationServer appServer) {
		this.appServer = appServer;
	}

	@Override
	public HeartBeatStatus getStatus() {
		return status;
	}

	public void setStatus(HeartBeatStatus status) {
		this.status = status;
	}
}
