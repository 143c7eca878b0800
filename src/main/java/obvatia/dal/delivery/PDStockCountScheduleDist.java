/*
 * Maps the distribution points that a replenishment schedule counts to and from
 * STOCKCOUNTSCHEDULEDIST with a bind/read pair. bind writes the columns after the ID in COLUMNS
 * order and returns the next index, so create can place the ID first and store can place it last.
 * It also works out delivery dates: both date methods gather weekday numbers from the database and
 * pass them to nextDateOnDays, which picks the first matching date strictly after the given one.
 * The remaining queries answer whether a point is counted and in what sequence.
 */
package obvatia.dal.delivery;

import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.delivery.StockCountSchedule;
import obvatia.bl.delivery.StockCountScheduleDist;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for STOCKCOUNTSCHEDULEDIST rows: the distribution points (consumption points) that a replenishment
 * schedule counts, in counting sequence.
 */
@Repository
public final class PDStockCountScheduleDist extends PersistenceDelegate<StockCountScheduleDist> implements IPDStockCountScheduleDist {

	/**
	 * Positions here must match read and CREATE's six placeholders.
	 */
	private static final String COLUMNS = "SCSD.STOCKCOUNTSCHEDULEDIST_ID, SCSD.STOCKCOUNTSCHEDULE_ID, SCSD.DISTRIBUTIONPOINT_ID, SCSD.COUNTSEQUENCE, SCSD.SYSTEMUSER_ID, SCSD.TIMESTAMP";
	private static final String FROM = " from STOCKCOUNTSCHEDULEDIST SCSD";

	public PDStockCountScheduleDist() {
		CREATE = "insert into STOCKCOUNTSCHEDULEDIST (STOCKCOUNTSCHEDULEDIST_ID, STOCKCOUNTSCHEDULE_ID, DISTRIBUTIONPOINT_ID, COUNTSEQUENCE, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(6) + ")";
		STORE = "update STOCKCOUNTSCHEDULEDIST set STOCKCOUNTSCHEDULE_ID = ?, DISTRIBUTIONPOINT_ID = ?, COUNTSEQUENCE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where STOCKCOUNTSCHEDULEDIST_ID = ?";
		LOAD = "select " + COLUMNS + FROM + " where SCSD.STOCKCOUNTSCHEDULEDIST_ID = ?";
		REMOVE = "delete from STOCKCOUNTSCHEDULEDIST where STOCKCOUNTSCHEDULEDIST_ID = ?";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		if ("id".equals(property))
			return "SCSD.STOCKCOUNTSCHEDULEDIST_ID";
		if ("stockCountSchedule".equals(property))
			return "SCSD.STOCKCOUNTSCHEDULE_ID";
		if ("distributionPoint".equals(property))
			return "SCSD.DISTRIBUTIONPOINT_ID";
		if ("countSequence".equals(property))
			return "SCSD.COUNTSEQUENCE";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	/**
	 * Started at 2 it fills 2 to 6 for the insert and returns 7; started at 1 it fills 1 to 5 and
	 * returns 6, which is STORE's where placeholder.
	 */
	private static int bind(PreparedStatement stmt, int index, StockCountScheduleDist po, long sysUserID) throws SQLException {
		stmt.setObject(index++, nullableID(po.getStockCountSchedule()));
		stmt.setObject(index++, nullableID(po.getDistributionPoint()));
		stmt.setInt(index++, po.getCountSequence());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public long create(PreparedStatement stmt, StockCountScheduleDist po, long sysUserID) throws Exception {
		// The ID is drawn before the insert, and po gets it only once the insert has returned.
		long id = getTableNextID(Transaction.getConnection(), "STOCKCOUNTSCHEDULEDIST");
		stmt.setLong(1, id);
		bind(stmt, 2, po, sysUserID);
		stmt.executeUpdate();
		po.setID(id);
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, StockCountScheduleDist po, long sysUserID) throws Exception {
		stmt.setLong(bind(stmt, 1, po, sysUserID), po.getID());
		// Zero updated rows is reported as an SQLException with the NO_DATA_FOUND code.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private static StockCountScheduleDist read(ResultSet rs, StockCountScheduleDist po) throws SQLException {
		int index = 1;
		po.setID(rs.getLong(index++));
		po.setStockCountSchedule(ref(rs.getLong(index++), StockCountSchedule::new));
		po.setDistributionPoint(ref(rs.getLong(index++), DistributionPoint::new));
		po.setCountSequence(rs.getInt(index++));
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index));
		return po;
	}

	private static StockCountScheduleDist read(ResultSet rs) throws SQLException {
		return read(rs, new StockCountScheduleDist());
	}

	@Override
	public void loadInfo(PreparedStatement stmt, StockCountScheduleDist po) throws Exception {
		loadRow(stmt, po, PDStockCountScheduleDist::read);
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		// Rows come sorted by schedule, then by count sequence.
		return queryCriteria("select " + COLUMNS + FROM, sc, "SCSD.STOCKCOUNTSCHEDULE_ID, SCSD.COUNTSEQUENCE", PDStockCountScheduleDist::read);
	}

	// the first date from the day after the date on whose day of the week (1 Monday ... 7 Sunday) one of the days is
	private static Date nextDateOnDays(Date date, List<Long> days) {
		// An empty day list gives null without entering the loop.
		if (days.isEmpty())
			return null;
		java.time.LocalDate day = date.toLocalDate();
		// Offsets 1 to 7 start the day after the date and cover each weekday once. So the date
		// itself never matches, and a day equal to the date's own weekday lands exactly one week
		// later. Example: for a date on a Wednesday with days {1, 5}, offset 1 is Thursday (4, no
		// match) and offset 2 is Friday (5), which is returned.
		for (int i = 1; i <= 7; i++) {
			java.time.LocalDate next = day.plusDays(i);
			// getValue gives 1 for Monday to 7 for Sunday, cast to long so that it boxes to a Long
			// like the list's elements. A list holding only values outside 1 to 7 ends in null.
			if (days.contains((long) next.getDayOfWeek().getValue()))
				return Date.valueOf(next);
		}
		return null;
	}

	/**
	 * The delivery date after the date that the distribution point's replenishment schedule determines: the next of the days of
	 * the schedules that count the point; null when none does.
	 */
	@Override
	public Date getDeliveryDateVarManualDetermination(DistributionPoint distributionPoint, Date date) throws ServerArchipelException {
		// distinct merges days shared by several schedules that count the point. A point counted
		// by no schedule, or only by schedules without days, gives an empty list and therefore
		// null. distributionPoint must not be null, since its ID is read.
		return nextDateOnDays(date, queryList("select distinct SCSDAY.DAY_ID from STOCKCOUNTSCHEDULEDIST SCSD join STOCKCOUNTSCHEDULEDAY SCSDAY "
				+ "on SCSDAY.STOCKCOUNTSCHEDULE_ID = SCSD.STOCKCOUNTSCHEDULE_ID where SCSD.DISTRIBUTIONPOINT_ID = ?", rs -> rs.getLong(1), distributionPoint.getID()));
	}

	/**
	 * The delivery date after the date that the delivery days determine: the next day of the department's delivery days, else of
	 * the customer's delivery days of the type of merchandise; no such day is an error.
	 */
	@Override
	public Date getDeliveryVarAutomaticalDetermination(long customerID, int typeOfMerchandise, Date date, long departmentID, long distributionPointID)
			throws ServerArchipelException {
		// The department's delivery days take precedence; the customer's days for the merchandise
		// type are used only when the department has none.
		List<Long> days = queryList("select DAY_ID from DEPARTMENTDELIVERYDAY where DEPARTMENT_ID = ?", rs -> rs.getLong(1), departmentID);
		if (days.isEmpty())
			days = queryList("select DAY_ID from CUSTOMERDELIVERYDAY where CUSTOMER_ID = ? and TYPEOFMERCHADISE = ?", rs -> rs.getLong(1), customerID,
					typeOfMerchandise);
		Date next = nextDateOnDays(date, days);
		// Here, unlike the manual variant, finding no day is an error; distributionPointID serves
		// only in the message.
		if (next == null)
			throw new ServerArchipelException("No delivery day for distribution point " + distributionPointID);
		return next;
	}

	/** Whether a replenishment schedule counts the distribution point. */
	@Override
	public boolean isDistribuionPointCounted(long distributionPointID) throws ServerArchipelException {
		// True as soon as any STOCKCOUNTSCHEDULEDIST row names the point, whichever schedule it
		// belongs to.
		return queryExists("select 1 from STOCKCOUNTSCHEDULEDIST where DISTRIBUTIONPOINT_ID = ?", distributionPointID);
	}

	/** The consumption points that the schedule counts, in counting sequence. */
	@Override
	public ArrayList<DistributionPoint> getConsumptionPointsForSpecificStockCountSchedule(long stockCountScheduleID) throws ServerArchipelException {
		// Each DistributionPoint is built from its ID alone; no other field is loaded.
		return queryList("select DISTRIBUTIONPOINT_ID from STOCKCOUNTSCHEDULEDIST where STOCKCOUNTSCHEDULE_ID = ? order by COUNTSEQUENCE",
				rs -> new DistributionPoint(rs.getLong(1)), stockCountScheduleID);
	}

}
