/*
 * Reads and writes one row per customer in CUSTOMERSTOCKCHARGEINFO, holding eight charge flags, a
 * charge type, the last user and a timestamp. The constructor assigns the SQL text to the
 * inherited CREATE, STORE, REMOVE, LOAD and LOCK_AND_GET_UPD_INFO fields. create, store and
 * loadInfo then bind parameters in the exact column order of those strings. Flags are kept in the
 * table as "Y"/"N" strings and mapped to booleans in both directions. Two lookup methods take
 * their connection from Transaction and query by customer id directly.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.CustomerStockChargeInfo;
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

@Repository
public final class PDCustomerStockChargeInfo extends PersistenceDelegate<CustomerStockChargeInfo> implements
		IPDCustomerStockChargeInfo {

	/**
	 * The placeholder order in each string must match the binding order in createOrStore and
	 * loadInfo, so columns can only be added or reordered in both places together.
	 */
	public PDCustomerStockChargeInfo() {
		CREATE = getSQLInsert();
		STORE = getSQLUpdate();
		REMOVE = getSQLDelete();
		LOAD = getSQLSelectOneRecord();

		LOCK_AND_GET_UPD_INFO = getLockAndGetUpdateInfo();

	}

	private static String getSQLSelectOneRecord() {
		return " select CUSTOMER_ID, CHARGEGENERALSTOCKNEW, CHARGEGENERALSTOCKUSED, CHARGECRSTOCKNEW, CHARGECRSTOCKUSED, "
				+ "\tCHARGECOGSTOCKNEW, CHARGECOGSTOCKUSED, CHARGELEASEDSTOCKNEW, CHARGELEASEDSTOCKUSED, \tSTOCKCHARGETYPE, SYSTEMUSER_ID, TIMESTAMP "
				+

				" from CUSTOMERSTOCKCHARGEINFO  where CUSTOMER_ID = ? ";

	}

	/**
	 * getParams(12) supplies one placeholder per listed column, with CUSTOMER_ID first, matching
	 * createOrStore binding the id at index 1 when creating.
	 */
	private static String getSQLInsert() {
		return " insert into CUSTOMERSTOCKCHARGEINFO  (CUSTOMER_ID, CHARGEGENERALSTOCKNEW, CHARGEGENERALSTOCKUSED, CHARGECRSTOCKNEW, CHARGECRSTOCKUSED, "
				+ "CHARGECOGSTOCKNEW, CHARGECOGSTOCKUSED, CHARGELEASEDSTOCKNEW, CHARGELEASEDSTOCKUSED, STOCKCHARGETYPE, SYSTEMUSER_ID, TIMESTAMP ) "
				+ " values ( "
				+ getParams(12)
				+ " )";

	}

	/**
	 * CUSTOMER_ID comes last here, which is why createOrStore binds the id after the timestamp
	 * when storing.
	 */
	private static String getSQLUpdate() {
		return " update CUSTOMERSTOCKCHARGEINFO  set CHARGEGENERALSTOCKNEW = ?, CHARGEGENERALSTOCKUSED = ?, CHARGECRSTOCKNEW = ?, "
				+ " CHARGECRSTOCKUSED = ?, CHARGECOGSTOCKNEW = ?, CHARGECOGSTOCKUSED = ?, CHARGELEASEDSTOCKNEW = ?, "
				+ " CHARGELEASEDSTOCKUSED = ?, STOCKCHARGETYPE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CUSTOMER_ID = ? ";

	}

	private static String getSQLDelete() {
		return " delete from CUSTOMERSTOCKCHARGEINFO where CUSTOMER_ID = ? ";
	}

	/**
	 * FOR UPDATE locks the customer's row until the transaction ends; only the user and timestamp
	 * columns are selected.
	 */
	private static String getLockAndGetUpdateInfo() {

		return " select SYSTEMUSER_ID, TIMESTAMP from CUSTOMERSTOCKCHARGEINFO where CUSTOMER_ID = ? for update ";
	}

	@Override
	public ArrayList<CustomerStockChargeInfo> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		return null;
	}

	@Override
	public long create(PreparedStatement stmt, CustomerStockChargeInfo obj, long sysUserID) throws Exception {
		return createOrStore(stmt, obj, sysUserID, true);
	}

	@Override
	public void loadInfo(PreparedStatement stmt, CustomerStockChargeInfo obj) throws Exception {
		int index = 1;

		ResultSet rs = null;
		try {
			stmt.setLong(1, obj.getID());

			rs = stmt.executeQuery();

			if (rs.next()) {

				// Column 1 is CUSTOMER_ID, already known from obj, so reading starts at 2: flags
				// are columns 2 to 9, the type is 10, the user 11 and the timestamp 12. Any value
				// other than "Y", including SQL NULL, reads as false.
				index = 2;
				obj.setChargeGeneralStockNew("Y".equals(rs.getString(index++)));
				obj.setChargeGeneralStockUsed("Y".equals(rs.getString(index++)));
				obj.setChargeCRStockNew("Y".equals(rs.getString(index++)));
				obj.setChargeCRStockUsed("Y".equals(rs.getString(index++)));
				obj.setChargeCOGStockNew("Y".equals(rs.getString(index++)));
				obj.setChargeCOGStockUsed("Y".equals(rs.getString(index++)));
				obj.setChargeLeasedStockNew("Y".equals(rs.getString(index++)));
				obj.setChargeLeasedStockUsed("Y".equals(rs.getString(index++)));
				obj.setStockChargeType(rs.getInt(index++));

				obj.setSystemUserID(rs.getLong(index++));
				obj.setTimestamp(rs.getTimestamp(index++));
			} else
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);

		} finally {
			// Only the result set is closed here; the statement stays open for its owner.
			DbUtils.close(rs);
		}

	}

	@Override
	public void store(PreparedStatement stmt, CustomerStockChargeInfo obj, long sysUserID) throws Exception {
		createOrStore(stmt, obj, sysUserID, false);
	}

	/**
	 * Trace of the indexes: on create, the id is bound at 1, the flags at 2–9, the type at 10, the
	 * user at 11 and the timestamp at 12. On store, the flags are at 1–8, the type at 9, the user
	 * at 10, the timestamp at 11 and the id at 12. The returned id stays 0 in both cases.
	 */
	public long createOrStore(PreparedStatement stmt, CustomerStockChargeInfo customerStockChargeInfo, long sysUserID,
			boolean createOperation) throws Exception {

		long id = 0;
		int index = 1;
		if (createOperation) {

			stmt.setLong(1, customerStockChargeInfo.getID());
			index++;
		}
		stmt.setString(index++, customerStockChargeInfo.isChargeGeneralStockNew() ? "Y" : "N");
		stmt.setString(index++, customerStockChargeInfo.isChargeGeneralStockUsed() ? "Y" : "N");
		stmt.setString(index++, customerStockChargeInfo.isChargeCRStockNew() ? "Y" : "N");
		stmt.setString(index++, customerStockChargeInfo.isChargeCRStockUsed() ? "Y" : "N");
		stmt.setString(index++, customerStockChargeInfo.isChargeCOGStockNew() ? "Y" : "N");
		stmt.setString(index++, customerStockChargeInfo.isChargeCOGStockUsed() ? "Y" : "N");
		stmt.setString(index++, customerStockChargeInfo.isChargeLeasedStockNew() ? "Y" : "N");
		stmt.setString(index++, customerStockChargeInfo.isChargeLeasedStockUsed() ? "Y" : "N");
		stmt.setInt(index++, customerStockChargeInfo.getStockChargeType());

		stmt.setLong(index++, sysUserID);
		// The stored timestamp is the current server time, not the timestamp held in the object.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));

		if (!createOperation) {

			stmt.setLong(index++, customerStockChargeInfo.getID());

		}

		int rows = stmt.executeUpdate();

		// An update that matches no row means the customer has no charge info and is reported as
		// NO_DATA_FOUND; inserts are not checked this way.
		if (!createOperation && rows == 0)
			throw (new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND));

		return id;
	}

	/**
	 * Checks that a row exists first, then fills the object through the inherited load, which uses
	 * the LOAD query. It returns null when the customer has no row, and exceptions are passed to
	 * ExceptionHandlerServer.handle.
	 */
	@Override
	public CustomerStockChargeInfo getCustomerStockChargeInfo(long customerID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sqlStatement = null;
		CustomerStockChargeInfo customerStockChargeInfo = null;
		try {
			sqlStatement = "select CSC.CUSTOMER_ID\n" + "  from CUSTOMERSTOCKCHARGEINFO CSC\n"
					+ " where CSC.CUSTOMER_ID = ?";
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, customerID);
			rs = stmt.executeQuery();
			if (rs.next()) {
				customerStockChargeInfo = new CustomerStockChargeInfo(rs.getLong(1));

				this.load(customerStockChargeInfo);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return customerStockChargeInfo;
	}

	@Override
	public int getStockChargeType(long customerID) throws ServerArchipelException {
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		// -1 is returned when the customer has no row.
		int result = -1;
		try {
			con = Transaction.getConnection();
			String sqlStatement = "select CSCI.STOCKCHARGETYPE\r\n" + "  from CUSTOMERSTOCKCHARGEINFO CSCI\r\n"
					+ " where CSCI.CUSTOMER_ID = ?";
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, customerID);
			rs = stmt.executeQuery();
			if (rs.next()) {
				result = rs.getInt(1);
			}

		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return result;
	}
}
