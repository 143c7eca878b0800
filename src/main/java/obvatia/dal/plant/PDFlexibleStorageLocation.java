/*
 * Maps FlexibleStorageLocation objects to FLEXIBLESTORAGELOCATION rows as children of a plant
 * department through the PDPOChild base. The constructor hands the base the insert, update and
 * delete SQL and sets LOAD, REMOVE_ALL and the lock query. create and store receive the parent ID
 * and bind it through bind. Every read goes through read, which takes a start column so that one
 * mapping serves both SELECT rows and the joined storage rows. Most finders are a where clause on
 * SELECT passed to select, which binds its long arguments in order.
 */
package obvatia.dal.plant;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.FlexibleStorageCleanroomBatch;
import obvatia.bl.plant.FlexibleStorageLocation;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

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
 * PersistenceDelegate for the flexible storage locations (FLEXIBLESTORAGELOCATION), the lines of a
 * plant department (PLANTDEPARTMENT_ID): the unique ID on the location's label, the distribution
 * point that it is kept for and whether it is active ('Y'/'N'). The OR packs of a cleanroom batch
 * put on a location are a FLEXIBLESTORAGE row of the location.
 */
@Repository
public final class PDFlexibleStorageLocation extends PDPOChild<FlexibleStorageLocation> implements IPDFlexibleStorageLocation {

	/**
	 * Column order 1 to 7 (ID, plant department, distribution point, unique ID, active, user,
	 * time) is what read relies on.
	 */
	private static final String SELECT = "select FSL.FLEXIBLESTORAGELOCATION_ID, FSL.PLANTDEPARTMENT_ID, FSL.DISTRIBUTIONPOINT_ID, FSL.UNIQUEID, FSL.ACTIVE,"
			+ " FSL.SYSTEMUSER_ID, FSL.TIMESTAMP from FLEXIBLESTORAGELOCATION FSL ";

	/**
	 * ORDER is appended after conditions that end with a space; every list finder sorts by the
	 * unique ID.
	 */
	private static final String ORDER = "order by FSL.UNIQUEID";

	public PDFlexibleStorageLocation() {
		super("insert into FLEXIBLESTORAGELOCATION (FLEXIBLESTORAGELOCATION_ID, PLANTDEPARTMENT_ID, DISTRIBUTIONPOINT_ID, UNIQUEID, ACTIVE, SYSTEMUSER_ID, TIMESTAMP)"
				+ " values (" + getParams(7) + ")",
				"update FLEXIBLESTORAGELOCATION set PLANTDEPARTMENT_ID = ?, DISTRIBUTIONPOINT_ID = ?, UNIQUEID = ?, ACTIVE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ?"
						+ " where FLEXIBLESTORAGELOCATION_ID = ?",
				"delete from FLEXIBLESTORAGELOCATION where FLEXIBLESTORAGELOCATION_ID = ?");
		LOAD = SELECT + "where FSL.FLEXIBLESTORAGELOCATION_ID = ?";
		// REMOVE_ALL is keyed on the parent and deletes every location of one plant department.
		REMOVE_ALL = "delete from FLEXIBLESTORAGELOCATION where PLANTDEPARTMENT_ID = ?";
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from FLEXIBLESTORAGELOCATION where FLEXIBLESTORAGELOCATION_ID = ? for update";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// These are unqualified column names, and an unknown property returns null rather than
		// throwing.
		if ("id".equals(property)) return "FLEXIBLESTORAGELOCATION_ID";
		if ("plantDepartmentID".equals(property)) return "PLANTDEPARTMENT_ID";
		if ("distributionPointID".equals(property)) return "DISTRIBUTIONPOINT_ID";
		if ("uniqueID".equals(property)) return "UNIQUEID";
		if ("active".equals(property)) return "ACTIVE";
		return null;
	}

	@Override
	protected long create(PreparedStatement stmt, long parentID, FlexibleStorageLocation fsl, long sysUserID) throws Exception {
		// The new ID is set on the object and bound at 1, then bind fills department 2,
		// distribution point 3, unique ID 4, active 5, user 6 and time 7.
		long id = getTableNextID(Transaction.getConnection(), "FLEXIBLESTORAGELOCATION");
		fsl.setID(id);
		stmt.setLong(1, id);
		bind(stmt, 2, parentID, fsl, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	protected void store(PreparedStatement stmt, long parentID, FlexibleStorageLocation fsl, long sysUserID) throws Exception {
		// Bound from 1, the six written columns take parameters 1 to 6 and the returned 7 is the
		// ID's position in the update's where clause.
		int index = bind(stmt, 1, parentID, fsl, sysUserID);
		stmt.setLong(index, fsl.getID());
		// An update of no rows means the ID does not exist and is reported as NO_DATA_FOUND.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private static int bind(PreparedStatement stmt, int index, long parentID, FlexibleStorageLocation fsl, long sysUserID) throws SQLException {
		// The time is taken once so that the row and the object get the same value.
		Timestamp now = new Timestamp(System.currentTimeMillis());
		stmt.setLong(index++, parentID);
		// A distribution point ID of 0 or below is written as SQL NULL and reads back as 0 through
		// getLong.
		if (fsl.getDistributionPointID() > 0)
			stmt.setLong(index++, fsl.getDistributionPointID());
		else
			stmt.setNull(index++, Types.NUMERIC);
		stmt.setString(index++, fsl.getUniqueID());
		// read maps only "Y" to true, so any other stored value comes back as inactive.
		stmt.setString(index++, fsl.isActive() ? "Y" : "N");
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, now);
		// The parent, user and time just written are copied into the object so that it matches the
		// row without a reload.
		fsl.setPlantDepartmentID(parentID);
		fsl.setSystemUserID(sysUserID);
		fsl.setTimestamp(now);
		return index;
	}

	@Override
	protected long getParentID(PersistentObject po) {
		// The parent of a location is its plant department ID, which getErrorMessage also uses.
		return ((FlexibleStorageLocation) po).getPlantDepartmentID();
	}

	@Override
	protected String getErrorMessage(PersistentObject po) {
		// For unique ID A1 in department 7 this gives "Flexible storage location A1 of plant
		// department 7".
		return "Flexible storage location " + ((FlexibleStorageLocation) po).getUniqueID() + " of plant department " + getParentID(po);
	}

	@Override
	public void loadInfo(PreparedStatement stmt, FlexibleStorageLocation fsl) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, fsl.getID());
			rs = stmt.executeQuery();
			// A missing ID raises NO_DATA_FOUND; only the result set is closed here.
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			read(rs, 1, fsl);
		} finally {
			DbUtils.close(rs);
		}
	}

	// reads the columns of SELECT, from the index on, into the location
	private static FlexibleStorageLocation read(ResultSet rs, int index, FlexibleStorageLocation fsl) throws SQLException {
		// The index advances after every column but the last: from 1 it reads columns 1 to 7, and
		// from 5 (the joined query) columns 5 to 11.
		fsl.setID(rs.getLong(index++));
		fsl.setPlantDepartmentID(rs.getLong(index++));
		fsl.setDistributionPointID(rs.getLong(index++));
		fsl.setUniqueID(rs.getString(index++));
		fsl.setActive("Y".equals(rs.getString(index++)));
		fsl.setSystemUserID(rs.getLong(index++));
		fsl.setTimestamp(rs.getTimestamp(index));
		return fsl;
	}

	/** The locations that the statement selects (SELECT and its conditions), its parameters the IDs. */
	private List<FlexibleStorageLocation> select(String sql, long... ids) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<FlexibleStorageLocation> locations = new ArrayList<FlexibleStorageLocation>();
		try {
			// IDs are bound in argument order, so each caller must pass them in the order of the ?
			// marks in its SQL; with no IDs nothing is bound.
			stmt = con.prepareStatement(sql);
			for (int i = 0; i < ids.length; i++)
				stmt.setLong(i + 1, ids[i]);
			rs = stmt.executeQuery();
			while (rs.next())
				locations.add(read(rs, 1, new FlexibleStorageLocation()));
		} catch (SQLException e) {
			// SQL errors are passed to ExceptionHandlerServer.handle, and the list built so far is
			// returned only if that call returns.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return locations;
	}

	@Override
	public List<FlexibleStorageLocation> loadAll(long plantDepartmentID) throws ServerArchipelException {
		return select(SELECT + "where FSL.PLANTDEPARTMENT_ID = ? " + ORDER, plantDepartmentID);
	}

	/** The locations kept for the distribution point, in every plant department. */
	@Override
	public List<FlexibleStorageLocation> getCollectionForDistribPoint(long distributionPointID) throws ServerArchipelException {
		return select(SELECT + "where FSL.DISTRIBUTIONPOINT_ID = ? " + ORDER, distributionPointID);
	}

	/** Whether the session's plant department has an active location for the distribution point. */
	@Override
	public boolean existsFSLForDistribPointAndPlantDep(long distributionPointID) throws ServerArchipelException {
		// Delegates to getFSLForDistribPointAndPlantDep, so the answer depends on the session's
		// current plant department.
		return !getFSLForDistribPointAndPlantDep(distributionPointID).isEmpty();
	}

	/** Whether the plant department has an active location. */
	@Override
	public boolean existsFlexStorageLocationForPlantDep(long plantDepartmentID) throws ServerArchipelException {
		// Every matching row is read only to test whether the list is empty.
		return !select(SELECT + "where FSL.PLANTDEPARTMENT_ID = ? and FSL.ACTIVE = 'Y' " + ORDER, plantDepartmentID).isEmpty();
	}

	/** The locations of the plant department that the OR packs of the cleanroom batch are on. */
	@Override
	public List<FlexibleStorageLocation> getFlexibleStorageForCleanroomBatch(long cleanroomBatchID, long plantDepartmentID) throws ServerArchipelException {
		// The department ID is passed before the batch ID, the reverse of the method's parameters,
		// because its ? comes first; exists keeps each location once even if several storages of
		// the batch are on it.
		return select(SELECT + "where FSL.PLANTDEPARTMENT_ID = ? and exists (select FS.FLEXIBLESTORAGE_ID from FLEXIBLESTORAGE FS"
				+ " where FS.FLEXIBLESTORAGELOCATION_ID = FSL.FLEXIBLESTORAGELOCATION_ID and FS.CLEANROOMBATCH_ID = ?) " + ORDER,
				plantDepartmentID, cleanroomBatchID);
	}

	/** The storages of the cleanroom batch in the plant department, each with its location. */
	@Override
	public List<FlexibleStorageCleanroomBatch> getFlexibleStorageCleanroomBatch(long cleanroomBatchID, long plantDepartmentID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<FlexibleStorageCleanroomBatch> storages = new ArrayList<FlexibleStorageCleanroomBatch>();
		try {
			// Columns 1 to 4 are the storage and 5 to 11 the location in SELECT's order, so read
			// can start at 5; ORDER still resolves because the join keeps the FSL alias.
			stmt = con.prepareStatement("select FS.FLEXIBLESTORAGE_ID, FS.CLEANROOMBATCH_ID, FS.SYSTEMUSER_ID, FS.TIMESTAMP, FSL.FLEXIBLESTORAGELOCATION_ID,"
					+ " FSL.PLANTDEPARTMENT_ID, FSL.DISTRIBUTIONPOINT_ID, FSL.UNIQUEID, FSL.ACTIVE, FSL.SYSTEMUSER_ID, FSL.TIMESTAMP"
					+ " from FLEXIBLESTORAGE FS join FLEXIBLESTORAGELOCATION FSL on FSL.FLEXIBLESTORAGELOCATION_ID = FS.FLEXIBLESTORAGELOCATION_ID"
					+ " where FS.CLEANROOMBATCH_ID = ? and FSL.PLANTDEPARTMENT_ID = ? " + ORDER);
			stmt.setLong(1, cleanroomBatchID);
			stmt.setLong(2, plantDepartmentID);
			rs = stmt.executeQuery();
			while (rs.next()) {
				FlexibleStorageCleanroomBatch storage = new FlexibleStorageCleanroomBatch();
				storage.setID(rs.getLong(1));
				storage.setCleanroomBatchID(rs.getLong(2));
				storage.setSystemUserID(rs.getLong(3));
				storage.setTimestamp(rs.getTimestamp(4));
				// The storage carries its location as a full object read from column 5 on.
				storage.setFlexibleStorageLocation(read(rs, 5, new FlexibleStorageLocation()));
				storages.add(storage);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return storages;
	}

	/** The active locations of the session's plant department kept for the distribution point. */
	@Override
	public List<FlexibleStorageLocation> getFSLForDistribPointAndPlantDep(long distributionPointID) throws ServerArchipelException {
		// The plant department comes from the session, not from a parameter, and is bound second
		// to match its ?.
		return select(SELECT + "where FSL.DISTRIBUTIONPOINT_ID = ? and FSL.PLANTDEPARTMENT_ID = ? and FSL.ACTIVE = 'Y' " + ORDER,
				distributionPointID, getSession().getCurrentPlantDepartmentID());
	}

	/**
	 * The active locations of the plant department kept for the distribution point that the cleanroom batch may
	 * use: those that are free and those that already hold its OR packs.
	 */
	@Override
	public List<FlexibleStorageLocation> getCollectionForCleanroomBatchAndDistribPoint(long cleanroomBatchID, long plantDepartmentID, long distributionPointID)
			throws ServerArchipelException {
		// The not exists drops every location holding a storage with no batch or with another
		// batch. The is null test is needed because <> against a NULL batch is not true in SQL, so
		// such a storage would otherwise not block the location. A location holding only this
		// batch's storage passes, but one holding a NULL batch does not.
		return select(SELECT + "where FSL.PLANTDEPARTMENT_ID = ? and FSL.DISTRIBUTIONPOINT_ID = ? and FSL.ACTIVE = 'Y'"
				+ " and not exists (select FS.FLEXIBLESTORAGE_ID from FLEXIBLESTORAGE FS where FS.FLEXIBLESTORAGELOCATION_ID = FSL.FLEXIBLESTORAGELOCATION_ID"
				+ " and (FS.CLEANROOMBATCH_ID is null or FS.CLEANROOMBATCH_ID <> ?)) " + ORDER, plantDepartmentID, distributionPointID, cleanroomBatchID);
	}

	/** The location with the unique ID on its label, active or not; null when there is none. */
	@Override
	public FlexibleStorageLocation getFlexibleLocationForUniqueID(String uniqueID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		FlexibleStorageLocation fsl = null;
		try {
			// There is no order by, so if several locations share the unique ID, only the first
			// row returned is read, and which one that is depends on the database.
			stmt = con.prepareStatement(SELECT + "where FSL.UNIQUEID = ?");
			stmt.setString(1, uniqueID);
			rs = stmt.executeQuery();
			if (rs.next())
				fsl = read(rs, 1, new FlexibleStorageLocation());
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return fsl;
	}
}
