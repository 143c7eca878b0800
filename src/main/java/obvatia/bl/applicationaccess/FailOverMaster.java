package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

/**
 * The master record of a cluster (FAILOVERMASTER): which application server is master, and when
 * it last said so (the timestamp), keyed by the cluster ID.
 */
public class FailOverMaster extends PersistentObject {

	private ApplicationServer applicationServer;
	private AppServerCluster appServerCluster;

	/**
	 * The ID is the cluster's, so there is one master record per cluster.
	 */
	public FailOverMaster(long appServerClusterID) {
		super(appServerClusterID);
	}

	public ApplicationServer getApplicationServer() {
		return applicationServer;
	}

	public void setApplicationServer(ApplicationServer applicationServer) {
		this.applicationServer = applicationServer;
	}

	public AppServerCluster getAppServerCluster() {
		return appServerCluster;
	}

	public void setAppServerCluster(AppServerCluster appServerCluster) {
		this.appServerCluster = appServerCluster;
	}

	/**
	 * Clears both links, so a reset record names no master server until one is set.
	 */
	@Override
	public void fillDefaultValues() {
		applicationServer = null;
		appServerCluster = null;
	}
}
