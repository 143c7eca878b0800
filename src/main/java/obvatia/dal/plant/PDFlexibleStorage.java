/*
 * Maps FlexibleStorage objects to FLEXIBLESTORAGE rows. The constructor fills the inherited SQL
 * strings, and create and store bind a supplied statement through the shared bind helper. loadInfo
 * and getCollection turn rows of SELECT into objects through read. The two queries built here run
 * on the connection from Transaction.getConnection, the same one create uses to get the next table
 * ID. existsFlexStorageForLocation tells whether a location holds any storage.
 */
package obvatia.dal.plant;

import obvatia.bl.plant.FlexibleStorage;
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
 * PersistenceDelegate for the flexible storages (FLEXIBLESTORAGE): the OR packs of a cleanroom
 * batch (CLEANROOMBATCH_ID) on a flexible storage location (FLEXIBLESTORAGELOCATION_ID). A location
 * holds one storage at a time; remove takes the ID of the location and clears it (OrsService.removeFlexibleStorages).
 */
@Repository
public final class PDFlexibleStorage extends PersistenceDelegate<FlexibleStorage> implements IPDFlexibleStorage {

	/**
	 * SELECT ends with the alias and a space so that a where clause or order by can be appended
	 * directly, and its column order (ID, location, batch, user, time) is what read relies on.
	 */
	private static final String SELECT = "select FS.FLEXIBLESTORAGE_ID, FS.FLEXIBLESTORAGELOCATION_ID, FS.CLEANROOMBATCH_ID, FS.SYSTEMUSER_ID, FS.TIMESTAMP"
			+ " from FLEXIBLESTORAGE FS ";

	public PDFlexibleStorage() {
		CREATE = "insert into FLEXIBLESTORAGE (FLEXIBLESTORAGE_ID, FLEXIBLESTORAGELOCATION_ID, CLEANROOMBATCH_ID, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(5) + ")";
		LOAD = SELECT + "where FS.FLEXIBLESTORAGE_ID = ?";
		STORE = "update FLEXIBLESTORAGE set FLEXIBLESTORAGELOCATION_ID = ?, CLEANROOMBATCH_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where FLEXIBLESTORAGE_ID = ?";
		// REMOVE is keyed on the location, so it deletes every storage row of that location, while
		// LOAD, STORE and the lock query use the storage's own ID.
		REMOVE = "delete from FLEXIBLESTORAGE where FLEXIBLESTORAGELOCATION_ID = ?";
		// The for update clause reads the last writer and time of one storage and holds a row lock
		// on it until the transaction ends.
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from FLEXIBLESTORAGE where FLEXIBLESTORAGE_ID = ? for update";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// Any property other than these three is rejected with IllegalArgumentException; the
		// columns carry the FS alias because SELECT uses it.
		if ("id".equals(property)) return "FS.FLEXIBLESTORAGE_ID";
		if ("flexibleStorageLocationID".equals(property)) return "FS.FLEXIBLESTORAGELOCATION_ID";
		if ("cleanroomBatchID".equals(property)) return "FS.CLEANROOMBATCH_ID";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	@Override
	public long create(PreparedStatement stmt, FlexibleStorage po, long sysUserID) throws Exception {
		// The new ID is set on the object and bound at 1, then bind fills location 2, batch 3,
		// user 4 and time 5, following CREATE's column list.
		long id = getTableNextID(Transaction.getConnection(), "FLEXIBLESTORAGE");
		po.setID(id);
		stmt.setLong(1, id);
		bind(stmt, po, 2, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, FlexibleStorage po, long sysUserID) throws Exception {
		// Bound from 1, the four written columns take parameters 1 to 4 and the returned 5 is the
		// ID's position in STORE's where clause.
		int index = bind(stmt, po, 1, sysUserID);
		stmt.setLong(index, po.getID());
		// An update of no rows means the ID does not exist and is reported as NO_DATA_FOUND.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private static int bind(PreparedStatement stmt, FlexibleStorage po, int index, long sysUserID) throws SQLException {
		stmt.setLong(index++, po.getFlexibleStorageLocationID());
		// A batch ID of 0 or below is written as SQL NULL; read gets it back with getLong, which
		// returns 0 for NULL, so an unset batch comes back as 0.
		if (po.getCleanroomBatchID() > 0)
			stmt.setLong(index++, po.getCleanroomBatchID());
		else
			stmt.setNull(index++, Types.NUMERIC);
		stmt.setLong(index++, sysUserID);
		// The timestamp is the server clock at bind time, not a value taken from the object.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, FlexibleStorage po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			// A missing ID raises NO_DATA_FOUND; only the result set is closed, since the
			// statement belongs to the caller.
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			read(rs, po);
		} finally {
			DbUtils.close(rs);
		}
	}

	// reads a row of SELECT into the storage
	private static FlexibleStorage read(ResultSet rs, FlexibleStorage po) throws SQLException {
		po.setID(rs.getLong(1));
		po.setFlexibleStorageLocationID(rs.getLong(2));
		po.setCleanroomBatchID(rs.getLong(3));
		po.setSystemUserID(rs.getLong(4));
		po.setTimestamp(rs.getTimestamp(5));
		return po;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<FlexibleStorage> al = new ArrayList<FlexibleStorage>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// Without criteria every storage is returned ordered by ID, and variables are bound
			// only when there is a where clause.
			stmt = con.prepareStatement(SELECT + (sqlWhere != null ? "where " + sqlWhere : "") + "order by FS.FLEXIBLESTORAGE_ID");
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new FlexibleStorage()));
		} catch (SQLException e) {
			// SQL errors are passed to ExceptionHandlerServer.handle, and the list built so far is
			// returned only if that call returns.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/** Whether a storage is on the location (the location is in use). */
	@Override
	public boolean existsFlexStorageForLocation(long flexibleStorageLocationID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		boolean exists = false;
		try {
			stmt = con.prepareStatement("select count(*) from FLEXIBLESTORAGE where FLEXIBLESTORAGELOCATION_ID = ?");
			stmt.setLong(1, flexibleStorageLocationID);
			rs = stmt.executeQuery();
			// An empty result or a count of 0 both give false, and so does an SQL error if the
			// handler returns.
			exists = rs.next() && rs.getLong(1) > 0;
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return exists;
	}
}
