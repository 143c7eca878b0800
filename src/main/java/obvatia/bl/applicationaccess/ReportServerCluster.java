package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

/**
 * A cluster of report servers to which dialogs and workstations send their reports.
 */
public class ReportServerCluster extends PersistentObject {

	/**
	 * A cluster carries nothing but its ID.
	 */
	public ReportServerCluster() {
		this(-1L);
	}

	public ReportServerCluster(long reportServerClusterID) {
		super(reportServerClusterID);
	}
}
