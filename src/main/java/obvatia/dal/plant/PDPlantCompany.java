/*
 * Stores the companies that belong to a plant as PLANTCOMPANY rows, with the plant's ID passed in
 * as the parent. create takes a new ID from the table's sequence and writes it, along with the
 * plant ID, back into the object before binding. store rewrites the parent and audit columns of an
 * existing row, and REMOVE_ALL deletes all of a plant's companies in one statement. loadInfo and
 * loadAll both fill objects through read, which uses the COLUMNS order.
 */
package obvatia.dal.plant;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.PlantCompany;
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
 * Persistence delegate for the companies of a plant (PLANTCOMPANY: PLANTCOMPANY_ID, that
 * PURCHASEORDERHEADER.PLANTCOMPANY_ID names, PLANT_ID the plant that PDPlant loads and stores them
 * with).
 */
@Repository
public final class PDPlantCompany extends PDPOChild<PlantCompany> {

	/**
	 * Shared by the insert and both selects, so read's column indexes 1 to 4 follow this order.
	 */
	private static final String COLUMNS = "PLANTCOMPANY_ID, PLANT_ID, SYSTEMUSER_ID, TIMESTAMP";

	public PDPlantCompany() {
		// The insert, update and delete statements are handed to the base class, while LOAD and
		// REMOVE_ALL are set as fields.
		super("insert into PLANTCOMPANY (" + COLUMNS + ") values (" + getParams(4) + ")",
				"update PLANTCOMPANY set PLANT_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where PLANTCOMPANY_ID = ?",
				"delete from PLANTCOMPANY where PLANTCOMPANY_ID = ?");
		LOAD = "select " + COLUMNS + " from PLANTCOMPANY where PLANTCOMPANY_ID = ?";
		REMOVE_ALL = "delete from PLANTCOMPANY where PLANT_ID = ?";
	}

	@Override
	protected long create(PreparedStatement stmt, long plantID, PlantCompany po, long sysUserID) throws Exception {
		// The ID is set on the object before the insert runs, so the caller holds it even for a
		// new company.
		long id = getTableNextID(Transaction.getConnection(), "PLANTCOMPANY");
		po.setID(id);
		po.setPlantID(plantID);
		// Binds in COLUMNS order: ID, plant, user, current time.
		StatementHelper.bind(stmt, 1, id, plantID, sysUserID, StatementHelper.now());
		stmt.executeUpdate();
		return id;
	}

	@Override
	protected void store(PreparedStatement stmt, long plantID, PlantCompany po, long sysUserID) throws Exception {
		po.setPlantID(plantID);
		// The ID comes last to match the where clause; if no row matches, NO_DATA_FOUND is raised.
		StatementHelper.bind(stmt, 1, plantID, sysUserID, StatementHelper.now(), po.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	@Override
	protected long getParentID(PersistentObject po) {
		return ((PlantCompany) po).getPlantID();
	}

	@Override
	protected String getErrorMessage(PersistentObject po) {
		// For example "Company 12 of plant 3".
		return "Company " + po.getID() + " of plant " + getParentID(po);
	}

	@Override
	public void loadInfo(PreparedStatement stmt, PlantCompany po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			read(rs, po);
		} finally {
			// The statement is the caller's, so only the result set is closed.
			DbUtils.close(rs);
		}
	}

	private static PlantCompany read(ResultSet rs, PlantCompany po) throws SQLException {
		po.setID(rs.getLong(1));
		po.setPlantID(rs.getLong(2));
		po.setSystemUserID(rs.getLong(3));
		po.setTimestamp(rs.getTimestamp(4));
		return po;
	}

	/** The companies of the plant. */
	@Override
	public List<PlantCompany> loadAll(long plantID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<PlantCompany> list = new ArrayList<PlantCompany>();
		try {
			// Ordered by ID, so companies come back in creation order only as far as the IDs rise
			// with each new one.
			stmt = Transaction.getConnection().prepareStatement("select " + COLUMNS + " from PLANTCOMPANY where PLANT_ID = ? order by PLANTCOMPANY_ID");
			stmt.setLong(1, plantID);
			rs = stmt.executeQuery();
			while (rs.next())
				list.add(read(rs, new PlantCompany()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return list;
	}
}
