package obvatia.dal.customer.containerbilling;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.containerbilling.ContainerBillPerCustomer;
import obvatia.bl.customer.containerbilling.ContainerRent;
import obvatia.bl.delivery.Container;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for CONTAINERRENT rows: the rent of a container (CONTAINER_ID) under a container bill of a
 * customer (CONTAINERBILLPERCUSTOMER_ID) at a distribution point (DISTRIBUTIONPOINT_LINK_ID), from its delivery date
 * (DELIVERYDATE) until its return date (RETURNDATE, null while the container is still out), as PDContainerCharge keeps
 * the container's delivery and return charges.
 */
@Repository
public final class PDContainerRent extends PersistenceDelegate<ContainerRent> implements IPDContainerRent {

	/**
	 * RETURNDATE is not in these columns, so create, store and load never write or read it. Only
	 * updateContainerRentReturnDate sets it, and store leaves it as it is.
	 */
	private static final String COLUMNS = "CONTAINERRENT_ID, CONTAINER_ID, CONTAINERBILLPERCUSTOMER_ID, DISTRIBUTIONPOINT_LINK_ID, DELIVERYDATE, "
			+ "SYSTEMUSER_ID, TIMESTAMP";

	/** Stay type and number of the stay "on site at customer" (as ContainerBillPerCustomerProcessing looks it up). */
	private static final int STAYTYPE_CONTAINER = 2;
	private static final int STAYNR_ON_SITE_AT_CUSTOMER = 21;

	public PDContainerRent() {
		// Seven placeholders, one per column in COLUMNS. bindValues must bind them in this same
		// order.
		CREATE = "insert into CONTAINERRENT (" + COLUMNS + ") values (" + getParams(7) + ")";
		LOAD = "select " + COLUMNS + " from CONTAINERRENT where CONTAINERRENT_ID = ?";
		STORE = "update CONTAINERRENT set CONTAINER_ID = ?, CONTAINERBILLPERCUSTOMER_ID = ?, DISTRIBUTIONPOINT_LINK_ID = ?, DELIVERYDATE = ?, "
				+ "SYSTEMUSER_ID = ?, TIMESTAMP = ? where CONTAINERRENT_ID = ?";
		REMOVE = "delete from CONTAINERRENT where CONTAINERRENT_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, ContainerRent containerRent, long sysUserID) throws Exception {
		// The ID comes from the table's next-ID source before the insert, and it is set on the
		// object before execute runs.
		long id = getTableNextID(Transaction.getConnection(), "CONTAINERRENT");
		containerRent.setID(id);
		stmt.setLong(1, id);
		bindValues(stmt, 2, containerRent, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, ContainerRent containerRent, long sysUserID) throws Exception {
		int index = bindValues(stmt, 1, containerRent, sysUserID);
		stmt.setLong(index, containerRent.getID());
		// A zero row count raises NO_DATA_FOUND, so storing a rent that no longer exists fails
		// instead of doing nothing.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	/**
	 * This returns the next free index. Starting at 2 in create it returns 8; starting at 1 in
	 * store it returns 7, the index of the ID in the where clause.
	 */
	private int bindValues(PreparedStatement stmt, int index, ContainerRent containerRent, long sysUserID) throws SQLException {
		stmt.setLong(index++, containerRent.getContainer().getID());
		stmt.setLong(index++, containerRent.getContainerBillPerCustomer().getID());
		stmt.setLong(index++, containerRent.getDistributionPointID());
		stmt.setDate(index++, containerRent.getDeliveryDate());
		// The user and timestamp come from the arguments and the clock, never from the object, so
		// every write overwrites them.
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, Timestamp.valueOf(LocalDateTime.now()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, ContainerRent containerRent) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, containerRent.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			read(rs, containerRent);
		} finally {
			DbUtils.close(rs);
		}
	}

	private static ContainerRent read(ResultSet rs, ContainerRent containerRent) throws SQLException {
		containerRent.setID(rs.getLong(1));
		// The container and the bill are ID-only objects; nothing else of them is loaded.
		containerRent.setContainer(new Container(rs.getLong(2)));
		containerRent.setContainerBillPerCustomer(new ContainerBillPerCustomer(rs.getLong(3)));
		containerRent.setDistributionPointID(rs.getLong(4));
		containerRent.setDeliveryDate(rs.getDate(5));
		containerRent.setSystemUserID(rs.getLong(6));
		containerRent.setTimestamp(rs.getTimestamp(7));
		return containerRent;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<ContainerRent> al = new ArrayList<ContainerRent>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// With no criteria every row is read. Rows are always in ID order.
			stmt = con.prepareStatement("select " + COLUMNS + " from CONTAINERRENT" + (sqlWhere != null ? " where " + sqlWhere : "")
					+ " order by CONTAINERRENT_ID");
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new ContainerRent()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	// runs an update or delete with the values as its parameters, in order
	private void execute(String sql, Object... values) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			for (int i = 0; i < values.length; i++) {
				stmt.setObject(i + 1, values[i]);
			}
			// The row count is ignored: unlike store, an update or delete that matches nothing
			// raises no error.
			stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	/**
	 * Stores the rent over the container's rent under the same bill with the same delivery date, where there is one;
	 * else creates it.
	 */
	@Override
	public void createOrUpdateContainerRent(ContainerRent containerRent) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		long existingID = -1;
		try {
			stmt = con.prepareStatement("select CONTAINERRENT_ID from CONTAINERRENT where CONTAINER_ID = ? and CONTAINERBILLPERCUSTOMER_ID = ? "
					+ "and DELIVERYDATE = ? order by CONTAINERRENT_ID desc");
			stmt.setLong(1, containerRent.getContainer().getID());
			stmt.setLong(2, containerRent.getContainerBillPerCustomer().getID());
			stmt.setDate(3, containerRent.getDeliveryDate());
			rs = stmt.executeQuery();
			// If several rows match, the highest ID is taken. An ID of 0 or below counts as no
			// match.
			if (rs.next()) {
				existingID = rs.getLong(1);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		if (existingID > 0) {
			containerRent.setID(existingID);
			store(containerRent);
		} else {
			create(containerRent);
		}
	}

	/**
	 * Starts a rent, from today or from the bill's first active day when that is later, for each container of the bill's
	 * container type that stands on site at a distribution point of the bill's customer (the stay "on site at
	 * customer") and has no open rent yet.
	 */
	@Override
	public void startRentForContainersOnSite(ContainerBillPerCustomer cbpc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<ContainerRent> rents = new ArrayList<ContainerRent>();
		Date today = Date.valueOf(LocalDate.now());
		// This is the later of the active date and today, or today when the active date is null.
		// With today the 10th, an active date of the 15th gives the 15th, and the 5th gives the
		// 10th.
		Date startDate = cbpc.getDateActive() != null && ABSDateUtils.compareSQLDates(cbpc.getDateActive(), today) > 0 ? cbpc.getDateActive() : today;
		try {
			stmt = con.prepareStatement(onSiteContainersSql("C.CONTAINER_ID, C.DISTRIBUTIONPOINT_ID")
					+ " and not exists (select 1 from CONTAINERRENT CR where CR.CONTAINER_ID = C.CONTAINER_ID and CR.RETURNDATE is null)");
			bindOnSiteContainers(stmt, cbpc);
			rs = stmt.executeQuery();
			while (rs.next()) {
				ContainerRent containerRent = new ContainerRent();
				containerRent.setContainer(new Container(rs.getLong(1)));
				containerRent.setDistributionPointID(rs.getLong(2));
				containerRent.setContainerBillPerCustomer(cbpc);
				containerRent.setDeliveryDate(startDate);
				rents.add(containerRent);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		// The inserts run only after the select's result set and statement are closed.
		for (ContainerRent containerRent : rents) {
			create(containerRent);
		}
	}

	// the containers of the bill's container type on site at a distribution point of the bill's customer
	private static String onSiteContainersSql(String columns) {
		return "select " + columns + " from CONTAINER C join STAY S on S.STAY_ID = C.STAY_ID join DISTRIBUTIONPOINT DP "
				+ "on DP.DISTRIBUTIONPOINT_ID = C.DISTRIBUTIONPOINT_ID join DEPARTMENT D on D.DEPARTMENT_ID = DP.DEPARTMENT_ID "
				+ "where S.STAYTYPE = ? and S.STAYNR = ? and D.CUSTOMER_ID = ? and C.CONTAINERTYPE_ID = ?";
	}

	/**
	 * The binding order must follow the placeholders in onSiteContainersSql. The update below
	 * binds the same four values by hand at 5 to 8.
	 */
	private static int bindOnSiteContainers(PreparedStatement stmt, ContainerBillPerCustomer cbpc) throws SQLException {
		int index = 1;
		stmt.setInt(index++, STAYTYPE_CONTAINER);
		stmt.setInt(index++, STAYNR_ON_SITE_AT_CUSTOMER);
		stmt.setLong(index++, cbpc.getCustomer().getID());
		stmt.setLong(index++, cbpc.getContainerType().getID());
		return index;
	}

	@Override
	public void updateContainerRentReturnDate(long previousContainerRentID, Date calculatedContainerReturnDate) throws ServerArchipelException {
		execute("update CONTAINERRENT set RETURNDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CONTAINERRENT_ID = ?", calculatedContainerReturnDate,
				Long.valueOf(getSysUserID()), Timestamp.valueOf(LocalDateTime.now()), Long.valueOf(previousContainerRentID));
	}

	/**
	 * Puts the open rents of the containers that stand on site at the bill's customer, of the bill's container type,
	 * under the bill, before startRentForContainersOnSite starts a rent for the others.
	 */
	@Override
	public void updateContainerRentWhenStartingRentForOnSiteContainers(ContainerBillPerCustomer cbpc) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("update CONTAINERRENT CR set CR.CONTAINERBILLPERCUSTOMER_ID = ?, CR.SYSTEMUSER_ID = ?, "
					+ "CR.TIMESTAMP = ? where CR.RETURNDATE is null and CR.CONTAINERBILLPERCUSTOMER_ID <> ? and CR.CONTAINER_ID in ("
					+ onSiteContainersSql("C.CONTAINER_ID") + ")");
			stmt.setLong(1, cbpc.getID());
			stmt.setLong(2, getSysUserID());
			stmt.setTimestamp(3, Timestamp.valueOf(LocalDateTime.now()));
			stmt.setLong(4, cbpc.getID());
			stmt.setInt(5, STAYTYPE_CONTAINER);
			stmt.setInt(6, STAYNR_ON_SITE_AT_CUSTOMER);
			stmt.setLong(7, cbpc.getCustomer().getID());
			stmt.setLong(8, cbpc.getContainerType().getID());
			stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	/**
	 * Deletes the container's last rent (highest ID) delivered today, which a consecutive scan on site replaces.
	 */
	@Override
	public void deleteLastRecordFromTodayForContainer(long containerID) throws ServerArchipelException {
		Date today = Date.valueOf(LocalDate.now());
		// With no rent delivered today the subquery gives null and nothing is deleted. Today comes
		// from the server clock, and rents of any bill can match.
		execute("delete from CONTAINERRENT where CONTAINERRENT_ID = (select max(CONTAINERRENT_ID) from CONTAINERRENT where CONTAINER_ID = ? "
				+ "and DELIVERYDATE = ?)", Long.valueOf(containerID), today);
	}

	/**
	 * The container's latest rent that has no return date yet, with the customer of its bill, or null. From a packing
	 * note only a rent delivered before today counts; otherwise one of today counts too (as
	 * PDContainerCharge.getPreviousContainerDeliveryWithNoReturn).
	 */
	@Override
	public ContainerRent getPreviousContainerRentWithNoReturnDate(long containerID, boolean isFromPackingNote) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ContainerRent containerRent = null;
		try {
			stmt = con.prepareStatement("select CR.CONTAINERRENT_ID, CR.CONTAINER_ID, CR.CONTAINERBILLPERCUSTOMER_ID, CR.DISTRIBUTIONPOINT_LINK_ID, "
					+ "CR.DELIVERYDATE, CR.SYSTEMUSER_ID, CR.TIMESTAMP, CBPC.CUSTOMER_ID from CONTAINERRENT CR join CONTAINERBILLPERCUSTOMER CBPC "
					+ "on CBPC.CONTAINERBILLPERCUSTOMER_ID = CR.CONTAINERBILLPERCUSTOMER_ID where CR.CONTAINER_ID = ? and CR.RETURNDATE is null "
					+ (isFromPackingNote ? "and CR.DELIVERYDATE < ? " : "and CR.DELIVERYDATE <= ? ") + "order by CR.DELIVERYDATE desc, CR.CONTAINERRENT_ID desc");
			stmt.setLong(1, containerID);
			stmt.setDate(2, Date.valueOf(LocalDate.now()));
			rs = stmt.executeQuery();
			// Only the first row, the latest delivery date and then the highest ID, is read.
			// Column 8 fills in the bill's customer as an ID-only object.
			if (rs.next()) {
				containerRent = read(rs, new ContainerRent());
				containerRent.getContainerBillPerCustomer().setCustomer(new Customer(rs.getLong(8)));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return containerRent;
	}

	/**
	 * Deletes the container's rents delivered on the date and at the distribution point of a packing note of the route
	 * control (as PDContainerCharge.deleteContainerChargesForRouteControlAndContainer does with its charges).
	 */
	@Override
	public void deleteContainerRentsForRouteControlAndContainer(long routeControlID, long containerID) throws ServerArchipelException {
		// A rent matches when its delivery date and distribution point equal those of any packing
		// note of the route control. No route control ID is stored on the rent.
		execute("delete from CONTAINERRENT where CONTAINER_ID = ? and exists (select 1 from PACKINGNOTE PN where PN.ROUTECONTROL_ID = ? "
				+ "and PN.DELIVERYDATE = CONTAINERRENT.DELIVERYDATE and PN.DISTRIBUTIONPOINT_ID = CONTAINERRENT.DISTRIBUTIONPOINT_LINK_ID)",
				Long.valueOf(containerID), Long.valueOf(routeControlID));
	}
}
