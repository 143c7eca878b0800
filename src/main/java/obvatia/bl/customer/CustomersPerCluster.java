package obvatia.bl.customer;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;

/**
 * A customers per cluster.
 */
public class CustomersPerCluster extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	/**
	 * Links one customer to one cluster; both stay null until set.
	 */
	private Customer customer;

	/**
	 * New instances start at 'X', and setDbFlag stores any char unchecked.
	 */
	private char dbFlag = 'X';
	private Cluster cluster;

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

	@Override
	public char getDbFlag() {
		return dbFlag;
	}

	@Override
	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}
}
