/*
 * Keeps each customer's cluster memberships as CUSTOMERSPERCLUSTER rows, keyed by customer and
 * cluster ID. Each line takes its cluster's ID as its own. The customer is the parent: getParentID
 * gives its ID, or 0 when the line has none. clusterID picks the key from the line's cluster
 * object or, failing that, the line's ID. create, store and remove bind these two keys in the
 * order of their SQL. Reads join the cluster's code and description, and loadInfo picks one
 * customer's row from the rows of a cluster.
 */
package obvatia.dal.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Cluster;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomersPerCluster;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for CUSTOMERSPERCLUSTER rows: the clusters that a customer belongs to, as lines of the customer. A
 * line's ID is its cluster's; a customer is in a cluster once.
 */
@Repository
public final class PDCustomersPerCluster extends PDPOChild<CustomersPerCluster> implements IPDCustomersPerCluster {

	/**
	 * Column 1, the cluster ID, serves both as the line's ID and as its Cluster's ID in read.
	 */
	private static final String COLUMNS = "CPC.CLUSTER_ID, CPC.CUSTOMER_ID, CL.CODE, CL.DESCRIPTION, CPC.SYSTEMUSER_ID, CPC.TIMESTAMP";
	/**
	 * The outer join keeps a membership whose cluster row is missing; code and description then
	 * read as null.
	 */
	private static final String FROM = " from CUSTOMERSPERCLUSTER CPC left outer join CUSTOMERCLUSTER CL on CL.CLUSTER_ID = CPC.CLUSTER_ID";

	public PDCustomersPerCluster() {
		// The parameters are customer, cluster, user and timestamp, in the order create binds
		// them.
		CREATE = "insert into CUSTOMERSPERCLUSTER (CUSTOMER_ID, CLUSTER_ID, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(4) + ")";
		// Only the user and timestamp change; a membership's keys are never updated.
		STORE = "update CUSTOMERSPERCLUSTER set SYSTEMUSER_ID = ?, TIMESTAMP = ? where CUSTOMER_ID = ? and CLUSTER_ID = ?";
		REMOVE = "delete from CUSTOMERSPERCLUSTER where CUSTOMER_ID = ? and CLUSTER_ID = ?";
		REMOVE_ALL = "delete from CUSTOMERSPERCLUSTER where CUSTOMER_ID = ?";
		// Rows are selected by cluster alone, so there is one per customer of the cluster;
		// loadInfo filters them. Ordering by customer ID makes "first customer" mean the lowest
		// ID.
		LOAD = "select " + COLUMNS + FROM + " where CPC.CLUSTER_ID = ? order by CPC.CUSTOMER_ID";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// Both names give the cluster column because a line's ID is its cluster's ID.
		if ("id".equals(property) || "cluster".equals(property))
			return "CPC.CLUSTER_ID";
		if ("customer".equals(property))
			return "CPC.CUSTOMER_ID";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	@Override
	protected long getParentID(PersistentObject po) {
		Customer customer = ((CustomersPerCluster) po).getCustomer();
		// 0 stands for no customer; loadInfo then takes any customer's row.
		return customer == null ? 0 : customer.getID();
	}

	@Override
	protected String getErrorMessage(PersistentObject po) {
		return po.toString();
	}

	private static long clusterID(CustomersPerCluster po) {
		// A cluster with a positive ID wins over the line's ID. For example, cluster 12 on a line
		// with ID 5 gives 12, while a null cluster or cluster ID 0 gives 5.
		return po.getCluster() != null && po.getCluster().getID() > 0 ? po.getCluster().getID() : po.getID();
	}

	/** The customer joins the line's cluster; the line takes the cluster's ID. */
	@Override
	protected long create(PreparedStatement stmt, long parentID, CustomersPerCluster po, long sysUserID) throws Exception {
		long clusterID = clusterID(po);
		stmt.setLong(1, parentID);
		stmt.setLong(2, clusterID);
		stmt.setLong(3, sysUserID);
		stmt.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
		stmt.executeUpdate();
		// After the insert the line's ID becomes the cluster ID, for example 12, even if it held
		// another value before.
		po.setID(clusterID);
		return clusterID;
	}

	@Override
	protected void store(PreparedStatement stmt, long parentID, CustomersPerCluster po, long sysUserID) throws Exception {
		// The order follows STORE: user, timestamp, then customer and cluster for the where
		// clause.
		stmt.setLong(1, sysUserID);
		stmt.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
		stmt.setLong(3, parentID);
		stmt.setLong(4, clusterID(po));
		stmt.executeUpdate();
	}

	@Override
	protected void remove(PreparedStatement stmt, long parentID, CustomersPerCluster po) throws SQLException {
		stmt.setLong(1, parentID);
		stmt.setLong(2, clusterID(po));
		stmt.executeUpdate();
	}

	/** The customer leaves the line's cluster. */
	@Override
	public void remove(CustomersPerCluster po) throws ServerArchipelException {
		// The customer ID and the cluster ID fill REMOVE's two parameters in that order.
		executeSql(REMOVE, getParentID(po), clusterID(po));
	}

	private static CustomersPerCluster read(ResultSet rs) throws SQLException {
		CustomersPerCluster po = new CustomersPerCluster(rs.getLong(1));
		po.setCustomer(new Customer(rs.getLong(2)));
		Cluster cluster = new Cluster(rs.getLong(1));
		cluster.setCode(rs.getString(3));
		cluster.setDescription(rs.getString(4));
		po.setCluster(cluster);
		po.setSystemUserID(rs.getLong(5));
		po.setTimestamp(rs.getTimestamp(6));
		return po;
	}

	/** The line of the object's customer in the cluster of its ID (of the first customer when the object names none). */
	@Override
	public void loadInfo(PreparedStatement stmt, CustomersPerCluster po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			long customerID = getParentID(po);
			while (rs.next()) {
				// Example: cluster 12 has rows for customers 3 and 7. A line naming customer 7
				// takes row 7, and a line naming no customer takes row 3, the first.
				if (customerID <= 0 || rs.getLong(2) == customerID) {
					CustomersPerCluster line = read(rs);
					po.setCustomer(line.getCustomer());
					po.setCluster(line.getCluster());
					po.setSystemUserID(line.getSystemUserID());
					po.setTimestamp(line.getTimestamp());
					// The method returns at the first match; the finally block still closes the
					// result set.
					return;
				}
			}
			// Reached when the cluster has no rows, or none for the line's customer.
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		} finally {
			DbUtils.close(rs);
		}
	}

	/** The customer's clusters by code. */
	@Override
	public List<CustomersPerCluster> loadAll(long customerID) throws ServerArchipelException {
		return queryList("select " + COLUMNS + FROM + " where CPC.CUSTOMER_ID = ? order by CL.CODE", PDCustomersPerCluster::read, customerID);
	}

	/** The lines (CustomersPerCluster) of the customer by their database flag, as storeAll of lines does. */
	@Override
	@SuppressWarnings("unchecked")
	public void storeAll(long customerID, ArrayList customerPerClusterDelete) throws ServerArchipelException {
		// The cast is unchecked, so an element of another type fails only where it is used, not
		// here.
		storeAll(customerID, (List<CustomersPerCluster>) customerPerClusterDelete);
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		// Matching rows are ordered by customer, then by cluster code.
		return queryCriteria("select " + COLUMNS + FROM, sc, "CPC.CUSTOMER_ID, CL.CODE", PDCustomersPerCluster::read);
	}
}
