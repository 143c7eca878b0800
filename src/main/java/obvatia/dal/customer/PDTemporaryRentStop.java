/*
 * Maps TemporaryRentStop objects to TEMPORARYRENTSTOP rows through ID, user and timestamp. The
 * constructor's SQL backs create, store and loadInfo, and getCollection runs its own select.
 * allDatesFortemporaryRentStopForRent finds the stops on the product line matching customer,
 * product, size, finishing method and distribution point, and keeps those overlapping the
 * requested period. It clips each stop to that period and expands it into date strings through the
 * inherited calculateAllDatesInPeriodToString.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.TemporaryRentStop;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for TEMPORARYRENTSTOP rows (a period, STARTDATE to ENDDATE, in which no rent is charged for a product line of a distribution point, PRODUCTLISTPERDISTRIBPOINT_ID). TemporaryRentStop holds no fields of its own, so a row is its ID with the user and time of
 * its last change.
 */
@Repository
public final class PDTemporaryRentStop extends PersistenceDelegate<TemporaryRentStop> implements IPDTemporaryRentStop {

	/**
	 * read takes positions 1 to 3 in this order.
	 */
	private static final String COLUMNS = "TEMPORARYRENTSTOP_ID, SYSTEMUSER_ID, TIMESTAMP";

	public PDTemporaryRentStop() {
		CREATE = "insert into TEMPORARYRENTSTOP (" + COLUMNS + ") values (" + getParams(3) + ")";
		LOAD = "select " + COLUMNS + " from TEMPORARYRENTSTOP where TEMPORARYRENTSTOP_ID = ?";
		STORE = "update TEMPORARYRENTSTOP set SYSTEMUSER_ID = ?, TIMESTAMP = ? where TEMPORARYRENTSTOP_ID = ?";
		REMOVE = "delete from TEMPORARYRENTSTOP where TEMPORARYRENTSTOP_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, TemporaryRentStop po, long sysUserID) throws Exception {
		// po gets the new ID before execute runs, so a failed insert still leaves it set.
		long id = getTableNextID(Transaction.getConnection(), "TEMPORARYRENTSTOP");
		po.setID(id);
		stmt.setLong(1, id);
		stmt.setLong(2, sysUserID);
		stmt.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, TemporaryRentStop po, long sysUserID) throws Exception {
		stmt.setLong(1, sysUserID);
		stmt.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
		stmt.setLong(3, po.getID());
		// Zero rows updated means the ID has no row, raised as NO_DATA_FOUND.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	@Override
	public void loadInfo(PreparedStatement stmt, TemporaryRentStop po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			read(rs, po);
		} finally {
			DbUtils.close(rs);
		}
	}

	private static TemporaryRentStop read(ResultSet rs, TemporaryRentStop po) throws SQLException {
		po.setID(rs.getLong(1));
		po.setSystemUserID(rs.getLong(2));
		po.setTimestamp(rs.getTimestamp(3));
		return po;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<TemporaryRentStop> al = new ArrayList<TemporaryRentStop>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// Criteria values are bound only when a where clause exists; rows are ordered by ID.
			stmt = con.prepareStatement("select " + COLUMNS + " from TEMPORARYRENTSTOP" + (sqlWhere != null ? " where " + sqlWhere : "") + " order by TEMPORARYRENTSTOP_ID");
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new TemporaryRentStop()));
			}
		} catch (SQLException e) {
			// If handle returns, the rows read before the failure are returned.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * Every date (as calculateAllDatesInPeriodToString writes it) from startDate to endDate on which a temporary rent
	 * stop of the customer's line of the product, size and finishing method at the distribution point stands; each
	 * stop is clipped to the period, so a date is listed once per stop that covers it.
	 */
	@Override
	public ArrayList allDatesFortemporaryRentStopForRent(long customerID, long productID, long sizeDefID, long finMethID, long dipID, Date startDate,
			Date endDate) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<String> dates = new ArrayList<String>();
		try {
			// The joins tie the stop to its product line, the line to its distribution point, the
			// point to its department and the department to the customer; a null ENDDATE counts as
			// an open stop.
			stmt = con.prepareStatement("select TRS.STARTDATE, TRS.ENDDATE from TEMPORARYRENTSTOP TRS, PRODUCTLISTPERDISTRIBPOINT PLPDP, "
					+ "DISTRIBUTIONPOINT DIP, DEPARTMENT DEP where TRS.PRODUCTLISTPERDISTRIBPOINT_ID = PLPDP.PRODUCTLISTPERDISTRIBPOINT_ID "
					+ "and PLPDP.DISTRIBUTIONPOINT_ID = DIP.DISTRIBUTIONPOINT_ID and DIP.DEPARTMENT_ID = DEP.DEPARTMENT_ID and DEP.CUSTOMER_ID = ? "
					+ "and PLPDP.PRODUCT_ID = ? and PLPDP.SIZEDEFINITION_ID = ? and PLPDP.FINISHINGMETHOD_ID = ? and PLPDP.DISTRIBUTIONPOINT_ID = ? "
					+ "and TRS.STARTDATE <= ? and (TRS.ENDDATE is null or TRS.ENDDATE >= ?)");
			stmt.setLong(1, customerID);
			stmt.setLong(2, productID);
			stmt.setLong(3, sizeDefID);
			stmt.setLong(4, finMethID);
			stmt.setLong(5, dipID);
			// endDate goes to the STARTDATE test and startDate to the ENDDATE test, so a stop
			// overlaps when it starts by the period's end and ends on or after its start. For a
			// period of days 10 to 20, a stop of days 5 to 12 passes, and one of days 21 to 25
			// does not.
			stmt.setDate(6, endDate);
			stmt.setDate(7, startDate);
			rs = stmt.executeQuery();
			while (rs.next()) {
				Date from = rs.getDate(1);
				Date to = rs.getDate(2);
				// A stop starting before the period is moved to startDate; in the example above,
				// days 5 to 12 become 10 to 12.
				if (ABSDateUtils.compareSQLDates(from, startDate) < 0) {
					from = startDate;
				}
				// An open stop, or one ending after the period, is cut at endDate.
				if (to == null || ABSDateUtils.compareSQLDates(endDate, to) < 0) {
					to = endDate;
				}
				dates.addAll(calculateAllDatesInPeriodToString(from, to));
			}
		} catch (SQLException e) {
			// If handle returns, the dates gathered so far are returned.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return dates;
	}
}
