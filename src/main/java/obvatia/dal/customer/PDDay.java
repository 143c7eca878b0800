/*
 * Persists DAY rows, each holding a number and a color, with their codes and descriptions kept in
 * DAY_DESC through DescriptionObjectPDHelper. A day's id equals its day number: create assigns it
 * that way and getID returns the number unchanged. Single-day loads are answered from a static
 * list of all days, positioned by day number minus 1. getAllDays fills that list from
 * getCollection, and store(Day) replaces its entry after writing. getMissingDays lists the days
 * that have no row for a plant in ORDERDEADLINE or PLANTOPERATINGHOURS.
 */
package obvatia.dal.customer;

import obvatia.bl.DescriptionObject;
import obvatia.bl.customer.Day;
import obvatia.dal.DbUtils;
import obvatia.dal.DescriptionObjectPDHelper;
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
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public final class PDDay extends PersistenceDelegate<Day> implements IPDDay {

	/**
	 * Reads and writes the code and description rows; it is bound to the DAY_DESC table in
	 * initialize.
	 */
	private final DescriptionObjectPDHelper pdDescriptionObject;

	@Autowired
	public PDDay(DescriptionObjectPDHelper pdDescriptionObject) {
		this.pdDescriptionObject = pdDescriptionObject;

		// The column order of these strings fixes the parameter order used by create and store.
		REMOVE = "delete from DAY where day_id = ?";
		CREATE = "insert into DAY (day_id, daynumber, color, systemuser_id, timestamp) values (?, ?, ?, ?, ?)";
		LOAD = "select day_id, daynumber, color, systemuser_id, timestamp from DAY where day_id = ? ";
		STORE = "update DAY set daynumber = ?, color = ?, systemuser_id = ?, timestamp = ? where day_id = ?";
	}

	@PostConstruct
	public void initialize() {
		// Runs after injection, so the helper knows its table before any description is read or
		// stored.
		pdDescriptionObject.initialize("DAY_DESC");
	}

	/**
	 * Shared by every instance; position i holds the day whose number is i + 1.
	 */
	private static ArrayList<Day> allDays = null;

	private synchronized ArrayList<Day> getAllDays() throws ServerArchipelException {

		// An empty cache is treated like an unloaded one, so a failed or empty load is retried on
		// the next call; the error of a failed load is handed on to the caller.
		if (allDays == null || allDays.isEmpty()) {
			try {
				allDays = new ArrayList<Day>();

				// Passing null criteria leaves justOneDescription false, so each cached day
				// carries the codes and descriptions loaded by the helper rather than only the
				// current language's.
				ArrayList<Day> collection = getCollection(null);
				if (collection != null) {
					for (Iterator<Day> it = collection.iterator(); it.hasNext();) {
						Day day = it.next();
						// add(index, ...) needs day numbers to arrive in ascending order starting
						// at 1 with no gaps. For example, days 1..7 fill positions 0..6. A gap
						// throws IndexOutOfBounds, which is handed on and leaves a partial list.
						allDays.add(day.getDayNumber() - 1, day);
					}
				}
			} catch (Exception ex) {
				ExceptionHandlerServer.handle(ex, "Error retrieving days !");
			}
		}
		return allDays;
	}

	@Override
	public void store(PreparedStatement stmt, Day obj, long sysUserID) throws Exception {
		Day day = obj;

		// Bound in STORE order: number, color, user, timestamp, with the id last for the WHERE
		// clause.
		stmt.setByte(1, day.getDayNumber());
		stmt.setString(2, day.getColor());
		stmt.setLong(3, sysUserID);
		stmt.setTimestamp(4, new Timestamp(System.currentTimeMillis()));

		stmt.setLong(5, obj.getID());

		int rows = stmt.executeUpdate();

		if (rows == 0)
			throw (new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND));

		// Descriptions are written only after the row update succeeded, since a missing row throws
		// first.
		pdDescriptionObject.storeDescriptions(day.getID(), sysUserID, day.getAllCodes(), day.getAllDescriptions());
	}

	@Override
	public ArrayList<Day> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<Day> al = null;
		boolean justOneDescription = false;
		// Only the presence of the justOneDescription condition matters. It is removed from the
		// caller's criteria object before the query runs.
		SelectionCriteria.ConditionObject co = sc == null ? null : sc.getConditionForField("justOneDescription");

		if (co != null) {
			justOneDescription = true;
			sc.removeCondition(co);
		}

		try {

			String sqlStatement = "SELECT DAY.DAY_ID, DAY.DAYNUMBER, DAY.SYSTEMUSER_ID, DAY.TIMESTAMP, "
					+ "       DD.CODE, DD.DESCRIPTION, DAY.COLOR " + "  FROM DAY "
					+ "  LEFT OUTER JOIN DAY_DESC DD ON DD.DAY_ID = DAY.DAY_ID AND DD.LANGUAGE_ID = ? "
					+ "  ORDER BY DAY.DAYNUMBER ";

			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, getSession().getCurrentLanguage().getID());

			rs = stmt.executeQuery();
			// The fetch size only sets the initial capacity; the list grows as rows are added.
			al = new ArrayList<Day>(rs.getFetchSize());
			Day day = null;
			while (rs.next()) {
				day = new Day(rs.getLong(1));
				day.setDayNumber(rs.getByte(2));
				day.setSystemUserID(rs.getLong(3));
				day.setTimestamp(rs.getTimestamp(4));
				// Columns 5 and 6 are used only when justOneDescription is set; otherwise the
				// helper loads descriptions by day id.
				addDescription(rs, justOneDescription, day);
				day.setColor(rs.getString(7));

				al.add(day);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}

		return al;
	}

	@Override
	public ArrayList<Day> getAllDaysFullInfo() throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<Day> al = null;

		try {

			// There is no description join here, so addDescription(false) makes one helper load
			// per day.
			String sqlStatement = " SELECT DAY.DAY_ID, DAY.DAYNUMBER, DAY.COLOR, DAY.SYSTEMUSER_ID, DAY.TIMESTAMP "
					+ " FROM DAY " + " ORDER BY DAY.DAYNUMBER ";

			stmt = con.prepareStatement(sqlStatement);

			rs = stmt.executeQuery();
			al = new ArrayList<Day>(rs.getFetchSize());
			int idx = 1;

			Day day = null;
			while (rs.next()) {

				idx = 1;
				day = new Day(rs.getLong(idx++));
				day.setDayNumber(rs.getByte(idx++));
				day.setColor(rs.getString(idx++));
				day.setSystemUserID(rs.getLong(idx++));
				day.setTimestamp(rs.getTimestamp(idx++));
				addDescription(rs, false, day);

				al.add(day);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}

		return al;

	}

	@Override
	public void loadInfo(Day obj, boolean logNoDataFoundException) throws ServerArchipelException {
		Day day = obj;

		// Relies on the id equalling the day number. For example, id 3 gives index 2, where day
		// number 3 sits. An id outside the cached range throws IndexOutOfBoundsException.
		int index = (int) day.getID() - 1;

		ArrayList<Day> allDays = getAllDays();
		// If the cache could not be filled, the day is left unchanged and no error is raised.
		if (allDays != null && !allDays.isEmpty()) {

			Day dayFromList = allDays.get(index);
			day.setDayNumber(dayFromList.getDayNumber());
			day.setColor(dayFromList.getColor());
			day.setSystemUserID(dayFromList.getSystemUserID());
			day.setTimestamp(dayFromList.getTimestamp());
			day.setAllDescriptions(dayFromList.getAllDescriptions());
			day.setAllCodes(dayFromList.getAllCodes());

			// The single description is set only when a session with a current language exists and
			// the cached day has a description for that language.
			if (getSession() != null && getSession().getCurrentLanguage() != null
					&& dayFromList.getDescription(getSession().getCurrentLanguage()) != null) {
				String description = dayFromList.getDescription(getSession().getCurrentLanguage()).getDescription();
				day.setDescription(description);
			}
		}
	}

	/** loadInfo(obj) and load(obj) of the base class come here: the day is filled from the cache of all days. */
	@Override
	@Deprecated
	public void loadInfo(PreparedStatement stmt, Day obj) throws Exception {
		// The statement is not used; the day is filled from the cache.
		loadInfo(obj, true);
	}

	@Override
	public long create(PreparedStatement stmt, Day obj, long sysUserID) throws Exception {
		Day day = obj;
		long id = 0;
		// The day number becomes the id. For example, day number 5 is stored with id 5, and its
		// descriptions are stored under 5 as well.
		id = day.getDayNumber();

		stmt.setLong(1, id);
		obj.setID(id);
		stmt.setByte(2, day.getDayNumber());
		stmt.setString(3, day.getColor());
		stmt.setLong(4, sysUserID);
		stmt.setTimestamp(5, new Timestamp(System.currentTimeMillis()));
		// Unlike store, the insert's row count is not checked.
		stmt.execute();
		pdDescriptionObject.storeDescriptions(id, sysUserID, day.getAllCodes(), day.getAllDescriptions());
		return id;
	}

	@Override
	public long getID(byte dayNumber) throws ServerArchipelException {

		// Matches create, where the id is the day number itself.
		return dayNumber;
	}

	@Override
	public void store(Day obj) throws ServerArchipelException {

		Day day = obj;
		// After the database write, the cached entry is replaced so later loadInfo calls see the
		// new values. If the cache has no position for this number, it is left as is.
		super.store(obj);
		ArrayList<Day> allDays = getAllDays();
		if (allDays.size() > day.getDayNumber() - 1) {
			allDays.set(day.getDayNumber() - 1, day);
		}

	}

	@Override
	public List<Day> getDeliveryDaysForOrderDeadLine(long plantID) throws ServerArchipelException {

		return getMissingDays(plantID, "ORDERDEADLINE");
	}

	@Override
	public List<Day> getDaysForPlantOperatingHours(long plantID) throws ServerArchipelException {

		return getMissingDays(plantID, "PLANTOPERATINGHOURS");
	}

	/**
	 * The inner join drops days without a description in the current language. tableName is one of
	 * the two constants passed by the callers, and it selects the column: ORDERDEADLINE is matched
	 * on DELIVERYDAY_ID, the other table on DAY_ID.
	 */
	private List<Day> getMissingDays(long plantID, String tableName) throws ServerArchipelException {

		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<Day> al = null;
		boolean justOneDescription = false;

		String sqlWhere = "";
		try {

			String sqlStatement = " SELECT DAY.DAY_ID, DAY.DAYNUMBER, DAY.SYSTEMUSER_ID, DAY.TIMESTAMP, "
					+ "        DD.CODE, DD.DESCRIPTION, DAY.COLOR " + " FROM DAY JOIN DAY_DESC DD ON DD.DAY_ID = DAY.DAY_ID "
					+ "AND DD.LANGUAGE_ID = ? " + " WHERE DD.DAY_ID NOT IN ";

			if ("ORDERDEADLINE".equalsIgnoreCase(tableName))
				sqlWhere = "(SELECT T.DELIVERYDAY_ID FROM " + tableName + " T WHERE T.PLANT_ID = ?)  ORDER BY DAY.DAYNUMBER ";
			else
				sqlWhere = "(SELECT T.DAY_ID FROM " + tableName + " T WHERE T.PLANT_ID = ?)  ORDER BY DAY.DAYNUMBER ";

			sqlStatement += sqlWhere;

			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, getSession().getCurrentLanguage().getID());
			stmt.setLong(2, plantID);
			rs = stmt.executeQuery();
			al = new ArrayList<Day>(rs.getFetchSize());
			Day day = null;
			while (rs.next()) {
				day = new Day(rs.getLong(1));
				day.setDayNumber(rs.getByte(2));
				day.setSystemUserID(rs.getLong(3));
				day.setTimestamp(rs.getTimestamp(4));
				addDescription(rs, justOneDescription, day);
				day.setColor(rs.getString(7));

				al.add(day);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}

		return al;
	}

	/**
	 * With justOneDescription true, one code and one description are built from columns 5 and 6
	 * for the current language. Otherwise the helper returns a list whose element 0 holds the
	 * codes and element 1 the descriptions.
	 */
	private void addDescription(ResultSet rs, boolean justOneDescription, Day day) throws SQLException, ServerArchipelException {
		if (justOneDescription) {
			day.addCode(new DescriptionObject('X', getSession().getCurrentLanguage(), rs
					.getString(5)));
			day.addDescription(new DescriptionObject('X',
					getSession().getCurrentLanguage(), rs.getString(6)));
		} else {

			@SuppressWarnings("rawtypes")
			ArrayList codeAndDescription = pdDescriptionObject.loadCodesAndDescriptions(day
					.getID());
			day.setAllDescriptions((ArrayList) codeAndDescription.get(1));
			day.setAllCodes((ArrayList) codeAndDescription.get(0));

		}
	}

	@Override
	public String getDayDescription(long dayID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			String sqlStatement = " select DD.DESCRIPTION\n" + "          from DAY_DESC DD\n"
					+ "         where DD.DAY_ID = ?\n" + "           and DD.LANGUAGE_ID = ?";
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, dayID);
			stmt.setLong(2, getSession().getCurrentLanguage().getID());
			rs = stmt.executeQuery();
			if (rs.next()) {
				return rs.getString(1);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		// An empty string is returned when the day has no description in the current language or
		// the query failed.
		return "";
	}
}
