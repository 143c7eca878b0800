/*
 * Maps WearerInvPrice objects to WEARERINVPRICE rows. create and store share bindValues, which
 * binds the inventory, start date, price, user and time in the order that CREATE (after the new
 * ID) and STORE (before the ID) expect. read fills an object from the COLUMNS order that LOAD and
 * getCollection select. getCollection returns the rows that match the criteria, grouped by
 * inventory and in start date order within each group.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.WearerInvPrice;
import obvatia.bl.garment.WearerInventory;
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
 * Persistence delegate for WEARERINVPRICE rows: the price of a wearer's inventory line from its start date on. A new price is a new row; the one in force on a
 * date is the one that started last on or before it.
 */
@Repository
public final class PDWearerInvPrice extends PersistenceDelegate<WearerInvPrice> implements IPDWearerInvPrice {

	private static final String COLUMNS = "P.WEARERINVPRICE_ID, P.WEARERINVENTORY_ID, P.STARTDATE, P.PRICE, P.SYSTEMUSER_ID, P.TIMESTAMP";

	public PDWearerInvPrice() {
		CREATE = "insert into WEARERINVPRICE (WEARERINVPRICE_ID, WEARERINVENTORY_ID, STARTDATE, PRICE, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(6) + ")";
		LOAD = "select " + COLUMNS + " from WEARERINVPRICE P where P.WEARERINVPRICE_ID = ?";
		STORE = "update WEARERINVPRICE set WEARERINVENTORY_ID = ?, STARTDATE = ?, PRICE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where WEARERINVPRICE_ID = ?";
		REMOVE = "delete from WEARERINVPRICE where WEARERINVPRICE_ID = ?";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// Criteria may use only these three properties; any other throws IllegalArgumentException.
		if ("wearerInventory".equals(property))
			return "P.WEARERINVENTORY_ID";
		if ("startDate".equals(property))
			return "P.STARTDATE";
		if ("price".equals(property))
			return "P.PRICE";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	@Override
	public long create(PreparedStatement stmt, WearerInvPrice po, long sysUserID) throws Exception {
		// The ID is set on the object before the insert runs, so it stays set even if
		// executeUpdate fails.
		long id = getTableNextID(Transaction.getConnection(), "WEARERINVPRICE");
		po.setID(id);
		stmt.setLong(1, id);
		bindValues(stmt, 2, po, sysUserID);
		stmt.executeUpdate();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, WearerInvPrice po, long sysUserID) throws Exception {
		// Starting at 1, bindValues returns 6, the index of the WHERE parameter.
		int index = bindValues(stmt, 1, po, sysUserID);
		stmt.setLong(index, po.getID());
		// Zero updated rows means the price ID matches no row.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private int bindValues(PreparedStatement stmt, int index, WearerInvPrice po, long sysUserID) throws SQLException {
		// The inventory must be set: getWearerInventory() is dereferenced without a null check.
		stmt.setLong(index++, po.getWearerInventory().getID());
		stmt.setDate(index++, po.getStartDate());
		stmt.setDouble(index++, po.getPrice());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, WearerInvPrice po) throws Exception {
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
	private static WearerInvPrice read(ResultSet rs, WearerInvPrice po) throws SQLException {
		po.setID(rs.getLong(1));
		// Only the inventory's ID is read; no other inventory data is loaded.
		po.setWearerInventory(new WearerInventory(rs.getLong(2)));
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
		ArrayList<WearerInvPrice> al = new ArrayList<WearerInvPrice>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// Ordering by inventory, then start date, lets a caller walk each inventory's prices
			// in time order.
			stmt = con.prepareStatement("select " + COLUMNS + " from WEARERINVPRICE P" + (sqlWhere != null ? " where " + sqlWhere : "")
					+ " order by P.WEARERINVENTORY_ID, P.STARTDATE");
			// Criteria values are bound only when they produced a where clause.
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new WearerInvPrice()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		// Nothing matching, or a handled SQL error, gives an empty list.
		return al;
	}
}
