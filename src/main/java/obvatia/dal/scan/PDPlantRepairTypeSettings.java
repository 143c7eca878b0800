/*
 * Maps PLANTREPAIRTYPESETTINGS rows to settings objects. The constructor gives the base class its
 * insert, update and delete SQL and sets the queries keyed on the repair type. create and store
 * first attach the parent repair type to the object, then bind the parent ID, system user and
 * current time onto the given statement. Both load paths fill objects through read, which reads
 * columns by position in COLUMNS order.
 */
package obvatia.dal.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.scan.PlantRepairTypeSettings;
import obvatia.bl.scan.RepairType;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
import obvatia.dal.StatementHelper;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for PLANTREPAIRTYPESETTINGS rows, the plant settings of a repair type, lines of the repair type
 * that PDRepairType loads by the repair type's ID and stores after each create or store of the repair type.
 */
@Repository
public final class PDPlantRepairTypeSettings extends PDPOChild<PlantRepairTypeSettings> {

	private static final String COLUMNS = "PLANTREPAIRTYPESETTINGS_ID, REPAIRTYPE_ID, SYSTEMUSER_ID, TIMESTAMP";

	public PDPlantRepairTypeSettings() {
		// The insert lists the COLUMNS names, so getParams(4) must match their count of four.
		super("insert into PLANTREPAIRTYPESETTINGS (" + COLUMNS + ") values (" + getParams(4) + ")",
				"update PLANTREPAIRTYPESETTINGS set REPAIRTYPE_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where PLANTREPAIRTYPESETTINGS_ID = ?",
				"delete from PLANTREPAIRTYPESETTINGS where PLANTREPAIRTYPESETTINGS_ID = ?");
		// LOAD and REMOVE_ALL filter on REPAIRTYPE_ID rather than the row ID, so they cover every
		// settings row of one repair type.
		LOAD = "select " + COLUMNS + " from PLANTREPAIRTYPESETTINGS where REPAIRTYPE_ID = ?";
		REMOVE_ALL = "delete from PLANTREPAIRTYPESETTINGS where REPAIRTYPE_ID = ?";
	}

	@Override
	protected long create(PreparedStatement stmt, long repairTypeID, PlantRepairTypeSettings po, long sysUserID) throws Exception {
		// The new ID is set on the object before binding, so the caller sees it after the insert.
		long id = getTableNextID(Transaction.getConnection(), "PLANTREPAIRTYPESETTINGS");
		po.setID(id);
		po.setRepairType(new RepairType(repairTypeID));
		// Values follow the insert's column order: ID, repair type, user, then the current time.
		StatementHelper.bind(stmt, 1, id, repairTypeID, sysUserID, StatementHelper.now());
		stmt.executeUpdate();
		return id;
	}

	@Override
	protected void store(PreparedStatement stmt, long repairTypeID, PlantRepairTypeSettings po, long sysUserID) throws Exception {
		po.setRepairType(new RepairType(repairTypeID));
		// The three SET values come first and the row ID last, matching the WHERE clause.
		StatementHelper.bind(stmt, 1, repairTypeID, sysUserID, StatementHelper.now(), po.getID());
		// Zero updated rows means no row has this ID, which is reported with NO_DATA_FOUND.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	@Override
	protected long getParentID(PersistentObject po) {
		// Needs a PlantRepairTypeSettings whose repair type is set.
		return ((PlantRepairTypeSettings) po).getRepairType().getID();
	}

	@Override
	protected String getErrorMessage(PersistentObject po) {
		return "Plant settings of repair type " + getParentID(po);
	}

	/** The settings of the object's repair type; a repair type stored without settings leaves the object as it is. */
	@Override
	public void loadInfo(PreparedStatement stmt, PlantRepairTypeSettings po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getRepairType().getID());
			rs = stmt.executeQuery();
			// Only the first matching row is read.
			if (rs.next())
				read(rs, po);
		} finally {
			// Only the result set is closed here, because the statement belongs to the caller.
			DbUtils.close(rs);
		}
	}

	private static PlantRepairTypeSettings read(ResultSet rs, PlantRepairTypeSettings po) throws SQLException {
		po.setID(rs.getLong(1));
		po.setRepairType(new RepairType(rs.getLong(2)));
		po.setSystemUserID(rs.getLong(3));
		po.setTimestamp(rs.getTimestamp(4));
		return po;
	}

	/** The settings of the repair type. */
	@Override
	public List<PlantRepairTypeSettings> loadAll(long repairTypeID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<PlantRepairTypeSettings> list = new ArrayList<PlantRepairTypeSettings>();
		try {
			// This method prepares its own statement, so it also closes it below.
			stmt = Transaction.getConnection().prepareStatement(LOAD);
			stmt.setLong(1, repairTypeID);
			rs = stmt.executeQuery();
			while (rs.next())
				list.add(read(rs, new PlantRepairTypeSettings()));
		} catch (SQLException e) {
			// If the handler returns without throwing, the rows read so far are returned.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		// A repair type with no settings gives an empty list.
		return list;
	}
}
