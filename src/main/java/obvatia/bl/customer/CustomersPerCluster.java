package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A customers per cluster.
 */
public class CustomersPerCluster extends PersistentObject {
	private static final long serialVersionUID = 1L;
	private Cluster cluster;
	private char dbFlag;

	public CustomersPerCluster() {
		super();
	}

	public CustomersPerCluster(long id) {
		super(id);
	}

	public Cluster getCluster() {
		return cluster;
	}

	public void setCluster(Cluster cluster) {
		this.cluster = cluster;
	}

	public char getDbFlag() {
		return dbFlag;
	}

	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}
}
