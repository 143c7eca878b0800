/*
 * Maps rows of CONTAINERSPERPNSTOP to ContainersPerPNStop objects and back. The constructor builds
 * the SQL text for the base class fields. create, store, loadInfo and getCollection fill or read
 * those statements. They share bindValues for the non-key columns and read for turning a row into
 * an object. No key is generated here: a link row takes the ID of the object, which must already
 * be set.
 */
package obvatia.dal.delivery;

import obvatia.bl.delivery.ContainersPerPNStop;
import obvatia.bl.delivery.PackingNote;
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
 * Persistence delegate for CONTAINERSPERPNSTOP: the packing note (PACKINGNOTE_ID) that holds the container stickers
 * of a stop (CONTAINERSPERSTOP_ID, which is also the link's ID: PackingNoteOperations links each row once).
 */
@Repository
public final class PDContainersPerPNStop extends PersistenceDelegate<ContainersPerPNStop> implements IPDContainersPerPNStop {

	/**
	 * The column order fixes the positions read() uses: 1 link ID, 2 packing note, 3 user, 4
	 * timestamp.
	 */
	private static final String COLUMNS = "CPN.CONTAINERSPERSTOP_ID, CPN.PACKINGNOTE_ID, CPN.SYSTEMUSER_ID, CPN.TIMESTAMP";

	public PDContainersPerPNStop() {
		CREATE = "insert into CONTAINERSPERPNSTOP (CONTAINERSPERSTOP_ID, PACKINGNOTE_ID, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(4) + ")";
		// The key comes last so that bindValues can fill parameters 1 to 3 and store can bind the
		// ID at the index it returns.
		STORE = "update CONTAINERSPERPNSTOP set PACKINGNOTE_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CONTAINERSPERSTOP_ID = ?";
		LOAD = "select " + COLUMNS + " from CONTAINERSPERPNSTOP CPN where CPN.CONTAINERSPERSTOP_ID = ?";
		REMOVE = "delete from CONTAINERSPERPNSTOP where CONTAINERSPERSTOP_ID = ?";
		// The for update clause keeps the row locked until the transaction ends, while the last
		// writer and time are read.
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from CONTAINERSPERPNSTOP where CONTAINERSPERSTOP_ID = ? for update";
	}

	@Override
	public long create(PreparedStatement stmt, ContainersPerPNStop po, long sysUserID) throws Exception {
		// The object's own ID is the key, and the same value is returned.
		stmt.setLong(1, po.getID());
		bindValues(stmt, 2, po, sysUserID);
		stmt.executeUpdate();
		return po.getID();
	}

	@Override
	public void store(PreparedStatement stmt, ContainersPerPNStop po, long sysUserID) throws Exception {
		int index = bindValues(stmt, 1, po, sysUserID);
		stmt.setLong(index, po.getID());
		// No updated row means no row has this ID, which is reported as an SQLException with
		// NO_DATA_FOUND as its vendor code.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	/**
	 * Starting at 2 it binds parameters 2, 3 and 4 and returns 5. A packing note that is absent is
	 * stored as SQL NULL.
	 */
	private static int bindValues(PreparedStatement stmt, int index, ContainersPerPNStop po, long sysUserID) throws SQLException {
		if (po.getPackingNote() == null)
			stmt.setNull(index++, Types.NUMERIC);
		else
			stmt.setLong(index++, po.getPackingNote().getID());
		stmt.setLong(index++, sysUserID);
		// The time is taken at binding, so the object's own timestamp is neither used nor changed.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, ContainersPerPNStop po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			read(rs, po);
		} finally {
			// Only the result set is closed here, because the statement is the caller's.
			DbUtils.close(rs);
		}
	}

	private static ContainersPerPNStop read(ResultSet rs, ContainersPerPNStop po) throws SQLException {
		po.setID(rs.getLong(1));
		long id = rs.getLong(2);
		// getLong gives 0 for NULL, so wasNull tells a missing packing note, which is set as null,
		// from an ID of 0.
		po.setPackingNote(rs.wasNull() ? null : new PackingNote(id));
		po.setSystemUserID(rs.getLong(3));
		po.setTimestamp(rs.getTimestamp(4));
		return po;
	}

	/** The selection's property name as column: the packing note. */
	@Override
	public String getDBColumnByProperty(String property) {
		// Any property other than packingNote gives null.
		return "packingNote".equals(property) ? "CPN.PACKINGNOTE_ID" : null;
	}

	@Override
	public ArrayList<ContainersPerPNStop> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		ArrayList<ContainersPerPNStop> al = new ArrayList<ContainersPerPNStop>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			String where = getSQLWhere(sc);
			stmt = Transaction.getConnection().prepareStatement("select " + COLUMNS + " from CONTAINERSPERPNSTOP CPN"
					+ (where == null ? "" : " where " + where) + " order by CPN.CONTAINERSPERSTOP_ID");
			// A null where clause selects every row and binds no variables.
			if (where != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new ContainersPerPNStop()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}
}
