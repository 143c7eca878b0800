/*
 * Stores DISTRICT rows as children of a plant through PDPOChild, which receives the insert, update
 * and delete SQL from the constructor. create and store copy the plant ID they are given into the
 * district before binding. That way getParentID, which reads it back, agrees with the row written.
 * Every select lists COLUMNS and goes through read.
 */
package obvatia.dal.plant;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.DistrictPlant;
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
 * Persistence delegate for the districts of a plant (DISTRICT: DISTRICT_ID, CODE, DESCRIPTION as
 * PDContact reads them for a route's DISTRICT_ID, PLANT_ID the plant that PDPlant loads and stores
 * them with).
 */
@Repository
public final class PDDistrictPlant extends PDPOChild<DistrictPlant> {

	/**
	 * Sets the order of both the insert placeholders and the columns that read expects.
	 */
	private static final String COLUMNS = "DISTRICT_ID, CODE, DESCRIPTION, PLANT_ID, SYSTEMUSER_ID, TIMESTAMP";

	public PDDistrictPlant() {
		super("insert into DISTRICT (" + COLUMNS + ") values (" + getParams(6) + ")",
				"update DISTRICT set CODE = ?, DESCRIPTION = ?, PLANT_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where DISTRICT_ID = ?",
				"delete from DISTRICT where DISTRICT_ID = ?");
		LOAD = "select " + COLUMNS + " from DISTRICT where DISTRICT_ID = ?";
		REMOVE_ALL = "delete from DISTRICT where PLANT_ID = ?";
	}

	@Override
	protected long create(PreparedStatement stmt, long plantID, DistrictPlant po, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "DISTRICT");
		po.setID(id);
		// The district takes the plant it is created under, whatever plant ID it held before.
		po.setPlantID(plantID);
		// Values follow COLUMNS: ID, code, description, plant, user and the current time.
		StatementHelper.bind(stmt, 1, id, po.getCode(), po.getDescription(), plantID, sysUserID, StatementHelper.now());
		stmt.executeUpdate();
		return id;
	}

	@Override
	protected void store(PreparedStatement stmt, long plantID, DistrictPlant po, long sysUserID) throws Exception {
		po.setPlantID(plantID);
		// Values follow the update's order: code, description, plant, user and time, then the ID
		// for the where clause. An update that touches no row throws NO_DATA_FOUND.
		StatementHelper.bind(stmt, 1, po.getCode(), po.getDescription(), plantID, sysUserID, StatementHelper.now(), po.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	@Override
	protected long getParentID(PersistentObject po) {
		return ((DistrictPlant) po).getPlantID();
	}

	@Override
	protected String getErrorMessage(PersistentObject po) {
		return "District: " + ((DistrictPlant) po).getCode();
	}

	@Override
	public void loadInfo(PreparedStatement stmt, DistrictPlant po) throws Exception {
		ResultSet rs = null;
		try {
			// A missing row throws NO_DATA_FOUND; only the result set is closed here.
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			read(rs, po);
		} finally {
			DbUtils.close(rs);
		}
	}

	private static DistrictPlant read(ResultSet rs, DistrictPlant po) throws SQLException {
		po.setID(rs.getLong(1));
		po.setCode(rs.getString(2));
		po.setDescription(rs.getString(3));
		// A NULL PLANT_ID reads as 0 here, since there is no wasNull check.
		po.setPlantID(rs.getLong(4));
		po.setSystemUserID(rs.getLong(5));
		po.setTimestamp(rs.getTimestamp(6));
		return po;
	}

	/** The districts of the plant, by code. */
	@Override
	public List<DistrictPlant> loadAll(long plantID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<DistrictPlant> list = new ArrayList<DistrictPlant>();
		try {
			stmt = Transaction.getConnection().prepareStatement("select " + COLUMNS + " from DISTRICT where PLANT_ID = ? order by CODE");
			stmt.setLong(1, plantID);
			rs = stmt.executeQuery();
			while (rs.next())
				list.add(read(rs, new DistrictPlant()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return list;
	}
}
