/*
 * Maps replenishment schedules to and from STOCKCOUNTSCHEDULE through the create, store, load and
 * remove statements that the constructor fills in, and adds read-only queries over the schedules'
 * days, counted distribution points and standard deliveries. create and store share bind. bind
 * writes every column after the ID in the order of COLUMNS and returns the next free parameter
 * index, so the insert can put the ID first and the update can put it last. Both read overloads
 * take the columns back in that same order, for a single load and for criteria collections.
 * COLUMNS, CREATE, STORE, bind and read therefore have to change together.
 */
package obvatia.dal.delivery;

import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.StockCountSchedule;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dto.la.LAReplenishmentScheduleDTO;
import obvatia.dto.la.LAReplenishmentScheduleDeptDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for STOCKCOUNTSCHEDULE rows: a customer's replenishment schedule (its days with their ordering deadline,
 * STOCKCOUNTSCHEDULEDAY, and the distribution points counted by it, STOCKCOUNTSCHEDULEDIST).
 */
@Repository
public final class PDStockCountSchedule extends PersistenceDelegate<StockCountSchedule> implements IPDStockCountSchedule {

	/**
	 * Column positions here are what read relies on, one by one: the ID first, the timestamp last.
	 */
	private static final String COLUMNS = "SCS.STOCKCOUNTSCHEDULE_ID, SCS.CUSTOMER_ID, SCS.CODE, SCS.DESCRIPTION, SCS.REPLENISHMENTTYPE, SCS.SYSTEMUSER_ID, SCS.TIMESTAMP";
	private static final String FROM = " from STOCKCOUNTSCHEDULE SCS";

	public PDStockCountSchedule() {
		// The seven placeholders are the ID followed by the six values that bind sets.
		CREATE = "insert into STOCKCOUNTSCHEDULE (STOCKCOUNTSCHEDULE_ID, CUSTOMER_ID, CODE, DESCRIPTION, REPLENISHMENTTYPE, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(7) + ")";
		STORE = "update STOCKCOUNTSCHEDULE set CUSTOMER_ID = ?, CODE = ?, DESCRIPTION = ?, REPLENISHMENTTYPE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where STOCKCOUNTSCHEDULE_ID = ?";
		LOAD = "select " + COLUMNS + FROM + " where SCS.STOCKCOUNTSCHEDULE_ID = ?";
		REMOVE = "delete from STOCKCOUNTSCHEDULE where STOCKCOUNTSCHEDULE_ID = ?";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		if ("id".equals(property))
			return "SCS.STOCKCOUNTSCHEDULE_ID";
		if ("customer".equals(property))
			return "SCS.CUSTOMER_ID";
		if ("code".equals(property))
			return "SCS.CODE";
		if ("description".equals(property))
			return "SCS.DESCRIPTION";
		if ("replenishmentType".equals(property))
			return "SCS.REPLENISHMENTTYPE";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	/**
	 * Sets customer, code, description, replenishment type, user and timestamp from index on.
	 * Started at 2 it fills 2 to 7 and returns 8; started at 1 it fills 1 to 6 and returns 7.
	 */
	private static int bind(PreparedStatement stmt, int index, StockCountSchedule po, long sysUserID) throws SQLException {
		stmt.setObject(index++, nullableID(po.getCustomer()));
		stmt.setString(index++, po.getCode());
		stmt.setString(index++, po.getDescription());
		stmt.setInt(index++, po.getReplenishmentType());
		stmt.setLong(index++, sysUserID);
		// The timestamp written is the moment of writing, not the one po holds.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public long create(PreparedStatement stmt, StockCountSchedule po, long sysUserID) throws Exception {
		// The ID is drawn on the current transaction's connection before the insert. po receives
		// it only after executeUpdate returns, so a failed insert leaves po's ID as it was.
		long id = getTableNextID(Transaction.getConnection(), "STOCKCOUNTSCHEDULE");
		stmt.setLong(1, id);
		bind(stmt, 2, po, sysUserID);
		stmt.executeUpdate();
		po.setID(id);
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, StockCountSchedule po, long sysUserID) throws Exception {
		// The index that bind returns, 7, is the placeholder of STORE's where clause.
		stmt.setLong(bind(stmt, 1, po, sysUserID), po.getID());
		// No updated row means the schedule no longer exists, reported as an SQLException carrying
		// the NO_DATA_FOUND code.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private static StockCountSchedule read(ResultSet rs, StockCountSchedule po) throws SQLException {
		int index = 1;
		// Reads positionally in COLUMNS order; the final read leaves index unincremented because
		// nothing follows it.
		po.setID(rs.getLong(index++));
		po.setCustomer(ref(rs.getLong(index++), Customer::new));
		po.setCode(rs.getString(index++));
		po.setDescription(rs.getString(index++));
		po.setReplenishmentType(rs.getInt(index++));
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index));
		return po;
	}

	private static StockCountSchedule read(ResultSet rs) throws SQLException {
		return read(rs, new StockCountSchedule());
	}

	@Override
	public void loadInfo(PreparedStatement stmt, StockCountSchedule po) throws Exception {
		loadRow(stmt, po, PDStockCountSchedule::read);
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		// Rows come sorted by customer, then by code.
		return queryCriteria("select " + COLUMNS + FROM, sc, "SCS.CUSTOMER_ID, SCS.CODE", PDStockCountSchedule::read);
	}

	/**
	 * The amount that the standard deliveries (valid today) of the product list line of a distribution point bring on the day of
	 * the week (of the customer's lines).
	 */
	@Override
	public int getStandardDeliveryQuantityForDeliveryDay(int dayOfWeek, long customerID, long productListPerDistribPointID) throws ServerArchipelException {
		// Both date bounds use today. A line counts when it became active on or before today and
		// either has no end or ends after today.
		Date today = new Date(System.currentTimeMillis());
		// coalesce turns a sum over no rows into 0, and the null check below also maps a null
		// result to 0. Example: amounts 5 and 3 on two active lines for the day give 8.
		Integer amount = queryOne("select coalesce(sum(SDA.AMOUNT), 0) from STANDARDDELIVERYAMOUNT SDA join STANDARDDELIVERYLINE SDL "
				+ "on SDL.STANDARDDELIVERYLINE_ID = SDA.STANDARDDELIVERYLINE_ID join PRODUCTLISTPERCUSTOMER PLPC on PLPC.PRODUCTLISTPERCUSTOMER_ID = SDL.PRODUCTLISTPERCUSTOMER_ID "
				+ "where SDA.DAY_ID = ? and PLPC.CUSTOMER_ID = ? and SDL.PRODUCTLISTPERDISTRIBPOINT_ID = ? and SDL.DATEACTIVE <= ? "
				+ "and (SDL.DATEINACTIVE is null or SDL.DATEINACTIVE > ?)", rs -> rs.getInt(1), dayOfWeek, customerID, productListPerDistribPointID, today, today);
		return amount == null ? 0 : amount;
	}

	/** The customer's schedules with their days (and, when shown to the customer, the ordering deadline of each day). */
	@Override
	public ArrayList<LAReplenishmentScheduleDTO> getReplenishmentScheduleForCustomerLA(long customerID, boolean showCountDeadlineToCust) throws ServerArchipelException {
		// The left join keeps a schedule without days as one row whose DAY_ID is SQL NULL, which
		// getLong reads as 0. A schedule with three days yields three DTOs, ordered by code and
		// then day.
		return queryList("select SCS.STOCKCOUNTSCHEDULE_ID, SCS.CODE, SCS.DESCRIPTION, SCS.REPLENISHMENTTYPE, SCSD.DAY_ID, SCSD.ORDERINGDEADLINE "
				+ "from STOCKCOUNTSCHEDULE SCS left outer join STOCKCOUNTSCHEDULEDAY SCSD on SCSD.STOCKCOUNTSCHEDULE_ID = SCS.STOCKCOUNTSCHEDULE_ID "
				+ "where SCS.CUSTOMER_ID = ? order by SCS.CODE, SCSD.DAY_ID", rs -> {
					LAReplenishmentScheduleDTO dto = new LAReplenishmentScheduleDTO();
					dto.setReplenishmentScheduleID(rs.getLong(1));
					dto.setCode(rs.getString(2));
					dto.setDescription(rs.getString(3));
					dto.setReplenishmentType(rs.getInt(4));
					dto.setDayID(rs.getLong(5));
					// The deadline column is read only when it may be shown; otherwise the DTO
					// gets null.
					dto.setOrderingDeadline(showCountDeadlineToCust ? rs.getTimestamp(6) : null);
					return dto;
				}, customerID);
	}

	/** The departments and distribution points that the customer's schedules count, in counting sequence. */
	@Override
	public ArrayList<LAReplenishmentScheduleDeptDTO> getReplenishmentScheduleDeptForCustomerLA(long customerID) throws ServerArchipelException {
		// Inner joins drop schedules without counted points and points without a DISTRIBUTIONPOINT
		// row. Each DTO is one counted point with its department, grouped by schedule ID and
		// ordered by COUNTSEQUENCE within it.
		return queryList("select SCS.STOCKCOUNTSCHEDULE_ID, DP.DEPARTMENT_ID, SCSD.DISTRIBUTIONPOINT_ID, SCSD.COUNTSEQUENCE from STOCKCOUNTSCHEDULE SCS "
				+ "join STOCKCOUNTSCHEDULEDIST SCSD on SCSD.STOCKCOUNTSCHEDULE_ID = SCS.STOCKCOUNTSCHEDULE_ID "
				+ "join DISTRIBUTIONPOINT DP on DP.DISTRIBUTIONPOINT_ID = SCSD.DISTRIBUTIONPOINT_ID where SCS.CUSTOMER_ID = ? "
				+ "order by SCS.STOCKCOUNTSCHEDULE_ID, SCSD.COUNTSEQUENCE", rs -> {
					LAReplenishmentScheduleDeptDTO dto = new LAReplenishmentScheduleDeptDTO();
					dto.setReplenishmentScheduleID(rs.getLong(1));
					dto.setDepartmentID(rs.getLong(2));
					dto.setDistributionPointID(rs.getLong(3));
					dto.setCountSequence(rs.getInt(4));
					return dto;
				}, customerID);
	}

}
