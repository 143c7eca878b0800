package obvatia.dal.billing;

import obvatia.bl.POUpdateInfo;
import obvatia.bl.billing.ARTransactionPaymentTypeDescription;
import obvatia.bl.billing.DTOWriteOffARTransaction;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.spring.IABSInjectable;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * The SQL of the small value write-off (ProcessSmallValueWriteOff). What is small is set per business unit in
 * SMALLVALUECONFIG (SVC): a row with DEBITCREDIT 'D' gives the highest open amount of an invoice (a debit of type
 * number 1) that is written off, rows with DEBITCREDIT 'C' the highest open amount of a payment (a credit) of the
 * payment type that PAYMENTTYPE names by its description (ARTransactionPaymentTypeDescription).
 */
@Repository
public class PDProcessSmallValueWriteOff implements IABSInjectable {

	/**
	 * Column order is the order read() takes them in. The open amount is AMOUNT -
	 * TOTALAPPLIEDAMOUNT. For example, 100.00 with 99.60 applied leaves 0.40, which is picked when
	 * the business unit's SVC row for that side has a MAXAMOUNT of 0.40 or more. An open amount of
	 * 0 or less is never picked. Currency decimals default to 2. The type code joins side and
	 * number, so 'D' and 1 give "D1". The where clause stays open, so fragments appended by getOne
	 * start with " and".
	 */
	private static final String DTO_SELECT = "select AR.ARTRANSACTION_ID, AR.TIMESTAMP, AR.ARTRANSACTIONDATE, AR.AMOUNT, AR.TOTALAPPLIEDAMOUNT,"
			+ " coalesce(CU.INVOICEAMOUNTDECIMALS, 2), AR.BUSINESSUNIT_ID, BU.CODE, AR.PROCESSBUSINESSUNIT_ID, AR.BILLTOCUSTOMER_LINK_ID,"
			+ " CL.CUSTOMERNUMBER, AR.DELTOCUSTOMER_LINK_ID, AR.CURRENCY_ID, AR.PLANTCOUNTRYCURRENCY_ID, AR.INVOICEHEADER_ID, AR.INVOICENUMBER,"
			+ " IH.PAIDAMOUNT, ART.DEBITCREDIT || ART.TYPENUMBER, AR.PAYMENTTYPE, AR.REMITIDENTIFICATION"
			+ " from ARTRANSACTION AR join ARTRANSACTIONTYPE ART on ART.ARTRANSACTIONTYPE_ID = AR.ARTRANSACTIONTYPE_ID"
			+ " join SMALLVALUECONFIG SVC on SVC.BUSINESSUNIT_ID = AR.BUSINESSUNIT_ID and SVC.DEBITCREDIT = AR.DEBITCREDIT"
			+ " left outer join BUSINESSUNIT BU on BU.BUSINESSUNIT_ID = AR.BUSINESSUNIT_ID"
			+ " left outer join CUSTOMER_LINK CL on CL.CUSTOMER_LINK_ID = AR.BILLTOCUSTOMER_LINK_ID"
			+ " left outer join CURRENCY CU on CU.CURRENCY_ID = AR.CURRENCY_ID"
			+ " left outer join INVOICEHEADER IH on IH.INVOICEHEADER_ID = AR.INVOICEHEADER_ID"
			+ " where AR.ISOPEN_YN = 'Y' and coalesce(AR.CLOSED_YN, 'N') = 'N'"
			+ " and AR.AMOUNT - AR.TOTALAPPLIEDAMOUNT > 0 and AR.AMOUNT - AR.TOTALAPPLIEDAMOUNT <= SVC.MAXAMOUNT";

	/**
	 * The payment types for which payments are written off.
	 */
	public List<Integer> getSVCPaymentTypeCodes() throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<Integer> codes = new ArrayList<Integer>();
		try {
			stmt = Transaction.getConnection().prepareStatement("select distinct SVC.PAYMENTTYPE from SMALLVALUECONFIG SVC"
					+ " where SVC.DEBITCREDIT = 'C' and SVC.PAYMENTTYPE is not null order by SVC.PAYMENTTYPE");
			rs = stmt.executeQuery();
			while (rs.next()) {
				// Descriptions that getPaymentType maps to a negative code are left out.
				int code = ARTransactionPaymentTypeDescription.getPaymentType(rs.getString(1));
				if (code > -1)
					codes.add(code);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return codes;
	}

	/**
	 * The first open invoice of the business units whose open amount is small, leaving out the given transactions;
	 * null when there is none.
	 */
	public DTOWriteOffARTransaction getOneOpenARTransactionForWriteOffInvoice(List<Long> businessUnitIds, List<Long> arTransactionIdError)
			throws ServerArchipelException {
		// Invoices are debits with type number 1.
		return getOne(" and AR.DEBITCREDIT = 'D' and ART.TYPENUMBER = 1", businessUnitIds, arTransactionIdError);
	}

	/**
	 * The first open payment of the business units whose open amount is small for its payment type, leaving out
	 * the given transactions; decodeSVCPaymentType maps SVC.PAYMENTTYPE to the payment type. Null when there is
	 * none or no payment type is set.
	 */
	public DTOWriteOffARTransaction getOneOpenARTransactionForWriteOffPayment(List<Long> businessUnitIds, List<Long> arTransactionIdError,
			String decodeSVCPaymentType) throws ServerArchipelException {
		if (decodeSVCPaymentType == null)
			return null;
		return getOne(" and AR.DEBITCREDIT = 'C' and " + decodeSVCPaymentType + " = AR.PAYMENTTYPE", businessUnitIds, arTransactionIdError);
	}

	private DTOWriteOffARTransaction getOne(String where, List<Long> businessUnitIds, List<Long> arTransactionIdError)
			throws ServerArchipelException {
		// An empty list would give "in ()", so nothing is looked up.
		if (businessUnitIds == null || businessUnitIds.isEmpty())
			return null;
		// Parameters follow the order of the placeholders: business units first, then the excluded
		// transactions.
		List<Long> params = new ArrayList<Long>(businessUnitIds);
		StringBuilder sql = new StringBuilder(DTO_SELECT).append(where).append(" and AR.BUSINESSUNIT_ID in (").append(marks(businessUnitIds.size()))
				.append(")");
		// An empty exclusion list adds no clause, because "not in ()" is not valid SQL.
		if (arTransactionIdError != null && !arTransactionIdError.isEmpty()) {
			sql.append(" and AR.ARTRANSACTION_ID not in (").append(marks(arTransactionIdError.size())).append(")");
			params.addAll(arTransactionIdError);
		}
		// The lowest transaction ID comes first. Excluding an ID moves the next call on to the
		// following transaction.
		sql.append(" order by AR.ARTRANSACTION_ID");
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(sql.toString());
			for (int i = 0; i < params.size(); i++)
				stmt.setLong(i + 1, params.get(i));
			rs = stmt.executeQuery();
			// Only the first row is read.
			return rs.next() ? read(rs) : null;
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return null;
	}

	/**
	 * For example, 3 gives "?, ?, ?". Both 0 and 1 give "?", so a count of 0 still yields one
	 * placeholder.
	 */
	private static String marks(int count) {
		StringBuilder sb = new StringBuilder("?");
		for (int i = 1; i < count; i++)
			sb.append(", ?");
		return sb.toString();
	}

	/**
	 * Nulls from the outer joins read as 0 through getLong and getDouble, and as null through
	 * getString.
	 */
	private static DTOWriteOffARTransaction read(ResultSet rs) throws SQLException {
		DTOWriteOffARTransaction dto = new DTOWriteOffARTransaction();
		int idx = 1;
		dto.setArTransactionId(rs.getLong(idx++));
		dto.setTimestamp(rs.getTimestamp(idx++));
		dto.setArtransactionDate(rs.getDate(idx++));
		dto.setAmount(rs.getDouble(idx++));
		dto.setTotalAppliedAmount(rs.getDouble(idx++));
		dto.setInvoiceAmountDecimals(rs.getInt(idx++));
		dto.setBusinessUnitId(rs.getLong(idx++));
		dto.setBusinessUnitCode(rs.getString(idx++));
		dto.setProcessBUId(rs.getLong(idx++));
		dto.setBillToCustomerLinKId(rs.getLong(idx++));
		dto.setBillToCustomerLinKNumber(rs.getLong(idx++));
		dto.setDelToCustomerLinkId(rs.getLong(idx++));
		dto.setCurrencyId(rs.getLong(idx++));
		dto.setPlantCountryCurrencyId(rs.getLong(idx++));
		dto.setInvoiceHeaderId(rs.getLong(idx++));
		dto.setInvoiceNumber(rs.getLong(idx++));
		dto.setIhPaidAmount(rs.getDouble(idx++));
		dto.setArTransactionTypeCode(rs.getString(idx++));
		dto.setPaymentType(rs.getInt(idx++));
		dto.setPaymentReference(rs.getString(idx));
		return dto;
	}

	/**
	 * Locks the transaction's row and returns who changed it last and when.
	 */
	public POUpdateInfo lockARTransaction(long arTransactionId) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// The row stays locked until the transaction ends.
			stmt = Transaction.getConnection().prepareStatement("select SYSTEMUSER_ID, TIMESTAMP from ARTRANSACTION"
					+ " where ARTRANSACTION_ID = ? for update");
			stmt.setLong(1, arTransactionId);
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			return new POUpdateInfo(rs.getLong(1), rs.getTimestamp(2));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return null;
	}

	/**
	 * The written-off transaction is applied in full (amount) and no longer open.
	 */
	public void updateARTransactionForWrittenOffSmallValue(long arTransactionId, double amount) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			// Applying the full amount leaves an open amount of 0. Only TIMESTAMP changes among
			// the update fields, SYSTEMUSER_ID does not.
			stmt = Transaction.getConnection().prepareStatement("update ARTRANSACTION set TOTALAPPLIEDAMOUNT = ?, ISOPEN_YN = 'N',"
					+ " TIMESTAMP = ? where ARTRANSACTION_ID = ?");
			stmt.setDouble(1, amount);
			stmt.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
			stmt.setLong(3, arTransactionId);
			stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}
}
