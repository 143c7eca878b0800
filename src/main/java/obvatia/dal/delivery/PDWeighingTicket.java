/*
 * Maps weighing tickets to and from WEIGHINGTICKET and selects those due for invoicing, those
 * outstanding and those awaiting PDF archiving. It runs its own JDBC loops: both select overloads
 * prepare on the transaction's connection, read every row with read, and close the result set and
 * statement. bind and read share the column order of COLUMNS; an optional reference is stored as
 * NULL when its ID is 0 or less and read back as null the same way. notInvoicedTickets builds its
 * SQL text and parameter list in step, then may filter the result in Java by the cut-off dates of
 * customer activities.
 */
package obvatia.dal.delivery;

import obvatia.bl.applicationaccess.ProcessSaperionPDFArchiving;
import obvatia.dal.StatementHelper;
import obvatia.util.SendReportsFromServer;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerActivities;
import obvatia.bl.delivery.Status;
import obvatia.bl.delivery.WeighingTicket;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Employee;
import obvatia.dal.DbUtils;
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
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for WEIGHINGTICKET: the weighed (soil or clean) linen of a customer, with its lines in
 * WEIGHINGTICKETLINE (PDWeighingTicketLine). A ticket is invoiced when its lines are (WEIGHINGTICKETLINE.INVOICEHEADER_ID).
 */
@Repository
public class PDWeighingTicket extends PersistenceDelegate<WeighingTicket> implements IPDWeighingTicket {

	/**
	 * The insert's column list is derived from this string, so its order fixes CREATE, bind and
	 * read at once.
	 */
	private static final String COLUMNS = "WT.WEIGHINGTICKET_ID, WT.TICKETNUMBER, WT.CORRECTEDNOTENUMBER, WT.CUSTOMER_ID, WT.EMPLOYEE_ID, "
			+ "WT.INTERNALPROCESSINGBU_ID, WT.INVOICEBUSINESSUNIT_ID, WT.ORIGIN, WT.PROCESSBUSINESSUNIT_ID, WT.SOILTICKET, WT.STATUS_ID, "
			+ "WT.WEIGHINGDATE, WT.SYSTEMUSER_ID, WT.TIMESTAMP";
	private static final String SELECT = "select " + COLUMNS + " from WEIGHINGTICKET WT ";
	/** The ticket has a line that no invoice holds yet. */
	private static final String NOT_INVOICED = "exists (select 1 from WEIGHINGTICKETLINE WTL where WTL.WEIGHINGTICKET_ID = WT.WEIGHINGTICKET_ID "
			+ "and nvl(WTL.INVOICEHEADER_ID, 0) = 0)";

	/** The code of the ticket's status. */
	private static final String STATUS_CODE = "(select S.CODE from STATUS S where S.STATUS_ID = WT.STATUS_ID)";

	public PDWeighingTicket() {
		// Stripping the WT. alias turns COLUMNS into the insert's column list, with 14
		// placeholders and the ID first.
		CREATE = "insert into WEIGHINGTICKET (" + COLUMNS.replace("WT.", "") + ") values (" + getParams(14) + ")";
		LOAD = SELECT + "where WT.WEIGHINGTICKET_ID = ?";
		// STORE's column order must stay that of bind, with the ID last at index 14.
		STORE = "update WEIGHINGTICKET set TICKETNUMBER = ?, CORRECTEDNOTENUMBER = ?, CUSTOMER_ID = ?, EMPLOYEE_ID = ?, INTERNALPROCESSINGBU_ID = ?, "
				+ "INVOICEBUSINESSUNIT_ID = ?, ORIGIN = ?, PROCESSBUSINESSUNIT_ID = ?, SOILTICKET = ?, STATUS_ID = ?, WEIGHINGDATE = ?, "
				+ "SYSTEMUSER_ID = ?, TIMESTAMP = ? where WEIGHINGTICKET_ID = ?";
		REMOVE = "delete from WEIGHINGTICKET where WEIGHINGTICKET_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, WeighingTicket po, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "WEIGHINGTICKET");
		// po receives its ID before the insert runs.
		po.setID(id);
		stmt.setLong(1, id);
		bind(stmt, 2, po, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, WeighingTicket po, long sysUserID) throws Exception {
		// Started at 1, bind fills 1 to 13 and returns 14, the where placeholder.
		int index = bind(stmt, 1, po, sysUserID);
		stmt.setLong(index, po.getID());
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	// binds the columns after the ID, in the order of COLUMNS; returns the next index
	private static int bind(PreparedStatement stmt, int index, WeighingTicket po, long sysUserID) throws SQLException {
		// Example: started at 2 for the insert, the ticket number goes to 2 and the timestamp to
		// 14, and bind returns 15.
		stmt.setLong(index++, po.getTicketNumber());
		stmt.setInt(index++, po.getCorrectedNoteNumber());
		// A missing reference is passed as 0, which setID writes as NULL.
		setID(stmt, index++, po.getCustomer() != null ? po.getCustomer().getID() : 0);
		setID(stmt, index++, po.getEmployee() != null ? po.getEmployee().getID() : 0);
		setID(stmt, index++, po.getInternalProcessingBu() != null ? po.getInternalProcessingBu().getID() : 0);
		setID(stmt, index++, po.getInvoiceBU() != null ? po.getInvoiceBU().getID() : 0);
		stmt.setInt(index++, po.getOrigin());
		setID(stmt, index++, po.getProcessBU() != null ? po.getProcessBU().getID() : 0);
		stmt.setString(index++, po.isSoilTicket() ? "Y" : "N");
		setID(stmt, index++, po.getStatus() != null ? po.getStatus().getID() : 0);
		stmt.setDate(index++, po.getWeighingDate());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	/**
	 * IDs of 0 or less, including the 0 that bind uses for a missing reference, are written as
	 * NUMERIC NULL.
	 */
	private static void setID(PreparedStatement stmt, int index, long id) throws SQLException {
		if (id > 0) {
			stmt.setLong(index, id);
		} else {
			stmt.setNull(index, Types.NUMERIC);
		}
	}

	@Override
	public void loadInfo(PreparedStatement stmt, WeighingTicket po) throws Exception {
		ResultSet rs = null;
		try {
			// Binds the ID as the only parameter. A missing row raises NO_DATA_FOUND. Only the
			// result set is closed here; the statement is the caller's.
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

	private static WeighingTicket read(ResultSet rs, WeighingTicket po) throws SQLException {
		int index = 1;
		po.setID(rs.getLong(index++));
		po.setTicketNumber(rs.getLong(index++));
		po.setCorrectedNoteNumber(rs.getInt(index++));
		long id = rs.getLong(index++);
		// getLong gives 0 for SQL NULL, so a NULL column and any ID of 0 or less both become a
		// null reference.
		po.setCustomer(id > 0 ? new Customer(id) : null);
		id = rs.getLong(index++);
		po.setEmployee(id > 0 ? new Employee(id) : null);
		id = rs.getLong(index++);
		po.setInternalProcessingBu(id > 0 ? new BusinessUnit(id) : null);
		id = rs.getLong(index++);
		po.setInvoiceBU(id > 0 ? new BusinessUnit(id) : null);
		po.setOrigin(rs.getInt(index++));
		id = rs.getLong(index++);
		po.setProcessBU(id > 0 ? new BusinessUnit(id) : null);
		// Only "Y" marks a soil ticket; "N" and NULL read as false.
		po.setSoilTicket("Y".equals(rs.getString(index++)));
		id = rs.getLong(index++);
		po.setStatus(id > 0 ? new Status(id) : null);
		po.setWeighingDate(rs.getDate(index++));
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index));
		return po;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		// A null from getSQLWhere means no criteria: no where clause, and in select nothing is
		// bound.
		String sqlWhere = getSQLWhere(sc);
		return select(SELECT + (sqlWhere != null ? "where " + sqlWhere : "") + " order by WT.WEIGHINGDATE, WT.TICKETNUMBER", sc);
	}

	/**
	 * The tickets (soil or clean) of the customer in the status with a line that no invoice holds yet, weighed from the
	 * start to the end date (both included), of the invoice business unit (-1: any), up to the cut-off date of the
	 * customer activity of their process business unit (when activities are given; a ticket of a business unit without
	 * an activity is left out). As for the delivery notes (PDPackingNote.getNotInvoicedNotes), the forecast run takes
	 * the same tickets.
	 */
	@Override
	public ArrayList getNotInvoicedTickets(long customerID, long statusID, boolean soil, long invoiceBUID, Date startDate, Date endDate,
			boolean tgForecastGen, ArrayList customerActivities) throws ServerArchipelException {
		// Both dates are inclusive bounds. customerActivities is passed on as given, so null skips
		// the cut-off filter.
		return notInvoicedTickets(customerID, statusID, soil, invoiceBUID, "WT.WEIGHINGDATE >= ? and WT.WEIGHINGDATE <= ?", startDate, endDate,
				customerActivities);
	}

	/**
	 * The tickets of the origin (2: correction tickets) of the customer in the status with a line that no invoice holds
	 * yet, weighed before the date, of the invoice business unit (-1: any).
	 */
	@Override
	public ArrayList getOldNotInvoicedTickets(long customerID, long statusID, boolean soil, long invoiceBUID, Date date, int origin)
			throws ServerArchipelException {
		// The date is a strict upper bound and the origin is the second value; null activities
		// means no cut-off filter.
		return notInvoicedTickets(customerID, statusID, soil, invoiceBUID, "WT.WEIGHINGDATE < ? and WT.ORIGIN = ?", date, Integer.valueOf(origin), null);
	}

	@Override
	public ArrayList getOutstandingTickets(long customerID, long processBUID) throws ServerArchipelException {
		// The status code is compared as text: codes '10' and '20' sort before '30' and qualify,
		// while '30' itself does not.
		return queryList(SELECT + "where WT.CUSTOMER_ID = ? and WT.PROCESSBUSINESSUNIT_ID = ? and " + STATUS_CODE + " < '30' order by WT.TICKETNUMBER",
				rs -> read(rs, new WeighingTicket()), customerID, processBUID);
	}

	@Override
	public ArrayList getOutstandingNotInvoicedTickets(long customerID, long invoiceBUID) throws ServerArchipelException {
		// Only tickets in status code '30' that have at least one line without an invoice.
		return queryList(SELECT + "where WT.CUSTOMER_ID = ? and WT.INVOICEBUSINESSUNIT_ID = ? and " + STATUS_CODE + " = '30' and " + NOT_INVOICED
				+ " order by WT.TICKETNUMBER", rs -> read(rs, new WeighingTicket()), customerID, invoiceBUID);
	}

	private ArrayList<WeighingTicket> notInvoicedTickets(long customerID, long statusID, boolean soil, long invoiceBUID, String condition, Object value1,
			Object value2, List<?> customerActivities) throws ServerArchipelException {
		// Placeholders in text order are customer, status, soil flag, the condition's two values,
		// then the optional invoice unit. This is why condition must hold exactly two
		// placeholders, matching value1 and value2.
		String sql = SELECT + "where WT.CUSTOMER_ID = ? and WT.STATUS_ID = ? and WT.SOILTICKET = ? and " + NOT_INVOICED + " and " + condition;
		ArrayList<Object> values = new ArrayList<Object>();
		values.add(Long.valueOf(customerID));
		values.add(Long.valueOf(statusID));
		values.add(soil ? "Y" : "N");
		values.add(value1);
		values.add(value2);
		// -1 leaves the invoice business unit unrestricted; any other value appends a clause and
		// its value last.
		if (invoiceBUID != -1) {
			sql += " and WT.INVOICEBUSINESSUNIT_ID = ?";
			values.add(Long.valueOf(invoiceBUID));
		}
		ArrayList<WeighingTicket> tickets = select(sql + " order by WT.WEIGHINGDATE, WT.TICKETNUMBER", values.toArray());
		// With null activities the list is returned unfiltered; an empty list drops every ticket,
		// because isBeforeCutOff finds no matching activity.
		if (customerActivities == null) {
			return tickets;
		}
		ArrayList<WeighingTicket> result = new ArrayList<WeighingTicket>();
		for (WeighingTicket ticket : tickets) {
			if (isBeforeCutOff(ticket, customerActivities)) {
				result.add(ticket);
			}
		}
		return result;
	}

	// whether the ticket is weighed on or before the cut-off date of the activity of its process business unit
	private static boolean isBeforeCutOff(WeighingTicket ticket, List<?> customerActivities) {
		// The first activity whose process business unit has the ticket's process unit ID decides;
		// later matches are not looked at.
		for (Object o : customerActivities) {
			CustomerActivities activity = (CustomerActivities) o;
			if (ticket.getProcessBU() != null && activity.getProcessBusinessUnit() != null
					&& activity.getProcessBusinessUnit().getID() == ticket.getProcessBU().getID()) {
				// A missing cut-off keeps the ticket. A ticket weighed on the cut-off day itself
				// is kept, and one weighed a day later is dropped.
				return activity.getCutOffDate() == null || !ticket.getWeighingDate().after(activity.getCutOffDate());
			}
		}
		// No matching activity, or a ticket without a process unit, excludes the ticket.
		return false;
	}

	private ArrayList<WeighingTicket> select(String sql, Object[] values) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<WeighingTicket> al = new ArrayList<WeighingTicket>();
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			// Values are bound with setObject in array order, starting at placeholder 1.
			for (int i = 0; i < values.length; i++) {
				stmt.setObject(i + 1, values[i]);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new WeighingTicket()));
			}
		} catch (SQLException e) {
			// If handle returns, the list is returned as far as it got, possibly empty.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	private ArrayList<WeighingTicket> select(String sql, SelectionCriteria sc) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<WeighingTicket> al = new ArrayList<WeighingTicket>();
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			// getSQLWhere is asked again here only to decide whether doBindVariables has anything
			// to bind.
			if (getSQLWhere(sc) != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new WeighingTicket()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/** The plant's tickets that are not archived yet (PDFARCHIVED), with their business units and customer. */
	@Override
	public ArrayList<WeighingTicket> exportToSaperionPDFArchiving(SendReportsFromServer sendReportsFromServer, long plantID, ProcessSaperionPDFArchiving archiving)
			throws ServerArchipelException {
		// A PDFARCHIVED value of NULL counts as not archived. Tickets are matched through their
		// process business unit's plant and ordered by ticket number.
		ArrayList<WeighingTicket> tickets = select(SELECT + "where WT.PROCESSBUSINESSUNIT_ID in (select BUSINESSUNIT_ID from BUSINESSUNIT where PLANT_ID = ?) "
				+ "and coalesce(WT.PDFARCHIVED, 'N') = 'N' order by WT.TICKETNUMBER", new Object[] { Long.valueOf(plantID) });
		// read builds the process unit, invoice unit and customer from their IDs only, so each is
		// then filled through StatementHelper.loadReference, one call per reference per ticket.
		for (WeighingTicket ticket : tickets) {
			StatementHelper.loadReference(ticket.getProcessBU());
			StatementHelper.loadReference(ticket.getInvoiceBU());
			StatementHelper.loadReference(ticket.getCustomer());
		}
		return tickets;
	}
}
