/*
 * Stores a customer's delivery points as DELIVERYPOINT rows. The constructor sets the SQL, with
 * COLUMNS serving directly as the insert's column list. create and store bind through bindValues,
 * and loadInfo and select read rows back through read. All three use the column order of COLUMNS.
 * Customer and delivery address may be null, and the two flags are stored as "Y"/"N". select runs
 * any query that returns COLUMNS: leading ID parameters first, then the criteria. getCollection
 * and both lookups are built on it.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.Address;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for DELIVERYPOINT rows: the places where a customer's goods are delivered (code, description,
 * delivery address, sort address for the route planning, break times, active, consignment note by e-mail).
 * Distribution points refer to them through DISTRIBUTIONPOINT.DELIVERYPOINT_ID.
 */
@Repository
public final class PDDeliveryPoint extends PersistenceDelegate<DeliveryPoint> implements IPDDeliveryPoint {

	/**
	 * CREATE, bindValues and read all depend on this order of 12 columns; changing it means
	 * changing all three.
	 */
	private static final String COLUMNS = "DELIVERYPOINT_ID, CODE, DESCRIPTION, CUSTOMER_ID, DELIVERYADDRESS_ID, SORTADDRESS, BREAKSTARTTIME, BREAKENDTIME, ACTIVE, CONSIGNMENTNOTETOEMAIL, SYSTEMUSER_ID, TIMESTAMP";

	public PDDeliveryPoint() {
		// The insert lists COLUMNS itself, so getParams(12) must match its count of 12.
		CREATE = "insert into DELIVERYPOINT (" + COLUMNS + ") values (" + getParams(12) + ")";
		LOAD = "select " + COLUMNS + " from DELIVERYPOINT where DELIVERYPOINT_ID = ?";
		// The set list follows bindValues from CODE on, so the row ID is parameter 12.
		STORE = "update DELIVERYPOINT set CODE = ?, DESCRIPTION = ?, CUSTOMER_ID = ?, DELIVERYADDRESS_ID = ?, SORTADDRESS = ?, BREAKSTARTTIME = ?, BREAKENDTIME = ?, ACTIVE = ?, CONSIGNMENTNOTETOEMAIL = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where DELIVERYPOINT_ID = ?";
		REMOVE = "delete from DELIVERYPOINT where DELIVERYPOINT_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, DeliveryPoint po, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "DELIVERYPOINT");
		po.setID(id);
		stmt.setLong(1, id);
		// Values start at 2 after the ID; from there bindValues fills parameters 2 to 12.
		bindValues(stmt, 2, po, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, DeliveryPoint po, long sysUserID) throws Exception {
		// From 1, bindValues fills parameters 1 to 11 and returns 12, the where-clause ID.
		int index = bindValues(stmt, 1, po, sysUserID);
		stmt.setLong(index, po.getID());
		// No updated row means no row has this ID, which is reported as NO_DATA_FOUND.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	private int bindValues(PreparedStatement stmt, int index, DeliveryPoint po, long sysUserID) throws SQLException {
		stmt.setString(index++, po.getCode());
		stmt.setString(index++, po.getDescription());
		// A missing customer is written as SQL NULL; read turns NULL back into a null customer.
		if (po.getCustomer() == null) {
			stmt.setNull(index++, Types.NUMERIC);
		} else {
			stmt.setLong(index++, po.getCustomer().getID());
		}
		if (po.getDeliveryAddress() == null) {
			stmt.setNull(index++, Types.NUMERIC);
		} else {
			stmt.setLong(index++, po.getDeliveryAddress().getID());
		}
		stmt.setString(index++, po.getSortAddress());
		stmt.setTime(index++, po.getBreakStartTime());
		stmt.setTime(index++, po.getBreakEndTime());
		// Flags are written as "Y" or "N"; read takes anything other than "Y", NULL included, as
		// false.
		stmt.setString(index++, po.isActive() ? "Y" : "N");
		stmt.setString(index++, po.isConsignmentnoteToEmail() ? "Y" : "N");
		stmt.setLong(index++, sysUserID);
		// The timestamp is the server's current time on both insert and update.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, DeliveryPoint po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			// LOAD selects exactly COLUMNS, so read starts at index 1.
			read(rs, po);
		} finally {
			DbUtils.close(rs);
		}
	}

	// reads the columns of COLUMNS, in their order, into the object
	static DeliveryPoint read(ResultSet rs, DeliveryPoint po) throws SQLException {
		int index = 1;
		po.setID(rs.getLong(index++));
		po.setCode(rs.getString(index++));
		po.setDescription(rs.getString(index++));
		// getLong returns 0 for SQL NULL. The wasNull check right after it tells NULL apart from
		// ID 0, so NULL gives a null customer rather than Customer(0).
		long setCustomerID = rs.getLong(index++);
		po.setCustomer(rs.wasNull() ? null : new Customer(setCustomerID));
		long setDeliveryAddressID = rs.getLong(index++);
		po.setDeliveryAddress(rs.wasNull() ? null : new Address(setDeliveryAddressID));
		po.setSortAddress(rs.getString(index++));
		po.setBreakStartTime(rs.getTime(index++));
		po.setBreakEndTime(rs.getTime(index++));
		po.setActive("Y".equals(rs.getString(index++)));
		po.setConsignmentnoteToEmail("Y".equals(rs.getString(index++)));
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index++));
		return po;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		String sqlWhere = getSQLWhere(sc);
		// The rows are ordered by code; with no criteria there is no where clause.
		return select("select " + COLUMNS + " from DELIVERYPOINT" + (sqlWhere != null ? " where " + sqlWhere : "") + " order by CODE", sc);
	}

	/**
	 * The rows that the statement selects (its leading parameters the given IDs, then the conditions of the criteria),
	 * read as COLUMNS.
	 */
	private ArrayList<DeliveryPoint> select(String sql, SelectionCriteria sc, long... ids) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<DeliveryPoint> al = new ArrayList<DeliveryPoint>();
		try {
			stmt = con.prepareStatement(sql);
			// The given IDs fill parameters 1 to n, in the order they are passed.
			for (int i = 0; i < ids.length; i++) {
				stmt.setLong(i + 1, ids[i]);
			}
			// Criteria parameters follow the IDs. For example, with one ID the first criteria
			// value binds at 2.
			doBindVariables(ids.length + 1, stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new DeliveryPoint()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * The first active delivery point of the customer (lowest ID), with its delivery address loaded; null when the
	 * customer has none.
	 */
	@Override
	public DeliveryPoint getDeliveryPointForRoutePlanningInfoExport(long custID) throws ServerArchipelException {
		// The order by ID makes the first row the lowest ID. ACTIVE = 'Y' matches the flag that
		// bindValues writes.
		ArrayList<DeliveryPoint> al = select("select " + COLUMNS + " from DELIVERYPOINT where CUSTOMER_ID = ? and ACTIVE = 'Y' "
				+ "order by DELIVERYPOINT_ID", null, custID);
		if (al.isEmpty()) {
			return null;
		}
		DeliveryPoint deliveryPoint = al.get(0);
		if (deliveryPoint.getDeliveryAddress() != null) {
			// Only the delivery address is fully loaded; the customer keeps only its ID.
			genericLoadInfo(deliveryPoint.getDeliveryAddress());
		}
		return deliveryPoint;
	}

	/**
	 * The delivery point of the distribution point (DISTRIBUTIONPOINT.DELIVERYPOINT_ID), or null.
	 */
	@Override
	public DeliveryPoint getDeliveryPointForDistribPoint(long distributionPointID) throws ServerArchipelException {
		// replaceAll puts "DP." before each column name, for example "DELIVERYPOINT_ID, CODE"
		// becomes "DP.DELIVERYPOINT_ID, DP.CODE". This keeps the columns in join with
		// DISTRIBUTIONPOINT on DELIVERYPOINT and leaves the order that read expects unchanged.
		ArrayList<DeliveryPoint> al = select("select " + COLUMNS.replaceAll("(\\w+)", "DP.$1") + " from DISTRIBUTIONPOINT D, DELIVERYPOINT DP "
				+ "where D.DISTRIBUTIONPOINT_ID = ? and DP.DELIVERYPOINT_ID = D.DELIVERYPOINT_ID", null, distributionPointID);
		// Null when the distribution point has no delivery point; otherwise the first row.
		return al.isEmpty() ? null : al.get(0);
	}
}
