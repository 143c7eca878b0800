/*
 * Maps PackingNoteExchangeCart objects to PACKINGNOTEEXCHANGECART rows keyed by the packing note
 * ID. The constructor fills the inherited CREATE, LOAD, STORE and REMOVE statements, and the
 * binders and reader follow the column order of COLUMNS. create and store share bindValues, which
 * stamps the system user and current time; loadInfo and getCollection share read. The two lookups
 * go through selectID, which yields -1 when no row matches.
 */
package obvatia.dal.delivery;

import obvatia.bl.delivery.ExchangeCart;
import obvatia.bl.delivery.PackingNoteExchangeCart;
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
 * Persistence delegate for PACKINGNOTEEXCHANGECART rows: the exchange cart (EXCHANGECART_ID) that a packing note
 * (PACKINGNOTE_ID, the ID of the business object, as ExchangeCartsProcessing makes it) is packed in.
 */
@Repository
public final class PDPackingNoteExchangeCart extends PersistenceDelegate<PackingNoteExchangeCart> implements IPDPackingNoteExchangeCart {

	/**
	 * read and the insert both rely on this order: the key comes first, then the three values that
	 * bindValues binds.
	 */
	private static final String COLUMNS = "PACKINGNOTE_ID, EXCHANGECART_ID, SYSTEMUSER_ID, TIMESTAMP";

	public PDPackingNoteExchangeCart() {
		// The count 4 must match the four entries of COLUMNS.
		CREATE = "insert into PACKINGNOTEEXCHANGECART (" + COLUMNS + ") values (" + getParams(4) + ")";
		LOAD = "select " + COLUMNS + " from PACKINGNOTEEXCHANGECART where PACKINGNOTE_ID = ?";
		// The key is the last placeholder here, so store binds the three values from index 1 and
		// the key at the index bindValues returns, which is 4.
		STORE = "update PACKINGNOTEEXCHANGECART set EXCHANGECART_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where PACKINGNOTE_ID = ?";
		REMOVE = "delete from PACKINGNOTEEXCHANGECART where PACKINGNOTE_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, PackingNoteExchangeCart po, long sysUserID) throws Exception {
		// The packing note's own ID is the row key, so no new ID is drawn and the same ID is
		// returned.
		stmt.setLong(1, po.getID());
		bindValues(stmt, 2, po, sysUserID);
		stmt.execute();
		return po.getID();
	}

	@Override
	public void store(PreparedStatement stmt, PackingNoteExchangeCart po, long sysUserID) throws Exception {
		int index = bindValues(stmt, 1, po, sysUserID);
		stmt.setLong(index, po.getID());
		// Zero updated rows means no row exists for this note; it is reported as an SQLException
		// carrying NO_DATA_FOUND.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	/**
	 * Binds EXCHANGECART_ID, SYSTEMUSER_ID and TIMESTAMP and returns the next free index: from 2
	 * it fills 2, 3 and 4 and returns 5. A null cart is stored as SQL NULL, and the timestamp is
	 * always the current time, not the object's.
	 */
	private int bindValues(PreparedStatement stmt, int index, PackingNoteExchangeCart po, long sysUserID) throws SQLException {
		if (po.getExchangeCart() == null) {
			stmt.setNull(index++, Types.NUMERIC);
		} else {
			stmt.setLong(index++, po.getExchangeCart().getID());
		}
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, PackingNoteExchangeCart po) throws Exception {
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
	private static PackingNoteExchangeCart read(ResultSet rs, PackingNoteExchangeCart po) throws SQLException {
		int index = 1;
		po.setID(rs.getLong(index++));
		// getLong gives 0 for a NULL column, so wasNull is what tells a missing cart apart; that
		// case is read back as null.
		long exchangeCartID = rs.getLong(index++);
		po.setExchangeCart(rs.wasNull() ? null : new ExchangeCart(exchangeCartID));
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index++));
		return po;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<PackingNoteExchangeCart> al = new ArrayList<PackingNoteExchangeCart>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// With no criteria the where clause is left out and every row is read.
			stmt = con.prepareStatement("select " + COLUMNS + " from PACKINGNOTEEXCHANGECART" + (sqlWhere != null ? " where " + sqlWhere : ""));
			doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new PackingNoteExchangeCart()));
			}
		} catch (SQLException e) {
			// If the handler returns instead of throwing, the rows read so far are returned.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	// the first column of the first row that the statement selects, or -1 when it selects no row
	private long selectID(String sql, long... ids) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.prepareStatement(sql);
			// The IDs fill the placeholders in order, from 1.
			for (int i = 0; i < ids.length; i++) {
				stmt.setLong(i + 1, ids[i]);
			}
			rs = stmt.executeQuery();
			if (rs.next()) {
				return rs.getLong(1);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		// Also reached when the handler returns after an SQLException.
		return -1;
	}

	/**
	 * Whether the packing note is packed in the exchange cart.
	 */
	@Override
	public boolean existsPackingNoteExchangeCartForPN(long pnID, long exchangeCartID) throws ServerArchipelException {
		// Any selected ID, 0 included, counts as found.
		return selectID("select PACKINGNOTE_ID from PACKINGNOTEEXCHANGECART where PACKINGNOTE_ID = ? and EXCHANGECART_ID = ?", pnID, exchangeCartID) > -1;
	}

	/**
	 * The exchange cart that the packing note is packed in, or -1 when it is packed in none.
	 */
	@Override
	public long getExchangeCartIdFromPackingNoteExchangeCart(long packingNoteID) throws ServerArchipelException {
		// A row whose EXCHANGECART_ID is NULL yields 0 here, not -1, because getLong reads NULL as
		// 0.
		return selectID("select EXCHANGECART_ID from PACKINGNOTEEXCHANGECART where PACKINGNOTE_ID = ?", packingNoteID);
	}
}
