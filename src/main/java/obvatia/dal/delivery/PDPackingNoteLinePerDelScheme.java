/*
 * Maps PACKINGNOTELINEPERDELSCHEME rows to PackingNoteLinePerDelScheme objects over the connection
 * of the current Transaction. The constructor sets the inherited SQL strings. loadInfo, create and
 * store bind parameters into a statement they are handed. create and store share bindValues, and
 * loadInfo and getCollection share read, so all four depend on the column order fixed in COLUMNS.
 */
package obvatia.dal.delivery;

import obvatia.bl.customer.DeliveryScheme;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.delivery.PackingNoteLinePerDelScheme;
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
import java.sql.Types;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate of the delivery schemes of a packing note line (PACKINGNOTELINEPERDELSCHEME): the PDS export
 * links each line once to the delivery scheme of its export, from the note's original date on, and the PDS import
 * writes the quantity delivered for that scheme. A line and scheme pair is one row, so an object without an ID is
 * loaded by its line and scheme.
 */
@Repository
public final class PDPackingNoteLinePerDelScheme extends PersistenceDelegate<PackingNoteLinePerDelScheme> implements IPDPackingNoteLinePerDelScheme {

	/**
	 * read consumes these columns by position, and CREATE binds the ID first and then the six
	 * values bindValues supplies in this order, so any change here needs read and bindValues
	 * changed in step.
	 */
	private static final String COLUMNS = "PACKINGNOTELINEPERDELSCHEME_ID, PACKINGNOTELINE_ID, DELIVERYSCHEME_ID, STARTDATE, DELIVEREDQTY, SYSTEMUSER_ID, TIMESTAMP";

	public PDPackingNoteLinePerDelScheme() {
		CREATE = "insert into PACKINGNOTELINEPERDELSCHEME (" + COLUMNS + ") values (" + getParams(7) + ")";
		// Same six columns as bindValues, in the same order, with the ID placeholder last so store
		// can bind it at the index bindValues returns.
		STORE = "update PACKINGNOTELINEPERDELSCHEME set PACKINGNOTELINE_ID = ?, DELIVERYSCHEME_ID = ?, STARTDATE = ?, DELIVEREDQTY = ?, SYSTEMUSER_ID = ?, "
				+ "TIMESTAMP = ? where PACKINGNOTELINEPERDELSCHEME_ID = ?";
		LOAD = "select " + COLUMNS + " from PACKINGNOTELINEPERDELSCHEME where PACKINGNOTELINEPERDELSCHEME_ID = ?";
		REMOVE = "delete from PACKINGNOTELINEPERDELSCHEME where PACKINGNOTELINEPERDELSCHEME_ID = ?";
		// Locks the row with for update and returns the user and timestamp that bindValues
		// rewrites on every save.
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from PACKINGNOTELINEPERDELSCHEME where PACKINGNOTELINEPERDELSCHEME_ID = ? for update";
	}

	@Override
	public boolean existsPackingNoteLinePerDelivScheme(long packingNoteLineID, long deliverySchemeID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(
					"select 1 from PACKINGNOTELINEPERDELSCHEME where PACKINGNOTELINE_ID = ? and DELIVERYSCHEME_ID = ?");
			stmt.setLong(1, packingNoteLineID);
			stmt.setLong(2, deliverySchemeID);
			rs = stmt.executeQuery();
			// True as soon as one matching row exists; further duplicate rows do not change the
			// answer.
			return rs.next();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		// Reached only if ExceptionHandlerServer.handle returns without throwing, so a failed
		// query then reads as "does not exist".
		return false;
	}

	/** The row with the object's ID, or, for an object without an ID, the row of its packing note line and delivery scheme. */
	@Override
	public void loadInfo(PreparedStatement stmt, PackingNoteLinePerDelScheme pnlds) throws Exception {
		PreparedStatement byLine = null;
		ResultSet rs = null;
		try {
			// An ID of zero or less takes the line and scheme lookup, which needs both
			// getPackingNoteLine and getDeliveryScheme set.
			if (pnlds.getID() > 0) {
				stmt.setLong(1, pnlds.getID());
				rs = stmt.executeQuery();
			} else {
				byLine = Transaction.getConnection().prepareStatement(
						"select " + COLUMNS + " from PACKINGNOTELINEPERDELSCHEME where PACKINGNOTELINE_ID = ? and DELIVERYSCHEME_ID = ?");
				byLine.setLong(1, pnlds.getPackingNoteLine().getID());
				byLine.setLong(2, pnlds.getDeliveryScheme().getID());
				rs = byLine.executeQuery();
			}
			if (!rs.next()) {
				// A missing row is raised with the NO_DATA_FOUND code, the same signal store gives
				// when its update matches nothing.
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			read(rs, pnlds);
		} finally {
			// Only byLine is closed here, and it is still null on the ID path; the passed stmt
			// stays with the caller.
			DbUtils.close(rs, byLine);
		}
	}

	@Override
	public ArrayList<PackingNoteLinePerDelScheme> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		ArrayList<PackingNoteLinePerDelScheme> al = new ArrayList<PackingNoteLinePerDelScheme>();
		String where = getSQLWhere(sc);
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// A null where clause selects every row; the ordering keeps all schemes of one line
			// adjacent.
			stmt = Transaction.getConnection().prepareStatement("select " + COLUMNS + " from PACKINGNOTELINEPERDELSCHEME "
					+ (where == null ? "" : "where " + where) + " order by PACKINGNOTELINE_ID, DELIVERYSCHEME_ID");
			doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new PackingNoteLinePerDelScheme()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		// If handle returns after an SQLException, the rows read before the failure are returned.
		return al;
	}

	private static PackingNoteLinePerDelScheme read(ResultSet rs, PackingNoteLinePerDelScheme pnlds) throws SQLException {
		int index = 1;
		pnlds.setID(rs.getLong(index++));
		// The line and scheme are built with just their IDs; nothing else of them is loaded.
		pnlds.setPackingNoteLine(new PackingNoteLine(rs.getLong(index++)));
		pnlds.setDeliveryScheme(new DeliveryScheme(rs.getLong(index++)));
		pnlds.setStartDate(rs.getDate(index++));
		// JDBC getInt gives 0 for a NULL quantity.
		pnlds.setDeliveredQty(rs.getInt(index++));
		pnlds.setSystemUserID(rs.getLong(index++));
		pnlds.setTimestamp(rs.getTimestamp(index++));
		return pnlds;
	}

	@Override
	public long create(PreparedStatement stmt, PackingNoteLinePerDelScheme pnlds, long sysUserID) throws Exception {
		// The new ID is fetched before the insert, bound as the first column and returned.
		long id = getTableNextID(Transaction.getConnection(), "PACKINGNOTELINEPERDELSCHEME");
		int index = 1;
		stmt.setLong(index++, id);
		index = bindValues(stmt, index, pnlds, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, PackingNoteLinePerDelScheme pnlds, long sysUserID) throws Exception {
		int index = bindValues(stmt, 1, pnlds, sysUserID);
		stmt.setLong(index, pnlds.getID());
		// Zero updated rows means no row has this ID.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	private static int bindValues(PreparedStatement stmt, int index, PackingNoteLinePerDelScheme pnlds, long sysUserID) throws SQLException {
		stmt.setLong(index++, pnlds.getPackingNoteLine().getID());
		stmt.setLong(index++, pnlds.getDeliveryScheme().getID());
		// A missing start date is written as a typed SQL NULL.
		if (pnlds.getStartDate() == null)
			stmt.setNull(index++, Types.DATE);
		else
			stmt.setDate(index++, pnlds.getStartDate());
		stmt.setInt(index++, pnlds.getDeliveredQty());
		stmt.setLong(index++, sysUserID);
		// The stored timestamp is the server clock at binding time, not the object's. Started at
		// 1, six binds return 7, the ID slot of STORE.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}
}
