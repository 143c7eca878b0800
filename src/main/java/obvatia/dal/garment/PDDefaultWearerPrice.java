/*
 * Maps DEFAULTWEARERPRICE rows to and from DefaultWearerPrice objects: the constructor's SQL
 * drives the single-row operations, bindValues fills the non-key columns for both insert and
 * update, and read turns a row in COLUMNS order into an object for loadInfo, getCollection and
 * getActualPrice. getActualPrice picks the price in force on a date by sorting the matching rows
 * newest start first and keeping only the first.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.DefaultWearerPrice;
import obvatia.bl.garment.WearerFunction;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for DEFAULTWEARERPRICE rows: the default price of a wearer function from its start date on. A new price is a new row; the one in force on a
 * date is the one that started last on or before it.
 */
@Repository
public final class PDDefaultWearerPrice extends PersistenceDelegate<DefaultWearerPrice> implements IPDDefaultWearerPrice {

	private static final String COLUMNS = "P.DEFAULTWEARERPRICE_ID, P.WEARERFUNCTION_ID, P.STARTDATE, P.PRICE, P.SYSTEMUSER_ID, P.TIMESTAMP";

	public PDDefaultWearerPrice() {
		CREATE = "insert into DEFAULTWEARERPRICE (DEFAULTWEARERPRICE_ID, WEARERFUNCTION_ID, STARTDATE, PRICE, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(6) + ")";
		LOAD = "select " + COLUMNS + " from DEFAULTWEARERPRICE P where P.DEFAULTWEARERPRICE_ID = ?";
		STORE = "update DEFAULTWEARERPRICE set WEARERFUNCTION_ID = ?, STARTDATE = ?, PRICE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where DEFAULTWEARERPRICE_ID = ?";
		REMOVE = "delete from DEFAULTWEARERPRICE where DEFAULTWEARERPRICE_ID = ?";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// wearerFunction, startDate and price are the only names criteria may use; others throw.
		if ("wearerFunction".equals(property))
			return "P.WEARERFUNCTION_ID";
		if ("startDate".equals(property))
			return "P.STARTDATE";
		if ("price".equals(property))
			return "P.PRICE";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	@Override
	public long create(PreparedStatement stmt, DefaultWearerPrice po, long sysUserID) throws Exception {
		// A fresh ID is drawn per insert and written to the object before the row exists.
		long id = getTableNextID(Transaction.getConnection(), "DEFAULTWEARERPRICE");
		po.setID(id);
		stmt.setLong(1, id);
		bindValues(stmt, 2, po, sysUserID);
		stmt.executeUpdate();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, DefaultWearerPrice po, long sysUserID) throws Exception {
		// The values take parameters 1 to 5, and the returned index 6 takes the ID in the where
		// clause of STORE.
		int index = bindValues(stmt, 1, po, sysUserID);
		stmt.setLong(index, po.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private int bindValues(PreparedStatement stmt, int index, DefaultWearerPrice po, long sysUserID) throws SQLException {
		stmt.setLong(index++, po.getWearerFunction().getID());
		stmt.setDate(index++, po.getStartDate());
		stmt.setDouble(index++, po.getPrice());
		stmt.setLong(index++, sysUserID);
		// Each insert or update stamps the row with the current server time rather than any
		// timestamp the object holds.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, DefaultWearerPrice po) throws Exception {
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
	private static DefaultWearerPrice read(ResultSet rs, DefaultWearerPrice po) throws SQLException {
		po.setID(rs.getLong(1));
		// The wearer function carries only its ID.
		po.setWearerFunction(new WearerFunction(rs.getLong(2)));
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
		ArrayList<DefaultWearerPrice> al = new ArrayList<DefaultWearerPrice>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// Ordering by function, then start date, lists each function's price history oldest
			// first.
			stmt = con.prepareStatement("select " + COLUMNS + " from DEFAULTWEARERPRICE P" + (sqlWhere != null ? " where " + sqlWhere : "")
					+ " order by P.WEARERFUNCTION_ID, P.STARTDATE");
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new DefaultWearerPrice()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	public DefaultWearerPrice getActualPrice(long wearerFunctionID) throws ServerArchipelException {
		// Uses the present moment as the date, so prices whose start date has come are in force.
		return getActualPrice(wearerFunctionID, new Date(System.currentTimeMillis()));
	}

	@Override
	public DefaultWearerPrice getActualPrice(long wearerFunctionID, Date date) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		DefaultWearerPrice price = null;
		try {
			// Example: with rows starting on days 10 and 20, a query for day 15 matches only the
			// day-10 row; for day 25 both match and the descending order puts day 20 first.
			stmt = con.prepareStatement("select " + COLUMNS + " from DEFAULTWEARERPRICE P where P.WEARERFUNCTION_ID = ? and P.STARTDATE <= ? "
					+ "order by P.STARTDATE desc");
			stmt.setLong(1, wearerFunctionID);
			stmt.setDate(2, date);
			rs = stmt.executeQuery();
			// Only the first row is read; when no price has started by the date the result is
			// null, and two rows with the same start date leave the choice to the database.
			if (rs.next())
				price = read(rs, new DefaultWearerPrice());
		} catch (SQLException e) {
			// If the handler returns, null is returned as if no price were found.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return price;
	}
}
