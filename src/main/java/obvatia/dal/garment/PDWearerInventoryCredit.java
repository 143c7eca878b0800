/*
 * Maps WEARERINVENTORYCREDIT rows to WearerInventoryCredit objects and back over JDBC, on the
 * connection that Transaction hands out. The constructor sets the SQL for insert, update, load,
 * delete and row locking. create and store bind the same seven values through bindValues, and
 * every query fills objects through read, which depends on the column order of COLUMNS.
 * getCollection filters by selection criteria. getNotCreditedWearerInventoryCredits joins through
 * inventory, employment and wearer to list one customer's uncredited credits, each paired with its
 * wearer number.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.WearerInventory;
import obvatia.bl.garment.WearerInventoryCredit;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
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
 * Persistence delegate for WEARERINVENTORYCREDIT: the credits of the garments that a wearer inventory returned, with
 * the wearer's customer through the inventory's wearer employment.
 */
@Repository
public final class PDWearerInventoryCredit extends PersistenceDelegate<WearerInventoryCredit> implements IPDWearerInventoryCredit {

	/**
	 * This order fixes the indices read uses, from the ID at 1 to TIMESTAMP at 8; a query that
	 * adds columns must put them after these, as the uncredited query does with WEARERNUMBER at 9.
	 */
	private static final String COLUMNS = "WIC.WEARERINVENTORYCREDIT_ID, WIC.WEARERINVENTORY_ID, WIC.RETURNDATE, WIC.QUANTITY, WIC.AMOUNT, WIC.CREDITED, "
			+ "WIC.SYSTEMUSER_ID, WIC.TIMESTAMP";

	public PDWearerInventoryCredit() {
		CREATE = "insert into WEARERINVENTORYCREDIT (WEARERINVENTORYCREDIT_ID, WEARERINVENTORY_ID, RETURNDATE, QUANTITY, AMOUNT, CREDITED, SYSTEMUSER_ID, "
				+ "TIMESTAMP) values (" + getParams(8) + ")";
		// The ID comes last, at parameter 8, because store binds the seven values from index 1 and
		// then sets the ID at the index bindValues returns.
		STORE = "update WEARERINVENTORYCREDIT set WEARERINVENTORY_ID = ?, RETURNDATE = ?, QUANTITY = ?, AMOUNT = ?, CREDITED = ?, SYSTEMUSER_ID = ?, "
				+ "TIMESTAMP = ? where WEARERINVENTORYCREDIT_ID = ?";
		LOAD = "select " + COLUMNS + " from WEARERINVENTORYCREDIT WIC where WIC.WEARERINVENTORYCREDIT_ID = ?";
		REMOVE = "delete from WEARERINVENTORYCREDIT where WEARERINVENTORYCREDIT_ID = ?";
		// Locks the row with for update and reads back its last user and timestamp.
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from WEARERINVENTORYCREDIT where WEARERINVENTORYCREDIT_ID = ? for update";
	}

	@Override
	public long create(PreparedStatement stmt, WearerInventoryCredit po, long sysUserID) throws Exception {
		// The ID is drawn from the table before the insert and set on po, so the caller holds the
		// new key once the row exists.
		long id = getTableNextID(Transaction.getConnection(), "WEARERINVENTORYCREDIT");
		po.setID(id);
		stmt.setLong(1, id);
		// Binding starts at 2, so the seven values fill parameters 2 to 8 after the ID.
		bindValues(stmt, 2, po, sysUserID);
		stmt.executeUpdate();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, WearerInventoryCredit po, long sysUserID) throws Exception {
		int index = bindValues(stmt, 1, po, sysUserID);
		stmt.setLong(index, po.getID());
		// Zero updated rows means no row has this ID, which is raised as an SQLException carrying
		// NO_DATA_FOUND.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	/**
	 * Returns the next free index: starting at 1 it returns 8, and starting at 2 it returns 9.
	 */
	private static int bindValues(PreparedStatement stmt, int index, WearerInventoryCredit po, long sysUserID) throws SQLException {
		// setObject with null writes SQL NULL when the credit has no inventory.
		stmt.setObject(index++, po.getWearerInventory() == null ? null : Long.valueOf(po.getWearerInventory().getID()));
		stmt.setDate(index++, po.getReturnDate());
		stmt.setInt(index++, po.getQuantity());
		stmt.setDouble(index++, po.getAmount());
		// read maps only "Y" back to true, so NULL or any other stored text loads as not credited.
		stmt.setString(index++, po.isCredited() ? "Y" : "N");
		stmt.setLong(index++, sysUserID);
		// The stored timestamp is the server clock at bind time, not the value held in po.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, WearerInventoryCredit po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			read(rs, po);
		} finally {
			DbUtils.close(rs);
		}
	}

	private static WearerInventoryCredit read(ResultSet rs, WearerInventoryCredit po) throws SQLException {
		po.setID(rs.getLong(1));
		long wearerInventoryID = rs.getLong(2);
		// getLong yields 0 for NULL, so wasNull separates a missing inventory from ID 0; the
		// WearerInventory carries only its ID.
		po.setWearerInventory(rs.wasNull() ? null : new WearerInventory(wearerInventoryID));
		po.setReturnDate(rs.getDate(3));
		po.setQuantity(rs.getInt(4));
		po.setAmount(rs.getDouble(5));
		po.setCredited("Y".equals(rs.getString(6)));
		po.setSystemUserID(rs.getLong(7));
		po.setTimestamp(rs.getTimestamp(8));
		return po;
	}

	@Override
	public ArrayList<WearerInventoryCredit> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		ArrayList<WearerInventoryCredit> credits = new ArrayList<WearerInventoryCredit>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			String where = getSQLWhere(sc);
			// A null where clause drops the filter entirely, and ordering by ID keeps the result
			// order stable.
			stmt = Transaction.getConnection().prepareStatement("select " + COLUMNS + " from WEARERINVENTORYCREDIT WIC" + (where == null ? "" : " where " + where)
					+ " order by WIC.WEARERINVENTORYCREDIT_ID");
			doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next()) {
				credits.add(read(rs, new WearerInventoryCredit()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return credits;
	}

	@Override
	public ArrayList getNotCreditedWearerInventoryCredits(long customerID) throws ServerArchipelException {
		// Each element is a two-item list: the wearer number as a Long, then the credit.
		ArrayList<List<Object>> credits = new ArrayList<List<Object>>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// coalesce counts a NULL CREDITED as 'N', so rows never marked are listed too; rows
			// are sorted by wearer number, then return date.
			stmt = Transaction.getConnection().prepareStatement("select " + COLUMNS + ", W.WEARERNUMBER from WEARERINVENTORYCREDIT WIC "
					+ "join WEARERINVENTORY WI on WI.WEARERINVENTORY_ID = WIC.WEARERINVENTORY_ID join WEAREREMPLOYMENT WE on WE.WEAREREMPLOYMENT_ID = "
					+ "WI.WEAREREMPLOYMENT_ID join WEARER W on W.WEARER_ID = WE.WEARER_ID where W.CUSTOMER_ID = ? and coalesce(WIC.CREDITED, 'N') = 'N' "
					+ "order by W.WEARERNUMBER, WIC.RETURNDATE");
			stmt.setLong(1, customerID);
			rs = stmt.executeQuery();
			while (rs.next()) {
				WearerInventoryCredit credit = read(rs, new WearerInventoryCredit());
				ArrayList<Object> element = new ArrayList<Object>();
				// Column 9 is the appended W.WEARERNUMBER, read as a long.
				element.add(Long.valueOf(rs.getLong(9)));
				element.add(credit);
				credits.add(element);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return credits;
	}
}
