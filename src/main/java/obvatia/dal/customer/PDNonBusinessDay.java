package obvatia.dal.customer;

import obvatia.bl.customer.Department;
import obvatia.bl.customer.NonBusinessDay;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for NONBUSINESSDAY rows: a date (NONBUSINESSDATE) on which the owner of the row, a customer
 * (CUSTOMER_ID, its DEPARTMENT_ID empty), one of its departments (DEPARTMENT_ID), a plant (PLANT_ID) or a stock room
 * (STOCKROOM_ID), is closed (CLOSESTATUS 1 or 2) or open after all (3), with MOVEDAYS and MOVEDDATE.
 */
@Repository
public final class PDNonBusinessDay extends PersistenceDelegate<NonBusinessDay> implements IPDNonBusinessDay {

	/**
	 * CUSTOMER_ID, DEPARTMENT_ID and PLANT_ID are not among these columns. Rows written here set
	 * only STOCKROOM_ID as their owner, while the other owners' rows are only read.
	 */
	private static final String COLUMNS = "NONBUSINESSDAY_ID, NONBUSINESSDATE, STOCKROOM_ID, CLOSESTATUS, MOVEDAYS, MOVEDDATE, SYSTEMUSER_ID, TIMESTAMP";
	/**
	 * The trailing space lets a "where" clause follow directly.
	 */
	private static final String SELECT = "select " + COLUMNS + " from NONBUSINESSDAY ";
	/** The day is closed: any close status but 3 (open after all, as PDInternetOrder reads it). */
	private static final String CLOSED = "CLOSESTATUS <> 3";

	public PDNonBusinessDay() {
		CREATE = "insert into NONBUSINESSDAY (" + COLUMNS + ") values (" + getParams(8) + ")";
		LOAD = SELECT + "where NONBUSINESSDAY_ID = ?";
		STORE = "update NONBUSINESSDAY set NONBUSINESSDATE = ?, STOCKROOM_ID = ?, CLOSESTATUS = ?, MOVEDAYS = ?, MOVEDDATE = ?, SYSTEMUSER_ID = ?, "
				+ "TIMESTAMP = ? where NONBUSINESSDAY_ID = ?";
		REMOVE = "delete from NONBUSINESSDAY where NONBUSINESSDAY_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, NonBusinessDay po, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "NONBUSINESSDAY");
		po.setID(id);
		stmt.setLong(1, id);
		bind(stmt, 2, po, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, NonBusinessDay po, long sysUserID) throws Exception {
		stmt.setLong(bind(stmt, 1, po, sysUserID), po.getID());
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	// binds the columns after the ID, in the order of COLUMNS; returns the next index
	private static int bind(PreparedStatement stmt, int index, NonBusinessDay po, long sysUserID) throws SQLException {
		stmt.setDate(index++, po.getNonBusinessDate());
		// A stock room ID of 0 or less is written as NULL; read() turns NULL back into 0.
		if (po.getStockRoomID() > 0) {
			stmt.setLong(index++, po.getStockRoomID());
		} else {
			stmt.setNull(index++, Types.NUMERIC);
		}
		stmt.setInt(index++, po.getCloseStatus());
		stmt.setInt(index++, po.getMoveDays());
		stmt.setDate(index++, po.getMovedDate());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, NonBusinessDay po) throws Exception {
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

	private static NonBusinessDay read(ResultSet rs, NonBusinessDay po) throws SQLException {
		int index = 1;
		po.setID(rs.getLong(index++));
		po.setNonBusinessDate(rs.getDate(index++));
		po.setStockRoomID(rs.getLong(index++));
		po.setCloseStatus(rs.getInt(index++));
		po.setMoveDays(rs.getInt(index++));
		po.setMovedDate(rs.getDate(index++));
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index));
		return po;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<NonBusinessDay> al = new ArrayList<NonBusinessDay>();
		try {
			String sqlWhere = getSQLWhere(sc);
			stmt = Transaction.getConnection().prepareStatement(SELECT + (sqlWhere != null ? "where " + sqlWhere : "") + " order by NONBUSINESSDATE");
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new NonBusinessDay()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * The dates from the start to the end date (both included) on which the customer itself (not one of its
	 * departments) is closed, in date order.
	 */
	@Override
	public ArrayList getClosedDaysForCustomer(long customerID, Date startDate, Date endDate) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<Date> dates = new ArrayList<Date>();
		try {
			// Distinct, since several rows of the customer may fall on the same date.
			stmt = Transaction.getConnection().prepareStatement("select distinct NONBUSINESSDATE from NONBUSINESSDAY where CUSTOMER_ID = ? "
					+ "and DEPARTMENT_ID is null and NONBUSINESSDATE >= ? and NONBUSINESSDATE <= ? and " + CLOSED + " order by NONBUSINESSDATE");
			stmt.setLong(1, customerID);
			stmt.setDate(2, startDate);
			stmt.setDate(3, endDate);
			rs = stmt.executeQuery();
			while (rs.next()) {
				dates.add(rs.getDate(1));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return dates;
	}

	/**
	 * The non-business day of the department on the date: its own, else that of its customer; null when there is none.
	 */
	@Override
	public NonBusinessDay getDepartmentNonBusinessDay(Department department, Date date) throws ServerArchipelException {
		// The department ID is bound twice: once for its own rows and once to find its customer.
		// Nulls last puts the department's own row before the customer's, so the first row wins.
		ArrayList<NonBusinessDay> days = select(SELECT + "where NONBUSINESSDATE = ? and (DEPARTMENT_ID = ? or (DEPARTMENT_ID is null and CUSTOMER_ID = "
				+ "(select D.CUSTOMER_ID from DEPARTMENT D where D.DEPARTMENT_ID = ?))) order by DEPARTMENT_ID nulls last", date, department.getID(),
				department.getID());
		return days.isEmpty() ? null : days.get(0);
	}

	/**
	 * Stores the stock room's days of the list by their flag: 'I' creates, 'U' stores, 'D' removes; others stay.
	 */
	@Override
	public void storeAllNonBusinessDays(ArrayList list) throws ServerArchipelException {
		// A null list stores nothing.
		if (list == null) {
			return;
		}
		Iterator<?> it = list.iterator();
		while (it.hasNext()) {
			NonBusinessDay day = (NonBusinessDay) it.next();
			if (day.getDbFlag() == 'I') {
				create(day);
			} else if (day.getDbFlag() == 'U') {
				store(day);
			} else if (day.getDbFlag() == 'D') {
				remove(day.getID());
			}
			// Every day is flagged 'X' once handled, whatever its flag was, so a second call on
			// the same list does nothing. If a call throws, the days after it keep their flags.
			day.setDbFlag('X');
		}
	}

	/**
	 * The number of days on which the plant is closed among the given number of days after the date (the date itself
	 * not counted), which a lead time of that many days from the date must be lengthened by.
	 */
	@Override
	public int addNonBusinessDaysForProcessingBU(int days, long plantID, Date date) throws ServerArchipelException {
		return countClosedDays("PLANT_ID", plantID, days, date);
	}

	/**
	 * The number of days on which the stock room is closed among the given number of days after the date (the date
	 * itself not counted), which a lead time of that many days from the date must be lengthened by.
	 */
	@Override
	public int addNonBusinessDaysForStockroom(int days, long stockRoomID, Date date) throws ServerArchipelException {
		return countClosedDays("STOCKROOM_ID", stockRoomID, days, date);
	}

	private int countClosedDays(String ownerColumn, long ownerID, int days, Date date) throws ServerArchipelException {
		// No days or no date means nothing to lengthen.
		if (days <= 0 || date == null) {
			return 0;
		}
		PreparedStatement stmt = null;
		ResultSet rs = null;
		int count = 0;
		try {
			// The owner column is put into the SQL text; only PLANT_ID and STOCKROOM_ID are passed
			// to it. Distinct counts a closed date once even when several rows have it.
			stmt = Transaction.getConnection().prepareStatement("select count(distinct NONBUSINESSDATE) from NONBUSINESSDAY where " + ownerColumn + " = ? "
					+ "and NONBUSINESSDATE > ? and NONBUSINESSDATE <= ? and " + CLOSED);
			stmt.setLong(1, ownerID);
			stmt.setDate(2, date);
			// The range is after the date up to date plus days. With days 3, the three following
			// dates are checked, and closures beyond them are not counted.
			stmt.setDate(3, ABSDateUtils.getDatePlusDays(date, days));
			rs = stmt.executeQuery();
			if (rs.next()) {
				count = rs.getInt(1);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return count;
	}

	/**
	 * The non-business days of the stock room in the year, in date order.
	 */
	@Override
	public ArrayList getStockroomCollection(long stockroomID, int year) throws ServerArchipelException {
		// The year Y covers Y-01-01 up to, not including, the first day of Y+1. Date.valueOf needs
		// a four-digit year.
		return select(SELECT + "where STOCKROOM_ID = ? and NONBUSINESSDATE >= ? and NONBUSINESSDATE < ? order by NONBUSINESSDATE", stockroomID,
				Date.valueOf(year + "-01-01"), Date.valueOf((year + 1) + "-01-01"));
	}

	private ArrayList<NonBusinessDay> select(String sql, Object... values) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<NonBusinessDay> al = new ArrayList<NonBusinessDay>();
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			for (int i = 0; i < values.length; i++) {
				// Values are bound in the order of the SQL's placeholders.
				stmt.setObject(i + 1, values[i]);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new NonBusinessDay()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}
}
