package obvatia.dal.billing;

import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.SoilTicket;
import obvatia.bl.billing.SoilTicketLine;
import obvatia.bl.billing.Stop;
import obvatia.bl.customer.Customer;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Employee;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.StatementHelper;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.function.LongFunction;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for SOILTICKET, keyed by SOILTICKET_ID, with its lines (SOILTICKETLINE, through PDSoilTicketLine).
 * A ticket links to its customer, stop, route control and process business unit (CUSTOMER_LINK_ID, STOP_ID,
 * ROUTECONTROL_ID, PROCESSBUSINESSUNIT_ID). The soil ticket number counts on
 * per process business unit (the highest + 1, under the business unit's row lock). A count, import or export not done yet
 * carries the maximum date.
 */
@Repository
public final class PDSoilTicket extends PersistenceDelegate<SoilTicket> implements IPDSoilTicket {

	/**
	 * The columns carry the ST alias so that the where text from getDBColumnByProperty fits this
	 * select.
	 */
	private static final String COLUMNS = "ST.SOILTICKET_ID, ST.SOILTICKETNUMBER, ST.CUSTOMER_LINK_ID, ST.STOP_ID, ST.ROUTECONTROL_ID, ST.ROUTESTOPNUMBER, "
			+ "ST.INVOICENUMBER, ST.INVOICEDATE, ST.PROCESSBUSINESSUNIT_ID, ST.COUNTDATE, ST.IMPORTDATE, ST.EXPORTDATE, ST.EMPLOYEE_ID, "
			+ "ST.SYSTEMUSER_ID, ST.TIMESTAMP";

	/**
	 * The statement ends with a space, so "where" can follow it directly.
	 */
	private static final String SELECT = "select " + COLUMNS + " from SOILTICKET ST ";

	public PDSoilTicket() {
		CREATE = "insert into SOILTICKET (SOILTICKET_ID, SOILTICKETNUMBER, CUSTOMER_LINK_ID, STOP_ID, ROUTECONTROL_ID, ROUTESTOPNUMBER, INVOICENUMBER, "
				+ "INVOICEDATE, PROCESSBUSINESSUNIT_ID, COUNTDATE, IMPORTDATE, EXPORTDATE, EMPLOYEE_ID, SYSTEMUSER_ID, TIMESTAMP) values ("
				+ getParams(15) + ")";
		STORE = "update SOILTICKET set SOILTICKETNUMBER = ?, CUSTOMER_LINK_ID = ?, STOP_ID = ?, ROUTECONTROL_ID = ?, ROUTESTOPNUMBER = ?, "
				+ "INVOICENUMBER = ?, INVOICEDATE = ?, PROCESSBUSINESSUNIT_ID = ?, COUNTDATE = ?, IMPORTDATE = ?, EXPORTDATE = ?, EMPLOYEE_ID = ?, "
				+ "SYSTEMUSER_ID = ?, TIMESTAMP = ? where SOILTICKET_ID = ?";
		LOAD = SELECT + "where ST.SOILTICKET_ID = ?";
		REMOVE = "delete from SOILTICKET where SOILTICKET_ID = ?";
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from SOILTICKET where SOILTICKET_ID = ? for update";
	}

	@Override
	public long create(PreparedStatement stmt, SoilTicket po, long sysUserID) throws Exception {
		Connection con = Transaction.getConnection();
		long id = getTableNextID(con, "SOILTICKET");
		po.setID(id);
		// The number is drawn after the ID and before binding. It goes to index 2, and bindValues
		// starts at 3.
		po.setSoilTicketNumber(nextSoilTicketNumber(po.getProcessBusinessUnit()));
		stmt.setLong(1, id);
		stmt.setLong(2, po.getSoilTicketNumber());
		bindValues(stmt, 3, po, sysUserID);
		stmt.executeUpdate();
		return id;
	}

	/**
	 * The highest soil ticket number of the business unit + 1 (1 for its first). The business unit's row stays locked until
	 * the transaction ends, so that a ticket numbered at the same time in another run waits for this run's tickets and takes
	 * the number after them.
	 */
	private static long nextSoilTicketNumber(BusinessUnit businessUnit) throws ServerArchipelException {
		// A ticket without a business unit is stored with a null PROCESSBUSINESSUNIT_ID by bindID.
		// The max over unit -1 therefore finds no ticket, and no business unit row gets locked.
		long businessUnitID = businessUnit == null ? -1 : businessUnit.getID();
		// The lock comes before the max is read. If the max were read first, two runs could both
		// read the same max and hand out the same number.
		StatementHelper.value("select BUSINESSUNIT_ID from BUSINESSUNIT where BUSINESSUNIT_ID = ? for update", businessUnitID);
		return StatementHelper.longValue(0, "select max(SOILTICKETNUMBER) from SOILTICKET where PROCESSBUSINESSUNIT_ID = ?", businessUnitID) + 1;
	}

	/** The lines of a new ticket are stored with it. */
	@Override
	protected void actionsAfterCreatePO(SoilTicket po) throws ServerArchipelException {
		// Lines are stored only when a list is set; with a null list, the lines in the database
		// are left as they are.
		if (po.getAllSoilTicketsLines() != null)
			genericStoreAll(po.getID(), po.getAllSoilTicketsLines());
	}

	@Override
	public void store(PreparedStatement stmt, SoilTicket po, long sysUserID) throws Exception {
		// On update the ticket keeps the number it already holds; store draws no new one.
		stmt.setLong(1, po.getSoilTicketNumber());
		int index = bindValues(stmt, 2, po, sysUserID);
		stmt.setLong(index, po.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	/** The ticket's lines are stored as their database flags say. */
	@Override
	protected void actionsAfterStorePO(SoilTicket po) throws ServerArchipelException {
		if (po.getAllSoilTicketsLines() != null)
			genericStoreAll(po.getID(), po.getAllSoilTicketsLines());
	}

	// binds the columns after the number (from CUSTOMER_LINK_ID on), then the user and the time
	private static int bindValues(PreparedStatement stmt, int index, SoilTicket po, long sysUserID) throws SQLException {
		// A missing link is passed as -1. bindID stores any ID of 0 or less as null.
		bindID(stmt, index++, po.getCustomer() == null ? -1 : po.getCustomer().getID());
		bindID(stmt, index++, po.getStop() == null ? -1 : po.getStop().getID());
		bindID(stmt, index++, po.getRouteControl() == null ? -1 : po.getRouteControl().getID());
		stmt.setInt(index++, po.getRouteStopNumber());
		stmt.setLong(index++, po.getInvoiceNumber());
		stmt.setDate(index++, po.getInvoiceDate());
		bindID(stmt, index++, po.getProcessBusinessUnit() == null ? -1 : po.getProcessBusinessUnit().getID());
		// A null count, import or export date is stored as the maximum date. read does not map it
		// back, so a loaded ticket holds the maximum date, not null.
		stmt.setDate(index++, po.getCountDate() == null ? ABSDateUtils.getABSMaxDate() : po.getCountDate());
		stmt.setDate(index++, po.getImportDate() == null ? ABSDateUtils.getABSMaxDate() : po.getImportDate());
		stmt.setDate(index++, po.getExportDate() == null ? ABSDateUtils.getABSMaxDate() : po.getExportDate());
		bindID(stmt, index++, po.getEmployee() == null ? -1 : po.getEmployee().getID());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	private static void bindID(PreparedStatement stmt, int index, long id) throws SQLException {
		if (id > 0)
			stmt.setLong(index, id);
		else
			stmt.setNull(index, Types.NUMERIC);
	}

	@Override
	public void loadInfo(PreparedStatement stmt, SoilTicket po) throws Exception {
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

	/** The ticket's lines. */
	@Override
	public void loadDetails(SoilTicket po) throws ServerArchipelException {
		po.setAllSoilTicketsLines(genericLoadAll(po.getID(), SoilTicketLine.class));
	}

	// reads the columns of COLUMNS, in their order, into the ticket
	private static SoilTicket read(ResultSet rs, SoilTicket po) throws SQLException {
		int index = 1;
		po.setID(rs.getLong(index++));
		po.setSoilTicketNumber(rs.getLong(index++));
		// These link columns may be null, and a null column gives a null object rather than one
		// with ID 0.
		po.setCustomer(link(rs, index++, Customer::new));
		po.setStop(link(rs, index++, Stop::new));
		po.setRouteControl(link(rs, index++, RouteControl::new));
		po.setRouteStopNumber(rs.getInt(index++));
		po.setInvoiceNumber(rs.getLong(index++));
		po.setInvoiceDate(rs.getDate(index++));
		po.setProcessBusinessUnit(link(rs, index++, BusinessUnit::new));
		po.setCountDate(rs.getDate(index++));
		po.setImportDate(rs.getDate(index++));
		po.setExportDate(rs.getDate(index++));
		po.setEmployee(link(rs, index++, Employee::new));
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index));
		return po;
	}

	// the object with the ID of the column, or null when the column is null
	private static <P> P link(ResultSet rs, int index, LongFunction<P> make) throws SQLException {
		long id = rs.getLong(index);
		// The wasNull check is needed because getLong returns 0 for SQL null.
		return rs.wasNull() ? null : make.apply(id);
	}

	/** The selection's property names as columns: route control, customer, process business unit, number. */
	@Override
	public String getDBColumnByProperty(String property) {
		if ("routeControl".equals(property))
			return "ST.ROUTECONTROL_ID";
		if ("customer".equals(property))
			return "ST.CUSTOMER_LINK_ID";
		if ("processBusinessUnit".equals(property))
			return "ST.PROCESSBUSINESSUNIT_ID";
		if ("soilTicketNumber".equals(property))
			return "ST.SOILTICKETNUMBER";
		return null;
	}

	/** The tickets that the selection finds (their own rows), by business unit and number. */
	@Override
	public ArrayList<SoilTicket> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		String where = getSQLWhere(sc);
		return select(SELECT + (where == null ? "" : "where " + where) + "order by ST.PROCESSBUSINESSUNIT_ID, ST.SOILTICKETNUMBER", sc);
	}

	@Override
	public int getNoOfCopiesToPrint(long soilTicketID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("select count(*) from SOILBAGTAG where SOILTICKET_ID = ?");
			stmt.setLong(1, soilTicketID);
			rs = stmt.executeQuery();
			// The number of copies is the number of bag tags linked to the ticket.
			return rs.next() ? rs.getInt(1) : 0;
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			return 0;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	/** The customer's tickets of the business unit whose import date is still the maximum date (not imported), by number. */
	@Override
	public ArrayList getOutstandingTickets(long customerID, long businessUnitID) throws ServerArchipelException {
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("customer", 1, Long.valueOf(customerID), 9);
		sc.addCondition("processBusinessUnit", 1, Long.valueOf(businessUnitID), 9);
		// IMPORTDATE >= the maximum date matches only tickets still holding that date. The date is
		// bound after the two customer and business unit conditions.
		return select(SELECT + "where " + getSQLWhere(sc) + "and ST.IMPORTDATE >= ? order by ST.SOILTICKETNUMBER", sc, ABSDateUtils.getABSMaxDate());
	}

	/** The tickets that the statement selects (the conditions of the criteria first, then the values). */
	private ArrayList<SoilTicket> select(String sql, SelectionCriteria sc, Object... values) throws ServerArchipelException {
		ArrayList<SoilTicket> al = new ArrayList<SoilTicket>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			doBindVariables(stmt, sc);
			// The extra values are bound after those of the criteria. With two conditions used to
			// bind, the first extra value goes to index 3.
			int index = sc == null || sc.getConditions() == null ? 1 : sc.getNoOfConditionsUsedToBindVariables() + 1;
			for (Object value : values)
				stmt.setObject(index++, value);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new SoilTicket()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}
}
