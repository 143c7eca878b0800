/*
 * Stores and queries the transactions a driver records at the stops of a route control, one
 * ROUTETRANSACTION row each, under an ID taken from getTableNextID. Every full-row read selects
 * COLUMNS under the alias RT and goes through readRouteTransaction. That method returns the next
 * column index, so a query can append joined columns such as the driving date and customer number.
 * The remaining methods move transactions through approval and processing: pending ones are
 * approved per route control, one-off and apply-payment transactions are picked by type and
 * status, and updateProcessStatus and its callers record the outcome with an optional error
 * message.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.RouteTransaction;
import obvatia.bl.billing.RouteTransactionType;
import obvatia.bl.billing.Stop;
import obvatia.bl.customer.CustomerLink;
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
import java.sql.Types;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for ROUTETRANSACTION (what a driver recorded at a stop of a route control),
 * keyed by ROUTETRANSACTION_ID. Approval status: 0 pending, 1 approved, 2 denied; process status:
 * 0 idle, 1 processing, 2 processed, 3 error in processing, 4 ignored (as the RA import writes them).
 */
@Repository
public final class PDRouteTransaction extends PersistenceDelegate<RouteTransaction> implements IPDRouteTransaction {

	/**
	 * Only the approval and process codes these queries use; they must stay in line with the codes
	 * listed in the class comment.
	 */
	private static final int APPROVAL_PENDING = 0;
	private static final int APPROVAL_APPROVED = 1;
	private static final int PROCESS_IDLE = 0;
	private static final int PROCESS_PROCESSED = 2;
	private static final int PROCESS_ERROR = 3;
	/** The one-off order that a driver takes at a stop (type 360 of the RA import). */
	private static final long TYPE_ONE_OFF_ORDER = 360L;
	/**
	 * A payment that the driver applies at a stop to an open AR transaction (NUMBERVALUE1), with its amount
	 * (DOUBLEVALUE1); beside the settlement of the stop's invoice (700) and its adjustments (701, 702).
	 */
	private static final long TYPE_APPLY_PAYMENT = 703L;

	/**
	 * Every query read through readRouteTransaction must select these 26 columns first, in this
	 * order and under the alias RT; any extra columns go after them.
	 */
	private static final String COLUMNS = "RT.ROUTETRANSACTION_ID, RT.ROUTECONTROL_ID, RT.STOP_ID, RT.CUSTOMER_LINK_ID, "
			+ "RT.ROUTETRANSACTIONTYPE_ID, RT.NUMBERVALUE1, RT.NUMBERVALUE2, RT.NUMBERVALUE3, RT.NUMBERVALUE4, RT.NUMBERVALUE5, "
			+ "RT.NUMBERVALUE6, RT.NUMBERVALUE12, RT.DOUBLEVALUE1, RT.STRINGVALUE1, RT.STRINGVALUE2, RT.STRINGVALUE3, "
			+ "RT.APPROVALSTATUS, RT.APPROVALTIMESTAMP, RT.APPROVEDBYSYSTEMUSER_ID, RT.PROCESSSTATUS, RT.PDACREATIONTIMESTAMP, "
			+ "RT.IMPORTEDTIMESTAMP, RT.CREATIONSYSTEMUSER_ID, RT.DEVICETRANSACTION_ID, RT.SYSTEMUSER_ID, RT.TIMESTAMP";

	public PDRouteTransaction() {
		// 26 markers: create binds the new ID at 1 and bindValues fills 2 to 26 in the listed
		// order.
		CREATE = "insert into ROUTETRANSACTION (ROUTETRANSACTION_ID, ROUTECONTROL_ID, STOP_ID, CUSTOMER_LINK_ID, ROUTETRANSACTIONTYPE_ID, "
				+ "NUMBERVALUE1, NUMBERVALUE2, NUMBERVALUE3, NUMBERVALUE4, NUMBERVALUE5, NUMBERVALUE6, NUMBERVALUE12, DOUBLEVALUE1, "
				+ "STRINGVALUE1, STRINGVALUE2, STRINGVALUE3, APPROVALSTATUS, APPROVALTIMESTAMP, APPROVEDBYSYSTEMUSER_ID, PROCESSSTATUS, "
				+ "PDACREATIONTIMESTAMP, IMPORTEDTIMESTAMP, CREATIONSYSTEMUSER_ID, DEVICETRANSACTION_ID, SYSTEMUSER_ID, TIMESTAMP) "
				+ "values (" + getParams(26) + ")";
		// 25 set markers in bindValues order, then the ID at marker 26.
		STORE = "update ROUTETRANSACTION set ROUTECONTROL_ID = ?, STOP_ID = ?, CUSTOMER_LINK_ID = ?, ROUTETRANSACTIONTYPE_ID = ?, "
				+ "NUMBERVALUE1 = ?, NUMBERVALUE2 = ?, NUMBERVALUE3 = ?, NUMBERVALUE4 = ?, NUMBERVALUE5 = ?, NUMBERVALUE6 = ?, "
				+ "NUMBERVALUE12 = ?, DOUBLEVALUE1 = ?, STRINGVALUE1 = ?, STRINGVALUE2 = ?, STRINGVALUE3 = ?, APPROVALSTATUS = ?, "
				+ "APPROVALTIMESTAMP = ?, APPROVEDBYSYSTEMUSER_ID = ?, PROCESSSTATUS = ?, PDACREATIONTIMESTAMP = ?, IMPORTEDTIMESTAMP = ?, "
				+ "CREATIONSYSTEMUSER_ID = ?, DEVICETRANSACTION_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where ROUTETRANSACTION_ID = ?";
		LOAD = "select " + COLUMNS + " from ROUTETRANSACTION RT where RT.ROUTETRANSACTION_ID = ?";
		REMOVE = "delete from ROUTETRANSACTION where ROUTETRANSACTION_ID = ?";
	}

	@Override
	public void loadInfo(PreparedStatement stmt, RouteTransaction routeTransaction) throws SQLException {
		ResultSet rs = null;
		try {
			// The statement is LOAD. A missing row becomes a SQLException with NO_DATA_FOUND as
			// its vendor code, and only the result set is closed here.
			stmt.setLong(1, routeTransaction.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			readRouteTransaction(rs, routeTransaction);
		} finally {
			DbUtils.close(rs);
		}
	}

	/** Reads a row of COLUMNS into the route transaction; returns the index of the next column. */
	private static int readRouteTransaction(ResultSet rs, RouteTransaction rt) throws SQLException {
		int index = 1;
		rt.setID(rs.getLong(index++));
		// Route control and type are read without a NULL check, so each always yields an object,
		// with ID 0 if the column is NULL.
		rt.setRouteControl(new RouteControl(rs.getLong(index++)));
		// getLong returns 0 for NULL, so wasNull must be asked right after each nullable read; a
		// NULL stop or customer link yields null, not an object with ID 0.
		long stopID = rs.getLong(index++);
		rt.setStop(rs.wasNull() ? null : new Stop(stopID));
		long customerID = rs.getLong(index++);
		rt.setCustomerLink(rs.wasNull() ? null : new CustomerLink(customerID));
		rt.setRouteTransactionType(new RouteTransactionType(rs.getLong(index++)));
		rt.setNumberValue1(rs.getLong(index++));
		rt.setNumberValue2(rs.getLong(index++));
		rt.setNumberValue3(rs.getLong(index++));
		rt.setNumberValue4(rs.getLong(index++));
		rt.setNumberValue5(rs.getLong(index++));
		rt.setNumberValue6(rs.getLong(index++));
		rt.setNumberValue12(rs.getLong(index++));
		rt.setDoubleValue1(rs.getDouble(index++));
		rt.setStringValue1(rs.getString(index++));
		rt.setStringValue2(rs.getString(index++));
		rt.setStringValue3(rs.getString(index++));
		rt.setApprovalStatus(rs.getInt(index++));
		rt.setApprovalTimestamp(toLocalDateTime(rs.getTimestamp(index++)));
		// A NULL approver, creator or device transaction reads as 0.
		rt.setApprovedBySystemUserID(rs.getLong(index++));
		rt.setProcessStatus(rs.getInt(index++));
		rt.setPdaCreationTimestamp(toLocalDateTime(rs.getTimestamp(index++)));
		rt.setImportedTimestamp(toLocalDateTime(rs.getTimestamp(index++)));
		rt.setCreationSystemUserID(rs.getLong(index++));
		rt.setDeviceTransaction_ID(rs.getLong(index++));
		rt.setSystemUserID(rs.getLong(index++));
		rt.setTimestamp(rs.getTimestamp(index++));
		// index is 27 here, one past TIMESTAMP, which is where getApprovedOneOffTransactions reads
		// its joined columns.
		return index;
	}

	/**
	 * Null passes through in both directions; the conversions use the JVM's default time zone.
	 */
	private static LocalDateTime toLocalDateTime(Timestamp timestamp) {
		return timestamp == null ? null : timestamp.toLocalDateTime();
	}

	private static Timestamp toTimestamp(LocalDateTime dateTime) {
		return dateTime == null ? null : Timestamp.valueOf(dateTime);
	}

	@Override
	public long create(PreparedStatement stmt, RouteTransaction routeTransaction, long sysUserID) throws SQLException {
		// The ID comes from getTableNextID before the insert and is set on the object first. A
		// failure to get one is rethrown as a SQLException with the bundle's message and the
		// cause. If the insert then fails, the object keeps that ID.
		long id;
		try {
			id = getTableNextID("ROUTETRANSACTION");
		} catch (Exception ex) {
			throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"), ex);
		}
		routeTransaction.setID(id);
		stmt.setLong(1, id);
		bindValues(stmt, 2, routeTransaction, sysUserID);
		stmt.executeUpdate();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, RouteTransaction routeTransaction, long sysUserID) throws SQLException {
		// bindValues fills markers 1 to 25 and returns 26, the where clause's marker.
		int index = bindValues(stmt, 1, routeTransaction, sysUserID);
		stmt.setLong(index, routeTransaction.getID());
		// No updated row means the ID is unknown; that surfaces as NO_DATA_FOUND.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	/**
	 * Binds the 25 columns after the ID in COLUMNS order and returns the next index. Route control
	 * and type must be set, since their IDs are read without a null check. A missing stop or
	 * customer link is sent as -1 and written as NULL, but the approver, creator and device
	 * transaction IDs are written as they are, 0 included. The writer is the given sysUserID and
	 * the timestamp is now.
	 */
	private static int bindValues(PreparedStatement stmt, int index, RouteTransaction rt, long sysUserID) throws SQLException {
		stmt.setLong(index++, rt.getRouteControl().getID());
		setID(stmt, index++, rt.getStop() == null ? -1 : rt.getStop().getID());
		setID(stmt, index++, rt.getCustomerLink() == null ? -1 : rt.getCustomerLink().getID());
		stmt.setLong(index++, rt.getRouteTransactionType().getID());
		stmt.setLong(index++, rt.getNumberValue1());
		stmt.setLong(index++, rt.getNumberValue2());
		stmt.setLong(index++, rt.getNumberValue3());
		stmt.setLong(index++, rt.getNumberValue4());
		stmt.setLong(index++, rt.getNumberValue5());
		stmt.setLong(index++, rt.getNumberValue6());
		stmt.setLong(index++, rt.getNumberValue12());
		stmt.setDouble(index++, rt.getDoubleValue1());
		stmt.setString(index++, rt.getStringValue1());
		stmt.setString(index++, rt.getStringValue2());
		stmt.setString(index++, rt.getStringValue3());
		stmt.setInt(index++, rt.getApprovalStatus());
		stmt.setTimestamp(index++, toTimestamp(rt.getApprovalTimestamp()));
		stmt.setLong(index++, rt.getApprovedBySystemUserID());
		stmt.setInt(index++, rt.getProcessStatus());
		stmt.setTimestamp(index++, toTimestamp(rt.getPdaCreationTimestamp()));
		stmt.setTimestamp(index++, toTimestamp(rt.getImportedTimestamp()));
		stmt.setLong(index++, rt.getCreationSystemUserID());
		stmt.setLong(index++, rt.getDeviceTransaction_ID());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	/**
	 * Positive IDs are bound; 0 and negative values become a NUMERIC NULL.
	 */
	private static void setID(PreparedStatement stmt, int index, long id) throws SQLException {
		if (id > 0)
			stmt.setLong(index, id);
		else
			stmt.setNull(index, Types.NUMERIC);
	}

	@Override
	public ArrayList<RouteTransaction> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		ArrayList<RouteTransaction> list = new ArrayList<>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// When getSQLWhere returns null no where clause is added and every transaction is
			// read; rows come in ID order.
			String where = getSQLWhere(sc);
			stmt = Transaction.getConnection().prepareStatement("select " + COLUMNS + " from ROUTETRANSACTION RT"
					+ (where == null ? "" : " where " + where) + " order by RT.ROUTETRANSACTION_ID");
			doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next()) {
				RouteTransaction rt = new RouteTransaction();
				readRouteTransaction(rs, rt);
				list.add(rt);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return list;
	}

	/** Approves, by the current user and now, the transactions of the route control that still wait for approval. */
	@Override
	public void approveAllTransForRouteControl(long routeControlID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			// Only pending rows change, so approved and denied ones keep their approver and time.
			// SYSTEMUSER_ID and TIMESTAMP are not touched, and a route control with nothing
			// pending updates no row and raises no error.
			stmt = Transaction.getConnection().prepareStatement("update ROUTETRANSACTION set APPROVALSTATUS = ?, APPROVALTIMESTAMP = ?, "
					+ "APPROVEDBYSYSTEMUSER_ID = ? where ROUTECONTROL_ID = ? and APPROVALSTATUS = ?");
			stmt.setInt(1, APPROVAL_APPROVED);
			stmt.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
			stmt.setLong(3, getSysUserID());
			stmt.setLong(4, routeControlID);
			stmt.setInt(5, APPROVAL_PENDING);
			stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	/**
	 * The approved one-off orders of the route control not yet processed, with the route control's
	 * driving date and the customer's number (the delivery variation that each becomes needs them).
	 */
	@Override
	public List<RouteTransaction> getApprovedOneOffTransactions(long routeControlID) throws ServerArchipelException {
		List<RouteTransaction> list = new ArrayList<>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// The inner join drops transactions whose route control row is missing. The left join
			// keeps those without a customer, and it matches CUSTOMER_ID against the customer link
			// ID.
			stmt = Transaction.getConnection().prepareStatement("select " + COLUMNS + ", RC.DRIVINGDATE, C.CUSTOMERNUMBER "
					+ "from ROUTETRANSACTION RT join ROUTECONTROL RC on RC.ROUTECONTROL_ID = RT.ROUTECONTROL_ID "
					+ "left outer join CUSTOMER C on C.CUSTOMER_ID = RT.CUSTOMER_LINK_ID "
					+ "where RT.ROUTECONTROL_ID = ? and RT.ROUTETRANSACTIONTYPE_ID = ? and RT.APPROVALSTATUS = ? and RT.PROCESSSTATUS = ? "
					+ "order by RT.ROUTETRANSACTION_ID");
			stmt.setLong(1, routeControlID);
			stmt.setLong(2, TYPE_ONE_OFF_ORDER);
			stmt.setInt(3, APPROVAL_APPROVED);
			stmt.setInt(4, PROCESS_IDLE);
			rs = stmt.executeQuery();
			while (rs.next()) {
				RouteTransaction rt = new RouteTransaction();
				// index is 27, so DRIVINGDATE is read there and CUSTOMERNUMBER at 28.
				int index = readRouteTransaction(rs, rt);
				rt.getRouteControl().setDrivingDate(rs.getDate(index++));
				// The customer number is read only when there is a customer link; a link with no
				// matching CUSTOMER row reads as 0, since getLong returns 0 for NULL.
				if (rt.getCustomerLink() != null)
					rt.getCustomerLink().setCustomerNumber(rs.getLong(index));
				list.add(rt);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return list;
	}

	/**
	 * The apply-payment transactions of the invoice's route control at its stop (all stops of the route control when
	 * the invoice has none), in the order in which they were recorded.
	 */
	@Override
	public List<RouteTransaction> getApplyPaymentTransactionsForRoute(InvoiceHeader invoice) throws ServerArchipelException {
		List<RouteTransaction> list = new ArrayList<>();
		// Without a route control there is nothing to match, so the list stays empty and no query
		// runs.
		if (invoice.getRouteControl() == null)
			return list;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// The stop filter and its marker 3 are added together and must stay in step with the
			// bind below. For an invoice with route control 12 and no stop, only 12 and 703 are
			// bound.
			stmt = Transaction.getConnection().prepareStatement("select " + COLUMNS + " from ROUTETRANSACTION RT "
					+ "where RT.ROUTECONTROL_ID = ? and RT.ROUTETRANSACTIONTYPE_ID = ?" + (invoice.getStop() != null ? " and RT.STOP_ID = ?" : "")
					+ " order by RT.ROUTETRANSACTION_ID");
			stmt.setLong(1, invoice.getRouteControl().getID());
			stmt.setLong(2, TYPE_APPLY_PAYMENT);
			if (invoice.getStop() != null)
				stmt.setLong(3, invoice.getStop().getID());
			rs = stmt.executeQuery();
			while (rs.next()) {
				RouteTransaction rt = new RouteTransaction();
				readRouteTransaction(rs, rt);
				list.add(rt);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return list;
	}

	@Override
	public void updateRouteTransactionStatusAsProcessed(long routeTransactionID) throws ServerArchipelException {
		// A null message clears any earlier error text.
		updateProcessStatus(routeTransactionID, PROCESS_PROCESSED, null);
	}

	/** Marks the transaction as failed in processing, keeping the reason. */
	@Override
	public void updateRouteTransactionStatusAsError(long routeTransactionID, String errorMessage) throws ServerArchipelException {
		updateProcessStatus(routeTransactionID, PROCESS_ERROR, errorMessage);
	}

	/** Marks the transactions as processed. */
	@Override
	public void updateRouteTransactionsStatusAsProcessed(List<Long> routeTransactionIDs) throws ServerArchipelException {
		// One statement per ID, in list order. An ID without a row is passed to
		// ExceptionHandlerServer.handle as NO_DATA_FOUND, and by then the earlier IDs are already
		// updated.
		for (Long id : routeTransactionIDs) {
			updateProcessStatus(id.longValue(), PROCESS_PROCESSED, null);
		}
	}

	/**
	 * Sets the process status (and the reason of an error) of the route transactions that carry the
	 * invoice header, e.g. 2 (processed) once the invoice has been emailed.
	 */
	@Override
	public void updateTransWithIHToProcessed(long invoiceHeaderID, int processStatus, String errorMessage) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			// Matches by INVOICEHEADER_ID, so every transaction carrying the invoice changes, and
			// a match of none is not an error. The status is whatever the caller passes, and the
			// message replaces any earlier one, null clearing it.
			stmt = Transaction.getConnection().prepareStatement(
					"update ROUTETRANSACTION set PROCESSSTATUS = ?, PROCESSERRORMESSAGE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where INVOICEHEADER_ID = ?");
			stmt.setInt(1, processStatus);
			stmt.setString(2, errorMessage);
			stmt.setLong(3, getSysUserID());
			stmt.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
			stmt.setLong(5, invoiceHeaderID);
			stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	private void updateProcessStatus(long routeTransactionID, int processStatus, String errorMessage) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			// Records the last writer and time along with the status, which
			// approveAllTransForRouteControl does not do.
			stmt = Transaction.getConnection().prepareStatement(
					"update ROUTETRANSACTION set PROCESSSTATUS = ?, PROCESSERRORMESSAGE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where ROUTETRANSACTION_ID = ?");
			stmt.setInt(1, processStatus);
			stmt.setString(2, errorMessage);
			stmt.setLong(3, getSysUserID());
			stmt.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
			stmt.setLong(5, routeTransactionID);
			// The NO_DATA_FOUND exception for a missing row is caught by the catch below, so it
			// reaches ExceptionHandlerServer.handle the same way as a driver error.
			if (stmt.executeUpdate() == 0)
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}
}
