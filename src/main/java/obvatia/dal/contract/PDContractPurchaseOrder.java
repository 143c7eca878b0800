package obvatia.dal.contract;

import obvatia.bl.billing.InvoiceLineType;
import obvatia.bl.contract.ContractPurchaseOrder;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dto.DTOCode;
import obvatia.dto.contract.DTOContractPONumber;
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
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for CONTRACTPURCHASEORDER rows: the purchase order number and whether it is for a single
 * customer (SINGLECUSTOMERPO 'Y'/'N'); POVALUE is the value it may be charged with (null: no limit) and INVOICEDVALUE
 * the value of the settled invoices charged to it. The customers it covers and their dates are CONTRACTPOCUSTOMER rows
 * (PDContractPOCustomer), through which a purchase order belongs to a contract; the invoice line types it covers are
 * CONTRACTPOINVOICELINETYPE rows (none: all); invoice lines point at it with INVOICELINE.CONTRACTPURCHASEORDER_ID.
 */
@Repository
public final class PDContractPurchaseOrder extends PersistenceDelegate<ContractPurchaseOrder> implements IPDContractPurchaseOrder {

	/**
	 * read relies on this order: 1 ID, 2 number, 3 single-customer flag, 4 user, 5 timestamp.
	 */
	private static final String COLUMNS = "CONTRACTPURCHASEORDER_ID, PURCHASEORDERNUMBER, SINGLECUSTOMERPO, SYSTEMUSER_ID, TIMESTAMP";

	// the value that is left on a purchase order of the alias CPO (null: no limit)
	private static final String REMAINED_VALUE = "CPO.POVALUE - coalesce(CPO.INVOICEDVALUE, 0)";

	// the purchase orders with a row for the customer that covers the invoice date and with value enough left
	private static final String AVAILABLE_FOR_CUSTOMER = "select distinct CPO.CONTRACTPURCHASEORDER_ID, CPO.PURCHASEORDERNUMBER, " + REMAINED_VALUE
			+ " from CONTRACTPURCHASEORDER CPO, CONTRACTPOCUSTOMER CPOC, CONTRACTCUSTOMER CC"
			+ " where CPOC.CONTRACTPURCHASEORDER_ID = CPO.CONTRACTPURCHASEORDER_ID and CC.CONTRACTCUSTOMER_ID = CPOC.CONTRACTCUSTOMER_ID"
			+ " and CC.CUSTOMER_LINK_ID = ? and (CPOC.STARTDATE is null or CPOC.STARTDATE <= ?) and (CPOC.ENDDATE is null or CPOC.ENDDATE >= ?)"
			+ " and (CPO.POVALUE is null or " + REMAINED_VALUE + " >= ?)";

	public PDContractPurchaseOrder() {
		// POVALUE and INVOICEDVALUE are neither inserted nor updated here. Only
		// updateChangePOSettledInvoice changes INVOICEDVALUE.
		CREATE = "insert into CONTRACTPURCHASEORDER (" + COLUMNS + ") values (" + getParams(5) + ")";
		LOAD = "select " + COLUMNS + " from CONTRACTPURCHASEORDER where CONTRACTPURCHASEORDER_ID = ?";
		STORE = "update CONTRACTPURCHASEORDER set PURCHASEORDERNUMBER = ?, SINGLECUSTOMERPO = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
				+ "where CONTRACTPURCHASEORDER_ID = ?";
		REMOVE = "delete from CONTRACTPURCHASEORDER where CONTRACTPURCHASEORDER_ID = ?";
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from CONTRACTPURCHASEORDER where CONTRACTPURCHASEORDER_ID = ? for update";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// Only the purchase order number may be used in selection criteria; any other property
		// throws.
		if ("purchaseOrderNumber".equals(property)) return "PURCHASEORDERNUMBER";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	@Override
	public long create(PreparedStatement stmt, ContractPurchaseOrder cpo, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "CONTRACTPURCHASEORDER");
		// The new ID is set on the object before the insert runs.
		cpo.setID(id);
		stmt.setLong(1, id);
		stmt.setString(2, cpo.getPurchaseOrderNumber());
		stmt.setString(3, cpo.isSingleCustomerPO() ? "Y" : "N");
		stmt.setLong(4, sysUserID);
		stmt.setTimestamp(5, new Timestamp(System.currentTimeMillis()));
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, ContractPurchaseOrder cpo, long sysUserID) throws Exception {
		stmt.setString(1, cpo.getPurchaseOrderNumber());
		stmt.setString(2, cpo.isSingleCustomerPO() ? "Y" : "N");
		stmt.setLong(3, sysUserID);
		stmt.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
		stmt.setLong(5, cpo.getID());
		// No row with the ID fails as no data found.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	@Override
	public void loadInfo(PreparedStatement stmt, ContractPurchaseOrder cpo) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, cpo.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			read(rs, cpo);
		} finally {
			DbUtils.close(rs);
		}
	}

	// reads the columns of COLUMNS, in their order
	private static ContractPurchaseOrder read(ResultSet rs, ContractPurchaseOrder cpo) throws SQLException {
		// loadInfo and the collection methods share this, so each of their selects must list the
		// COLUMNS fields in this order.
		cpo.setID(rs.getLong(1));
		cpo.setPurchaseOrderNumber(rs.getString(2));
		cpo.setSingleCustomerPO("Y".equals(rs.getString(3)));
		cpo.setSystemUserID(rs.getLong(4));
		cpo.setTimestamp(rs.getTimestamp(5));
		return cpo;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<ContractPurchaseOrder> al = new ArrayList<ContractPurchaseOrder>();
		try {
			String sqlWhere = getSQLWhere(sc);
			stmt = con.prepareStatement("select " + COLUMNS + " from CONTRACTPURCHASEORDER" + (sqlWhere != null ? " where " + sqlWhere : " ")
					+ " order by PURCHASEORDERNUMBER");
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new ContractPurchaseOrder()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * The purchase orders of the contract (those with a row for one of its contract customers) that have a customer
	 * row of the contract running past the end date or without one: the ones that ending a customer's contract on the
	 * end date touches.
	 */
	@Override
	public ArrayList<ContractPurchaseOrder> getAllCPOForContractIDAndEndDate(long contractID, long endDateLong) throws ServerArchipelException {
		ArrayList<ContractPurchaseOrder> al = new ArrayList<ContractPurchaseOrder>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// exists keeps each purchase order once, however many customer rows match. ENDDATE
			// must be strictly later, so a row ending on the end date itself is left out.
			stmt = Transaction.getConnection().prepareStatement("select CPO.CONTRACTPURCHASEORDER_ID, CPO.PURCHASEORDERNUMBER, CPO.SINGLECUSTOMERPO, "
					+ "CPO.SYSTEMUSER_ID, CPO.TIMESTAMP from CONTRACTPURCHASEORDER CPO where exists (select 1 from CONTRACTPOCUSTOMER CPOC, "
					+ "CONTRACTCUSTOMER CC where CPOC.CONTRACTPURCHASEORDER_ID = CPO.CONTRACTPURCHASEORDER_ID and CC.CONTRACTCUSTOMER_ID = CPOC.CONTRACTCUSTOMER_ID "
					+ "and CC.CONTRACT_ID = ? and (CPOC.ENDDATE is null or CPOC.ENDDATE > ?)) order by CPO.PURCHASEORDERNUMBER");
			stmt.setLong(1, contractID);
			stmt.setDate(2, ABSDateUtils.fromLongToDate(endDateLong));
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new ContractPurchaseOrder()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * The purchase orders, other than the existing one, with a row for one of the customers and with value enough left
	 * for the total invoiced value; ContractPurchaseOrderService checks the customers' dates against each invoice.
	 */
	@Override
	public ArrayList<DTOContractPONumber> getAllCPOsAvailableForChangingOnMultipleInvoices(List<Long> customerIDs, long existingCpoId, double totalInvoicedValue) throws ServerArchipelException {
		// An empty list returns at once; "in ()" with no placeholders is not valid SQL.
		if (customerIDs == null || customerIDs.isEmpty()) {
			return new ArrayList<DTOContractPONumber>();
		}
		// The values follow the placeholders: the customer IDs, then the excluded purchase order,
		// then the amount. Two customers give "in (?, ?)", then "<> ?", then ">= ?".
		List<Object> values = new ArrayList<Object>(customerIDs);
		values.add(existingCpoId);
		values.add(totalInvoicedValue);
		// Dates are not checked here, and "order by 2" sorts by purchase order number.
		return readPONumbers("select distinct CPO.CONTRACTPURCHASEORDER_ID, CPO.PURCHASEORDERNUMBER, " + REMAINED_VALUE
				+ " from CONTRACTPURCHASEORDER CPO, CONTRACTPOCUSTOMER CPOC, CONTRACTCUSTOMER CC"
				+ " where CPOC.CONTRACTPURCHASEORDER_ID = CPO.CONTRACTPURCHASEORDER_ID and CC.CONTRACTCUSTOMER_ID = CPOC.CONTRACTCUSTOMER_ID"
				+ " and CC.CUSTOMER_LINK_ID in (" + getParams(customerIDs.size()) + ") and CPO.CONTRACTPURCHASEORDER_ID <> ?"
				+ " and (CPO.POVALUE is null or " + REMAINED_VALUE + " >= ?) order by 2", values.toArray());
	}

	/**
	 * The purchase orders that the invoice's lines are charged to, each with the invoice's number and date and the
	 * net amount of the invoice's lines charged to it.
	 */
	@Override
	public ArrayList<DTOContractPONumber> getAllCPOsLinkedToInvoice(long invoiceHeaderID) throws ServerArchipelException {
		ArrayList<DTOContractPONumber> al = new ArrayList<DTOContractPONumber>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// The lines are summed per purchase order. POVALUE and INVOICEDVALUE are grouped
			// because the value-left column uses them. Lines of 100 and 50 charged to one order
			// give a single row with 150.
			stmt = Transaction.getConnection().prepareStatement("select CPO.CONTRACTPURCHASEORDER_ID, CPO.PURCHASEORDERNUMBER, " + REMAINED_VALUE
					+ ", IH.INVOICENUMBER, IH.INVOICEDATE, sum(IL.AMOUNT) from INVOICELINE IL, CONTRACTPURCHASEORDER CPO, INVOICEHEADER IH"
					+ " where CPO.CONTRACTPURCHASEORDER_ID = IL.CONTRACTPURCHASEORDER_ID and IH.INVOICEHEADER_ID = IL.INVOICEHEADER_ID"
					+ " and IL.INVOICEHEADER_ID = ? group by CPO.CONTRACTPURCHASEORDER_ID, CPO.PURCHASEORDERNUMBER, CPO.POVALUE, CPO.INVOICEDVALUE,"
					+ " IH.INVOICENUMBER, IH.INVOICEDATE order by 2");
			stmt.setLong(1, invoiceHeaderID);
			rs = stmt.executeQuery();
			while (rs.next()) {
				DTOContractPONumber dto = readPONumber(rs);
				dto.setInvoiceHeaderID(invoiceHeaderID);
				dto.setInvoiceNumber(rs.getString(4));
				dto.setInvoiceDate(rs.getDate(5));
				// Column 6 is the summed amount. Columns 1 to 3 were read by readPONumber.
				dto.setInvoicedValue(rs.getDouble(6));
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
	 * Adds the amount (negative: takes it off) to the value of settled invoices charged to the purchase order.
	 */
	@Override
	public void updateChangePOSettledInvoice(long newPOID, double invoicedAmount) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			// coalesce makes the first amount added to a null INVOICEDVALUE start from 0. For
			// example, null plus 200 gives 200, and then -50 gives 150.
			stmt = Transaction.getConnection().prepareStatement("update CONTRACTPURCHASEORDER set INVOICEDVALUE = coalesce(INVOICEDVALUE, 0) + ?, "
					+ "SYSTEMUSER_ID = ?, TIMESTAMP = ? where CONTRACTPURCHASEORDER_ID = ?");
			stmt.setDouble(1, invoicedAmount);
			stmt.setLong(2, getSysUserID());
			stmt.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
			stmt.setLong(4, newPOID);
			// The update count is not checked, so an unknown ID changes nothing and raises nothing
			// here.
			stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	/**
	 * The purchase orders with a row for the customer that covers the invoice date and with value enough left for the
	 * invoice's net amount; each carries the invoice header.
	 */
	@Override
	public ArrayList<DTOContractPONumber> getAllCPOsAvailableToBeAssignedToInvoice(long customerID, Date invoiceDate, long invoiceHeaderID, double invoiceNetAmount) throws ServerArchipelException {
		// The invoice date is passed twice, for the start date and the end date placeholders.
		ArrayList<DTOContractPONumber> al = readPONumbers(AVAILABLE_FOR_CUSTOMER + " order by 2", customerID, invoiceDate, invoiceDate, invoiceNetAmount);
		for (DTOContractPONumber dto : al) {
			dto.setInvoiceHeaderID(invoiceHeaderID);
		}
		return al;
	}

	/**
	 * As getAllCPOsAvailableToBeAssignedToInvoice, without the purchase order that the invoice is linked to now.
	 */
	@Override
	public ArrayList<DTOContractPONumber> getAllCPOsAvailableForChanging(long customerID, Date invoiceDate, long contractPurchaseOrderID, double invoicedValue) throws ServerArchipelException {
		// The "<> ?" comes after the amount, so the current purchase order's ID is bound last.
		return readPONumbers(AVAILABLE_FOR_CUSTOMER + " and CPO.CONTRACTPURCHASEORDER_ID <> ? order by 2", customerID, invoiceDate, invoiceDate, invoicedValue,
				contractPurchaseOrderID);
	}

	// runs a select of the purchase order's ID, number and value left, with the values as parameters
	private ArrayList<DTOContractPONumber> readPONumbers(String sql, Object... values) throws ServerArchipelException {
		ArrayList<DTOContractPONumber> al = new ArrayList<DTOContractPONumber>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			for (int i = 0; i < values.length; i++) {
				// setObject leaves the SQL type to the driver, which takes it from the Java type
				// of each value (Long, Date, Double).
				stmt.setObject(i + 1, values[i]);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(readPONumber(rs));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	private static DTOContractPONumber readPONumber(ResultSet rs) throws SQLException {
		DTOContractPONumber dto = new DTOContractPONumber();
		dto.setID(rs.getLong(1));
		dto.setPoNumber(rs.getString(2));
		// A purchase order without a limit has a null value left, which getDouble reads as 0.
		dto.setRemainedValue(rs.getDouble(3));
		return dto;
	}

	/**
	 * The invoice line types that the purchase order covers (CONTRACTPOINVOICELINETYPE; empty: all).
	 */
	@Override
	public List<InvoiceLineType> getAllCPOInvoiceLineTypes(long contractPurchaseOrderID) throws ServerArchipelException {
		List<InvoiceLineType> al = new ArrayList<InvoiceLineType>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("select INVOICELINETYPE_ID from CONTRACTPOINVOICELINETYPE "
					+ "where CONTRACTPURCHASEORDER_ID = ? order by INVOICELINETYPE_ID");
			stmt.setLong(1, contractPurchaseOrderID);
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(new InvoiceLineType(rs.getLong(1)));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * The delivery customer of the invoice (ID: its customer number, description: its name) and, as code, the code of
	 * the contract through which the purchase order covers that customer (null when it does not).
	 */
	@Override
	public DTOCode getDelCustomerBasicInfoBasedOnIH(long invoiceHeaderID, long contractPurchaseOrderID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// The first parameter is the purchase order and the second the invoice header.
			// max(C.CODE) picks one code when the order covers the customer through several
			// contracts, and gives null when it covers none.
			stmt = Transaction.getConnection().prepareStatement("select CU.CUSTOMERNUMBER, (select max(C.CODE) from CONTRACTPOCUSTOMER CPOC, CONTRACTCUSTOMER CC, "
					+ "CONTRACT C where CC.CONTRACTCUSTOMER_ID = CPOC.CONTRACTCUSTOMER_ID and C.CONTRACT_ID = CC.CONTRACT_ID and CPOC.CONTRACTPURCHASEORDER_ID = ? "
					+ "and CC.CUSTOMER_LINK_ID = CU.CUSTOMER_ID), CU.NAME from INVOICEHEADER IH, CUSTOMER CU "
					+ "where CU.CUSTOMER_ID = IH.DELTOCUSTOMER_LINK_ID and IH.INVOICEHEADER_ID = ?");
			stmt.setLong(1, contractPurchaseOrderID);
			stmt.setLong(2, invoiceHeaderID);
			rs = stmt.executeQuery();
			if (rs.next()) {
				// The arguments are the customer number, the contract code and the customer's
				// name.
				return new DTOCode(rs.getLong(1), rs.getString(2), rs.getString(3));
			}
			// An unknown invoice header, or one without its delivery customer, fails as no data
			// found. The null below is returned only if the handler returns.
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return null;
	}
}
