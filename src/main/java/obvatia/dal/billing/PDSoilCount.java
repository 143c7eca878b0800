/*
 * Stores soil counts as SOILCOUNT rows, each naming a process business unit, a distribution point
 * and a count date. The three together are looked up by getUnique, which returns the matching ID
 * or 0. create and store share bindValues, and loadInfo and getCollection share readSoilCount.
 * Linked objects are built carrying only their IDs.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.SoilCount;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.plant.BusinessUnit;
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
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for SOILCOUNT, keyed by SOILCOUNT_ID: the count of what a distribution point
 * (DISTRIBUTIONPOINT_LINK_ID) sent in on a day (COUNTDATE) to a process business unit.
 */
@Repository
public final class PDSoilCount extends PersistenceDelegate<SoilCount> implements IPDSoilCount {

	/**
	 * readSoilCount reads the columns by counting up from 1, so it depends on this order.
	 */
	private static final String COLUMNS = "SOILCOUNT_ID, BUSINESSUNIT_ID, DISTRIBUTIONPOINT_LINK_ID, COUNTDATE, SYSTEMUSER_ID, TIMESTAMP";

	public PDSoilCount() {
		CREATE = "insert into SOILCOUNT (" + COLUMNS + ") values (" + getParams(6) + ")";
		STORE = "update SOILCOUNT set BUSINESSUNIT_ID = ?, DISTRIBUTIONPOINT_LINK_ID = ?, COUNTDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
				+ "where SOILCOUNT_ID = ?";
		LOAD = "select " + COLUMNS + " from SOILCOUNT where SOILCOUNT_ID = ?";
		REMOVE = "delete from SOILCOUNT where SOILCOUNT_ID = ?";
	}

	@Override
	public void loadInfo(PreparedStatement stmt, SoilCount soilCount) throws SQLException {
		ResultSet rs = null;
		try {
			stmt.setLong(1, soilCount.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			readSoilCount(rs, soilCount);
		} finally {
			DbUtils.close(rs);
		}
	}

	private static void readSoilCount(ResultSet rs, SoilCount soilCount) throws SQLException {
		int index = 1;
		soilCount.setID(rs.getLong(index++));
		// The BUSINESSUNIT_ID column becomes the process business unit.
		soilCount.setProcessBusinessUnit(new BusinessUnit(rs.getLong(index++)));
		soilCount.setDistributionPoint(new DistributionPoint(rs.getLong(index++)));
		soilCount.setCountDate(rs.getDate(index++));
		soilCount.setSystemUserID(rs.getLong(index++));
		soilCount.setTimestamp(rs.getTimestamp(index));
	}

	@Override
	public long create(PreparedStatement stmt, SoilCount soilCount, long sysUserID) throws SQLException {
		long id;
		try {
			// A failure to get the next ID is rethrown as an SQLException with the bundle's
			// message msgFail_to_get_nextID, keeping the original as its cause.
			id = getTableNextID("SOILCOUNT");
		} catch (Exception ex) {
			throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"), ex);
		}
		// The ID is set before the insert, so it stays on soilCount even if the insert fails.
		soilCount.setID(id);
		stmt.setLong(1, id);
		// bindValues fills parameters 2 to 6 after the ID.
		bindValues(stmt, 2, soilCount, sysUserID);
		stmt.executeUpdate();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, SoilCount soilCount, long sysUserID) throws SQLException {
		// Started at 1, bindValues returns 6, the position of the SOILCOUNT_ID key.
		int index = bindValues(stmt, 1, soilCount, sysUserID);
		stmt.setLong(index, soilCount.getID());
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	private static int bindValues(PreparedStatement stmt, int index, SoilCount soilCount, long sysUserID) throws SQLException {
		// The business unit and distribution point must both be set; a null one throws
		// NullPointerException here.
		stmt.setLong(index++, soilCount.getProcessBusinessUnit().getID());
		stmt.setLong(index++, soilCount.getDistributionPoint().getID());
		stmt.setDate(index++, soilCount.getCountDate());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public long getUnique(SoilCount soilCount) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(
					"select SOILCOUNT_ID from SOILCOUNT where BUSINESSUNIT_ID = ? and DISTRIBUTIONPOINT_LINK_ID = ? and COUNTDATE = ?");
			stmt.setLong(1, soilCount.getProcessBusinessUnit().getID());
			stmt.setLong(2, soilCount.getDistributionPoint().getID());
			stmt.setDate(3, soilCount.getCountDate());
			rs = stmt.executeQuery();
			// 0 means no count exists for this unit, point and date. With no order by, if several
			// rows match, whichever the database returns first is used.
			return rs.next() ? rs.getLong(1) : 0;
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			// 0 is also returned when the handler does not throw.
			return 0;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	/** The soil counts that the selection (columns of SOILCOUNT) finds. */
	@Override
	public ArrayList<SoilCount> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		ArrayList<SoilCount> list = new ArrayList<>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			String where = getSQLWhere(sc);
			// Sorted by date, with the ID breaking ties between counts of the same day.
			stmt = Transaction.getConnection().prepareStatement("select " + COLUMNS + " from SOILCOUNT"
					+ (where == null ? "" : " where " + where) + " order by COUNTDATE, SOILCOUNT_ID");
			doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next()) {
				SoilCount soilCount = new SoilCount();
				readSoilCount(rs, soilCount);
				list.add(soilCount);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return list;
	}
}
