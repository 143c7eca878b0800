/*
 * Maps PICKLISTPICKINGSEQUENCE rows to PickListPickingSequence objects and back. The object holds
 * the location, the origin, the quantities and the audit values. On both create and store, the
 * private bind looks up the pick list and pick list line through the location's
 * PICKLISTLINELOCATION row, so those two columns follow the location and are never taken from the
 * object, and read skips them. bind returns the next free parameter index, so create and store can
 * each put the ID where their own statement expects it.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.PickListLineLocation;
import obvatia.bl.garment.PickListLineOrigin;
import obvatia.bl.garment.PickListPickingSequence;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.StatementHelper;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for PICKLISTPICKINGSEQUENCE rows: in which order the origins of a pick list line are picked from one of its
 * locations (PICKLISTLOCATION_ID: the pick list line location), with the quantity to pick there and what of it is picked.
 */
@Repository
public final class PDPickListPickingSequence extends PersistenceDelegate<PickListPickingSequence> implements IPDPickListPickingSequence {

	/**
	 * read takes these columns by index and skips the second and third, PICKLIST_ID and
	 * PICKLISTLINE_ID.
	 */
	private static final String COLUMNS = "PLPS.PICKLISTPICKINGSEQUENCE_ID, PLPS.PICKLIST_ID, PLPS.PICKLISTLINE_ID, PLPS.PICKLISTLOCATION_ID, "
			+ "PLPS.PICKLISTLINEORIGIN_ID, PLPS.QTYTOPICK, PLPS.QTYPICKED, PLPS.SYSTEMUSER_ID, PLPS.TIMESTAMP";

	public PDPickListPickingSequence() {
		// Nine placeholders: the ID, then the eight values that bind supplies.
		CREATE = "insert into PICKLISTPICKINGSEQUENCE (PICKLISTPICKINGSEQUENCE_ID, PICKLIST_ID, PICKLISTLINE_ID, "
				+ "PICKLISTLOCATION_ID, PICKLISTLINEORIGIN_ID, QTYTOPICK, QTYPICKED, SYSTEMUSER_ID, "
				+ "TIMESTAMP) values (" + getParams(9) + ")";
		LOAD = "select " + COLUMNS + " from PICKLISTPICKINGSEQUENCE PLPS where PLPS.PICKLISTPICKINGSEQUENCE_ID = ?";
		STORE = "update PICKLISTPICKINGSEQUENCE set PICKLIST_ID = ?, PICKLISTLINE_ID = ?, PICKLISTLOCATION_ID = ?, "
				+ "PICKLISTLINEORIGIN_ID = ?, QTYTOPICK = ?, QTYPICKED = ?, SYSTEMUSER_ID = ?, "
				+ "TIMESTAMP = ? where PICKLISTPICKINGSEQUENCE_ID = ?";
		REMOVE = "delete from PICKLISTPICKINGSEQUENCE where PICKLISTPICKINGSEQUENCE_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, PickListPickingSequence po, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "PICKLISTPICKINGSEQUENCE");
		po.setID(id);
		// The ID goes at 1, so bind starts at 2 and fills parameters 2 to 9.
		StatementHelper.bind(stmt, 1, id);
		bind(stmt, 2, po, sysUserID);
		stmt.executeUpdate();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, PickListPickingSequence po, long sysUserID) throws Exception {
		// bind fills parameters 1 to 8 and returns 9, which is the where clause's ID placeholder.
		StatementHelper.bind(stmt, bind(stmt, 1, po, sysUserID), po.getID());
		// Zero rows updated means the ID has no row, and that raises NO_DATA_FOUND.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	// binds the pick list and line of the sequence's location, the location, origin and quantities, the user and the time
	private static int bind(PreparedStatement stmt, int index, PickListPickingSequence po, long sysUserID) throws Exception {
		// The location must be set, because its ID is read here; a location with no matching row
		// gives an array of two nulls, so both pick list values are null.
		Object[] line = StatementHelper.rows("select PLL.PICKLIST_ID, PLL.PICKLISTLINE_ID from PICKLISTLINELOCATION PLLOC join PICKLISTLINE PLL "
				+ "on PLL.PICKLISTLINE_ID = PLLOC.PICKLISTLINE_ID where PLLOC.PICKLISTLINELOCATION_ID = ?", po.getPickListLineLocation().getID()).stream()
				.findFirst().orElse(new Object[2]);
		Object[] values = { line[0], line[1], po.getPickListLineLocation(), po.getPickListLineOrigin(), po.getQtyToPick(), po.getQtyPicked(), sysUserID,
				StatementHelper.now() };
		StatementHelper.bind(stmt, index, values);
		// Returns the index after the last bound value, which is eight past the start: 9 when
		// starting at 1, 10 when starting at 2.
		return index + values.length;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, PickListPickingSequence po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			// No row for the ID gives a NO_DATA_FOUND SQLException.
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			read(rs, po);
		} finally {
			// Only the result set is closed here; the statement came from the caller.
			DbUtils.close(rs);
		}
	}

	private static PickListPickingSequence read(ResultSet rs, PickListPickingSequence po) throws SQLException {
		po.setID(rs.getLong(1));
		// Columns 2 and 3 are not read, because create and store derive them from the location.
		po.setPickListLineLocation(new PickListLineLocation(rs.getLong(4)));
		po.setPickListLineOrigin(new PickListLineOrigin(rs.getLong(5)));
		po.setQtyToPick(rs.getInt(6));
		po.setQtyPicked(rs.getInt(7));
		po.setSystemUserID(rs.getLong(8));
		po.setTimestamp(rs.getTimestamp(9));
		return po;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<PickListPickingSequence> al = new ArrayList<>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// Without criteria every row comes back, sorted by ID.
			stmt = Transaction.getConnection().prepareStatement("select " + COLUMNS + " from PICKLISTPICKINGSEQUENCE PLPS" + (sqlWhere != null ? " where " + sqlWhere : "")
					+ " order by PLPS.PICKLISTPICKINGSEQUENCE_ID");
			// Only a built where clause has placeholders to bind.
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new PickListPickingSequence()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	public String getDBColumnByProperty(String property) {
		if ("id".equals(property)) return "PLPS.PICKLISTPICKINGSEQUENCE_ID";
		// These properties are column names, not bean names, and they are matched
		// case-sensitively; the alias is put in front of them, so "PICKLISTLINE_ID" gives
		// "PLPS.PICKLISTLINE_ID".
		if ("PICKLIST_ID".equals(property) || "PICKLISTLINE_ID".equals(property) || "PICKLISTLOCATION_ID".equals(property))
			return "PLPS." + property;
		// Any other property, such as "pickListLine", throws IllegalArgumentException.
		throw new IllegalArgumentException("Wrong property : " + property);
	}
}
