/*
 * Maps EXCHANGECARTSCHEDULE rows to and from ExchangeCartSchedule objects. The constructor fills
 * the inherited CREATE, LOAD, STORE and REMOVE strings, and create, store and loadInfo bind their
 * statement's parameters in the order those strings set. bindValues and read follow the column
 * order of COLUMNS, so inserts, updates and reads stay in step. Lists come from select, which
 * binds any leading IDs before the criteria, and getDeliveryScheme joins the cart's schedule days
 * to the customer's active delivery schemes. Every query runs on the connection of the current
 * Transaction.
 */
package obvatia.dal.delivery;

import obvatia.bl.customer.Day;
import obvatia.bl.customer.DeliveryScheme;
import obvatia.bl.delivery.ExchangeCartSchedule;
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
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for EXCHANGECARTSCHEDULE rows: a week day (DAY_ID) on which an exchange cart (EXCHANGECART_ID)
 * is delivered (ACTION 1) or picked up (ACTION 2). The business object holds the day and the action.
 */
@Repository
public final class PDExchangeCartSchedule extends PersistenceDelegate<ExchangeCartSchedule> implements IPDExchangeCartSchedule {

	/**
	 * EXCHANGECART_ID is not among these columns; it appears only in the where clauses of the cart
	 * queries.
	 */
	private static final String COLUMNS = "EXCHANGECARTSCHEDULE_ID, DAY_ID, ACTION, SYSTEMUSER_ID, TIMESTAMP";

	public PDExchangeCartSchedule() {
		// getParams(5) gives one placeholder per entry of COLUMNS: the ID takes parameter 1 and
		// bindValues fills parameters 2 to 5.
		CREATE = "insert into EXCHANGECARTSCHEDULE (" + COLUMNS + ") values (" + getParams(5) + ")";
		LOAD = "select " + COLUMNS + " from EXCHANGECARTSCHEDULE where EXCHANGECARTSCHEDULE_ID = ?";
		// The four columns come in bindValues' order with the ID last, so store can bind from
		// index 1 and put the ID at the index bindValues returns (5).
		STORE = "update EXCHANGECARTSCHEDULE set DAY_ID = ?, ACTION = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where EXCHANGECARTSCHEDULE_ID = ?";
		REMOVE = "delete from EXCHANGECARTSCHEDULE where EXCHANGECARTSCHEDULE_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, ExchangeCartSchedule po, long sysUserID) throws Exception {
		// The ID is taken before the insert and set on the object, so after the call the caller's
		// object carries the new row's ID.
		long id = getTableNextID(Transaction.getConnection(), "EXCHANGECARTSCHEDULE");
		po.setID(id);
		stmt.setLong(1, id);
		bindValues(stmt, 2, po, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, ExchangeCartSchedule po, long sysUserID) throws Exception {
		int index = bindValues(stmt, 1, po, sysUserID);
		stmt.setLong(index, po.getID());
		// Zero updated rows means no row has this ID; raising NO_DATA_FOUND stops the call from
		// passing as a successful store.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	/**
	 * Returns the next free parameter index. From 2 (create) it binds 2 to 5 and returns 6; from 1
	 * (store) it binds 1 to 4 and returns 5, where store puts the ID.
	 */
	private int bindValues(PreparedStatement stmt, int index, ExchangeCartSchedule po, long sysUserID) throws SQLException {
		// A null day is written as a NUMERIC null, and read turns a null DAY_ID back into a null
		// day.
		if (po.getDay() == null) {
			stmt.setNull(index++, Types.NUMERIC);
		} else {
			stmt.setLong(index++, po.getDay().getID());
		}
		stmt.setInt(index++, po.getAction());
		stmt.setLong(index++, sysUserID);
		// The stored timestamp is the time of this call, not the object's own timestamp.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, ExchangeCartSchedule po) throws Exception {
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

	// reads the columns of COLUMNS, in their order, into the object
	private static ExchangeCartSchedule read(ResultSet rs, ExchangeCartSchedule po) throws SQLException {
		int index = 1;
		po.setID(rs.getLong(index++));
		// getLong gives 0 for SQL NULL, so wasNull must be checked right after it to tell a
		// missing day from a day with ID 0.
		long dayID = rs.getLong(index++);
		po.setDay(rs.wasNull() ? null : new Day(dayID));
		po.setAction(rs.getInt(index++));
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index++));
		return po;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		String sqlWhere = getSQLWhere(sc);
		// When getSQLWhere gives null, no where clause is added and every row of the table is
		// selected.
		return select("select " + COLUMNS + " from EXCHANGECARTSCHEDULE" + (sqlWhere != null ? " where " + sqlWhere : ""), sc);
	}

	/**
	 * The rows that the statement selects (its leading parameters the given IDs, then the conditions of the criteria),
	 * read as COLUMNS.
	 */
	private ArrayList<ExchangeCartSchedule> select(String sql, SelectionCriteria sc, long... ids) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<ExchangeCartSchedule> al = new ArrayList<ExchangeCartSchedule>();
		try {
			stmt = con.prepareStatement(sql);
			// The ids take parameters 1 to n and the criteria start at n + 1; for example, one
			// cart ID binds parameter 1 and the criteria start at 2.
			for (int i = 0; i < ids.length; i++) {
				stmt.setLong(i + 1, ids[i]);
			}
			doBindVariables(ids.length + 1, stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new ExchangeCartSchedule()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * The delivery scheme that the customer has (active) on the day, when the exchange cart has a schedule with the
	 * action on that day; null when there is none.
	 */
	@Override
	public DeliveryScheme getDeliveryScheme(long exchangeCartID, long customerID, long dayID, long action) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		DeliveryScheme deliveryScheme = null;
		try {
			// If several rows match, only the first one read is used; the query sets no order.
			stmt = con.prepareStatement("select DS.DELIVERYSCHEME_ID, DS.CODE, DS.FREQUENCY, DS.OFFSETWEEK from EXCHANGECARTSCHEDULE ECS "
					+ "join CUSTOMERDELIVERYSCHEME CDS on CDS.DAY_ID = ECS.DAY_ID join DELIVERYSCHEME DS on DS.DELIVERYSCHEME_ID = CDS.DELIVERYSCHEME_ID "
					+ "where ECS.EXCHANGECART_ID = ? and CDS.CUSTOMER_ID = ? and ECS.DAY_ID = ? and ECS.ACTION = ? and CDS.ACTIVE = 'Y'");
			stmt.setLong(1, exchangeCartID);
			stmt.setLong(2, customerID);
			stmt.setLong(3, dayID);
			stmt.setLong(4, action);
			rs = stmt.executeQuery();
			if (rs.next()) {
				deliveryScheme = new DeliveryScheme(rs.getLong(1));
				deliveryScheme.setCode(rs.getString(2));
				deliveryScheme.setFrequency(rs.getInt(3));
				deliveryScheme.setOffsetWeek(rs.getInt(4));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return deliveryScheme;
	}

	/**
	 * The schedules of the exchange cart, by day.
	 */
	@Override
	public List<ExchangeCartSchedule> getSchedulesForExchangeCart(long exchangeCartID) throws ServerArchipelException {
		// Criteria are null here, so the cart ID is the only parameter bound.
		return select("select " + COLUMNS + " from EXCHANGECARTSCHEDULE where EXCHANGECART_ID = ? order by DAY_ID", null, exchangeCartID);
	}

	/**
	 * The delivery schedules (action 1) of the exchange cart, by day.
	 */
	@Override
	public List<ExchangeCartSchedule> getExchangeCartSchemesForDelivery(long exchangeCartID) throws ServerArchipelException {
		return select("select " + COLUMNS + " from EXCHANGECARTSCHEDULE where EXCHANGECART_ID = ? and ACTION = 1 order by DAY_ID", null,
				exchangeCartID);
	}
}
