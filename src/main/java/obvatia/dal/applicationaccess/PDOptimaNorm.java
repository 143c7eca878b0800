/*
 * Stores one norm quantity per plant department and day in OPTIMANORM, keyed by the pair of
 * department ID and day ID instead of a generated ID. The department's ID comes in as parentID to
 * create, store and remove, and create also copies it onto the norm. loadAll rebuilds the norms of
 * one department with each day's ID as the norm's ID, the same value create returns.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.OptimaNorm;
import obvatia.bl.customer.Day;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * PersistenceDelegate for the Optima norms of the plant departments (OPTIMANORM), one a department
 * and day: a norm is a line of its plant department, and its ID is the ID of its day.
 */
@Repository
public final class PDOptimaNorm extends PDPOChild<OptimaNorm> {

	public PDOptimaNorm() {
		super("insert into OPTIMANORM (PLANTDEPARTMENT_ID, DAY_ID, NORMQUANTITY, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(5) + ")",
				"update OPTIMANORM set NORMQUANTITY = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where PLANTDEPARTMENT_ID = ? and DAY_ID = ?",
				"delete from OPTIMANORM where PLANTDEPARTMENT_ID = ? and DAY_ID = ?");
		// Removes every norm of one department in a single statement, keyed by PLANTDEPARTMENT_ID
		// alone.
		REMOVE_ALL = "delete from OPTIMANORM where PLANTDEPARTMENT_ID = ?";
	}

	@Override
	protected long create(PreparedStatement stmt, long parentID, OptimaNorm po, long sysUserID) throws Exception {
		po.setPlantDepartmentID(parentID);
		stmt.setLong(1, parentID);
		stmt.setLong(2, po.getDay().getID());
		stmt.setLong(3, po.getNormQuantity());
		stmt.setLong(4, sysUserID);
		stmt.setTimestamp(5, new Timestamp(System.currentTimeMillis()));
		stmt.execute();
		// The day's ID is returned as the norm's ID, which is the value remove later binds as
		// DAY_ID.
		return po.getDay().getID();
	}

	@Override
	protected void store(PreparedStatement stmt, long parentID, OptimaNorm po, long sysUserID) throws Exception {
		stmt.setLong(1, po.getNormQuantity());
		stmt.setLong(2, sysUserID);
		stmt.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
		stmt.setLong(4, parentID);
		stmt.setLong(5, po.getDay().getID());
		// No updated row for this department and day is raised as NO_DATA_FOUND.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	@Override
	protected void remove(PreparedStatement stmt, long parentID, OptimaNorm po) throws SQLException {
		stmt.setLong(1, parentID);
		// This relies on the norm's ID being its day's ID, as loadAll sets it.
		stmt.setLong(2, po.getID());
		stmt.executeUpdate();
	}

	@Override
	protected long getParentID(PersistentObject po) {
		return ((OptimaNorm) po).getPlantDepartmentID();
	}

	@Override
	protected String getErrorMessage(PersistentObject po) {
		// For department 12 and day 3 this gives "OptimaNorm 12/3".
		return "OptimaNorm " + ((OptimaNorm) po).getPlantDepartmentID() + "/" + po.getID();
	}

	/** The norms of the plant department, by day. */
	@Override
	public ArrayList<OptimaNorm> loadAll(long parentID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<OptimaNorm> norms = new ArrayList<OptimaNorm>();
		try {
			stmt = Transaction.getConnection().prepareStatement("select DAY_ID, NORMQUANTITY, SYSTEMUSER_ID, TIMESTAMP from OPTIMANORM"
					+ " where PLANTDEPARTMENT_ID = ? order by DAY_ID");
			stmt.setLong(1, parentID);
			rs = stmt.executeQuery();
			while (rs.next()) {
				// DAY_ID in column 1 serves both as the norm's ID and as its day, so the two
				// always agree for loaded norms.
				OptimaNorm norm = new OptimaNorm(rs.getLong(1));
				norm.setPlantDepartmentID(parentID);
				norm.setDay(new Day(rs.getLong(1)));
				norm.setNormQuantity(rs.getLong(2));
				norm.setSystemUserID(rs.getLong(3));
				norm.setTimestamp(rs.getTimestamp(4));
				norms.add(norm);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return norms;
	}
}
