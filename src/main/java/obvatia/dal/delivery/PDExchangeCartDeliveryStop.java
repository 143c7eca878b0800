/*
 * Stores delivery stops of exchange carts in EXCHANGECARTDELIVERYSTOP, but the business object
 * carries only the ID, the user and the timestamp. create, store, loadInfo and getCollection
 * handle just those three columns. The cart and period columns are read only by
 * existDeliveryStopsForExchangeCart, which tells whether a cart is stopped on a given date.
 * Inserts and updates stamp the current time and the given user.
 */
package obvatia.dal.delivery;

import obvatia.bl.delivery.ExchangeCartDeliveryStop;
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
 * Persistence delegate for EXCHANGECARTDELIVERYSTOP rows: a period (DATEFROM up to and including DATETO) in which an
 * exchange cart (EXCHANGECART_ID) is not delivered. The business object holds the row's ID and update info only.
 */
@Repository
public final class PDExchangeCartDeliveryStop extends PersistenceDelegate<ExchangeCartDeliveryStop> implements IPDExchangeCartDeliveryStop {

	/**
	 * These three columns are both written and read; read takes them by position, 1 to 3.
	 */
	private static final String COLUMNS = "EXCHANGECARTDELIVERYSTOP_ID, SYSTEMUSER_ID, TIMESTAMP";

	public PDExchangeCartDeliveryStop() {
		CREATE = "insert into EXCHANGECARTDELIVERYSTOP (" + COLUMNS + ") values (" + getParams(3) + ")";
		LOAD = "select " + COLUMNS + " from EXCHANGECARTDELIVERYSTOP where EXCHANGECARTDELIVERYSTOP_ID = ?";
		STORE = "update EXCHANGECARTDELIVERYSTOP set SYSTEMUSER_ID = ?, TIMESTAMP = ? where EXCHANGECARTDELIVERYSTOP_ID = ?";
		REMOVE = "delete from EXCHANGECARTDELIVERYSTOP where EXCHANGECARTDELIVERYSTOP_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, ExchangeCartDeliveryStop po, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "EXCHANGECARTDELIVERYSTOP");
		// The object gets its new ID before the insert runs, so it keeps that ID even if execute
		// fails.
		po.setID(id);
		stmt.setLong(1, id);
		stmt.setLong(2, sysUserID);
		stmt.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, ExchangeCartDeliveryStop po, long sysUserID) throws Exception {
		// Only the user and timestamp change. When no row has that ID, executeUpdate returns 0 and
		// NO_DATA_FOUND is raised.
		stmt.setLong(1, sysUserID);
		stmt.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
		stmt.setLong(3, po.getID());
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	@Override
	public void loadInfo(PreparedStatement stmt, ExchangeCartDeliveryStop po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			read(rs, po);
		} finally {
			// Only the result set is closed here; the statement comes from the caller.
			DbUtils.close(rs);
		}
	}

	// reads the columns of COLUMNS, in their order, into the object
	private static ExchangeCartDeliveryStop read(ResultSet rs, ExchangeCartDeliveryStop po) throws SQLException {
		po.setID(rs.getLong(1));
		po.setSystemUserID(rs.getLong(2));
		po.setTimestamp(rs.getTimestamp(3));
		return po;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<ExchangeCartDeliveryStop> al = new ArrayList<ExchangeCartDeliveryStop>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// Without criteria the WHERE clause is left out and every stop is returned, in no
			// fixed order.
			stmt = con.prepareStatement("select " + COLUMNS + " from EXCHANGECARTDELIVERYSTOP" + (sqlWhere != null ? " where " + sqlWhere : ""));
			doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new ExchangeCartDeliveryStop()));
			}
		} catch (SQLException e) {
			// If the handler returns instead of throwing, the rows read so far are returned.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * Whether a delivery stop period of the exchange cart holds the date.
	 */
	@Override
	public boolean existDeliveryStopsForExchangeCart(long containerID, Date pickupDate) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// The period includes both ends, and a null DATETO leaves it open. For example, a stop
			// from day 5 to day 9 covers a pickup on day 5 or day 9 but not on day 10, and a stop
			// from day 5 with no end covers every later day. The container ID is compared with
			// EXCHANGECART_ID.
			stmt = con.prepareStatement("select EXCHANGECARTDELIVERYSTOP_ID from EXCHANGECARTDELIVERYSTOP where EXCHANGECART_ID = ? "
					+ "and DATEFROM <= ? and (DATETO is null or DATETO >= ?)");
			stmt.setLong(1, containerID);
			stmt.setDate(2, pickupDate);
			stmt.setDate(3, pickupDate);
			rs = stmt.executeQuery();
			return rs.next();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			// This line is reached only when the handler returns instead of throwing.
			return false;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}
}
