package obvatia.bl.applicationaccess;

/**
 * An application server as member of a cluster (APPSERVERCLUSTERCONTENT). Its ID is the ID of
 * the application server; the actual status is what the load balancer master last saw of it:
 * 1 connectable slave, 2 not connectable, 3 the master itself, 4 not started, 5 no status,
 * 6 shut down.
 */
public class AppServerClusterContent extends ApplicationServer {

	private AppServerCluster appServerCluster;
	/**
	 * One of the codes 1 to 6 in the class comment; it is 0 until set, which is none of them.
	 */
	private int actualStatus;

	public AppServerClusterContent() {
		super();
	}

	/**
	 * The ID is that of the application server, so both share one key.
	 */
	public AppServerClusterContent(long applicationServerID) {
		super(applicationServerID);
	}

	public AppServerCluster getAppServerCluster() {
		return appServerCluster;
	}

	public void setAppServerCluster(AppServerCluster appServerCluster) {
		this.appServerCluster = appServerCluster;
	}

	public int getActualStatus() {
		return actualStatus;
	}

	public void setActualStatus(int actualStatus) {
		this.actualStatus = actualStatus;
	}
}
