/*
 * Persists card transactions and builds the payment requests for the card gateway. create, store
 * and loadInfo share one column order: bindColumns binds each column after the ID, and read takes
 * the columns back from SELECT. SELECT adds the invoice or statement's type, number, bill-to
 * customer and open amount through a left join on INVOICEHEADER. selectInfos joins a transaction
 * to its business unit, invoice, customer, billing info and currency, and keeps customers of the
 * gateway payment types. Its two callers select by plant or by one transaction, and the grouped
 * variant merges the plant's requests per customer, currency and profile.
 */
package obvatia.dal.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.ARTransaction;
import obvatia.bl.billing.CreditCardTransaction;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.plant.BusinessUnit;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;
import obvatia.ws.cardconnect.clientrestws.dto.CreditCardTransactionsInfo;
import obvatia.ws.cardconnect.clientrestws.dto.CustomerCardConnectInfo;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * Persistence for credit card transactions (CREDITCARDTRANSACTION).
 */
@Repository
public final class PDCreditCardTransaction extends PersistenceDelegate<CreditCardTransaction> implements IPDCreditCardTransaction,
		IOpenAmountARTransaction {

	private static final String COLUMN_NAMES = "CREDITCARDTRANSACTION_ID, CREATIONDATE, BUSINESSUNIT_ID, ORIGIN, INVOICEHEADER_ID, ARTRANSACTION_ID, "
			+ "PROFILENUMBER, MERCHANTID, STATUS, LASTEXPORTTIMESTAMP, APPROVALSTATUS, PROCSTATUS, PROCSTATUSMESSAGE, AUTHORIZATIONCODE, "
			+ "TXREFNUM, SYSTEMUSER_ID, TIMESTAMP";
	/**
	 * Counts the names between commas, which gives 17, the number of placeholders in CREATE.
	 */
	private static final int COLUMN_COUNT = COLUMN_NAMES.split(",").length;
	/** Customer payment types that the card gateway takes: 11 a card, 12 a bank account (ACH). */
	private static final String GATEWAY_PAYMENT_TYPES = "11, 12";
	/**
	 * Document type 2 takes getSQLForOpenAmountForStatement; any other type takes
	 * getColumnsForOpenAmountForStatement with getFromAndWhereForOpenAmount. Both are built on the
	 * joined CCT.INVOICEHEADER_ID.
	 */
	private final String OPEN_AMOUNT = "(case when IH.DOCUMENTTYPE = 2 then (" + getSQLForOpenAmountForStatement("CCT.INVOICEHEADER_ID")
			+ ") else (" + getColumnsForOpenAmountForStatement() + getFromAndWhereForOpenAmount("CCT.INVOICEHEADER_ID") + ") end)";
	/**
	 * The columns, then of the invoice or statement its document type, number and bill-to customer, and the amount still
	 * open on it.
	 */
	private final String SELECT = "select CCT." + COLUMN_NAMES.replace(", ", ", CCT.") + ", IH.DOCUMENTTYPE, IH.INVOICENUMBER, IH.BILLTOCUSTOMER_LINK_ID, NVL(" + OPEN_AMOUNT
			+ ", 0) from CREDITCARDTRANSACTION CCT left join INVOICEHEADER IH on IH.INVOICEHEADER_ID = CCT.INVOICEHEADER_ID ";

	/**
	 * Instance field initializers run before this body, so OPEN_AMOUNT and SELECT are already
	 * built when LOAD uses them.
	 */
	public PDCreditCardTransaction() {
		CREATE = "insert into CREDITCARDTRANSACTION (" + COLUMN_NAMES + ") values (" + getParams(COLUMN_COUNT) + ")";
		LOAD = SELECT + "where CCT.CREDITCARDTRANSACTION_ID = ?";
		// Drops the first name, the ID, and turns each remaining comma into a placeholder:
		// CREATIONDATE = ?, BUSINESSUNIT_ID = ? and so on to TIMESTAMP = ?. That makes 16
		// placeholders, and the ID becomes the 17th.
		STORE = "update CREDITCARDTRANSACTION set " + COLUMN_NAMES.substring(COLUMN_NAMES.indexOf(',') + 2).replace(",", " = ?,")
				+ " = ? where CREDITCARDTRANSACTION_ID = ?";
		REMOVE = "delete from CREDITCARDTRANSACTION where CREDITCARDTRANSACTION_ID = ?";
		// Locks the row until the transaction ends and reads who last saved it and when.
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from CREDITCARDTRANSACTION where CREDITCARDTRANSACTION_ID = ? for update";
	}

	@Override
	public long create(PreparedStatement stmt, CreditCardTransaction po, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "CREDITCARDTRANSACTION");
		// The ID is set on the object before the insert, so it stays set even when the insert
		// fails.
		po.setID(id);
		stmt.setLong(1, id);
		bindColumns(stmt, 2, po, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, CreditCardTransaction po, long sysUserID) throws Exception {
		// bindColumns fills positions 1 to 16 and returns 17, the position of the where clause's
		// ID.
		int idx = bindColumns(stmt, 1, po, sysUserID);
		stmt.setLong(idx, po.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private static void setId(PreparedStatement stmt, int idx, PersistentObject po) throws SQLException {
		// A missing reference, or one whose ID is 0 or less, is stored as SQL NULL. read turns
		// NULL back into a null reference, so a reference with ID 0 comes back as null.
		if (po != null && po.getID() > 0)
			stmt.setLong(idx, po.getID());
		else
			stmt.setNull(idx, Types.NUMERIC);
	}

	private int bindColumns(PreparedStatement stmt, int idx, CreditCardTransaction po, long sysUserID) throws SQLException {
		// The order must follow COLUMN_NAMES after the ID. Starting at position 2, the 16 values
		// end at 17, and the method returns 18.
		stmt.setDate(idx++, po.getCreationDate());
		setId(stmt, idx++, po.getBusinessUnit());
		stmt.setInt(idx++, po.getOrigin());
		setId(stmt, idx++, po.getInvoiceHeader());
		setId(stmt, idx++, po.getArtransaction());
		stmt.setString(idx++, po.getProfileNumber());
		stmt.setString(idx++, po.getMerchantID());
		stmt.setInt(idx++, po.getStatus());
		stmt.setTimestamp(idx++, po.getLastExportTimestamp());
		stmt.setInt(idx++, po.getApprovalStatus());
		stmt.setString(idx++, po.getProcStatus());
		stmt.setString(idx++, po.getProcStatusMessage());
		stmt.setString(idx++, po.getAuthorizationCode());
		stmt.setString(idx++, po.getTxRefNum());
		// The last user and timestamp come from the caller's user ID and the current time, not
		// from the object.
		stmt.setLong(idx++, sysUserID);
		stmt.setTimestamp(idx++, new Timestamp(System.currentTimeMillis()));
		return idx;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, CreditCardTransaction po) throws Exception {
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

	private CreditCardTransaction read(ResultSet rs, CreditCardTransaction po) throws SQLException {
		int idx = 1;
		po.setID(rs.getLong(idx++));
		po.setCreationDate(rs.getDate(idx++));
		long id = rs.getLong(idx++);
		// wasNull looks at the column just read, so it must follow its getLong directly. A NULL ID
		// gives a null reference rather than an object with ID 0.
		po.setBusinessUnit(rs.wasNull() ? null : new BusinessUnit(id));
		po.setOrigin(rs.getInt(idx++));
		id = rs.getLong(idx++);
		po.setInvoiceHeader(rs.wasNull() ? null : new InvoiceHeader(id));
		id = rs.getLong(idx++);
		po.setArtransaction(rs.wasNull() ? null : new ARTransaction(id));
		po.setProfileNumber(rs.getString(idx++));
		po.setMerchantID(rs.getString(idx++));
		po.setStatus(rs.getInt(idx++));
		po.setLastExportTimestamp(rs.getTimestamp(idx++));
		po.setApprovalStatus(rs.getInt(idx++));
		po.setProcStatus(rs.getString(idx++));
		po.setProcStatusMessage(rs.getString(idx++));
		po.setAuthorizationCode(rs.getString(idx++));
		po.setTxRefNum(rs.getString(idx++));
		po.setSystemUserID(rs.getLong(idx++));
		po.setTimestamp(rs.getTimestamp(idx++));
		// Columns 18 and 19 are the joined invoice's type and number. Without an invoice the left
		// join leaves them NULL and they are not read, but idx still steps over them to reach the
		// bill-to customer at 20 and the amount at 21.
		if (po.getInvoiceHeader() != null) {
			po.getInvoiceHeader().setDocumentType(rs.getInt(idx));
			po.getInvoiceHeader().setInvoiceNumber(rs.getLong(idx + 1));
		}
		idx += 2;
		id = rs.getLong(idx++);
		po.setBillToCustomerLink(rs.wasNull() ? null : new CustomerLink(id));
		// NVL in SELECT turns a missing open amount into 0.
		po.setAmount(rs.getDouble(idx));
		return po;
	}

	@Override
	public ArrayList<CreditCardTransaction> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<CreditCardTransaction> al = new ArrayList<CreditCardTransaction>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// SELECT ends with a space, so the where clause follows directly; without criteria
			// every transaction is listed, ordered by ID.
			stmt = Transaction.getConnection().prepareStatement(SELECT + (sqlWhere != null ? "where " + sqlWhere : "")
					+ " order by CCT.CREDITCARDTRANSACTION_ID");
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new CreditCardTransaction()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}
	/**
	 * The credit card transactions of the plant's business units still to process (status 0) whose bill-to customer
	 * pays through the card gateway, one request each, by customer number.
	 */
	@Override
	public List<CreditCardTransactionsInfo> getCollectionForTakeElectronicPaymentCardConnect(long plantID) throws ServerArchipelException {
		return selectInfos("BU.PLANT_ID = ? and CCT.STATUS = 0", plantID);
	}

	/**
	 * As getCollectionForTakeElectronicPaymentCardConnect, one request per customer, currency and profile: the
	 * transactions' amounts added up, the remittance identification the customer's number.
	 */
	@Override
	public List<CreditCardTransactionsInfo> getGroupedCollectionForTakeElectronicPaymentCardConnect(long plantID) throws ServerArchipelException {
		// LinkedHashMap keeps the groups in the order of their first transaction, and selectInfos
		// sorts the transactions by customer number.
		Map<String, CreditCardTransactionsInfo> grouped = new LinkedHashMap<>();
		for (CreditCardTransactionsInfo info : getCollectionForTakeElectronicPaymentCardConnect(plantID)) {
			CustomerCardConnectInfo customerInfo = info.getCustomerCardConnectInfo();
			// A null currency code becomes the text null in the key, so a customer's transactions
			// without a currency form a group of their own.
			String key = customerInfo.getRemitIdentification() + "|" + info.getCurrencyCode() + "|" + customerInfo.getProfileNumber();
			CreditCardTransactionsInfo group = grouped.get(key);
			if (group == null) {
				// The first request of a key becomes the group itself, and later ones are merged
				// into it. For example, transaction 5 for 30.00 and transaction 7 for 20.00 of
				// customer 1001, in one currency and profile, become one request with IDs 5 and 7
				// and amount 50.00.
				grouped.put(key, info);
			} else {
				group.getCreditCardTransactionIds().addAll(info.getCreditCardTransactionIds());
				group.setAmount(group.getAmount() + info.getAmount());
			}
		}
		return new ArrayList<>(grouped.values());
	}

	/** The request for the one transaction; null when its bill-to customer no longer pays through the card gateway. */
	@Override
	public CreditCardTransactionsInfo getCreditCardTransactionsInfo(long creditCardTransactionID) throws ServerArchipelException {
		List<CreditCardTransactionsInfo> infos = selectInfos("CCT.CREDITCARDTRANSACTION_ID = ?", creditCardTransactionID);
		// The list is empty when the transaction is missing, when it lacks a business unit,
		// invoice or customer (inner joins), or when its customer's payment type is not 11 or 12.
		// Otherwise the first row is returned.
		return infos.isEmpty() ? null : infos.get(0);
	}

	// the requests of the transactions that the condition selects, with the customer's number as remittance identification
	private List<CreditCardTransactionsInfo> selectInfos(String condition, long id) throws ServerArchipelException {
		List<CreditCardTransactionsInfo> infos = new ArrayList<>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// The inner joins drop transactions without a business unit, invoice or bill-to
			// customer. The profile is the transaction's own, else the one from the customer's
			// billing info. The condition must hold the one placeholder that is set below.
			stmt = Transaction.getConnection().prepareStatement("select CCT.CREDITCARDTRANSACTION_ID, NVL(" + OPEN_AMOUNT + ", 0), CUR.CODE, "
					+ "NVL(CCT.PROFILENUMBER, CBI.PROFILENUMBER), C.PAYMENTTYPE, C.CUSTOMERNUMBER from CREDITCARDTRANSACTION CCT "
					+ "join BUSINESSUNIT BU on BU.BUSINESSUNIT_ID = CCT.BUSINESSUNIT_ID join INVOICEHEADER IH on IH.INVOICEHEADER_ID = CCT.INVOICEHEADER_ID "
					+ "join CUSTOMER C on C.CUSTOMER_ID = IH.BILLTOCUSTOMER_LINK_ID left join CUSTOMERBILLINGINFO CBI on CBI.CUSTOMER_ID = C.CUSTOMER_ID "
					+ "left join CURRENCY CUR on CUR.CURRENCY_ID = IH.CURRENCY_ID where " + condition + " and C.PAYMENTTYPE in ("
					+ GATEWAY_PAYMENT_TYPES + ") order by C.CUSTOMERNUMBER, CCT.CREDITCARDTRANSACTION_ID");
			stmt.setLong(1, id);
			rs = stmt.executeQuery();
			while (rs.next()) {
				CreditCardTransactionsInfo info = new CreditCardTransactionsInfo();
				info.getCreditCardTransactionIds().add(rs.getLong(1));
				info.setAmount(rs.getDouble(2));
				info.setCurrencyCode(rs.getString(3));
				CustomerCardConnectInfo customerInfo = new CustomerCardConnectInfo();
				customerInfo.setProfileNumber(rs.getString(4));
				customerInfo.setCustomerPaymentType(rs.getInt(5));
				// getLong reads a NULL customer number as 0, so the identification then becomes
				// the text 0.
				customerInfo.setRemitIdentification(String.valueOf(rs.getLong(6)));
				info.setCustomerCardConnectInfo(customerInfo);
				infos.add(info);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return infos;
	}
}
