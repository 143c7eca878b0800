package obvatia.dal.contract;

import obvatia.bl.contract.ContractCustomer;
import obvatia.bl.contract.ContractPOCustomer;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dto.contract.DTOContractPurchaseOrderCustomer;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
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
 * Persistence delegate for CONTRACTPOCUSTOMER rows: the contract customers (CONTRACTCUSTOMER_ID) that a contract
 * purchase order (CONTRACTPURCHASEORDER_ID) covers, each from its start to its end date. As ContractPurchaseOrderService
 * builds it, a ContractPOCustomer carries the purchase order's ID as its own, so a row is found by the purchase order
 * and the contract customer together; remove(id) removes all the customer rows of the purchase order.
 */
@Repository
public final class PDContractPOCustomer extends PersistenceDelegate<ContractPOCustomer> implements IPDContractPOCustomer {

	/**
	 * read() takes these columns by position 1 to 6 and create() binds them in the same order, so
	 * a change here must be made in all three.
	 */
	private static final String COLUMNS = "CONTRACTPURCHASEORDER_ID, CONTRACTCUSTOMER_ID, STARTDATE, ENDDATE, SYSTEMUSER_ID, TIMESTAMP";

	public PDContractPOCustomer() {
		// getParams(6) gives one placeholder per column of COLUMNS, so the count must change with
		// COLUMNS.
		CREATE = "insert into CONTRACTPOCUSTOMER (" + COLUMNS + ") values (" + getParams(6) + ")";
		// The row is keyed by both IDs, because a ContractPOCustomer's own ID is the purchase
		// order's.
		LOAD = "select " + COLUMNS + " from CONTRACTPOCUSTOMER where CONTRACTPURCHASEORDER_ID = ? and CONTRACTCUSTOMER_ID = ?";
		// The new values take placeholders 1 to 4 and the two keys come last at 5 and 6; store()
		// binds in that order.
		STORE = "update CONTRACTPOCUSTOMER set STARTDATE = ?, ENDDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
				+ "where CONTRACTPURCHASEORDER_ID = ? and CONTRACTCUSTOMER_ID = ?";
		// This is keyed by the purchase order alone, so remove(id) deletes every customer row of
		// that order.
		REMOVE = "delete from CONTRACTPOCUSTOMER where CONTRACTPURCHASEORDER_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, ContractPOCustomer cpoc, long sysUserID) throws Exception {
		// No new ID is made here: the row takes the purchase order's ID, and that same ID is
		// returned.
		stmt.setLong(1, cpoc.getID());
		stmt.setLong(2, cpoc.getContractCustomer().getID());
		stmt.setDate(3, cpoc.getStartDateContractPOCustomer());
		stmt.setDate(4, cpoc.getEndDateContractPOCustomer());
		stmt.setLong(5, sysUserID);
		stmt.setTimestamp(6, new Timestamp(System.currentTimeMillis()));
		stmt.execute();
		return cpoc.getID();
	}

	@Override
	public void store(PreparedStatement stmt, ContractPOCustomer cpoc, long sysUserID) throws Exception {
		stmt.setDate(1, cpoc.getStartDateContractPOCustomer());
		stmt.setDate(2, cpoc.getEndDateContractPOCustomer());
		stmt.setLong(3, sysUserID);
		stmt.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
		stmt.setLong(5, cpoc.getID());
		stmt.setLong(6, cpoc.getContractCustomer().getID());
		// A row count of 0 means no row exists for the pair. It is reported as NO_DATA_FOUND, as a
		// failed load is.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	@Override
	public void loadInfo(PreparedStatement stmt, ContractPOCustomer cpoc) throws Exception {
		ResultSet rs = null;
		try {
			// The keys are bound in LOAD's order, purchase order first.
			stmt.setLong(1, cpoc.getID());
			stmt.setLong(2, cpoc.getContractCustomer().getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			read(rs, cpoc);
		} finally {
			DbUtils.close(rs);
		}
	}

	// reads the columns of COLUMNS, in their order
	private static ContractPOCustomer read(ResultSet rs, ContractPOCustomer cpoc) throws SQLException {
		// Column 1 is the purchase order's ID, which becomes the object's own ID.
		cpoc.setID(rs.getLong(1));
		cpoc.setContractCustomer(new ContractCustomer(rs.getLong(2)));
		cpoc.setStartDateContractPOCustomer(rs.getDate(3));
		cpoc.setEndDateContractPOCustomer(rs.getDate(4));
		cpoc.setSystemUserID(rs.getLong(5));
		cpoc.setTimestamp(rs.getTimestamp(6));
		return cpoc;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<ContractPOCustomer> al = new ArrayList<ContractPOCustomer>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// Without criteria the statement has no where clause. The rows come sorted by purchase
			// order, then by start date.
			stmt = con.prepareStatement("select " + COLUMNS + " from CONTRACTPOCUSTOMER" + (sqlWhere != null ? " where " + sqlWhere : " ")
					+ " order by CONTRACTPURCHASEORDER_ID, STARTDATE");
			// Only bind when there is a where clause; an unfiltered statement has no placeholders.
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new ContractPOCustomer()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * When a customer's contract ends on the end date before it began (ProcessEndCustomerContract): removes the
	 * purchase order's rows of the contract customer that start on or after the end date.
	 */
	@Override
	public void removeCPOCForContractPurchaseOrderIDAndContractCustIDAndEndDate(long cpoID, long contractCustomerID, long endDateLong) throws ServerArchipelException {
		// A row starting on or after the end date would lie wholly past it, so it is removed, not
		// shortened.
		execute("delete from CONTRACTPOCUSTOMER where CONTRACTPURCHASEORDER_ID = ? and CONTRACTCUSTOMER_ID = ? and STARTDATE >= ?",
				cpoID, contractCustomerID, ABSDateUtils.fromLongToDate(endDateLong));
	}

	/**
	 * When a customer's contract ends on the end date (ProcessEndCustomerContract): the purchase order's rows of the
	 * contract customer that run past the end date (or have none) end on it.
	 */
	@Override
	public void updateCPOCForContractPurchaseOrderIDAndContractCustIDAndEndDate(long cpoID, long contractCustomerID, long endDateLong) throws ServerArchipelException {
		Date endDate = ABSDateUtils.fromLongToDate(endDateLong);
		// endDate is bound twice. Rows already ending on or before it keep their own end date;
		// open-ended rows get it.
		execute("update CONTRACTPOCUSTOMER set ENDDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CONTRACTPURCHASEORDER_ID = ? "
				+ "and CONTRACTCUSTOMER_ID = ? and (ENDDATE is null or ENDDATE > ?)",
				endDate, getSysUserID(), new Timestamp(System.currentTimeMillis()), cpoID, contractCustomerID, endDate);
	}

	/**
	 * Sets the start and end date of the purchase order's row of the contract customer (the DTO's ID).
	 */
	@Override
	public void updateContractPOCustomerStartDateAndEndDate(long cpoID, DTOContractPurchaseOrderCustomer dtoContractPOCustomer) throws ServerArchipelException {
		execute("update CONTRACTPOCUSTOMER set STARTDATE = ?, ENDDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CONTRACTPURCHASEORDER_ID = ? "
				+ "and CONTRACTCUSTOMER_ID = ?", dtoContractPOCustomer.getStartDate(), dtoContractPOCustomer.getEndDate(), getSysUserID(),
				new Timestamp(System.currentTimeMillis()), cpoID, dtoContractPOCustomer.getID());
	}

	/**
	 * The purchase order's customer rows of the given customers: each DTO carries the customer's ID (CUSTOMER_LINK_ID
	 * of the contract customer, which ContractPurchaseOrderService matches with the invoices' customers) and the
	 * row's start and end date.
	 */
	@Override
	public ArrayList<DTOContractPurchaseOrderCustomer> getContractPOCustomerDTOsForGivenCustomers(long contractPurchaseOrderID, List<Long> customerIDs) throws ServerArchipelException {
		ArrayList<DTOContractPurchaseOrderCustomer> al = new ArrayList<DTOContractPurchaseOrderCustomer>();
		// Return early so the statement never gets an empty "in ()" list.
		if (customerIDs == null || customerIDs.isEmpty()) {
			return al;
		}
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// The purchase order takes placeholder 1 and the IDs take 2 onward; with 3 customer
			// IDs the list is placeholders 2 to 4.
			stmt = Transaction.getConnection().prepareStatement("select CC.CUSTOMER_LINK_ID, CPOC.STARTDATE, CPOC.ENDDATE "
					+ "from CONTRACTPOCUSTOMER CPOC, CONTRACTCUSTOMER CC where CC.CONTRACTCUSTOMER_ID = CPOC.CONTRACTCUSTOMER_ID "
					+ "and CPOC.CONTRACTPURCHASEORDER_ID = ? and CC.CUSTOMER_LINK_ID in (" + getParams(customerIDs.size()) + ") "
					+ "order by CC.CUSTOMER_LINK_ID, CPOC.STARTDATE");
			int index = 1;
			stmt.setLong(index++, contractPurchaseOrderID);
			for (Long customerID : customerIDs) {
				// A null element fails on unboxing with a NullPointerException.
				stmt.setLong(index++, customerID);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				DTOContractPurchaseOrderCustomer dto = new DTOContractPurchaseOrderCustomer();
				// The DTO's ID is CUSTOMER_LINK_ID here, not CONTRACTCUSTOMER_ID.
				dto.setID(rs.getLong(1));
				dto.setStartDate(rs.getDate(2));
				dto.setEndDate(rs.getDate(3));
				al.add(dto);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * Removes the purchase order's row of the contract customer (the ID that the customer's DTO carries).
	 */
	@Override
	public void removeContractPOCustomer(long contractPurchaseOrderID, long contractPOCustomerID) throws ServerArchipelException {
		// contractPOCustomerID is bound to CONTRACTCUSTOMER_ID.
		execute("delete from CONTRACTPOCUSTOMER where CONTRACTPURCHASEORDER_ID = ? and CONTRACTCUSTOMER_ID = ?", contractPurchaseOrderID, contractPOCustomerID);
	}

	private void execute(String sql, Object... values) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			for (int i = 0; i < values.length; i++) {
				// The ID arguments are boxed primitives and can't be null, so a null is one of the
				// dates and is typed as DATE.
				if (values[i] == null) {
					stmt.setNull(i + 1, Types.DATE);
				} else {
					// setObject lets the driver map Long, Date and Timestamp to their SQL types.
					stmt.setObject(i + 1, values[i]);
				}
			}
			// The row count is not checked: touching no rows is not an error here, unlike in
			// store().
			stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}
}
