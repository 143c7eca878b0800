/*
 * Maps DEFAULTWEARERINVPRICE rows to and from DefaultWearerInvPrice objects for the
 * PersistenceDelegate base class, whose single-row SQL is set in the constructor. create and store
 * share bindValues, which writes the five non-key columns and returns the next free parameter
 * index, so the key goes first in an insert and last in an update. loadInfo and getCollection
 * share read, which depends on the column order of COLUMNS.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.DefaultWearerInvPrice;
import obvatia.bl.garment.StandardInventory;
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
 * Persistence delegate for DEFAULTWEARERINVPRICE rows: the default price of a line of a wearer function's standard inventory
 * from its start date on. A new price is a new row; the one in force on a date is the one that started last on or before it.
 */
@Repository
public final class PDDefaultWearerInvPrice extends PersistenceDelegate<DefaultWearerInvPrice> implements IPDDefaultWearerInvPrice {

	/**
	 * Positions here are the indexes read uses, so reordering means changing read too; the P alias
	 * matches the P-prefixed columns that getDBColumnByProperty hands out for where clauses.
	 */
	private static final String COLUMNS = "P.DEFAULTWEARERINVPRICE_ID, P.STANDARDINVENTORY_ID, P.STARTDATE, P.PRICE, P.SYSTEMUSER_ID, P.TIMESTAMP";

	public PDDefaultWearerInvPrice() {
		CREATE = "insert into DEFAULTWEARERINVPRICE (DEFAULTWEARERINVPRICE_ID, STANDARDINVENTORY_ID, STARTDATE, PRICE, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(6) + ")";
		LOAD = "select " + COLUMNS + " from DEFAULTWEARERINVPRICE P where P.DEFAULTWEARERINVPRICE_ID = ?";
		STORE = "update DEFAULTWEARERINVPRICE set STANDARDINVENTORY_ID = ?, STARTDATE = ?, PRICE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where DEFAULTWEARERINVPRICE_ID = ?";
		REMOVE = "delete from DEFAULTWEARERINVPRICE where DEFAULTWEARERINVPRICE_ID = ?";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// Only these three properties can be used in selection criteria; any other name, "id"
		// included, throws IllegalArgumentException.
		if ("standardInventory".equals(property))
			return "P.STANDARDINVENTORY_ID";
		if ("startDate".equals(property))
			return "P.STARTDATE";
		if ("price".equals(property))
			return "P.PRICE";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	@Override
	public long create(PreparedStatement stmt, DefaultWearerInvPrice po, long sysUserID) throws Exception {
		// The ID is set on the object before the insert runs, so if executeUpdate throws, the
		// object keeps an ID that has no row.
		long id = getTableNextID(Transaction.getConnection(), "DEFAULTWEARERINVPRICE");
		po.setID(id);
		stmt.setLong(1, id);
		bindValues(stmt, 2, po, sysUserID);
		stmt.executeUpdate();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, DefaultWearerInvPrice po, long sysUserID) throws Exception {
		// With start index 1, bindValues fills parameters 1 to 5 and returns 6, the position of
		// the ID in the where clause of STORE.
		int index = bindValues(stmt, 1, po, sysUserID);
		stmt.setLong(index, po.getID());
		// No row updated means no row has this ID; it is reported as an SQLException carrying
		// NO_DATA_FOUND as its vendor code.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private int bindValues(PreparedStatement stmt, int index, DefaultWearerInvPrice po, long sysUserID) throws SQLException {
		// Only the inventory line's ID is stored, and a null standard inventory fails here with a
		// NullPointerException.
		stmt.setLong(index++, po.getStandardInventory().getID());
		stmt.setDate(index++, po.getStartDate());
		stmt.setDouble(index++, po.getPrice());
		stmt.setLong(index++, sysUserID);
		// The audit columns take the caller's user and the current server time, not the object's
		// own values, and the object's timestamp is not updated.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, DefaultWearerInvPrice po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			read(rs, po);
		} finally {
			DbUtils.close(rs);
		}
	}

	// reads the columns of COLUMNS, in their order, into the object
	private static DefaultWearerInvPrice read(ResultSet rs, DefaultWearerInvPrice po) throws SQLException {
		po.setID(rs.getLong(1));
		// Only the ID of the inventory line is filled in; its other fields stay unloaded.
		StandardInventory standardInventory = new StandardInventory();
		standardInventory.setID(rs.getLong(2));
		po.setStandardInventory(standardInventory);
		po.setStartDate(rs.getDate(3));
		po.setPrice(rs.getDouble(4));
		po.setSystemUserID(rs.getLong(5));
		po.setTimestamp(rs.getTimestamp(6));
		return po;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<DefaultWearerInvPrice> al = new ArrayList<DefaultWearerInvPrice>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// Rows come grouped by inventory line and, within it, by rising start date; with no
			// criteria every row is selected.
			stmt = con.prepareStatement("select " + COLUMNS + " from DEFAULTWEARERINVPRICE P" + (sqlWhere != null ? " where " + sqlWhere : "")
					+ " order by P.STANDARDINVENTORY_ID, P.STARTDATE");
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new DefaultWearerInvPrice()));
		} catch (SQLException e) {
			// If the handler returns instead of throwing, the rows read before the failure are
			// returned.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}
}
