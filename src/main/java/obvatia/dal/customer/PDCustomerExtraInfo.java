/*
 * Maps a customer's extra info to and from one CUSTOMEREXTRAINFO row keyed by CUSTOMER_ID, storing
 * each of its four flags as 'Y' or 'N'. create and store bind the same non-key values through
 * bindValues and differ only in where the key goes. loadInfo and select turn rows back into
 * objects through read, in COLUMNS order. select runs a statement on the transaction's connection,
 * binding given IDs ahead of the criteria's own parameters, and backs both the criteria query and
 * the existence check. The sterile check runs its own join to CLEANROOMCUSTOMERTYPE.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.CustomerExtraInfo;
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
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for CUSTOMEREXTRAINFO rows: one row per customer, under the customer's ID (CUSTOMER_ID), with
 * the customer's extra charges and mobile settings; the clean room customer type of the row is read for the clean room batches.
 */
@Repository
public final class PDCustomerExtraInfo extends PersistenceDelegate<CustomerExtraInfo> implements IPDCustomerExtraInfo {

	/**
	 * CREATE and LOAD both use this list, so its order fixes both the insert's parameter order and
	 * the indexes that read uses.
	 */
	private static final String COLUMNS = "CUSTOMER_ID, CHARGEEXCHANGECHARGE, MERCHANDISEBUYOUTCHARGE, RAONSITEDELIVERYSCAN, SPECIALSIZECHARGE, SYSTEMUSER_ID, TIMESTAMP";

	public PDCustomerExtraInfo() {
		CREATE = "insert into CUSTOMEREXTRAINFO (" + COLUMNS + ") values (" + getParams(7) + ")";
		LOAD = "select " + COLUMNS + " from CUSTOMEREXTRAINFO where CUSTOMER_ID = ?";
		STORE = "update CUSTOMEREXTRAINFO set CHARGEEXCHANGECHARGE = ?, MERCHANDISEBUYOUTCHARGE = ?, RAONSITEDELIVERYSCAN = ?, SPECIALSIZECHARGE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CUSTOMER_ID = ?";
		REMOVE = "delete from CUSTOMEREXTRAINFO where CUSTOMER_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, CustomerExtraInfo po, long sysUserID) throws Exception {
		// The key is the customer's ID taken from the object, not a generated one, and it is
		// returned unchanged.
		long id = po.getID();
		stmt.setLong(1, id);
		bindValues(stmt, 2, po, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, CustomerExtraInfo po, long sysUserID) throws Exception {
		// bindValues fills indexes 1 to 6 and returns 7, so the key lands on the where parameter
		// of STORE.
		int index = bindValues(stmt, 1, po, sysUserID);
		stmt.setLong(index, po.getID());
		// No updated row means no row for this customer, which is reported as NO_DATA_FOUND.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	private int bindValues(PreparedStatement stmt, int index, CustomerExtraInfo po, long sysUserID) throws SQLException {
		// Flags are written as 'Y' or 'N'; read treats anything but 'Y', including NULL, as false.
		stmt.setString(index++, po.isChargeExchangeCharge() ? "Y" : "N");
		stmt.setString(index++, po.isMerchandiseBuyoutCharge() ? "Y" : "N");
		stmt.setString(index++, po.isRaOnSiteDeliveryScan() ? "Y" : "N");
		stmt.setString(index++, po.isSpecialSizeCharge() ? "Y" : "N");
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, CustomerExtraInfo po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			// A missing row is raised as NO_DATA_FOUND instead of leaving the object unfilled.
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			read(rs, po);
		} finally {
			// Only the result set is closed here, because the statement is passed in by the
			// caller.
			DbUtils.close(rs);
		}
	}

	// reads the columns of COLUMNS, in their order, into the object
	static CustomerExtraInfo read(ResultSet rs, CustomerExtraInfo po) throws SQLException {
		int index = 1;
		po.setID(rs.getLong(index++));
		po.setChargeExchangeCharge("Y".equals(rs.getString(index++)));
		po.setMerchandiseBuyoutCharge("Y".equals(rs.getString(index++)));
		po.setRaOnSiteDeliveryScan("Y".equals(rs.getString(index++)));
		po.setSpecialSizeCharge("Y".equals(rs.getString(index++)));
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index++));
		return po;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		// A null where clause from the criteria means no filter, so every row of the table is
		// selected.
		String sqlWhere = getSQLWhere(sc);
		return select("select " + COLUMNS + " from CUSTOMEREXTRAINFO" + (sqlWhere != null ? " where " + sqlWhere : "") + "", sc);
	}

	/**
	 * The rows that the statement selects (its leading parameters the given IDs, then the conditions of the criteria),
	 * read as COLUMNS.
	 */
	private ArrayList<CustomerExtraInfo> select(String sql, SelectionCriteria sc, long... ids) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<CustomerExtraInfo> al = new ArrayList<CustomerExtraInfo>();
		try {
			stmt = con.prepareStatement(sql);
			// The IDs take parameters 1 to n; for example, with one ID the criteria's first value
			// is bound at index 2.
			for (int i = 0; i < ids.length; i++) {
				stmt.setLong(i + 1, ids[i]);
			}
			doBindVariables(ids.length + 1, stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new CustomerExtraInfo()));
			}
		} catch (SQLException e) {
			// SQL errors go to ExceptionHandlerServer.handle; if that returns, the rows read so
			// far are returned.
			ExceptionHandlerServer.handle(e);
		} finally {
			// Runs on every path, so the result set and the statement are closed even when the
			// query fails.
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	public boolean existsCustomerInCustomerExtraInfo(long customerID) throws ServerArchipelException {
		// Passes no criteria, so the customer ID at index 1 is the only parameter; full rows are
		// read only to test whether any exist.
		return !select("select " + COLUMNS + " from CUSTOMEREXTRAINFO where CUSTOMER_ID = ?", null, customerID).isEmpty();
	}

	/**
	 * Whether the customer's clean room customer type (CUSTOMEREXTRAINFO.CLEANROOMCUSTOMERTYPE_ID) is a sterile one
	 * (CLEANROOMCUSTOMERTYPE.STERILE = 'Y'); false for a customer without one.
	 */
	@Override
	public boolean isCleanroomCustomerTypeSterile(long customerID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		boolean sterile = false;
		try {
			stmt = con.prepareStatement("select CCT.STERILE from CUSTOMEREXTRAINFO CEI, CLEANROOMCUSTOMERTYPE CCT "
					+ "where CEI.CUSTOMER_ID = ? and CCT.CLEANROOMCUSTOMERTYPE_ID = CEI.CLEANROOMCUSTOMERTYPE_ID");
			stmt.setLong(1, customerID);
			rs = stmt.executeQuery();
			// rs.next() short-circuits, so getString is only called when a joined row exists; any
			// flag other than 'Y' counts as not sterile.
			sterile = rs.next() && "Y".equals(rs.getString(1));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return sterile;
	}
}
