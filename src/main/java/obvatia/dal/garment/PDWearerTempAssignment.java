/*
 * Reads and writes WEARERTEMPASSIGNMENT rows through the CREATE, LOAD, STORE and REMOVE statements
 * set in the constructor. create, store and getCollection share bindValues for writing and read
 * for reading, and both follow the column order of COLUMNS, CREATE and STORE. For soil scans,
 * getWearerTempAssignmentForSoilScan finds an item's open assignment and
 * updateReturnFromWearerDate closes it. Only that last method writes RETURNFROMWEARERDATE; read
 * and bindValues leave it out.
 */
package obvatia.dal.garment;

import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerTempAssignment;
import obvatia.bl.scan.UniqueItemLink;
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
 * Persistence delegate for WEARERTEMPASSIGNMENT rows: a pool item issued to a wearer (ISSUETOWEARERDATE) until
 * it comes back in a soil scan (RETURNFROMWEARERDATE); the open assignment is the one without a return date.
 */
@Repository
public final class PDWearerTempAssignment extends PersistenceDelegate<WearerTempAssignment> implements IPDWearerTempAssignment {

	/**
	 * The order here must match read's indexes 1 to 8, so a new column means changing read as
	 * well.
	 */
	private static final String COLUMNS = "WTA.WEARERTEMPASSIGNMENT_ID, WTA.DISTRIBUTIONPOINT_ID, WTA.WEAREREMPLOYMENT_ID, WTA.UNIQUEITEM_LINK_ID, "
			+ "WTA.ISSUETOWEARERDATE, WTA.ORIGIN, WTA.SYSTEMUSER_ID, WTA.TIMESTAMP";

	public PDWearerTempAssignment() {
		// Eight placeholders: the ID at 1, then the seven values that bindValues sets from index
		// 2.
		CREATE = "insert into WEARERTEMPASSIGNMENT (WEARERTEMPASSIGNMENT_ID, DISTRIBUTIONPOINT_ID, WEAREREMPLOYMENT_ID, UNIQUEITEM_LINK_ID, "
				+ "ISSUETOWEARERDATE, ORIGIN, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(8) + ")";
		LOAD = "select " + COLUMNS + " from WEARERTEMPASSIGNMENT WTA where WTA.WEARERTEMPASSIGNMENT_ID = ?";
		// The seven set values follow bindValues' order, and the ID comes last at index 8.
		STORE = "update WEARERTEMPASSIGNMENT set DISTRIBUTIONPOINT_ID = ?, WEAREREMPLOYMENT_ID = ?, UNIQUEITEM_LINK_ID = ?, ISSUETOWEARERDATE = ?, "
				+ "ORIGIN = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where WEARERTEMPASSIGNMENT_ID = ?";
		REMOVE = "delete from WEARERTEMPASSIGNMENT where WEARERTEMPASSIGNMENT_ID = ?";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// Maps selection-criteria property names to columns; any other name throws.
		if ("distributionPoint".equals(property))
			return "WTA.DISTRIBUTIONPOINT_ID";
		if ("wearerEmployment".equals(property))
			return "WTA.WEAREREMPLOYMENT_ID";
		if ("uniqueItemLink".equals(property))
			return "WTA.UNIQUEITEM_LINK_ID";
		if ("origin".equals(property))
			return "WTA.ORIGIN";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	@Override
	public long create(PreparedStatement stmt, WearerTempAssignment po, long sysUserID) throws Exception {
		// The ID is set on the object before binding, so the caller holds it after the insert.
		long id = getTableNextID(Transaction.getConnection(), "WEARERTEMPASSIGNMENT");
		po.setID(id);
		stmt.setLong(1, id);
		bindValues(stmt, 2, po, sysUserID);
		stmt.executeUpdate();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, WearerTempAssignment po, long sysUserID) throws Exception {
		int index = bindValues(stmt, 1, po, sysUserID);
		stmt.setLong(index, po.getID());
		// Zero updated rows means the row no longer exists, and this is reported as NO_DATA_FOUND.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	/**
	 * Returns the next free index. Starting at 2 it returns 9 for create; starting at 1 it returns
	 * 8, where store binds the ID.
	 */
	private int bindValues(PreparedStatement stmt, int index, WearerTempAssignment po, long sysUserID) throws SQLException {
		// A missing distribution point is written as SQL NULL, and read turns that NULL back into
		// null.
		if (po.getDistributionPoint() == null)
			stmt.setNull(index++, Types.NUMERIC);
		else
			stmt.setLong(index++, po.getDistributionPoint().getID());
		// The wearer employment and unique item link must be set, or these calls throw a
		// NullPointerException.
		stmt.setLong(index++, po.getWearerEmployment().getID());
		stmt.setLong(index++, po.getUniqueItemLink().getID());
		stmt.setTimestamp(index++, po.getIssueToWearerDate());
		stmt.setInt(index++, po.getOrigin());
		stmt.setLong(index++, sysUserID);
		// TIMESTAMP always gets the time of this write, not the timestamp the object holds.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, WearerTempAssignment po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			read(rs, po);
		} finally {
			DbUtils.close(rs);
		}
	}

	// reads the columns of COLUMNS, in their order, into the object
	private static WearerTempAssignment read(ResultSet rs, WearerTempAssignment po) throws SQLException {
		po.setID(rs.getLong(1));
		// getLong gives 0 for NULL, so wasNull is needed to tell a missing distribution point from
		// ID 0.
		long distributionPointID = rs.getLong(2);
		po.setDistributionPoint(rs.wasNull() ? null : new DistributionPoint(distributionPointID));
		po.setWearerEmployment(new WearerEmployment(rs.getLong(3)));
		po.setUniqueItemLink(new UniqueItemLink(rs.getLong(4)));
		po.setIssueToWearerDate(rs.getTimestamp(5));
		po.setOrigin(rs.getInt(6));
		po.setSystemUserID(rs.getLong(7));
		po.setTimestamp(rs.getTimestamp(8));
		return po;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<WearerTempAssignment> al = new ArrayList<WearerTempAssignment>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// With no criteria, every row is selected; rows are ordered by ID in both cases.
			stmt = con.prepareStatement("select " + COLUMNS + " from WEARERTEMPASSIGNMENT WTA" + (sqlWhere != null ? " where " + sqlWhere : "")
					+ " order by WTA.WEARERTEMPASSIGNMENT_ID");
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new WearerTempAssignment()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	public long getWearerTempAssignmentForSoilScan(long uniqueItemID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// If several open assignments exist for the item, max picks the newest one; for
			// example, open IDs 12 and 17 give 17.
			stmt = Transaction.getConnection().prepareStatement("select max(WTA.WEARERTEMPASSIGNMENT_ID) from WEARERTEMPASSIGNMENT WTA "
					+ "where WTA.UNIQUEITEM_LINK_ID = ? and WTA.RETURNFROMWEARERDATE is null");
			stmt.setLong(1, uniqueItemID);
			rs = stmt.executeQuery();
			// The aggregate always returns one row, and with no match max is NULL, so wasNull
			// makes the method return -1.
			if (rs.next()) {
				long id = rs.getLong(1);
				if (!rs.wasNull())
					return id;
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return -1;
	}

	@Override
	public void updateReturnFromWearerDate(long wearerTempAssignmentID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			// The return date is today's date from the database clock, with the time cut off,
			// while TIMESTAMP comes from the application server clock.
			stmt = Transaction.getConnection().prepareStatement("update WEARERTEMPASSIGNMENT set RETURNFROMWEARERDATE = trunc(sysdate), "
					+ "SYSTEMUSER_ID = ?, TIMESTAMP = ? where WEARERTEMPASSIGNMENT_ID = ?");
			stmt.setLong(1, getSysUserID());
			stmt.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
			stmt.setLong(3, wearerTempAssignmentID);
			// The update count is not checked, so an unknown ID changes nothing and raises no
			// error.
			stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}
}
