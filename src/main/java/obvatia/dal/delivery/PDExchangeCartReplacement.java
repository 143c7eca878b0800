package obvatia.dal.delivery;

import obvatia.bl.delivery.Container;
import obvatia.bl.delivery.ExchangeCart;
import obvatia.bl.delivery.ExchangeCartReplacement;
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
 * Persistence delegate for EXCHANGECARTREPLACEMENT rows: a container (CONTAINER_ID) that stands in for an exchange cart
 * (EXCHANGECART_ID), as its substitute (REPLACEMENTTYPE 1) or its swap cart (2).
 */
@Repository
public final class PDExchangeCartReplacement extends PersistenceDelegate<ExchangeCartReplacement> implements IPDExchangeCartReplacement {

	/**
	 * This order must match read() and CREATE: the ID first, then the columns bindValues fills.
	 */
	private static final String COLUMNS = "EXCHANGECARTREPLACEMENT_ID, EXCHANGECART_ID, CONTAINER_ID, REPLACEMENTTYPE, SYSTEMUSER_ID, TIMESTAMP";

	public PDExchangeCartReplacement() {
		CREATE = "insert into EXCHANGECARTREPLACEMENT (" + COLUMNS + ") values (" + getParams(6) + ")";
		LOAD = "select " + COLUMNS + " from EXCHANGECARTREPLACEMENT where EXCHANGECARTREPLACEMENT_ID = ?";
		// The ID comes last so that bindValues fills 1 to 5 and the ID goes at 6.
		STORE = "update EXCHANGECARTREPLACEMENT set EXCHANGECART_ID = ?, CONTAINER_ID = ?, REPLACEMENTTYPE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where EXCHANGECARTREPLACEMENT_ID = ?";
		REMOVE = "delete from EXCHANGECARTREPLACEMENT where EXCHANGECARTREPLACEMENT_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, ExchangeCartReplacement po, long sysUserID) throws Exception {
		// The ID is set on the object before the insert, so a failed insert leaves it there.
		long id = getTableNextID(Transaction.getConnection(), "EXCHANGECARTREPLACEMENT");
		po.setID(id);
		stmt.setLong(1, id);
		bindValues(stmt, 2, po, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, ExchangeCartReplacement po, long sysUserID) throws Exception {
		int index = bindValues(stmt, 1, po, sysUserID);
		stmt.setLong(index, po.getID());
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	/**
	 * Binds cart, container, type, user and timestamp, in that order, and returns the next index.
	 * From 2 it returns 7, and from 1 it returns 6.
	 */
	private int bindValues(PreparedStatement stmt, int index, ExchangeCartReplacement po, long sysUserID) throws SQLException {
		if (po.getExchangeCart() == null) {
			stmt.setNull(index++, Types.NUMERIC);
		} else {
			stmt.setLong(index++, po.getExchangeCart().getID());
		}
		if (po.getContainer() == null) {
			stmt.setNull(index++, Types.NUMERIC);
		} else {
			stmt.setLong(index++, po.getContainer().getID());
		}
		stmt.setInt(index++, po.getReplacementType());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, ExchangeCartReplacement po) throws Exception {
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
	private static ExchangeCartReplacement read(ResultSet rs, ExchangeCartReplacement po) throws SQLException {
		int index = 1;
		po.setID(rs.getLong(index++));
		long exchangeCartID = rs.getLong(index++);
		// wasNull keeps a missing link null instead of a reference with ID 0.
		po.setExchangeCart(rs.wasNull() ? null : new ExchangeCart(exchangeCartID));
		long containerID = rs.getLong(index++);
		po.setContainer(rs.wasNull() ? null : new Container(containerID));
		po.setReplacementType(rs.getInt(index++));
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index++));
		return po;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<ExchangeCartReplacement> al = new ArrayList<ExchangeCartReplacement>();
		try {
			String sqlWhere = getSQLWhere(sc);
			stmt = con.prepareStatement("select " + COLUMNS + " from EXCHANGECARTREPLACEMENT" + (sqlWhere != null ? " where " + sqlWhere : ""));
			doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new ExchangeCartReplacement()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	// the condition on REPLACEMENTTYPE for the type: none for -1 (any type)
	private static String typeCondition(int replacementType) {
		// The condition is appended last, so its placeholder comes after the ID parameters.
		return replacementType == -1 ? "" : " and REPLACEMENTTYPE = ?";
	}

	// binds the IDs and then the type, unless the type is -1 (any type)
	private PreparedStatement prepare(Connection con, String sql, int replacementType, long... ids) throws SQLException {
		PreparedStatement stmt = con.prepareStatement(sql);
		int index = 1;
		for (long id : ids) {
			stmt.setLong(index++, id);
		}
		// This must agree with typeCondition: the type is bound only when its placeholder was
		// added. Binding it for -1 would exceed the parameter count.
		if (replacementType != -1) {
			stmt.setInt(index, replacementType);
		}
		return stmt;
	}

	// the first column of the first row that the statement selects, or -1 when it selects no row
	private long selectID(String sql, int replacementType, long... ids) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = prepare(con, sql, replacementType, ids);
			rs = stmt.executeQuery();
			if (rs.next()) {
				return rs.getLong(1);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		// -1 means no row, or an SQL error that the handler did not rethrow.
		return -1;
	}

	/**
	 * The ID of the replacement row by which the container stands in for the exchange cart with the replacement type,
	 * or -1 when there is none.
	 */
	@Override
	public long getContainerReplacementForExchangeCart(long exchangeCartID, long containerID, int replacementType) throws ServerArchipelException {
		// The cart is bound before the container, in the order of the placeholders.
		return selectID("select EXCHANGECARTREPLACEMENT_ID from EXCHANGECARTREPLACEMENT where EXCHANGECART_ID = ? and CONTAINER_ID = ?"
				+ typeCondition(replacementType), replacementType, exchangeCartID, containerID);
	}

	/**
	 * The exchange cart for which the container stands in with the replacement type (-1: any type), or -1 when it
	 * stands in for none.
	 */
	@Override
	public long getExchangeCartReplacement(long containerID, int replacementType) throws ServerArchipelException {
		// With several matching rows the first one returned counts, and no order is given.
		return selectID("select EXCHANGECART_ID from EXCHANGECARTREPLACEMENT where CONTAINER_ID = ?" + typeCondition(replacementType),
				replacementType, containerID);
	}

	/**
	 * Removes the rows by which the container stands in for an exchange cart with the replacement type (-1: any type).
	 */
	@Override
	public void removeExchangeCartReplacement(long containerID, int replacementType) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		try {
			stmt = prepare(con, "delete from EXCHANGECARTREPLACEMENT where CONTAINER_ID = ?" + typeCondition(replacementType), replacementType,
					containerID);
			// When nothing matches, nothing is deleted and no error is raised.
			stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}
}
