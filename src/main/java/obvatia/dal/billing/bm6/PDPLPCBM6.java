/*
 * Keeps one PLPCBM6 row per product list line, keyed by the line's own ID, and reads the line's
 * delivery days rows each time a row is read. create and store write the main row only, so the
 * days are not written here. getPLPCBM6 runs a criteria query on the key and returns the first
 * match or null, while loadInfo reads one row through LOAD. Both paths end in read, which runs a
 * second query for each row to fetch the days.
 */
package obvatia.dal.billing.bm6;

import obvatia.bl.billing.PLPCBM6;
import obvatia.bl.billing.PLPCBM6DelDays;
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
 * Persistence delegate of the billing method 6 settings of the product list lines (PLPCBM6, keyed
 * by PRODUCTLISTPERCUSTOMER_ID) with their delivery days rows (PLPCBM6DELDAYS), which are loaded
 * with them.
 */
@Repository
public final class PDPLPCBM6 extends PersistenceDelegate<PLPCBM6> implements IPDPLPCBM6 {

	/**
	 * The key comes first, and read and the binds in create follow this order.
	 */
	private static final String COLUMNS = "PRODUCTLISTPERCUSTOMER_ID, ONEOFFPRICEMULTIPLIER, INVENTORYMAINTPERC, SYSTEMUSER_ID, TIMESTAMP";

	/**
	 * The days come back ordered by deliveries per week.
	 */
	private static final String DAYS = "select PLPCBM6DELDAYS_ID, DELIVERIESPERWEEK, CIRCINVENTORYMULTIPLIER, LOADPERCENTPERDAY"
			+ " from PLPCBM6DELDAYS where PRODUCTLISTPERCUSTOMER_ID = ? order by DELIVERIESPERWEEK";

	public PDPLPCBM6() {
		CREATE = "insert into PLPCBM6 (" + COLUMNS + ") values (" + getParams(5) + ")";
		LOAD = "select " + COLUMNS + " from PLPCBM6 where PRODUCTLISTPERCUSTOMER_ID = ?";
		STORE = "update PLPCBM6 set ONEOFFPRICEMULTIPLIER = ?, INVENTORYMAINTPERC = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ?"
				+ " where PRODUCTLISTPERCUSTOMER_ID = ?";
		REMOVE = "delete from PLPCBM6 where PRODUCTLISTPERCUSTOMER_ID = ?";
	}

	@Override
	public PLPCBM6 getPLPCBM6(long plpcID) throws ServerArchipelException {
		ArrayList<PLPCBM6> found = getCollection(plpcID);
		// The collection is ordered by the key, so the first row is taken, and an empty result
		// gives null.
		return found.isEmpty() ? null : found.get(0);
	}

	@Override
	public long create(PreparedStatement stmt, PLPCBM6 plpcBM6, long sysUserID) throws Exception {
		// The key is the caller's line ID, which create returns unchanged.
		stmt.setLong(1, plpcBM6.getID());
		stmt.setDouble(2, plpcBM6.getOneOffPriceMultiplier());
		stmt.setDouble(3, plpcBM6.getInventoryMaintPerc());
		stmt.setLong(4, sysUserID);
		stmt.setTimestamp(5, new Timestamp(System.currentTimeMillis()));
		stmt.execute();
		return plpcBM6.getID();
	}

	@Override
	public void store(PreparedStatement stmt, PLPCBM6 plpcBM6, long sysUserID) throws Exception {
		stmt.setDouble(1, plpcBM6.getOneOffPriceMultiplier());
		stmt.setDouble(2, plpcBM6.getInventoryMaintPerc());
		stmt.setLong(3, sysUserID);
		stmt.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
		stmt.setLong(5, plpcBM6.getID());
		// If no row is updated, the exception reports that the line has no settings row.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	@Override
	public void loadInfo(PreparedStatement stmt, PLPCBM6 plpcBM6) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, plpcBM6.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			read(rs, plpcBM6);
		} finally {
			DbUtils.close(rs);
		}
	}

	// reads the columns of COLUMNS, in their order, and the delivery days rows of the line
	private static PLPCBM6 read(ResultSet rs, PLPCBM6 plpcBM6) throws SQLException {
		plpcBM6.setID(rs.getLong(1));
		plpcBM6.setOneOffPriceMultiplier(rs.getDouble(2));
		plpcBM6.setInventoryMaintPerc(rs.getDouble(3));
		plpcBM6.setSystemUserID(rs.getLong(4));
		plpcBM6.setTimestamp(rs.getTimestamp(5));
		PreparedStatement stmt = null;
		ResultSet days = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(DAYS);
			stmt.setLong(1, plpcBM6.getID());
			days = stmt.executeQuery();
			// The list is cleared first so that reading into an object that already holds days
			// does not add them twice.
			plpcBM6.getPlpcBM6DelDays().clear();
			while (days.next()) {
				// The day rows carry no link back to the line; they exist only in its list.
				PLPCBM6DelDays day = new PLPCBM6DelDays(days.getLong(1));
				day.setDeliveriesPerWeek(days.getInt(2));
				day.setCircInventoryMultiplier(days.getDouble(3));
				day.setLoadPercentPerDay(days.getDouble(4));
				plpcBM6.getPlpcBM6DelDays().add(day);
			}
		} finally {
			DbUtils.close(days, stmt);
		}
		return plpcBM6;
	}

	private ArrayList<PLPCBM6> getCollection(long plpcID) throws ServerArchipelException {
		SelectionCriteria sc = new SelectionCriteria();
		// Filters on the line key, passing the other arguments to SelectionCriteria as given.
		sc.addCondition("PRODUCTLISTPERCUSTOMER_ID", 1, Long.valueOf(plpcID), 9);
		return getCollection(sc);
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<PLPCBM6> al = new ArrayList<>();
		try {
			String sqlWhere = getSQLWhere(sc);
			stmt = con.prepareStatement("select " + COLUMNS + " from PLPCBM6" + (sqlWhere != null ? " where " + sqlWhere : "")
					+ " order by PRODUCTLISTPERCUSTOMER_ID");
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				// read queries the days for each row while this result set is still open.
				al.add(read(rs, new PLPCBM6()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}
}
