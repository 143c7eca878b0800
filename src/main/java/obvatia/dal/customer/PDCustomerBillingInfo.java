/*
 * Maps one CUSTOMERBILLINGINFO row per customer to and from a CustomerBillingInfo, keyed by the
 * object's ID bound as CUSTOMER_ID. The constructor fills the inherited CREATE, LOAD, STORE and
 * REMOVE SQL strings. create and store share bindValues for the 36 non-key columns, and read takes
 * the same columns back by position. COLUMNS, the STORE set list, bindValues and read therefore
 * have to change together. getCollection lists rows by selection criteria through select, and
 * updateStatementCutOffDate rewrites a single column.
 */
package obvatia.dal.customer;

import obvatia.bl.billing.BankInstitution;
import obvatia.bl.billing.InvoiceFrequency;
import obvatia.bl.customer.Address;
import obvatia.bl.customer.ContactPerson;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerBillingInfo;
import obvatia.bl.customer.PaymentTerms;
import obvatia.bl.plant.Employee;
import obvatia.bl.plant.FormLayout;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for CUSTOMERBILLINGINFO rows: one row per customer, under the customer's ID (CUSTOMER_ID), with
 * its statement, payment, credit and invoice-sending settings.
 */
@Repository
public final class PDCustomerBillingInfo extends PersistenceDelegate<CustomerBillingInfo> implements IPDCustomerBillingInfo {

	/**
	 * Holds 37 names with CUSTOMER_ID first. read consumes these columns by position, so their
	 * order is part of the mapping.
	 */
	private static final String COLUMNS = "CUSTOMER_ID, CONSOLIDATEDINVOICE, PRINTINVOICE, CREDITSQUEEZEPERC, PAYBYCUSTOMER, PAYBYCUSTOMER_LINK_ID, BANKACCOUNT, IBANNO, CREDITLIMIT, DELINQUENTMARKAFTER, FINANCECHARGEPUTON, FINANCECHARGEDAYS, STATEMENTCOPIES, ATTACHINVOICECOPIES, SENDSTATEMENT, PAYMENTTERMS_ID, BANKINSTITUTION_ID, LAUNDRYBANKINSTITUTION_ID, COLLECTIONRESPONSIBLE_ID, STATEMENTFREQUENCY_ID, STATEMENTLAYOUT_ID, CONSOLIDATEDINVOICELAYOUT_ID, INVOICEADDRESS_ID, CONTACTPERSON_ID, CONSOLIDATEDREPORTINV, MERGEPDF, SENDDIRECTINVOICEBYEMAIL, SENDINVOICEBY, SENDINVOICEBYEMAIL, STATEMENTPERCUSTOMER, EMAILCONSOLIDATEDINVOICE, GENERATEPAYMENT, SENDSTATEMENTBYEMAIL, STATEMENTCUTOFFDATE, PROFILENUMBER, SYSTEMUSER_ID, TIMESTAMP";

	public PDCustomerBillingInfo() {
		// getParams(37) gives one placeholder per name in COLUMNS, so adding a column means
		// raising this count as well.
		CREATE = "insert into CUSTOMERBILLINGINFO (" + COLUMNS + ") values (" + getParams(37) + ")";
		LOAD = "select " + COLUMNS + " from CUSTOMERBILLINGINFO where CUSTOMER_ID = ?";
		// The set list follows COLUMNS minus CUSTOMER_ID, so bindValues can fill parameters 1 to
		// 36 and store binds the key at 37.
		STORE = "update CUSTOMERBILLINGINFO set CONSOLIDATEDINVOICE = ?, PRINTINVOICE = ?, CREDITSQUEEZEPERC = ?, PAYBYCUSTOMER = ?, PAYBYCUSTOMER_LINK_ID = ?, BANKACCOUNT = ?, IBANNO = ?, CREDITLIMIT = ?, DELINQUENTMARKAFTER = ?, FINANCECHARGEPUTON = ?, FINANCECHARGEDAYS = ?, STATEMENTCOPIES = ?, ATTACHINVOICECOPIES = ?, SENDSTATEMENT = ?, PAYMENTTERMS_ID = ?, BANKINSTITUTION_ID = ?, LAUNDRYBANKINSTITUTION_ID = ?, COLLECTIONRESPONSIBLE_ID = ?, STATEMENTFREQUENCY_ID = ?, STATEMENTLAYOUT_ID = ?, CONSOLIDATEDINVOICELAYOUT_ID = ?, INVOICEADDRESS_ID = ?, CONTACTPERSON_ID = ?, CONSOLIDATEDREPORTINV = ?, MERGEPDF = ?, SENDDIRECTINVOICEBYEMAIL = ?, SENDINVOICEBY = ?, SENDINVOICEBYEMAIL = ?, STATEMENTPERCUSTOMER = ?, EMAILCONSOLIDATEDINVOICE = ?, GENERATEPAYMENT = ?, SENDSTATEMENTBYEMAIL = ?, STATEMENTCUTOFFDATE = ?, PROFILENUMBER = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CUSTOMER_ID = ?";
		REMOVE = "delete from CUSTOMERBILLINGINFO where CUSTOMER_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, CustomerBillingInfo po, long sysUserID) throws Exception {
		// No ID is generated here. The row is inserted under whatever ID the object already
		// carries, and that value is also returned.
		long id = po.getID();
		stmt.setLong(1, id);
		// Starting at 2 makes bindValues fill parameters 2 through 37 after the key in parameter
		// 1.
		bindValues(stmt, 2, po, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, CustomerBillingInfo po, long sysUserID) throws Exception {
		// bindValues started at 1 returns 37, the position of the CUSTOMER_ID in the where clause.
		int index = bindValues(stmt, 1, po, sysUserID);
		stmt.setLong(index, po.getID());
		// Zero updated rows means the customer has no billing row. This is reported as an
		// SQLException carrying the NO_DATA_FOUND code, the same code loadInfo uses for a missing
		// row.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	/**
	 * Binds 36 values starting at index and returns the next free index, which is index + 36.
	 * Flags are written as "Y" or "N". Optional references are written as their ID or SQL NULL.
	 * The last two values are the acting user and the current time.
	 */
	private int bindValues(PreparedStatement stmt, int index, CustomerBillingInfo po, long sysUserID) throws SQLException {
		stmt.setString(index++, po.isConsolidatedInvoice() ? "Y" : "N");
		stmt.setInt(index++, po.getPrintInvoice());
		stmt.setInt(index++, po.getCreditSqueezePerc());
		stmt.setInt(index++, po.getPayByCustomerType());
		if (po.getPayByCustomer() == null) {
			// Writing NULL rather than 0 lets read use wasNull to turn a missing pay-by customer
			// back into null.
			stmt.setNull(index++, Types.NUMERIC);
		} else {
			stmt.setLong(index++, po.getPayByCustomer().getID());
		}
		stmt.setString(index++, po.getBankAccount());
		stmt.setString(index++, po.getIbanno());
		// The credit limit goes through setFloat and comes back through getFloat, so it keeps
		// float precision both ways.
		stmt.setFloat(index++, po.getCreditLimit());
		stmt.setInt(index++, po.getDelinquentMarkAfter());
		stmt.setInt(index++, po.getFinanceChargePutOn());
		stmt.setInt(index++, po.getFinanceChargeDays());
		stmt.setInt(index++, po.getStatementCopies());
		stmt.setString(index++, po.isAttachInvoiceCopies() ? "Y" : "N");
		stmt.setInt(index++, po.getSendStatement());
		if (po.getPaymentTerms() == null) {
			stmt.setNull(index++, Types.NUMERIC);
		} else {
			stmt.setLong(index++, po.getPaymentTerms().getID());
		}
		if (po.getBankInstitution() == null) {
			stmt.setNull(index++, Types.NUMERIC);
		} else {
			stmt.setLong(index++, po.getBankInstitution().getID());
		}
		if (po.getLaundryBankInstitution() == null) {
			stmt.setNull(index++, Types.NUMERIC);
		} else {
			stmt.setLong(index++, po.getLaundryBankInstitution().getID());
		}
		if (po.getCollectionResponsible() == null) {
			stmt.setNull(index++, Types.NUMERIC);
		} else {
			stmt.setLong(index++, po.getCollectionResponsible().getID());
		}
		if (po.getStatementFrequency() == null) {
			stmt.setNull(index++, Types.NUMERIC);
		} else {
			stmt.setLong(index++, po.getStatementFrequency().getID());
		}
		if (po.getStatementLayout() == null) {
			stmt.setNull(index++, Types.NUMERIC);
		} else {
			stmt.setLong(index++, po.getStatementLayout().getID());
		}
		if (po.getConsolidatedInvoiceLayout() == null) {
			stmt.setNull(index++, Types.NUMERIC);
		} else {
			stmt.setLong(index++, po.getConsolidatedInvoiceLayout().getID());
		}
		if (po.getInvoiceAddress() == null) {
			stmt.setNull(index++, Types.NUMERIC);
		} else {
			stmt.setLong(index++, po.getInvoiceAddress().getID());
		}
		if (po.getContactPerson() == null) {
			stmt.setNull(index++, Types.NUMERIC);
		} else {
			stmt.setLong(index++, po.getContactPerson().getID());
		}
		stmt.setString(index++, po.isConsolidatedReportInv() ? "Y" : "N");
		stmt.setString(index++, po.isMergePDF() ? "Y" : "N");
		stmt.setString(index++, po.isSendDirectInvoiceByEmail() ? "Y" : "N");
		stmt.setInt(index++, po.getSendInvoiceBy());
		stmt.setString(index++, po.isSendInvoiceByEmail() ? "Y" : "N");
		stmt.setString(index++, po.isStatementPerCustomer() ? "Y" : "N");
		stmt.setInt(index++, po.getEmailConsolidatedInvoice());
		stmt.setInt(index++, po.getGeneratePayment());
		stmt.setString(index++, po.isSendStatementByEMail() ? "Y" : "N");
		if (po.getStatementCutOffDate() == null) {
			// A null cut-off date is stored as NULL DATE; otherwise its millisecond time becomes a
			// java.sql.Date.
			stmt.setNull(index++, Types.DATE);
		} else {
			stmt.setDate(index++, new java.sql.Date(po.getStatementCutOffDate().getTime()));
		}
		stmt.setString(index++, po.getProfileNumber());
		stmt.setLong(index++, sysUserID);
		// The stored TIMESTAMP is the moment of each create or store, not the value held on the
		// object.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, CustomerBillingInfo po) throws Exception {
		ResultSet rs = null;
		try {
			// LOAD has a single parameter, the customer key.
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			// A missing row raises NO_DATA_FOUND. The finally block closes only the result set,
			// not the statement passed in.
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			read(rs, po);
		} finally {
			DbUtils.close(rs);
		}
	}

	// reads the columns of COLUMNS, in their order, into the object
	static CustomerBillingInfo read(ResultSet rs, CustomerBillingInfo po) throws SQLException {
		// Positions start at 1 with CUSTOMER_ID read into the ID. For each flag, any value other
		// than "Y", including NULL, reads as false.
		int index = 1;
		po.setID(rs.getLong(index++));
		po.setConsolidatedInvoice("Y".equals(rs.getString(index++)));
		po.setPrintInvoice(rs.getInt(index++));
		po.setCreditSqueezePerc(rs.getInt(index++));
		po.setPayByCustomerType(rs.getInt(index++));
		// getLong returns 0 for NULL, so wasNull is checked right after it to tell a missing link
		// from an ID of 0. The same pattern repeats for every optional reference below.
		long setPayByCustomerID = rs.getLong(index++);
		po.setPayByCustomer(rs.wasNull() ? null : new Customer(setPayByCustomerID));
		po.setBankAccount(rs.getString(index++));
		po.setIbanno(rs.getString(index++));
		// Numeric columns that are NULL read as 0 here and below, with no wasNull check.
		po.setCreditLimit(rs.getFloat(index++));
		po.setDelinquentMarkAfter(rs.getInt(index++));
		po.setFinanceChargePutOn(rs.getInt(index++));
		po.setFinanceChargeDays(rs.getInt(index++));
		po.setStatementCopies(rs.getInt(index++));
		po.setAttachInvoiceCopies("Y".equals(rs.getString(index++)));
		po.setSendStatement(rs.getInt(index++));
		long setPaymentTermsID = rs.getLong(index++);
		po.setPaymentTerms(rs.wasNull() ? null : new PaymentTerms(setPaymentTermsID));
		long setBankInstitutionID = rs.getLong(index++);
		po.setBankInstitution(rs.wasNull() ? null : new BankInstitution(setBankInstitutionID));
		long setLaundryBankInstitutionID = rs.getLong(index++);
		po.setLaundryBankInstitution(rs.wasNull() ? null : new BankInstitution(setLaundryBankInstitutionID));
		long setCollectionResponsibleID = rs.getLong(index++);
		po.setCollectionResponsible(rs.wasNull() ? null : new Employee(setCollectionResponsibleID));
		long setStatementFrequencyID = rs.getLong(index++);
		po.setStatementFrequency(rs.wasNull() ? null : new InvoiceFrequency(setStatementFrequencyID));
		long setStatementLayoutID = rs.getLong(index++);
		po.setStatementLayout(rs.wasNull() ? null : new FormLayout(setStatementLayoutID));
		long setConsolidatedInvoiceLayoutID = rs.getLong(index++);
		po.setConsolidatedInvoiceLayout(rs.wasNull() ? null : new FormLayout(setConsolidatedInvoiceLayoutID));
		long setInvoiceAddressID = rs.getLong(index++);
		po.setInvoiceAddress(rs.wasNull() ? null : new Address(setInvoiceAddressID));
		long setContactPersonID = rs.getLong(index++);
		po.setContactPerson(rs.wasNull() ? null : new ContactPerson(setContactPersonID));
		po.setConsolidatedReportInv("Y".equals(rs.getString(index++)));
		po.setMergePDF("Y".equals(rs.getString(index++)));
		po.setSendDirectInvoiceByEmail("Y".equals(rs.getString(index++)));
		po.setSendInvoiceBy(rs.getInt(index++));
		po.setSendInvoiceByEmail("Y".equals(rs.getString(index++)));
		po.setStatementPerCustomer("Y".equals(rs.getString(index++)));
		po.setEmailConsolidatedInvoice(rs.getInt(index++));
		po.setGeneratePayment(rs.getInt(index++));
		po.setSendStatementByEMail("Y".equals(rs.getString(index++)));
		// A NULL cut-off date reads back as null, matching the setNull in bindValues.
		po.setStatementCutOffDate(rs.getDate(index++));
		po.setProfileNumber(rs.getString(index++));
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index++));
		return po;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		// A null from getSQLWhere means the criteria add no condition, so every row is selected.
		String sqlWhere = getSQLWhere(sc);
		return select("select " + COLUMNS + " from CUSTOMERBILLINGINFO" + (sqlWhere != null ? " where " + sqlWhere : "") + "", sc);
	}

	/**
	 * The rows that the statement selects (its leading parameters the given IDs, then the conditions of the criteria),
	 * read as COLUMNS.
	 */
	private ArrayList<CustomerBillingInfo> select(String sql, SelectionCriteria sc, long... ids) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<CustomerBillingInfo> al = new ArrayList<CustomerBillingInfo>();
		try {
			stmt = con.prepareStatement(sql);
			// Any given IDs are bound first, at 1 through n, and the criteria's values start at n
			// + 1. getCollection passes no IDs, so its criteria start at 1.
			for (int i = 0; i < ids.length; i++) {
				stmt.setLong(i + 1, ids[i]);
			}
			doBindVariables(ids.length + 1, stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new CustomerBillingInfo()));
			}
		} catch (SQLException e) {
			// If handle returns without throwing, the method goes on to return the rows read
			// before the failure.
			ExceptionHandlerServer.handle(e);
		} finally {
			// Closes only the result set and statement. The connection obtained from Transaction
			// is not closed here.
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * Sets the cut-off date of the customer's statements (STATEMENTCUTOFFDATE), after a statement run.
	 */
	@Override
	public void updateStatementCutOffDate(long custID, Date cutOffDate) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		try {
			// Only STATEMENTCUTOFFDATE changes. SYSTEMUSER_ID and TIMESTAMP keep their old values,
			// unlike in store.
			stmt = con.prepareStatement("update CUSTOMERBILLINGINFO set STATEMENTCUTOFFDATE = ? where CUSTOMER_ID = ?");
			stmt.setDate(1, cutOffDate);
			stmt.setLong(2, custID);
			// The update count is ignored, so a customer with no billing row is left unchanged
			// without an error.
			stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}
}
