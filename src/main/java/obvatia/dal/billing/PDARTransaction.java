/*
 * Reads and writes ARTRANSACTION rows, their ARTRANSACTIONDETAIL and ARTRANSLEDGERACCOUNTS rows,
 * and the CASHAPPLICATION rows that apply credits to debits. The generic create, store and load of
 * PersistenceDelegate run the statements built in the constructor; bindColumns and read both
 * follow COLUMN_NAMES' order, and the hooks after create and store write the transaction's
 * details. Most lookups build a where clause with bound parameters and go through select, which
 * reads each row with read; many public overloads only pick arguments for getSide and stateFilter.
 * Applying, unapplying and reversing keep TOTALAPPLIEDAMOUNT and ISOPEN_YN in step through
 * addApplied. The lockAndGetUpdateInfo flag is state of the instance that every later store reads.
 */
package obvatia.dal.billing;

import obvatia.bl.Main;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.billing.ARAgingControlDTO;
import obvatia.bl.billing.ARTransLedgerAccounts;
import obvatia.bl.billing.ARTransaction;
import obvatia.bl.billing.ARTransactionDetail;
import obvatia.bl.billing.ARTransactionType;
import obvatia.bl.billing.CashApplication;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.ProcessCreditCardTransactionElectronicPayment;
import obvatia.bl.billing.RemitBatch;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.delivery.Route;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.pwb.Client;
import obvatia.dal.DbUtils;
import obvatia.dal.DescriptionObjectPDHelper;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.StatementHelper;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.plant.IPDBusinessUnit;
import obvatia.dto.ra.OpenInvoiceDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ITableRowHelper;
import obvatia.util.SelectionCriteria;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * Persistence for the accounts receivable transactions (ARTRANSACTION) and the applications of
 * credits to debits (CASHAPPLICATION, unapplied ones keep their row with UNAPPLIED_YN 'Y'). A transaction is open (ISOPEN_YN) while its AMOUNT is not
 * fully applied (TOTALAPPLIEDAMOUNT); "closed" (CLOSED_YN) is the separate mark that
 * closeTransactions and the closing info set. The customer of a transaction is its bill-to
 * customer link (BILLTOCUSTOMER_LINK_ID, a customer link's ID is the customer's).
 */
@Repository
public final class PDARTransaction extends PersistenceDelegate<ARTransaction> implements IPDARTransaction, IOpenAmountARTransaction {

	/** ORIGIN of the debit that reverses a payment. */
	public static final int ORIGIN_REVERSAL = 21;
	/** ORIGIN of a small value write-off (ProcessSmallValueWriteOff). */
	public static final int ORIGIN_WRITE_OFF = 20;

	/**
	 * Thirty columns with the ID first. bindColumns and read depend on this order, and the
	 * constructor and AR_COLUMNS parse the string, so every separator must stay a comma followed
	 * by one space.
	 */
	private static final String COLUMN_NAMES = "ARTRANSACTION_ID, BUSINESSUNIT_ID, PROCESSBUSINESSUNIT_ID, BILLTOCUSTOMER_LINK_ID, "
			+ "DELTOCUSTOMER_LINK_ID, ARTRANSACTIONDATE, DEBITCREDIT, ARTRANSACTIONTYPE_ID, CURRENCY_ID, PLANTCOUNTRYCURRENCY_ID, AMOUNT, "
			+ "TOTALAPPLIEDAMOUNT, TAXAMOUNT, PAYMENTTYPE, REMITBATCH_ID, ORIGINALARTRANSACTION_ID, ORIGIN, ISOPEN_YN, INVOICENUMBER, "
			+ "INVOICEHEADER_ID, REMITIDENTIFICATION, REMARK, ROUTE_ID, EXPORTSTATUS, PARENTARTRANSACTION_ID, CLIENT_ID, DISCOUNTAMOUNT, DISCOUNTED_YN, SYSTEMUSER_ID, TIMESTAMP";
	/**
	 * Thirty, the number of comma-separated names; it sizes the insert and locates the type
	 * columns that follow the AR columns in SELECT (31 to 34).
	 */
	private static final int COLUMN_COUNT = COLUMN_NAMES.split(",").length;
	/**
	 * Prefixes every name with "AR." by rewriting each ", " separator; the first name gets its
	 * prefix from the literal.
	 */
	private static final String AR_COLUMNS = "AR." + COLUMN_NAMES.replace(", ", ", AR.");
	/** The transaction with its type's side, number, usage and predefined flag (ARTRANSACTIONTYPE.PREDEFINED 'Y'/'N'). */
	private static final String SELECT = "select " + AR_COLUMNS + ", ART.DEBITCREDIT, ART.TYPENUMBER, ART.USAGE, ART.PREDEFINED from ARTRANSACTION AR"
			+ " left outer join ARTRANSACTIONTYPE ART on ART.ARTRANSACTIONTYPE_ID = AR.ARTRANSACTIONTYPE_ID ";
	/**
	 * The default order: by date, and by ID among transactions of the same date, so results are
	 * repeatable.
	 */
	private static final String ORDER = " order by AR.ARTRANSACTIONDATE, AR.ARTRANSACTION_ID";
	/**
	 * What is still to apply: an amount of 100 with 40 applied leaves 60.
	 */
	private static final String OPEN_AMOUNT = "(AR.AMOUNT - AR.TOTALAPPLIEDAMOUNT)";
	/**
	 * Debits count positive and credits negative, so a sum is a balance: a debit open 60 and a
	 * credit open 25 sum to 35.
	 */
	private static final String SIGNED_OPEN_AMOUNT = "case when AR.DEBITCREDIT = 'D' then " + OPEN_AMOUNT + " else -" + OPEN_AMOUNT + " end";

	/**
	 * Used only by getRevenueInvoices, like pdBusinessUnit and pdCustomer.
	 */
	private IPDInvoiceHeader pdInvoiceHeader;
	private IPDBusinessUnit pdBusinessUnit;
	private IPDCustomer pdCustomer;
	/**
	 * Used only by exportInvoicesToAxapta, to read the export directory.
	 */
	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

	/**
	 * Read before each store; it keeps its value for every later store on this instance until
	 * setLockAndGetUpdateInfo changes it.
	 */
	private boolean lockAndGetUpdateInfo;

	public PDARTransaction() {
		// One placeholder for each of the 30 columns.
		CREATE = "insert into ARTRANSACTION (" + COLUMN_NAMES + ") values (" + getParams(COLUMN_COUNT) + ")";
		LOAD = SELECT + "where AR.ARTRANSACTION_ID = ?";
		// Drops the ID and its ", " and then turns each comma into " = ?,"; for example "A, B, C"
		// becomes "B, C", then "B = ?, C", and with the final " = ?" it becomes "B = ?, C = ?".
		// The ID goes last, in the where clause.
		STORE = "update ARTRANSACTION set " + COLUMN_NAMES.substring(COLUMN_NAMES.indexOf(',') + 2).replace(",", " = ?,")
				+ " = ? where ARTRANSACTION_ID = ?";
		REMOVE = "delete from ARTRANSACTION where ARTRANSACTION_ID = ?";
		// The statement that the base class's lockAndGetUpdateInfo runs.
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from ARTRANSACTION where ARTRANSACTION_ID = ? for update";
	}

	@Override
	public long create(PreparedStatement stmt, ARTransaction po, long sysUserID) throws Exception {
		// The new ID is set on po before binding, so the detail rows written after the insert can
		// refer to it.
		long id = getTableNextID(Transaction.getConnection(), "ARTRANSACTION");
		po.setID(id);
		stmt.setLong(1, id);
		// Placeholder 1 is the ID, so the other 29 columns start at 2.
		bindColumns(stmt, 2, po, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, ARTransaction po, long sysUserID) throws Exception {
		// Binding the 29 columns from 1 returns 30, the where clause's ID.
		int idx = bindColumns(stmt, 1, po, sysUserID);
		stmt.setLong(idx, po.getID());
		// No updated row means no transaction has that ID; this is raised with the NO_DATA_FOUND
		// code.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	/**
	 * With setLockAndGetUpdateInfo(true) the row is locked and its update info read before it is
	 * stored.
	 */
	@Override
	protected void actionsBeforeStorePO(ARTransaction po) throws ServerArchipelException {
		// Runs only when setLockAndGetUpdateInfo(true) was called earlier on this instance.
		if (lockAndGetUpdateInfo)
			lockAndGetUpdateInfo(po);
	}

	@Override
	protected void actionsAfterCreatePO(ARTransaction po) throws ServerArchipelException {
		// Runs after the insert, so po.getID() already holds the new ID that the detail rows take.
		storeDetails(po);
	}

	@Override
	protected void actionsAfterStorePO(ARTransaction po) throws ServerArchipelException {
		// Details flagged during the edit are written once the row itself is updated.
		storeDetails(po);
	}

	/**
	 * Writes the transaction's details by their dbFlag: 'I' inserts, 'U' updates the amount of the transaction's
	 * row of the same turnover group and business unit, 'D' deletes that row. A written detail's flag is cleared.
	 */
	private void storeDetails(ARTransaction po) throws ServerArchipelException {
		for (ARTransactionDetail d : po.getAllARTransactionDetails()) {
			// A missing turnover group or business unit becomes a null parameter, which the
			// coalesce(..., -1) of sameRow matches against NULL columns.
			Long turnoverGroupId = d.getTurnoverGroup() == null ? null : d.getTurnoverGroup().getID();
			Long buId = d.getBusinessUnit() == null ? null : d.getBusinessUnit().getID();
			// 'U' and 'D' find rows by transaction, turnover group and business unit, not by
			// detail ID, so they act on every row with that combination.
			String sameRow = " where ARTRANSACTION_ID = ? and coalesce(TURNOVERGROUP_ID, -1) = coalesce(?, -1)"
					+ " and coalesce(BUSINESSUNIT_ID, -1) = coalesce(?, -1)";
			if (d.getDbFlag() == 'I') {
				try {
					// The ID comes from the table's next ID before the insert and is kept on the
					// detail.
					d.setID(getTableNextID(Transaction.getConnection(), "ARTRANSACTIONDETAIL"));
				} catch (SQLException e) {
					ExceptionHandlerServer.handle(e);
				}
				// Seven values in the column order; the user is the session's and the time is now.
				execute("insert into ARTRANSACTIONDETAIL (ARTRANSACTIONDETAIL_ID, ARTRANSACTION_ID, TURNOVERGROUP_ID, BUSINESSUNIT_ID, AMOUNT,"
						+ " SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(7) + ")", params(d.getID(), po.getID(), turnoverGroupId, buId,
								d.getAmount(), getSysUserID(), new Timestamp(System.currentTimeMillis())));
			} else if (d.getDbFlag() == 'U') {
				// Changes only the amount; the row's user and time stay as they were.
				execute("update ARTRANSACTIONDETAIL set AMOUNT = ?" + sameRow, params(d.getAmount(), po.getID(), turnoverGroupId, buId));
			} else if (d.getDbFlag() == 'D') {
				execute("delete from ARTRANSACTIONDETAIL" + sameRow, params(po.getID(), turnoverGroupId, buId));
			}
			// Runs for every flag, unknown ones included; the cleared flag keeps the next store
			// from writing the detail again.
			d.setArtransaction(po);
			d.setDbFlag(' ');
		}
	}

	/**
	 * Binds the 29 columns after the ID, in COLUMN_NAMES' order, and returns the next index.
	 * References that are null or have an ID of 0 or less are stored as NULL.
	 */
	private int bindColumns(PreparedStatement stmt, int idx, ARTransaction po, long sysUserID) throws SQLException {
		setId(stmt, idx++, po.getBusinessUnit());
		setId(stmt, idx++, po.getProcessBusinessUnit());
		setId(stmt, idx++, po.getBillToCustomerLinK());
		setId(stmt, idx++, po.getDelToCustomerLink());
		stmt.setDate(idx++, po.getArtransactionDate());
		stmt.setString(idx++, po.getDebitCredit());
		setId(stmt, idx++, po.getARTransactionType());
		setId(stmt, idx++, po.getCurrency());
		setId(stmt, idx++, po.getPlantCountryCurrency());
		stmt.setDouble(idx++, po.getAmount());
		stmt.setDouble(idx++, po.getTotalAppliedAmount());
		stmt.setDouble(idx++, po.getTaxAmount());
		stmt.setInt(idx++, po.getPaymenttype());
		setId(stmt, idx++, po.getRemitBatch());
		// The original transaction is held as a bare ID; 0 is stored as NULL.
		setNullableId(stmt, idx++, po.getOriginalArtransaction());
		stmt.setInt(idx++, po.getOrigin());
		// Booleans are stored as 'Y' or 'N'.
		stmt.setString(idx++, po.isOpen_YN() ? "Y" : "N");
		stmt.setLong(idx++, po.getInvoiceNumber());
		setId(stmt, idx++, po.getInvoiceHeader());
		stmt.setString(idx++, po.getRemitIdentification());
		stmt.setString(idx++, po.getRemark());
		setId(stmt, idx++, po.getRoute());
		stmt.setInt(idx++, po.getExportStatus());
		setId(stmt, idx++, po.getParentARTransaction());
		setId(stmt, idx++, po.getClientLink());
		stmt.setDouble(idx++, po.getDiscount());
		stmt.setString(idx++, po.isDiscounted() ? "Y" : "N");
		stmt.setLong(idx++, sysUserID);
		// The stored time is always now, not po's timestamp.
		stmt.setTimestamp(idx++, new Timestamp(System.currentTimeMillis()));
		return idx;
	}

	private static void setId(PreparedStatement stmt, int idx, obvatia.bl.PersistentObject po) throws SQLException {
		// A missing object counts as ID -1 and is stored as NULL.
		setNullableId(stmt, idx, po == null ? -1 : po.getID());
	}

	private static void setNullableId(PreparedStatement stmt, int idx, long id) throws SQLException {
		// Only positive IDs are stored: 0 and -1 both become NULL.
		if (id > 0)
			stmt.setLong(idx, id);
		else
			stmt.setNull(idx, java.sql.Types.NUMERIC);
	}

	@Override
	public void loadInfo(PreparedStatement stmt, ARTransaction po) throws Exception {
		ResultSet rs = null;
		try {
			// The ID is the only placeholder of LOAD.
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			read(rs, po);
		} finally {
			DbUtils.close(rs);
		}
	}

	/**
	 * The number and name of the transaction's bill-to and deliver-to customers (a customer link's ID is the
	 * customer's) and its currency (code, rate, decimals), which the exports of the transactions write.
	 */
	@Override
	public void loadDetails(ARTransaction at) throws ServerArchipelException {
		// instanceof also skips a null link; the customer link's ID is used as the CUSTOMER_ID.
		for (Object link : new Object[] { at.getBillToCustomerLinK(), at.getDelToCustomerLink() }) {
			if (link instanceof CustomerLink) {
				CustomerLink customerLink = (CustomerLink) link;
				// The row mapper writes into the existing link object; the list that queryList
				// returns is not used.
				queryList("select CUSTOMERNUMBER, NAME from CUSTOMER where CUSTOMER_ID = ?", rs -> {
					customerLink.setCustomerNumber(rs.getLong(1));
					customerLink.setName(rs.getString(2));
					return customerLink;
				}, customerLink.getID());
			}
		}
		Currency currency = at.getCurrency();
		if (currency != null) {
			// Fills the transaction's own currency object in place, as the customer query does.
			queryList("select CODE, EXCHANGERATE, DECIMALS, INVOICEAMOUNTDECIMALS from CURRENCY where CURRENCY_ID = ?", rs -> {
				currency.setCode(rs.getString(1));
				currency.setExchangeRate(rs.getDouble(2));
				currency.setDecimals(rs.getInt(3));
				currency.setInvoiceAmountDecimals(rs.getInt(4));
				return currency;
			}, currency.getID());
		}
	}

	/**
	 * Reads the 30 AR columns in order; each nullable reference is created only when its column is
	 * not NULL.
	 */
	private ARTransaction read(ResultSet rs, ARTransaction po) throws SQLException {
		int idx = 1;
		po.setID(rs.getLong(idx++));
		long id = rs.getLong(idx++);
		po.setBusinessUnit(rs.wasNull() ? null : new BusinessUnit(id));
		id = rs.getLong(idx++);
		po.setProcessBusinessUnit(rs.wasNull() ? null : new BusinessUnit(id));
		id = rs.getLong(idx++);
		po.setBillToCustomerLinK(rs.wasNull() ? null : new CustomerLink(id));
		id = rs.getLong(idx++);
		po.setDelToCustomerLink(rs.wasNull() ? null : new CustomerLink(id));
		po.setArtransactionDate(rs.getDate(idx++));
		po.setDebitCredit(rs.getString(idx++));
		id = rs.getLong(idx++);
		po.setARTransactionType(rs.wasNull() ? null : new ARTransactionType(id));
		if (po.getARTransactionType() != null) {
			// The type's columns are read at 31 to 34, after the AR columns, without moving idx.
			po.getARTransactionType().setDebitCredit(rs.getString(COLUMN_COUNT + 1));
			po.getARTransactionType().setTypeNumber(rs.getInt(COLUMN_COUNT + 2));
			po.getARTransactionType().setUsage(rs.getInt(COLUMN_COUNT + 3));
			// Only an exact 'N' is false; NULL counts as predefined.
			po.getARTransactionType().setPredefined(!"N".equals(rs.getString(COLUMN_COUNT + 4)));
		}
		id = rs.getLong(idx++);
		po.setCurrency(rs.wasNull() ? null : new Currency(id));
		id = rs.getLong(idx++);
		po.setPlantCountryCurrency(rs.wasNull() ? null : new Currency(id));
		po.setAmount(rs.getDouble(idx++));
		po.setTotalAppliedAmount(rs.getDouble(idx++));
		po.setTaxAmount(rs.getDouble(idx++));
		po.setPaymenttype(rs.getInt(idx++));
		id = rs.getLong(idx++);
		po.setRemitBatch(rs.wasNull() ? null : new RemitBatch(id));
		// A NULL original transaction reads as 0.
		po.setOriginalArtransaction(rs.getLong(idx++));
		po.setOrigin(rs.getInt(idx++));
		// Only an exact 'Y' counts as open; NULL is not open.
		po.setIsOpen_YN("Y".equals(rs.getString(idx++)));
		po.setInvoiceNumber(rs.getLong(idx++));
		id = rs.getLong(idx++);
		po.setInvoiceHeader(rs.wasNull() ? null : new InvoiceHeader(id));
		po.setRemitIdentification(rs.getString(idx++));
		po.setRemark(rs.getString(idx++));
		id = rs.getLong(idx++);
		po.setRoute(rs.wasNull() ? null : new Route(id));
		po.setExportStatus(rs.getInt(idx++));
		id = rs.getLong(idx++);
		po.setParentARTransaction(rs.wasNull() ? null : new ARTransaction(id));
		id = rs.getLong(idx++);
		po.setClientLink(rs.wasNull() ? null : new Client(id));
		po.setDiscount(rs.getDouble(idx++));
		po.setDiscounted("Y".equals(rs.getString(idx++)));
		po.setSystemUserID(rs.getLong(idx++));
		// Column 30, the last of the AR columns.
		po.setTimestamp(rs.getTimestamp(idx));
		return po;
	}

	// ---- helpers: all values are bound as parameters

	private static void bind(PreparedStatement stmt, int start, List<Object> params) throws SQLException {
		// Binds the values in list order from start, one placeholder each.
		int idx = start;
		for (Object p : params) {
			// Null is bound as a typed VARCHAR NULL, whatever the column's type.
			if (p == null)
				stmt.setNull(idx++, java.sql.Types.VARCHAR);
			else if (p instanceof Date)
				stmt.setDate(idx++, (Date) p);
			else if (p instanceof Timestamp)
				stmt.setTimestamp(idx++, (Timestamp) p);
			else
				stmt.setObject(idx++, p);
		}
	}

	/**
	 * Returns a list that can grow, so callers append more values as they add conditions.
	 */
	private static List<Object> params(Object... values) {
		List<Object> l = new ArrayList<Object>();
		for (Object v : values)
			l.add(v);
		return l;
	}

	private ArrayList<ARTransaction> select(String where, List<Object> params, String order) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<ARTransaction> al = new ArrayList<ARTransaction>();
		try {
			// SELECT ends with a space before "where"; an order given by the caller must begin
			// with a space.
			stmt = Transaction.getConnection().prepareStatement(SELECT + "where " + where + (order == null ? ORDER : order));
			bind(stmt, 1, params);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new ARTransaction()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	private ArrayList<ARTransaction> select(String where, List<Object> params) throws ServerArchipelException {
		return select(where, params, null);
	}

	private ArrayList<ARTransaction> select(SelectionCriteria sc, String extraWhere, List<Object> extraParams, String order)
			throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<ARTransaction> al = new ArrayList<ARTransaction>();
		try {
			String sqlWhere = sc == null ? null : getSQLWhere(sc);
			// The criteria's clause is put in parentheses so that an appended " and ..." applies
			// to all of it; "1 = 1" gives the appended text something to follow when there are no
			// criteria. extraWhere must start with " and".
			String where = (sqlWhere != null ? "(" + sqlWhere + ")" : "1 = 1") + (extraWhere == null ? "" : extraWhere);
			stmt = Transaction.getConnection().prepareStatement(SELECT + "where " + where + (order == null ? ORDER : order));
			int idx = 1;
			// The criteria bind first, so the extra values start after their placeholders: a
			// clause "X = ? and Y = ?" moves the start to 3.
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
				// countParams counts every '?', including any inside a string literal.
				idx += countParams(sqlWhere);
			}
			if (extraParams != null)
				bind(stmt, idx, extraParams);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new ARTransaction()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	private static int countParams(String sql) {
		int n = 0;
		for (int i = 0; i < sql.length(); i++)
			if (sql.charAt(i) == '?')
				n++;
		return n;
	}

	private Object selectValue(String sql, List<Object> params) throws ServerArchipelException {
		return StatementHelper.value(sql, params.toArray());
	}

	private double selectDouble(String sql, List<Object> params) throws ServerArchipelException {
		Object o = selectValue(sql, params);
		// No value, as from a sum over no rows, gives 0.
		return o == null ? 0d : ((Number) o).doubleValue();
	}

	/** The first column of the first row, -1 when there is none. */
	private long selectLong(String sql, List<Object> params) throws ServerArchipelException {
		Object o = selectValue(sql, params);
		// A single non-null value must be a Number; its long value is returned.
		return o == null ? -1L : ((Number) o).longValue();
	}

	private int execute(String sql, List<Object> params) throws ServerArchipelException {
		// Runs through the base class's executeSql with the values as an array.
		return executeSql(sql, params.toArray());
	}

	/**
	 * The side (D/C) of a customer's transactions, with the optional type, date and state filters.
	 * A type ID of -1 or less means every type.
	 */
	private ArrayList<ARTransaction> getSide(String side, long customerId, Date fromDate, long typeId, boolean openOnly,
			boolean includeZero, boolean includeClosed, long billOfInvoiceHeaderId) throws ServerArchipelException {
		// Always restricted to the bill-to customer; a null side selects debits and credits alike.
		StringBuilder w = new StringBuilder("AR.BILLTOCUSTOMER_LINK_ID = ?");
		List<Object> p = params(customerId);
		if (side != null) {
			w.append(" and AR.DEBITCREDIT = ?");
			p.add(side);
		}
		if (fromDate != null) {
			w.append(" and AR.ARTRANSACTIONDATE >= ?");
			p.add(fromDate);
		}
		// Any type ID that is not above 0, 0 included, drops the type filter.
		if (typeId > 0) {
			w.append(" and AR.ARTRANSACTIONTYPE_ID = ?");
			p.add(typeId);
		}
		w.append(stateFilter(openOnly, includeZero, includeClosed));
		// This compares the same bill-to column again, so with a header the customer must be that
		// header's bill-to: customer 5 with a header billed to 7 returns nothing.
		if (billOfInvoiceHeaderId > 0) {
			w.append(" and AR.BILLTOCUSTOMER_LINK_ID = (select IH.BILLTOCUSTOMER_LINK_ID from INVOICEHEADER IH where IH.INVOICEHEADER_ID = ?)");
			p.add(billOfInvoiceHeaderId);
		}
		return select(w.toString(), p);
	}

	/**
	 * Each flag adds one condition: (true, false, false) gives open, non-zero and not closed. A
	 * NULL CLOSED_YN counts as not closed.
	 */
	private static String stateFilter(boolean openOnly, boolean includeZero, boolean includeClosed) {
		String s = "";
		if (openOnly)
			s += " and AR.ISOPEN_YN = 'Y'";
		if (!includeZero)
			s += " and AR.AMOUNT <> 0";
		if (!includeClosed)
			s += " and coalesce(AR.CLOSED_YN, 'N') = 'N'";
		return s;
	}

	private static List<Long> ids(List<?> transactions) {
		List<Long> ids = new ArrayList<Long>();
		// A null list gives no IDs; every element must be an ARTransaction.
		if (transactions != null)
			for (Object o : transactions)
				ids.add(((ARTransaction) o).getID());
		return ids;
	}

	// ---- debits and credits of a customer

	@Override
	public ArrayList getFromDateDebitARTransactions(long customerId, Date fromDate, boolean openOnly, boolean includeZero)
			throws ServerArchipelException {
		// All of the customer's debits from the date, open or not as asked, of any type, closed
		// ones left out.
		return getSide("D", customerId, fromDate, -1, openOnly, includeZero, false, -1);
	}

	@Override
	public ArrayList getFromDateDebitARTransactions(long customerId, Date fromDate, long arTransactionTypeId, boolean openOnly,
			boolean includeZero) throws ServerArchipelException {
		return getSide("D", customerId, fromDate, arTransactionTypeId, openOnly, includeZero, false, -1);
	}

	@Override
	public ArrayList getFromDateDebitARTransactions(long customerId, Date fromDate, long arTransactionTypeId, boolean openOnly,
			boolean includeZero, boolean includeClosed) throws ServerArchipelException {
		return getSide("D", customerId, fromDate, arTransactionTypeId, openOnly, includeZero, includeClosed, -1);
	}

	@Override
	public ArrayList getFromDateDebitARTransactions(long customer_ID, Date fromDate, long tranType_id, boolean openOnly,
			boolean includeZero, boolean onlyTransactionToBillOf, long invoiceHeader_ID) throws ServerArchipelException {
		// Without onlyTransactionToBillOf the header ID is replaced by -1, which drops the header
		// filter.
		return getSide("D", customer_ID, fromDate, tranType_id, openOnly, includeZero, false, onlyTransactionToBillOf ? invoiceHeader_ID : -1);
	}

	@Override
	public ArrayList getFromDateCreditARTransactions(long customerId, Date fromDate, boolean openOnly, boolean includeZero)
			throws ServerArchipelException {
		// The credits from the date, of any type, closed ones left out.
		return getSide("C", customerId, fromDate, -1, openOnly, includeZero, false, -1);
	}

	/** Open credits, zero amounts left out. */
	@Override
	public ArrayList getFromDateCreditARTransactions(long customerId, Date fromDate, long arTransactionTypeId)
			throws ServerArchipelException {
		return getSide("C", customerId, fromDate, arTransactionTypeId, true, false, false, -1);
	}

	@Override
	public ArrayList getFromDateCreditARTransactions(long customerId, Date fromDate, long arTransactionTypeId, boolean openOnly)
			throws ServerArchipelException {
		// Zero amounts are always left out here.
		return getSide("C", customerId, fromDate, arTransactionTypeId, openOnly, false, false, -1);
	}

	@Override
	public ArrayList getOpenDebitARTransactions(long customerId, boolean openOnly, boolean includeZero) throws ServerArchipelException {
		// No date limit: all of the customer's debits of any type.
		return getSide("D", customerId, null, -1, openOnly, includeZero, false, -1);
	}

	@Override
	public ArrayList getOpenDebitARTransactions(long customerId, long arTransactionTypeId) throws ServerArchipelException {
		// Open, non-zero and not closed debits of the type.
		return getSide("D", customerId, null, arTransactionTypeId, true, false, false, -1);
	}

	@Override
	public ArrayList getOpenDebitARTransactions(long customerId, long arTransactionTypeId, boolean openOnly)
			throws ServerArchipelException {
		return getSide("D", customerId, null, arTransactionTypeId, openOnly, false, false, -1);
	}

	@Override
	public ArrayList getOpenDebitARTransactions(long customerId, long arTransactionTypeId, boolean openOnly, boolean includeZero)
			throws ServerArchipelException {
		return getSide("D", customerId, null, arTransactionTypeId, openOnly, includeZero, false, -1);
	}

	@Override
	public ArrayList getOpenDebitARTransactions(long customerId, long arTransactionTypeId, boolean openOnly, boolean includeZero,
			boolean includeClosed) throws ServerArchipelException {
		// includeClosed lets closed debits through as well.
		return getSide("D", customerId, null, arTransactionTypeId, openOnly, includeZero, includeClosed, -1);
	}

	@Override
	public ArrayList getOpenDebitARTransactions(long customer_ID, long tranType_id, boolean onlyOpenTransactions,
			boolean includeZero, boolean onlyTransactionToBillOf, long invoiceHeader_ID) throws ServerArchipelException {
		// The header ID narrows only when onlyTransactionToBillOf is set.
		return getSide("D", customer_ID, null, tranType_id, onlyOpenTransactions, includeZero, false,
				onlyTransactionToBillOf ? invoiceHeader_ID : -1);
	}

	@Override
	public List<ARTransaction> getOpenCreditARTransactions(long customerId, boolean openOnly, boolean includeZero)
			throws ServerArchipelException {
		// Credits of any date and type.
		return getSide("C", customerId, null, -1, openOnly, includeZero, false, -1);
	}

	/**
	 * The customer's open credits of the business unit: the caller (TransferCustomerProcedures) passes the business
	 * unit's ID where the interface names the base currency.
	 */
	@Override
	public List<ARTransaction> getOpenCreditARTransactions(long customerID, long baseCurrencyId) throws ServerArchipelException {
		// Open, non-zero and not closed credits of the customer in that business unit.
		List<ARTransaction> credits = select("AR.BILLTOCUSTOMER_LINK_ID = ? and AR.DEBITCREDIT = 'C' and AR.BUSINESSUNIT_ID = ?" + stateFilter(true, false, false),
				params(customerID, baseCurrencyId));
		// the caller names each credit by its transaction type's description
		DescriptionObjectPDHelper typeDescriptions = Main.getBean(DescriptionObjectPDHelper.class);
		// The helper is pointed at the description table before any loadDescriptions call.
		typeDescriptions.initialize("ARTRANSACTIONTYPE_DESC");
		// One description query for each credit that has a type.
		for (ARTransaction credit : credits)
			if (credit.getARTransactionType() != null)
				credit.getARTransactionType().setAllDescriptions(typeDescriptions.loadDescriptions(credit.getARTransactionType().getID()));
		return credits;
	}

	/**
	 * The open debits and credits of the customer up to the date (any date when null). With openOnly the customer is
	 * matched as delivery customer, otherwise as bill-to customer; a positive arTransactionTypeId narrows them to
	 * that delivery customer.
	 */
	@Override
	public ArrayList getAllOpenTransactions(long customerId, long arTransactionTypeId, Date date, boolean openOnly,
			boolean includeZero) throws ServerArchipelException {
		// The first placeholder is the customer on whichever column openOnly picks.
		StringBuilder w = new StringBuilder(openOnly ? "AR.DELTOCUSTOMER_LINK_ID = ?" : "AR.BILLTOCUSTOMER_LINK_ID = ?");
		List<Object> p = params(customerId);
		if (arTransactionTypeId > 0) {
			// The second ID is bound as the delivery customer, whatever its name says.
			w.append(" and AR.DELTOCUSTOMER_LINK_ID = ?");
			p.add(arTransactionTypeId);
		}
		if (date != null) {
			w.append(" and AR.ARTRANSACTIONDATE <= ?");
			p.add(date);
		}
		// Open is always required here: openOnly only picks the customer column, and closed
		// transactions are always left out.
		w.append(stateFilter(true, includeZero, false));
		return select(w.toString(), p);
	}

	@Override
	public ArrayList getAllOpenTransactions(long customerId, long arTransactionTypeId, Date date, boolean openOnly)
			throws ServerArchipelException {
		// Zero amounts are left out.
		return getAllOpenTransactions(customerId, arTransactionTypeId, date, openOnly, false);
	}

	@Override
	public ArrayList getAllOpenTransactions(long customerId, Date date, boolean openOnly) throws ServerArchipelException {
		// No second customer filter, zero amounts left out.
		return getAllOpenTransactions(customerId, -1, date, openOnly, false);
	}

	/** The bill-to customer's open transactions up to the date. */
	@Override
	public ArrayList getAllOpenTransactions(long customerId, Date date) throws ServerArchipelException {
		// openOnly false means the bill-to column is matched.
		return getAllOpenTransactions(customerId, -1, date, false, false);
	}

	/** The customer's open debits of the (cash delay) transaction type. */
	@Override
	public ArrayList<ARTransaction> getOutstandCashDelayTransactions(long customerId, long arTransactionTypeId)
			throws ServerArchipelException {
		// Open, non-zero and not closed debits of the type.
		return getSide("D", customerId, null, arTransactionTypeId, true, false, false, -1);
	}

	@Override
	public ArrayList getWriteOffTransaction(long customerId, boolean openOnly) throws ServerArchipelException {
		// Zero amounts and closed write-offs are kept; only openOnly narrows the state.
		return select("AR.BILLTOCUSTOMER_LINK_ID = ? and AR.ORIGIN = ?" + stateFilter(openOnly, true, true),
				params(customerId, ORIGIN_WRITE_OFF));
	}

	@Override
	public List<ARTransaction> getOpenDebitArtransForCCTAcceptPayment(long fCustomerID) throws ServerArchipelException {
		return getOpenDebitArtransForCCTAcceptPayment(fCustomerID, false);
	}

	/** The customer's debits with an amount left to pay. */
	@Override
	public List<ARTransaction> getOpenDebitArtransForCCTAcceptPayment(long fCustomerID, boolean includeClosed)
			throws ServerArchipelException {
		// Open amount above 0 as well as marked open: a debit of 100 with 100 applied is left out.
		return select("AR.BILLTOCUSTOMER_LINK_ID = ? and AR.DEBITCREDIT = 'D' and " + OPEN_AMOUNT + " > 0"
				+ stateFilter(true, false, includeClosed), params(fCustomerID));
	}

	@Override
	public List<ARTransaction> getAllArTransactionForCustomerForRa(long customerId) throws ServerArchipelException {
		// Every transaction of the customer, in any state.
		return select("AR.BILLTOCUSTOMER_LINK_ID = ?", params(customerId));
	}

	@Override
	public List<ARTransaction> getOpenPaymentsARTransactionListForCustomerID(long customerId) throws ServerArchipelException {
		// The customer's open, non-zero credits that are not closed.
		return getSide("C", customerId, null, -1, true, false, false, -1);
	}

	@Override
	public boolean hasCustomerOpenPayments(long customerId) throws ServerArchipelException {
		// True when at least one such credit exists.
		return selectLong("select count(*) from ARTRANSACTION AR where AR.BILLTOCUSTOMER_LINK_ID = ? and AR.DEBITCREDIT = 'C'"
				+ stateFilter(true, false, false), params(customerId)) > 0;
	}

	@Override
	public List<ARTransaction> getOpenARTransactionsIdList(long customerId) throws ServerArchipelException {
		// Both sides, open, non-zero and not closed.
		return getSide(null, customerId, null, -1, true, false, false, -1);
	}

	@Override
	public int checkOpenARTransactionsForCustomer(long customerId) throws ServerArchipelException {
		// The count of open, non-zero, not closed transactions, cast to int.
		return (int) selectLong("select count(*) from ARTRANSACTION AR where AR.BILLTOCUSTOMER_LINK_ID = ?"
				+ stateFilter(true, false, false), params(customerId));
	}

	@Override
	public boolean existsARTransactionsForCustomer(long customerId) throws ServerArchipelException {
		// Counts transactions in any state.
		return selectLong("select count(*) from ARTRANSACTION where BILLTOCUSTOMER_LINK_ID = ?", params(customerId)) > 0;
	}

	/**
	 * Whether the customer has open transactions in the business unit: the caller (TransferCustomerProcedures) passes
	 * the business unit's ID where the interface names the base currency.
	 */
	@Override
	public boolean existsOpenCreditsDebits(long customerId, long baseCurrencyId) throws ServerArchipelException {
		// Passes the ID given as base currency as the BUSINESSUNIT_ID.
		return selectLong("select count(*) from ARTRANSACTION AR where AR.BILLTOCUSTOMER_LINK_ID = ? and AR.BUSINESSUNIT_ID = ?"
				+ stateFilter(true, false, false), params(customerId, baseCurrencyId)) > 0;
	}

	@Override
	public boolean hasIssuedTransactions(long customerId, String currencyCode) throws ServerArchipelException {
		// The inner join on the currency leaves out transactions without a currency.
		return selectLong("select count(*) from ARTRANSACTION AR join CURRENCY CU on CU.CURRENCY_ID = AR.CURRENCY_ID"
				+ " where AR.BILLTOCUSTOMER_LINK_ID = ? and CU.CODE = ?", params(customerId, currencyCode)) > 0;
	}

	/** The open debits of the customers from the given customer ID on, by customer. */
	@Override
	public ArrayList getOpenDebitARTransactionsForASCIIReport(long fromCustomer) throws ServerArchipelException {
		// Compares customer link IDs, so "from" is by ID; the order groups the debits by customer.
		return select("AR.BILLTOCUSTOMER_LINK_ID >= ? and AR.DEBITCREDIT = 'D'" + stateFilter(true, false, false), params(fromCustomer),
				" order by AR.BILLTOCUSTOMER_LINK_ID, AR.ARTRANSACTIONDATE, AR.ARTRANSACTION_ID");
	}

	@Override
	public ARTransaction getLastCollectedARTransaction(long customerId) throws ServerArchipelException {
		// Closed payments are left out.
		return getLastCollectedARTransaction(customerId, false);
	}

	/** The customer's latest payment (credit). */
	@Override
	public ARTransaction getLastCollectedARTransaction(long customerId, boolean includeClosed) throws ServerArchipelException {
		// Newest first by date, then by ID; zero amounts are left out, and open or not does not
		// matter.
		ArrayList<ARTransaction> l = select("AR.BILLTOCUSTOMER_LINK_ID = ? and AR.DEBITCREDIT = 'C'" + stateFilter(false, false, includeClosed),
				params(customerId), " order by AR.ARTRANSACTIONDATE desc, AR.ARTRANSACTION_ID desc");
		// Null when the customer has no such credit.
		return l.isEmpty() ? null : l.get(0);
	}

	@Override
	public ArrayList getARTransactionForComboBox(long customerID) throws ServerArchipelException {
		// The customer's open, non-zero, not closed transactions of both sides.
		return getSide(null, customerID, null, -1, true, false, false, -1);
	}

	/** The sum of the open amounts of the customer's transactions, debits less credits. */
	@Override
	public double getRemainingBalance(long customerId) throws ServerArchipelException {
		// Counts open transactions only, zero and closed ones included: a debit of 100 with 40
		// applied and an unapplied credit of 25 give 60 - 25 = 35. No rows give 0.
		return selectDouble("select sum(" + SIGNED_OPEN_AMOUNT + ") from ARTRANSACTION AR where AR.BILLTOCUSTOMER_LINK_ID = ?"
				+ stateFilter(true, true, true), params(customerId));
	}

	/**
	 * The part of the customer's transactions that is not balanced by applications: debits less
	 * credits of what is still open and not closed.
	 */
	@Override
	public double getNotInBalanceAmount(long customerId) throws ServerArchipelException {
		// Same as getRemainingBalance but closed transactions are left out.
		return selectDouble("select sum(" + SIGNED_OPEN_AMOUNT + ") from ARTRANSACTION AR where AR.BILLTOCUSTOMER_LINK_ID = ?"
				+ stateFilter(true, true, false), params(customerId));
	}

	/**
	 * The open amounts of the customer's debits by the age of their date: up to 30 days, 31-60,
	 * 61-90 and older; the credits' open amounts are taken off the total.
	 */
	@Override
	public ARAgingControlDTO getAgingAmountsForAUS(long customerIDSorted) throws ServerArchipelException {
		ARAgingControlDTO dto = new ARAgingControlDTO();
		dto.setCustomerID(customerIDSorted);
		// Today includes the time of day; the transaction dates are compared against it.
		Date today = new Date(System.currentTimeMillis());
		// Both sides, open, non-zero and not closed.
		for (ARTransaction ar : getSide(null, customerIDSorted, null, -1, true, false, false, -1)) {
			double open = ar.getAmount() - ar.getTotalAppliedAmount();
			// Credits lower the total only; they are kept out of every age bucket.
			if ("C".equals(ar.getDebitCredit())) {
				dto.setTotalAmount(dto.getTotalAmount() - open);
				continue;
			}
			// Whole days by integer division: 30 days and some hours counts as 30 and goes to the
			// current bucket, 45 days to the 31-60 bucket.
			long days = (today.getTime() - ar.getArtransactionDate().getTime()) / 86400000L;
			if (days <= 30)
				dto.setCurrentAmount(dto.getCurrentAmount() + open);
			else if (days <= 60)
				dto.setDays30Amount(dto.getDays30Amount() + open);
			else if (days <= 90)
				dto.setDays60Amount(dto.getDays60Amount() + open);
			else
				dto.setDays90Amount(dto.getDays90Amount() + open);
			// The total gets every debit's open amount, whatever its bucket.
			dto.setTotalAmount(dto.getTotalAmount() + open);
		}
		return dto;
	}

	// ---- single transactions

	@Override
	public ARTransaction getARTransactionByID(long transactionID) throws ServerArchipelException {
		// Reads the full row with its type; null when no transaction has the ID.
		ArrayList<ARTransaction> l = select("AR.ARTRANSACTION_ID = ?", params(transactionID));
		return l.isEmpty() ? null : l.get(0);
	}

	@Override
	public ARTransaction getMinInfo(long arTransactionID) throws ServerArchipelException {
		// Reads the whole transaction, like getARTransactionByID.
		return getARTransactionByID(arTransactionID);
	}

	@Override
	public long getARTransBillToCustID(long systemID) throws ServerArchipelException {
		// -1 when the transaction is missing or has no bill-to customer.
		return selectLong("select BILLTOCUSTOMER_LINK_ID from ARTRANSACTION where ARTRANSACTION_ID = ?", params(systemID));
	}

	@Override
	public double getTaxAmount(ARTransaction artransaction) throws ServerArchipelException {
		// 0 when the transaction is missing or the tax is NULL.
		return selectDouble("select TAXAMOUNT from ARTRANSACTION where ARTRANSACTION_ID = ?", params(artransaction.getID()));
	}

	/** The discount (DISCOUNTAMOUNT) booked on the transaction. */
	@Override
	public double getDiscountAmountART(long arTransactionId) throws ServerArchipelException {
		// 0 when the transaction is missing or the discount is NULL.
		return selectDouble("select DISCOUNTAMOUNT from ARTRANSACTION where ARTRANSACTION_ID = ?", params(arTransactionId));
	}

	/** The transactions that refer to the given one (ORIGINALARTRANSACTION_ID). */
	@Override
	public ArrayList getARTransactionViaReferenceNumber(long transactionId) throws ServerArchipelException {
		// Every referring transaction, whatever its state or origin.
		return select("AR.ORIGINALARTRANSACTION_ID = ?", params(transactionId));
	}

	@Override
	public void updateARTransactionTotalAmount(long transactionID, double totalAmount) throws ServerArchipelException {
		// The new amount is bound twice because the case expression sees the old column values;
		// with 100 applied, a new amount of 100 gives 'N' and 120 gives 'Y'.
		execute("update ARTRANSACTION set AMOUNT = ?, ISOPEN_YN = case when ? <> TOTALAPPLIEDAMOUNT then 'Y' else 'N' end"
				+ " where ARTRANSACTION_ID = ?", params(totalAmount, totalAmount, transactionID));
	}

	@Override
	public void updateARTransWithClosingInfo(long arTransactionID, String text) throws ServerArchipelException {
		// Sets only the closed mark and its text; ISOPEN_YN is unchanged.
		execute("update ARTRANSACTION set CLOSED_YN = 'Y', CLOSINGINFO = ? where ARTRANSACTION_ID = ?", params(text, arTransactionID));
	}

	@Override
	public void updateRemitBatchForARTrans(long remitTextBatchID, long artransID) throws ServerArchipelException {
		// Binds the batch ID as given; no check that the batch exists.
		execute("update ARTRANSACTION set REMITBATCH_ID = ? where ARTRANSACTION_ID = ?", params(remitTextBatchID, artransID));
	}

	@Override
	public void updateInvoiceHeaderOnARTransaction(long accountingEntryID, long invoiceId) throws ServerArchipelException {
		// Only the header link is changed.
		execute("update ARTRANSACTION set INVOICEHEADER_ID = ? where ARTRANSACTION_ID = ?", params(invoiceId, accountingEntryID));
	}

	/** Stores the transaction's own columns (its details as the process changed them). */
	@Override
	public void storeDetailsInProcessBCI(ARTransaction aRTransaction) throws ServerArchipelException {
		// Writes through the base class's storeInfo, with the po's current values.
		storeInfo(aRTransaction);
	}

	@Override
	public void setLockAndGetUpdateInfo(boolean b) throws ServerArchipelException {
		// Stays in effect for every later store on this instance until it is set again.
		this.lockAndGetUpdateInfo = b;
	}

	/** Adds openC to the amount of each given transaction. */
	@Override
	public void updateAmountForOpenDiference(double openC, ArrayList arTrans) throws ServerArchipelException {
		// AMOUNT + ? in the case expression uses the old amount, so the new one is compared: an
		// amount of 90 with 100 applied and openC 10 becomes 100 and closes ('N').
		for (Long id : ids(arTrans))
			execute("update ARTRANSACTION set AMOUNT = AMOUNT + ?, ISOPEN_YN = case when AMOUNT + ? <> TOTALAPPLIEDAMOUNT then 'Y' else 'N' end"
					+ " where ARTRANSACTION_ID = ?", params(openC, openC, id));
	}

	/**
	 * Processes the transaction for the bookkeeping: unless it has ledger bookings already, each of its details
	 * (ARTRANSACTIONDETAIL: turnover group, business unit, amount) is booked (ARTRANSLEDGERACCOUNTS) on the ledger account
	 * of its turnover group (TURNOVERGROUP.LEDGERACCOUNT_ID); the transaction is marked processed (PROCESSED_YN) and the
	 * total of its bookings is returned, which BookkeepingSystem compares with the transaction's amount.
	 */
	@Override
	public double processTransaction(ARTransaction artransaction) throws ServerArchipelException {
		long id = artransaction.getID();
		// A transaction that already has bookings is not booked again; it is only marked and
		// summed.
		if (selectLong("select count(*) from ARTRANSLEDGERACCOUNTS where ARTRANSACTION_ID = ?", params(id)) == 0) {
			PreparedStatement stmt = null;
			ResultSet rs = null;
			List<Object[]> details = new ArrayList<Object[]>();
			// Reads all details into memory first, then inserts their bookings.
			try {
				stmt = Transaction.getConnection().prepareStatement("select D.TURNOVERGROUP_ID, D.BUSINESSUNIT_ID, D.AMOUNT, TG.LEDGERACCOUNT_ID"
						+ " from ARTRANSACTIONDETAIL D left outer join TURNOVERGROUP TG on TG.TURNOVERGROUP_ID = D.TURNOVERGROUP_ID"
						+ " where D.ARTRANSACTION_ID = ? order by D.ARTRANSACTIONDETAIL_ID");
				stmt.setLong(1, id);
				rs = stmt.executeQuery();
				while (rs.next())
					details.add(new Object[] { rs.getObject(1), rs.getObject(2), rs.getDouble(3), rs.getObject(4) });
				for (Object[] d : details) {
					// The ledger account is the turnover group's; a detail without a turnover
					// group is booked with a NULL account. Each insert takes its own next ID.
					execute("insert into ARTRANSLEDGERACCOUNTS (ARTRANSLEDGERACCOUNTS_ID, ARTRANSACTION_ID, LEDGERACCOUNT_ID, TURNOVERGROUP_ID,"
							+ " BUSINESSUNIT_ID, AMOUNT, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(8) + ")",
							params(getTableNextID(Transaction.getConnection(), "ARTRANSLEDGERACCOUNTS"), id, d[3], d[0], d[1], d[2], getSysUserID(),
									new Timestamp(System.currentTimeMillis())));
				}
			} catch (SQLException e) {
				ExceptionHandlerServer.handle(e);
			} finally {
				DbUtils.close(rs, stmt);
			}
		}
		// Marked processed whether the bookings were made now or earlier.
		execute("update ARTRANSACTION set PROCESSED_YN = 'Y' where ARTRANSACTION_ID = ?", params(id));
		// 0 when there are no bookings, so a transaction without details returns 0.
		return selectDouble("select sum(AMOUNT) from ARTRANSLEDGERACCOUNTS where ARTRANSACTION_ID = ?", params(id));
	}

	@Override
	public void resetProcessedFlag(ArrayList collectionOfArTranslcations) throws ServerArchipelException {
		// One update for each transaction in the list.
		for (Long id : ids(collectionOfArTranslcations))
			execute("update ARTRANSACTION set PROCESSED_YN = 'N' where ARTRANSACTION_ID = ?", params(id));
	}

	@Override
	public void resetExportedFlag(ArrayList artransactions, boolean includeClosedTransactions) throws ServerArchipelException {
		// The state filter limits the reset: closed transactions keep their status unless
		// includeClosedTransactions is set.
		for (Long id : ids(artransactions))
			execute("update ARTRANSACTION AR set EXPORTSTATUS = 0 where AR.ARTRANSACTION_ID = ?" + stateFilter(false, true, includeClosedTransactions),
					params(id));
	}

	/** Clears the export status of the transactions that the export of that type set. */
	@Override
	public void resetExportedFlagOther(ArrayList artransactions, int exportType) throws ServerArchipelException {
		// Closed transactions are not reset.
		resetExportedFlagOther(artransactions, exportType, false);
	}

	@Override
	public void resetExportedFlagOther(ArrayList artransactions, int exportType, boolean includeClosed) throws ServerArchipelException {
		// Resets only rows whose status still equals exportType.
		for (Long id : ids(artransactions))
			execute("update ARTRANSACTION AR set EXPORTSTATUS = 0 where AR.ARTRANSACTION_ID = ? and AR.EXPORTSTATUS = ?"
					+ stateFilter(false, true, includeClosed), params(id, exportType));
	}

	@Override
	public void closeTransactions(ArrayList transactions, InvoiceHeader invoiceHeader) throws ServerArchipelException {
		// Sets the closed mark and the closing invoice; ISOPEN_YN is unchanged. invoiceHeader must
		// not be null.
		for (Long id : ids(transactions))
			execute("update ARTRANSACTION set CLOSED_YN = 'Y', CLOSINGINVOICEHEADER_ID = ? where ARTRANSACTION_ID = ?",
					params(invoiceHeader.getID(), id));
	}

	// ---- by invoice header

	/**
	 * The transactions of the invoice header (the caller, ExportRevenueInvoices, passes the invoice header's ID),
	 * with the invoice header (its currency, customer and bill-to customer with its payment terms) and the business units loaded in full, as
	 * the revenue export writes them.
	 */
	@Override
	public ArrayList getRevenueInvoices(long customerID) throws ServerArchipelException {
		// The ID is bound as an invoice header ID.
		ArrayList<ARTransaction> l = select("AR.INVOICEHEADER_ID = ?", params(customerID));
		// Transactions that share a header load it again for each transaction.
		for (ARTransaction ar : l) {
			if (ar.getInvoiceHeader() != null) {
				InvoiceHeader ih = ar.getInvoiceHeader();
				pdInvoiceHeader.load(ih);
				if (ih.getCurrency() != null)
					genericLoadInfo(ih.getCurrency());
				if (ih.getCustomer() != null)
					pdCustomer.load(ih.getCustomer());
				if (ih.getBillToCustomer() != null) {
					pdCustomer.load(ih.getBillToCustomer());
					// Payment terms are loaded only when the bill-to customer has billing info
					// that holds them.
					if (ih.getBillToCustomer().getCustomerBillingInfo() != null && ih.getBillToCustomer().getCustomerBillingInfo().getPaymentTerms() != null)
						genericLoadInfo(ih.getBillToCustomer().getCustomerBillingInfo().getPaymentTerms());
				}
			}
			if (ar.getBusinessUnit() != null)
				pdBusinessUnit.loadInfo(ar.getBusinessUnit());
			if (ar.getProcessBusinessUnit() != null)
				pdBusinessUnit.loadInfo(ar.getProcessBusinessUnit());
		}
		return l;
	}

	@Override
	public ArrayList getAllOpenForInvoiceHeader(long invoiceHeaderId, String currencyCode) throws ServerArchipelException {
		// The currency is found by code; open, non-zero, not closed transactions of the header.
		return select("AR.INVOICEHEADER_ID = ? and AR.CURRENCY_ID = (select CU.CURRENCY_ID from CURRENCY CU where CU.CODE = ?)"
				+ stateFilter(true, false, false), params(invoiceHeaderId, currencyCode));
	}

	/** The debit of the invoice (type number 1), -1 when there is none. */
	@Override
	public long getARTransactionIDByInvoiceHeaderId(long invoiceHeaderId) throws ServerArchipelException {
		// The lowest ID when there are several such debits; -1 when there is none.
		return selectLong("select min(AR.ARTRANSACTION_ID) from ARTRANSACTION AR join ARTRANSACTIONTYPE ART"
				+ " on ART.ARTRANSACTIONTYPE_ID = AR.ARTRANSACTIONTYPE_ID where AR.INVOICEHEADER_ID = ? and AR.DEBITCREDIT = 'D'"
				+ " and ART.TYPENUMBER = 1", params(invoiceHeaderId));
	}

	/**
	 * The debit of the invoice. delayType, remittanceCode, fromArTranLedghrAccounts and
	 * invoiceTypes don't narrow it.
	 */
	@Override
	public ARTransaction getInvoiceHeaderFromARTransactionForRemittance(long invoiceHeaderId, int delayType, long remittanceCode,
			boolean fromArTranLedghrAccounts, int invoiceTypes) throws ServerArchipelException {
		long id = getARTransactionIDByInvoiceHeaderId(invoiceHeaderId);
		// No debit (-1) gives null.
		return id > 0 ? getARTransactionByID(id) : null;
	}

	@Override
	public List<ARTransaction> getOpenCreditARTransactionList(long invoiceHeaderId) throws ServerArchipelException {
		// Open, non-zero, not closed credits of the header.
		return select("AR.INVOICEHEADER_ID = ? and AR.DEBITCREDIT = 'C'" + stateFilter(true, false, false), params(invoiceHeaderId));
	}

	@Override
	public double getOpenCreditAmount(long invoiceHeaderId) throws ServerArchipelException {
		// OPEN_AMOUNT brings its own parentheses, so this reads "sum(AR.AMOUNT -
		// AR.TOTALAPPLIEDAMOUNT)". 0 when nothing matches.
		return selectDouble("select sum" + OPEN_AMOUNT + " from ARTRANSACTION AR where AR.INVOICEHEADER_ID = ? and AR.DEBITCREDIT = 'C'"
				+ stateFilter(true, false, false), params(invoiceHeaderId));
	}

	/** The discount (DISCOUNTAMOUNT) of the transactions of the invoice headers. */
	@Override
	public double getDiscountAmount(List<Long> invoiceHeaderIdList) throws ServerArchipelException {
		double sum = 0;
		// One query for each header; headers without transactions add 0.
		for (Long id : invoiceHeaderIdList)
			sum += selectDouble("select sum(DISCOUNTAMOUNT) from ARTRANSACTION where INVOICEHEADER_ID = ?", params(id));
		return sum;
	}

	/** Sets the amount of the invoice's credits. */
	@Override
	public void updateARTransactionTotalAmountForInvoiceHeader(long invoiceHeaderId, double creditTransactionTotalAmount)
			throws ServerArchipelException {
		// Every credit of the header gets the same amount; each one's open mark is worked out
		// against its own applied amount.
		execute("update ARTRANSACTION set AMOUNT = ?, ISOPEN_YN = case when ? <> TOTALAPPLIEDAMOUNT then 'Y' else 'N' end"
				+ " where INVOICEHEADER_ID = ? and DEBITCREDIT = 'C'",
				params(creditTransactionTotalAmount, creditTransactionTotalAmount, invoiceHeaderId));
	}

	@Override
	public Map<ProcessCreditCardTransactionElectronicPayment.Amount, Double> getOpenDebitAmountPerInvoice(long invoiceHeaderId)
			throws ServerArchipelException {
		// Only the CHARGE key is filled, with the single value of the shared open-amount query for
		// one header (0 when it is NULL).
		Map<ProcessCreditCardTransactionElectronicPayment.Amount, Double> m = new EnumMap<ProcessCreditCardTransactionElectronicPayment.Amount, Double>(
				ProcessCreditCardTransactionElectronicPayment.Amount.class);
		m.put(ProcessCreditCardTransactionElectronicPayment.Amount.CHARGE,
				selectDouble(getColumnsForOpenAmountForStatement() + getFromAndWhereForOpenAmount("?"), params(invoiceHeaderId)));
		return m;
	}

	@Override
	public Map<ProcessCreditCardTransactionElectronicPayment.Amount, Double> getOpenDebitAmountPerStatement(long statementId)
			throws ServerArchipelException {
		Map<ProcessCreditCardTransactionElectronicPayment.Amount, Double> m = new EnumMap<ProcessCreditCardTransactionElectronicPayment.Amount, Double>(
				ProcessCreditCardTransactionElectronicPayment.Amount.class);
		// The same, with the statement form of the shared open-amount query.
		m.put(ProcessCreditCardTransactionElectronicPayment.Amount.CHARGE,
				selectDouble(getSQLForOpenAmountForStatement("?"), params(statementId)));
		return m;
	}

	@Override
	public List<ARTransaction> getOpenDebitsToPay(long invoiceHeaderId, boolean statement) throws ServerArchipelException {
		// Either form of the shared from-and-where clause must expose the debits as DEBIT_AR; its
		// one placeholder takes the header ID.
		String from = statement ? getFromAndWhereForOpenAmountForStatement("?") : getFromAndWhereForOpenAmount("?");
		return select("AR.ARTRANSACTION_ID in (select DEBIT_AR.ARTRANSACTION_ID " + from + ")", params(invoiceHeaderId),
				" order by AR.ARTRANSACTIONDATE, AR.ARTRANSACTION_ID");
	}

	/** The open invoices among the headers whose open debit amount reaches minimAmoutToShow. */
	@Override
	public List<OpenInvoiceDTO> getOpenedInvoices(List<Long> inventoryHeaderList, double minimAmoutToShow) throws ServerArchipelException {
		// One open-amount query for each header, in list order.
		List<OpenInvoiceDTO> l = new ArrayList<OpenInvoiceDTO>();
		for (Long ihId : inventoryHeaderList) {
			// CHARGE is always present, since getOpenDebitAmountPerInvoice puts it.
			double open = getOpenDebitAmountPerInvoice(ihId).get(ProcessCreditCardTransactionElectronicPayment.Amount.CHARGE);
			// A zero open amount is always left out; with minimAmoutToShow 5, an open 3 is left
			// out and an open 7 is kept.
			if (open != 0 && open >= minimAmoutToShow) {
				OpenInvoiceDTO dto = new OpenInvoiceDTO();
				dto.setInvoiceHeaderID(ihId);
				dto.setOpenAmount(open);
				l.add(dto);
			}
		}
		return l;
	}

	/**
	 * The transactions of the child invoices of the consolidated invoice: the caller (BookkeepingSystem) passes the
	 * consolidated invoice's own transaction, the parent of its children's.
	 */
	@Override
	public ArrayList getARTransactionsforChildInvoiceOfConsolidatedInvoice(long invoiceHeaderId) throws ServerArchipelException {
		// The ID is bound as the parent transaction and excluded itself, in case the parent is its
		// own parent.
		return select("AR.PARENTARTRANSACTION_ID = ? and AR.ARTRANSACTION_ID <> ?", params(invoiceHeaderId, invoiceHeaderId));
	}

	/**
	 * The children of the (consolidated) transaction with that export status (BookkeepingSystem: 0 not yet
	 * exported); all of them with a negative exportType.
	 */
	@Override
	public ArrayList getAllChildTransactions(long artransactionID, int exportType) throws ServerArchipelException {
		// A negative export type drops the status filter.
		if (exportType < 0)
			return select("AR.PARENTARTRANSACTION_ID = ? and AR.ARTRANSACTION_ID <> ?", params(artransactionID, artransactionID));
		return select("AR.PARENTARTRANSACTION_ID = ? and AR.ARTRANSACTION_ID <> ? and AR.EXPORTSTATUS = ?",
				params(artransactionID, artransactionID, exportType));
	}

	@Override
	public ArrayList getAllForCreditCardTransaction(long creditCardTransactionID, String currencyCode) throws ServerArchipelException {
		// Transactions of the credit card transaction in the currency with the code, in any state.
		return select("AR.CREDITCARDTRANSACTION_ID = ? and AR.CURRENCY_ID = (select CU.CURRENCY_ID from CURRENCY CU where CU.CODE = ?)",
				params(creditCardTransactionID, currencyCode));
	}

	@Override
	public List<ARTransaction> findPaymentsForStatement(long statementID) throws ServerArchipelException {
		// Statement lines name their statement by INVOICEHEADER_ID; only the credits among their
		// transactions are returned.
		return select("AR.DEBITCREDIT = 'C' and AR.ARTRANSACTION_ID in (select SL.ARTRANSACTION_ID from STATEMENTLINE SL"
				+ " where SL.INVOICEHEADER_ID = ?)", params(statementID));
	}

	/**
	 * For each statement that shows a transaction of the invoice: when nothing of the statement is
	 * open any more, the statement's own debit is closed (not open).
	 */
	@Override
	public void checkStatementForApply(InvoiceHeader invHeader) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		// All statement IDs are collected and the result set closed before any update runs.
		List<Long> statements = new ArrayList<Long>();
		try {
			stmt = Transaction.getConnection().prepareStatement("select distinct SL.INVOICEHEADER_ID from STATEMENTLINE SL"
					+ " join ARTRANSACTION AR on AR.ARTRANSACTION_ID = SL.ARTRANSACTION_ID where AR.INVOICEHEADER_ID = ?");
			stmt.setLong(1, invHeader.getID());
			rs = stmt.executeQuery();
			while (rs.next())
				statements.add(rs.getLong(1));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		for (Long statementId : statements) {
			// Only an open amount of exactly 0 closes the statement's debits.
			if (selectDouble(getSQLForOpenAmountForStatement("?"), params(statementId)) == 0)
				execute("update ARTRANSACTION set ISOPEN_YN = 'N' where INVOICEHEADER_ID = ? and DEBITCREDIT = 'D'", params(statementId));
		}
	}

	/**
	 * An ID of another transaction of the customer in the currency on the invoice header, -1 when
	 * there is none.
	 */
	@Override
	public long verifyIfAnyOtherTransactionExist(long customerId, long transactionId, String currencyCode, long invoiceHeaderId)
			throws ServerArchipelException {
		// The lowest matching ID, so the result is repeatable.
		return selectLong("select min(AR.ARTRANSACTION_ID) from ARTRANSACTION AR join CURRENCY CU on CU.CURRENCY_ID = AR.CURRENCY_ID"
				+ " where AR.BILLTOCUSTOMER_LINK_ID = ? and AR.ARTRANSACTION_ID <> ? and CU.CODE = ? and AR.INVOICEHEADER_ID = ?",
				params(customerId, transactionId, currencyCode, invoiceHeaderId));
	}

	/**
	 * An ID of a transaction of the customer on the invoice header, of that date, currency and side
	 * (arTransType, "D"/"C"), -1 when there is none. invoiceLineId and billingProfile
	 * don't narrow it.
	 */
	@Override
	public long verifyIfAnyOtherTransactionExist(long invoiceLineId, Date sqlAppliedDate, long customerId, long invoiceHeaderID,
			long billingProfile, String currencyCode, String arTransType) throws ServerArchipelException {
		// Any state counts; the lowest matching ID is returned.
		return selectLong("select min(AR.ARTRANSACTION_ID) from ARTRANSACTION AR join CURRENCY CU on CU.CURRENCY_ID = AR.CURRENCY_ID"
				+ " where AR.BILLTOCUSTOMER_LINK_ID = ? and AR.INVOICEHEADER_ID = ? and AR.ARTRANSACTIONDATE = ? and CU.CODE = ?"
				+ " and AR.DEBITCREDIT = ?", params(customerId, invoiceHeaderID, sqlAppliedDate, currencyCode, arTransType));
	}

	/** The highest invoice number of the given debits. */
	@Override
	public long getMaxInvNumberForDebitsInApplyCash(List<Long> debitARTrans) throws ServerArchipelException {
		// -1 when the list is empty or none of the debits is found; one query for each debit.
		long max = -1;
		for (Long id : debitARTrans)
			max = Math.max(max, selectLong("select INVOICENUMBER from ARTRANSACTION where ARTRANSACTION_ID = ?", params(id)));
		return max;
	}

	/**
	 * The credit card portal's transaction (InterfaceBOSCreditCardPortal), which passes, in
	 * this order: the business unit, the debtor (bill-to customer), the date, the side ("C"), the transaction type and
	 * the remittance identification; the last flag (the payment was already paid) doesn't narrow it. Null when there
	 * is none.
	 */
	@Override
	public ARTransaction getArTransactionForCreditCardPortal(long invoiceHeaderId, long artransactionTypeId, Date createDate,
			String attachedType, long customerId, String comment, boolean isCashInFull) throws ServerArchipelException {
		// The values are bound in the where clause's order, not by their names.
		ArrayList<ARTransaction> l = select("AR.BUSINESSUNIT_ID = ? and AR.BILLTOCUSTOMER_LINK_ID = ? and AR.ARTRANSACTIONDATE = ?"
				+ " and AR.DEBITCREDIT = ? and AR.ARTRANSACTIONTYPE_ID = ? and AR.REMITIDENTIFICATION = ?",
				params(invoiceHeaderId, artransactionTypeId, createDate, attachedType, customerId, comment));
		// The first by date and ID; null when there is none.
		return l.isEmpty() ? null : l.get(0);
	}

	/**
	 * The customer's payment on the invoice header with the payment method as payment type. amtType
	 * doesn't narrow it.
	 */
	@Override
	public ARTransaction getPaymentARTransactionfromRouteTransaction(int amtType, long invoiceHeaderID, long customerID,
			long paymentMethodID) throws ServerArchipelException {
		// The payment method's ID is compared with PAYMENTTYPE.
		ArrayList<ARTransaction> l = select("AR.INVOICEHEADER_ID = ? and AR.BILLTOCUSTOMER_LINK_ID = ? and AR.DEBITCREDIT = 'C'"
				+ " and AR.PAYMENTTYPE = ?", params(invoiceHeaderID, customerID, paymentMethodID));
		return l.isEmpty() ? null : l.get(0);
	}

	/**
	 * The credits of the customer (customerID_EC) on the invoice date with the key as remittance
	 * identification, other than the given payment. posDetailID is not read.
	 */
	@Override
	public ArrayList getCreditTransactionsForPosImport(Date invoiceDate, long posDetailID, String key, long customerID_EC,
			long arTransactionID_Payment) throws ServerArchipelException {
		// Credits in any state; the payment itself is left out.
		return select("AR.DEBITCREDIT = 'C' and AR.ARTRANSACTIONDATE = ? and AR.REMITIDENTIFICATION = ?"
				+ " and AR.BILLTOCUSTOMER_LINK_ID = ? and AR.ARTRANSACTION_ID <> ?",
				params(invoiceDate, key, customerID_EC, arTransactionID_Payment));
	}

	/**
	 * The debits of the customer on the invoice header other than the deposit; debitSystemID, when
	 * positive, picks that one debit.
	 */
	@Override
	public ArrayList getDebitTransactionsForPosImport(long debitSystemID, long customerID, long invoiceHeaderId,
			long arTransactionID_Deposit) throws ServerArchipelException {
		// The placeholders and the values both depend on debitSystemID > 0, so their counts always
		// match.
		return select("AR.DEBITCREDIT = 'D' and AR.BILLTOCUSTOMER_LINK_ID = ? and AR.INVOICEHEADER_ID = ? and AR.ARTRANSACTION_ID <> ?"
				+ (debitSystemID > 0 ? " and AR.ARTRANSACTION_ID = ?" : ""),
				debitSystemID > 0 ? params(customerID, invoiceHeaderId, arTransactionID_Deposit, debitSystemID)
						: params(customerID, invoiceHeaderId, arTransactionID_Deposit));
	}

	@Override
	public Customer updateForTransferBillTo(List<Long> arTransactionIds, long billToTo, List<Long> invoiceHeaderIds)
			throws ServerArchipelException {
		// Moves each transaction, then each invoice header, to the new bill-to customer, one
		// update each.
		for (Long id : arTransactionIds)
			execute("update ARTRANSACTION set BILLTOCUSTOMER_LINK_ID = ? where ARTRANSACTION_ID = ?", params(billToTo, id));
		for (Long id : invoiceHeaderIds)
			execute("update INVOICEHEADER set BILLTOCUSTOMER_LINK_ID = ? where INVOICEHEADER_ID = ?", params(billToTo, id));
		// Returns a customer that carries only the ID.
		return new Customer(billToTo);
	}

	// ---- selection criteria

	/**
	 * The columns of the properties that callers select on; "open" and "remit_null" (compared with the value
	 * "null") select the open transactions and those without a remit batch.
	 */
	@Override
	public String getDBColumnByProperty(String property) {
		switch (property) {
		case "open":
			// Gives the text 'null' for open transactions and SQL NULL otherwise, so a criterion
			// equal to "null" matches only open ones.
			return "case when AR.ISOPEN_YN = 'Y' then 'null' end";
		case "remit_null":
			return "case when AR.REMITBATCH_ID is null then 'null' end";
		case "BusinessUnit":
			return "AR.BUSINESSUNIT_ID";
		case "BillToCustomerLinK":
			return "AR.BILLTOCUSTOMER_LINK_ID";
		case "DelToCustomerLink":
			return "AR.DELTOCUSTOMER_LINK_ID";
		case "ArtransactionDate":
			return "AR.ARTRANSACTIONDATE";
		case "DebitCredit":
			return "AR.DEBITCREDIT";
		case "ARTransactionType":
			return "AR.ARTRANSACTIONTYPE_ID";
		case "InvoiceNumber":
			return "AR.INVOICENUMBER";
		case "InvoiceHeader":
			return "AR.INVOICEHEADER_ID";
		default:
			// Other properties are left to the base class's mapping.
			return super.getDBColumnByProperty(property);
		}
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		// Every transaction that the criteria select, in any state.
		return select(sc, null, null, null);
	}

	@Override
	public ArrayList getSimpleCollection(SelectionCriteria sc, long customerID) throws ServerArchipelException {
		// The criteria, limited to the bill-to customer.
		return select(sc, " and AR.BILLTOCUSTOMER_LINK_ID = ?", params(customerID), null);
	}

	@Override
	public ArrayList getArTransCollection(SelectionCriteria sc, boolean includeClosed) throws ServerArchipelException {
		// Zero amounts are kept; closed ones only with includeClosed.
		return select(sc, stateFilter(false, true, includeClosed), null, null);
	}

	@Override
	public ArrayList getARTransSimpleCollection(SelectionCriteria sc) throws ServerArchipelException {
		return select(sc, null, null, null);
	}

	@Override
	public ArrayList getARTransForAragingControl(SelectionCriteria sc) throws ServerArchipelException {
		// Open, non-zero, not closed transactions that the criteria select.
		return select(sc, stateFilter(true, false, false), null, null);
	}

	@Override
	public List<ARTransaction> getARTransForAragingControlForWebRCI(SelectionCriteria sc) throws ServerArchipelException {
		// The same filter as getARTransForAragingControl.
		return select(sc, stateFilter(true, false, false), null, null);
	}

	@Override
	public ArrayList getARTransactionsForOpenChargesInApplyCash(SelectionCriteria sc) throws ServerArchipelException {
		// Only debits, and only open, non-zero, not closed ones.
		return select(sc, " and AR.DEBITCREDIT = 'D'" + stateFilter(true, false, false), null, null);
	}

	/**
	 * Sorted by business unit. openOnly keeps the open transactions, openAmountsOnly those with an
	 * amount left; taxHelper is not read.
	 */
	@Override
	public ArrayList getArTransBuCollection(SelectionCriteria sc, boolean openOnly, ITableRowHelper taxHelper,
			boolean openAmountsOnly, boolean includeClosed) throws ServerArchipelException {
		// The open amount test is "<> 0", so negative open amounts are kept.
		return select(sc, stateFilter(openOnly, true, includeClosed) + (openAmountsOnly ? " and " + OPEN_AMOUNT + " <> 0" : ""), null,
				" order by AR.BUSINESSUNIT_ID, AR.ARTRANSACTIONDATE, AR.ARTRANSACTION_ID");
	}

	/** b includes the closed transactions; transactionHelper is not read. */
	@Override
	public ArrayList getARTransactionsForCustomerFinancialDetails(SelectionCriteria sc, ITableRowHelper transactionHelper, boolean b)
			throws ServerArchipelException {
		// Zero amounts are kept; open or not does not matter.
		return select(sc, stateFilter(false, true, b), null, null);
	}

	@Override
	public boolean existsARTransactions(SelectionCriteria sc) throws ServerArchipelException {
		// Loads every matching row just to test whether there is one.
		return !select(sc, null, null, null).isEmpty();
	}

	@Override
	public boolean existsARTransactions(SelectionCriteria sc, ARTransaction artr) throws ServerArchipelException {
		// The given transaction itself does not count, so it cannot match itself.
		return !select(sc, " and AR.ARTRANSACTION_ID <> ?", params(artr.getID()), null).isEmpty();
	}

	/** The amounts (Double) of the selected transactions. */
	@Override
	public ArrayList getOnlyTotalAmountColumn(SelectionCriteria sc) throws ServerArchipelException {
		// One Double for each selected row, in the default order.
		ArrayList<Double> l = new ArrayList<Double>();
		for (ARTransaction ar : select(sc, null, null, null))
			l.add(ar.getAmount());
		return l;
	}

	// ---- cash applications

	private static final String CA_SELECT = "select CA.CASHAPPLICATION_ID, CA.DEBITARTRANSACTION_ID, CA.CREDITARTRANSACTION_ID, CA.AMOUNT,"
			+ " CA.APPLYDATE, CA.APPLYTIMESTAMP, CA.APPLYSYSTEMUSER_ID, CA.ORIGIN from CASHAPPLICATION CA ";

	/**
	 * Reads only applications that are not unapplied; the caller's condition is put in parentheses
	 * so an "or" in it stays inside. The two transactions are given as bare IDs.
	 */
	private List<CashApplication> selectCashApplications(String where, List<Object> params) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<CashApplication> l = new ArrayList<CashApplication>();
		try {
			stmt = Transaction.getConnection().prepareStatement(CA_SELECT + "where coalesce(CA.UNAPPLIED_YN, 'N') = 'N' and (" + where
					+ ") order by CA.CASHAPPLICATION_ID");
			bind(stmt, 1, params);
			rs = stmt.executeQuery();
			while (rs.next()) {
				CashApplication ca = new CashApplication(rs.getLong(1));
				ca.setDebitARTransaction(new ARTransaction(rs.getLong(2)));
				ca.setCreditARTransaction(new ARTransaction(rs.getLong(3)));
				ca.setAmount(rs.getDouble(4));
				ca.setApplyDate(rs.getDate(5));
				ca.setApplyTimestamp(rs.getTimestamp(6));
				ca.setApplySystemUserID(rs.getLong(7));
				// ORIGIN is read as a byte.
				ca.setOrigin(rs.getByte(8));
				l.add(ca);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return l;
	}

	/**
	 * The customer's open debits in the currency up to the date, each as a proposed application of
	 * the credit with the debit's open amount (not stored).
	 */
	@Override
	public List<CashApplication> getDebitsForCredit(long creditId, long customerId, String currencyCode, Date date)
			throws ServerArchipelException {
		// -1 means any transaction type.
		return getDebitsForCredit(creditId, customerId, currencyCode, date, -1);
	}

	@Override
	public List<CashApplication> getDebitsForCredit(long creditId, long customerId, String currencyCode, Date date,
			long arTransactionTypeId) throws ServerArchipelException {
		// The customer's open, non-zero, not closed debits in the currency, up to the date when
		// one is given.
		StringBuilder w = new StringBuilder("AR.BILLTOCUSTOMER_LINK_ID = ? and AR.DEBITCREDIT = 'D'"
				+ " and AR.CURRENCY_ID = (select CU.CURRENCY_ID from CURRENCY CU where CU.CODE = ?)");
		List<Object> p = params(customerId, currencyCode);
		if (date != null) {
			w.append(" and AR.ARTRANSACTIONDATE <= ?");
			p.add(date);
		}
		if (arTransactionTypeId > 0) {
			w.append(" and AR.ARTRANSACTIONTYPE_ID = ?");
			p.add(arTransactionTypeId);
		}
		w.append(stateFilter(true, false, false));
		List<CashApplication> l = new ArrayList<CashApplication>();
		for (ARTransaction debit : select(w.toString(), p)) {
			// The proposal has no ID and no date.
			CashApplication ca = new CashApplication();
			ca.setDebitARTransaction(debit);
			ca.setCreditARTransaction(new ARTransaction(creditId));
			// A debit of 100 with 40 applied is proposed at 60.
			ca.setAmount(debit.getAmount() - debit.getTotalAppliedAmount());
			l.add(ca);
		}
		return l;
	}

	@Override
	public List<CashApplication> getCreditsForDebit(long debitId) throws ServerArchipelException {
		// All active applications to the debit, from any customer's credits.
		return selectCashApplications("CA.DEBITARTRANSACTION_ID = ?", params(debitId));
	}

	@Override
	public List<CashApplication> getCreditsForDebit(long debitId, long customerId) throws ServerArchipelException {
		// Only credits of the bill-to customer count.
		return selectCashApplications("CA.DEBITARTRANSACTION_ID = ? and CA.CREDITARTRANSACTION_ID in (select C.ARTRANSACTION_ID"
				+ " from ARTRANSACTION C where C.BILLTOCUSTOMER_LINK_ID = ?)", params(debitId, customerId));
	}

	@Override
	public ArrayList getAppliedDebits(long creditId, long customerId) throws ServerArchipelException {
		// Reads the application rows without the unapplied filter, so debits of unapplied
		// applications are returned too.
		return select("AR.BILLTOCUSTOMER_LINK_ID = ? and AR.ARTRANSACTION_ID in (select CA.DEBITARTRANSACTION_ID from CASHAPPLICATION CA"
				+ " where CA.CREDITARTRANSACTION_ID = ?)", params(customerId, creditId));
	}

	/** The credits applied to the debit. */
	@Override
	public ArrayList getPaymentForUnapply(long systemID) throws ServerArchipelException {
		// Like getAppliedDebits, this reads the application rows without the unapplied filter.
		return select("AR.ARTRANSACTION_ID in (select CA.CREDITARTRANSACTION_ID from CASHAPPLICATION CA where CA.DEBITARTRANSACTION_ID = ?)",
				params(systemID));
	}

	/**
	 * The amount is bound twice because the case expression sees the old TOTALAPPLIEDAMOUNT: an
	 * amount of 100 with 60 applied plus 40 becomes 100 and 'N'. A negative amount takes it back
	 * and reopens the transaction.
	 */
	private void addApplied(long arTransactionId, double amount) throws ServerArchipelException {
		execute("update ARTRANSACTION set TOTALAPPLIEDAMOUNT = TOTALAPPLIEDAMOUNT + ?,"
				+ " ISOPEN_YN = case when AMOUNT <> TOTALAPPLIEDAMOUNT + ? then 'Y' else 'N' end where ARTRANSACTION_ID = ?",
				params(amount, amount, arTransactionId));
	}

	@Override
	public void updateAfterCreateCashApplication(ARTransaction aRTransaction, CashApplication ca) throws ServerArchipelException {
		// Adds the new application's amount to this one transaction.
		addApplied(aRTransaction.getID(), ca.getAmount());
	}

	@Override
	public void updateAfterDeleteCashApplication(ARTransaction arTransaction, CashApplication ca) throws ServerArchipelException {
		// Takes the deleted application's amount back off.
		addApplied(arTransaction.getID(), -ca.getAmount());
	}

	@Override
	public void updateAfterStoreCashApplication(ARTransaction arTransaction, CashApplication ca, CashApplication oldCA)
			throws ServerArchipelException {
		// Applies only the change: from 50 to 30 adds -20.
		addApplied(arTransaction.getID(), ca.getAmount() - oldCA.getAmount());
	}

	/** Marks the application unapplied (now, by the session's user) and takes its amount off both transactions. */
	private void removeApplication(CashApplication ca) throws ServerArchipelException {
		// The row is kept and marked, with the date, time and user of the unapply.
		execute("update CASHAPPLICATION set UNAPPLIED_YN = 'Y', UNAPPLYDATE = ?, UNAPPLYTIMESTAMP = ?, UNAPPLYSYSTEMUSER_ID = ?"
				+ " where CASHAPPLICATION_ID = ?", params(new Date(System.currentTimeMillis()), new Timestamp(System.currentTimeMillis()),
						getSysUserID(), ca.getID()));
		// Both sides lose the amount, so both can reopen.
		addApplied(ca.getDebitARTransaction().getID(), -ca.getAmount());
		addApplied(ca.getCreditARTransaction().getID(), -ca.getAmount());
	}

	/**
	 * Removes the payment's applications to the debits that the map holds as keys (debit
	 * transaction IDs); all of them when the map is null.
	 */
	@Override
	public void unapplyPayment(long paymentId, HashMap applications) throws ServerArchipelException {
		// Keys are compared as Long, since the debit ID is boxed from a long; keys of another type
		// never match.
		for (CashApplication ca : selectCashApplications("CA.CREDITARTRANSACTION_ID = ?", params(paymentId))) {
			if (applications == null || applications.containsKey(ca.getDebitARTransaction().getID()))
				removeApplication(ca);
		}
	}

	/**
	 * Removes the applications of the credit to the debit (arTransID) and, with the map, to the
	 * debits that it holds as keys; invoiceHeader_ID, when positive, limits them to that invoice's
	 * debits.
	 */
	@Override
	public void unapplySelectedPayment(long arTransID, long creditID, HashMap mappingAmounts, long invoiceHeader_ID)
			throws ServerArchipelException {
		for (CashApplication ca : selectCashApplications("CA.CREDITARTRANSACTION_ID = ?", params(creditID))) {
			long debitId = ca.getDebitARTransaction().getID();
			// Kept only when the debit is arTransID or a key of the map; without a map, only
			// arTransID.
			if (debitId != arTransID && (mappingAmounts == null || !mappingAmounts.containsKey(debitId)))
				continue;
			// One extra query for each kept application, to read its debit's header.
			if (invoiceHeader_ID > 0 && selectLong("select INVOICEHEADER_ID from ARTRANSACTION where ARTRANSACTION_ID = ?",
					params(debitId)) != invoiceHeader_ID)
				continue;
			removeApplication(ca);
		}
	}

	@Override
	public boolean isPaymentReversed(long paymentId) throws ServerArchipelException {
		return selectLong("select count(*) from ARTRANSACTION where ORIGINALARTRANSACTION_ID = ? and ORIGIN = ?",
				params(paymentId, ORIGIN_REVERSAL)) > 0;
	}

	/**
	 * Unapplies the payment; with reverseCash the reversal debit (on the date, with the reason as
	 * remark) is created and applied to the payment, so that both are settled.
	 * removeTransactionWrittenOff also removes the write-offs that refer to the payment.
	 */
	private void reverse(long paymentId, ARTransaction reversal, Date date, boolean reverseCash, String reason,
			boolean removeTransactionWrittenOff) throws ServerArchipelException {
		// Nothing happens for an unknown payment.
		ARTransaction payment = getARTransactionByID(paymentId);
		if (payment == null)
			return;
		// Taking off every application first brings the payment's applied amount to 0, so applying
		// the full reversal below settles it: a credit of 100 with 70 applied goes to 0, then to
		// 100 with the reversal.
		unapplyPayment(paymentId, null);
		if (removeTransactionWrittenOff) {
			for (ARTransaction wo : select("AR.ORIGINALARTRANSACTION_ID = ? and AR.ORIGIN = ?", params(paymentId, ORIGIN_WRITE_OFF))) {
				for (CashApplication ca : selectCashApplications("CA.DEBITARTRANSACTION_ID = ? or CA.CREDITARTRANSACTION_ID = ?",
						params(wo.getID(), wo.getID())))
					removeApplication(ca);
				// Each write-off's applications are taken off before the row is removed.
				remove(wo.getID());
			}
		}
		if (!reverseCash)
			return;
		// A reversal passed by the caller is filled in and created; its other fields, such as a
		// remark when reason is null, are kept.
		ARTransaction r = reversal != null ? reversal : new ARTransaction();
		r.setBusinessUnit(payment.getBusinessUnit());
		r.setProcessBusinessUnit(payment.getProcessBusinessUnit());
		r.setBillToCustomerLinK(payment.getBillToCustomerLinK());
		r.setDelToCustomerLink(payment.getDelToCustomerLink());
		r.setCurrency(payment.getCurrency());
		r.setPlantCountryCurrency(payment.getPlantCountryCurrency());
		r.setARTransactionType(payment.getARTransactionType());
		r.setInvoiceHeader(payment.getInvoiceHeader());
		r.setInvoiceNumber(payment.getInvoiceNumber());
		r.setPaymenttype(payment.getPaymenttype());
		r.setArtransactionDate(date != null ? date : new Date(System.currentTimeMillis()));
		// The opposite side of the payment.
		r.setDebitCredit("C".equals(payment.getDebitCredit()) ? "D" : "C");
		r.setAmount(payment.getAmount());
		r.setTotalAppliedAmount(0);
		r.setIsOpen_YN(true);
		r.setOriginalArtransaction(paymentId);
		r.setOrigin(ORIGIN_REVERSAL);
		if (reason != null)
			r.setRemark(reason);
		// create sets the reversal's new ID and runs the after-create hook, which writes its
		// details.
		create(r);
		// The application is inserted here directly, so both applied amounts are updated
		// explicitly below.
		CashApplication ca = new CashApplication();
		boolean paymentIsCredit = "C".equals(payment.getDebitCredit());
		ca.setDebitARTransaction(paymentIsCredit ? r : payment);
		ca.setCreditARTransaction(paymentIsCredit ? payment : r);
		ca.setAmount(payment.getAmount());
		ca.setApplyDate(r.getArtransactionDate());
		ca.setApplyTimestamp(new Timestamp(System.currentTimeMillis()));
		// Ten values; the apply user and the row user both come from the reversal object, and
		// ORIGIN is 0.
		execute("insert into CASHAPPLICATION (CASHAPPLICATION_ID, DEBITARTRANSACTION_ID, CREDITARTRANSACTION_ID, AMOUNT, APPLYDATE,"
				+ " APPLYTIMESTAMP, APPLYSYSTEMUSER_ID, ORIGIN, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(10) + ")",
				params(nextCashApplicationID(), ca.getDebitARTransaction().getID(), ca.getCreditARTransaction().getID(), ca.getAmount(),
						ca.getApplyDate(), ca.getApplyTimestamp(), r.getSystemUserID(), 0, r.getSystemUserID(), ca.getApplyTimestamp()));
		// Payment and reversal each get the full amount applied, which closes both.
		addApplied(payment.getID(), ca.getAmount());
		addApplied(r.getID(), ca.getAmount());
	}

	private long nextCashApplicationID() throws ServerArchipelException {
		try {
			return getTableNextID(Transaction.getConnection(), "CASHAPPLICATION");
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		}
		// -1 only when the handler returns after the error.
		return -1;
	}

	/** customerId is the payment's customer: a payment of another customer is left alone. */
	@Override
	public void reversePayment(long paymentId, long customerId, boolean reverseCash, String reason) throws ServerArchipelException {
		// A missing payment gives -1 as its customer.
		if (getARTransBillToCustID(paymentId) == customerId)
			reverse(paymentId, null, null, reverseCash, reason, false);
	}

	/** ar is the reversal to create, on the date. */
	@Override
	public void reversePayment(long paymentId, ARTransaction ar, Date date) throws ServerArchipelException {
		// The cash is always reversed, with the reversal's own remark as the reason.
		reverse(paymentId, ar, date, true, ar.getRemark(), false);
	}

	/** ar is the reversal to create for the existing payment existingAR, on the receipt date. */
	@Override
	public void reversePayment(ARTransaction ar, ARTransaction existingAR, Date receiptDate, boolean reverseCash, String reason,
			boolean removeTransactionWrittenOff) throws ServerArchipelException {
		// The existing transaction is the one reversed.
		reverse(existingAR.getID(), ar, receiptDate, reverseCash, reason, removeTransactionWrittenOff);
	}

	// ---- cash delays

	@Override
	public double getSumOfCashDelays(long invoiceHeaderIdForAppliedCashDelay, long customerId, long arTransactionTypeId)
			throws ServerArchipelException {
		// Adds the raw amounts of the type on the invoice, both sides and every state; 0 when
		// none.
		return selectDouble("select sum(AMOUNT) from ARTRANSACTION where INVOICEHEADER_ID = ? and BILLTOCUSTOMER_LINK_ID = ?"
				+ " and ARTRANSACTIONTYPE_ID = ?", params(invoiceHeaderIdForAppliedCashDelay, customerId, arTransactionTypeId));
	}

	/**
	 * Adds the open cash delays (the type's open debits of the customer on the invoice) to the list;
	 * true when the placed payment covers their open amount.
	 */
	@Override
	public boolean canCloseCashDelaysTransactions(long customerId, long arTransactionTypeId, double placedPaymentAmount,
			long invoiceHeadId, List<ARTransaction> listARTransaction) throws ServerArchipelException {
		double open = 0;
		for (ARTransaction ar : select("AR.BILLTOCUSTOMER_LINK_ID = ? and AR.ARTRANSACTIONTYPE_ID = ? and AR.INVOICEHEADER_ID = ?"
				+ " and AR.DEBITCREDIT = 'D'" + stateFilter(true, false, false), params(customerId, arTransactionTypeId, invoiceHeadId))) {
			// The list is appended to and never cleared.
			open += ar.getAmount() - ar.getTotalAppliedAmount();
			listARTransaction.add(ar);
		}
		// The emptiness test looks at the whole list, entries from the caller included; open
		// amounts of 80 with a payment of 100 give true.
		return !listARTransaction.isEmpty() && placedPaymentAmount >= open;
	}

	// ---- ledger accounts and taxes

	/** Whether the ledger account is of the VAT type (LEDGERACCNTTYPE code "VAT"). */
	@Override
	public boolean isVATLineFIBU(long arTransactionID) throws ServerArchipelException {
		// The ID is bound as a LEDGERACCOUNT_ID, which is how getTaxInfo calls it.
		return selectLong("select count(*) from LEDGERACCOUNT LA join LEDGERACCNTTYPE LT on LT.LEDGERACCNTTYPE_ID = LA.LEDGERACCNTTYPE_ID"
				+ " where LA.LEDGERACCOUNT_ID = ? and LT.CODE = 'VAT'", params(arTransactionID)) > 0;
	}

	/**
	 * Each row becomes an Object[] of Long ID, String code and Double rate.
	 */
	private ArrayList taxInfo(String sql, List<Object> params) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList l = new ArrayList();
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			bind(stmt, 1, params);
			rs = stmt.executeQuery();
			while (rs.next())
				l.add(new Object[] { rs.getLong(1), rs.getString(2), rs.getDouble(3) });
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return l;
	}

	private static final String TAX_COLUMNS = "select TG.TAXGROUP_ID, TG.CODE, TG.TAXRATE from TAXGROUP TG ";

	/** The tax group (ID, code, rate as Object[]) of the booking's turnover group. */
	@Override
	public ArrayList getTaxInfoViaTurnoverGroup(ARTransLedgerAccounts arTransactionLedgerAccountsbject) throws ServerArchipelException {
		// Through the booking's turnover group to its tax group.
		return taxInfo(TAX_COLUMNS + "join TURNOVERGROUP TO1 on TO1.TAXGROUP_ID = TG.TAXGROUP_ID join ARTRANSLEDGERACCOUNTS ATLA"
				+ " on ATLA.TURNOVERGROUP_ID = TO1.TURNOVERGROUP_ID where ATLA.ARTRANSLEDGERACCOUNTS_ID = ?",
				params(arTransactionLedgerAccountsbject.getID()));
	}

	/** The tax group (ID, code, rate as Object[]) of the booking's ledger account. */
	@Override
	public ArrayList getTaxInfoLedgerAccount(ARTransLedgerAccounts arTransactionLedgerAccountsbject) throws ServerArchipelException {
		// Through the booking's ledger account to its tax group.
		return taxInfo(TAX_COLUMNS + "join LEDGERACCOUNT LA on LA.TAXGROUP_ID = TG.TAXGROUP_ID join ARTRANSLEDGERACCOUNTS ATLA"
				+ " on ATLA.LEDGERACCOUNT_ID = LA.LEDGERACCOUNT_ID where ATLA.ARTRANSLEDGERACCOUNTS_ID = ?",
				params(arTransactionLedgerAccountsbject.getID()));
	}

	/**
	 * The tax of the ledger account for the transaction, as the bookkeeping export reads it: index 0 the export code
	 * of the account's tax group (String), 1 its rate on the transaction's date (Double: the old rate before the
	 * rate's start date), 2 greater than 0 when the account is a VAT line (Integer). Empty when the account has no
	 * tax group. isConsolidated doesn't change it.
	 */
	@Override
	public ArrayList getTaxInfo(long arTransactionID, long groupinvoinceLineTaxesID, boolean b) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList l = new ArrayList();
		try {
			// With no matching transaction the outer join gives a NULL date; the comparison is
			// then not true and the current TAXRATE is used.
			stmt = Transaction.getConnection().prepareStatement("select TG.EXPORTCODE, case when AR.ARTRANSACTIONDATE < TG.STARTDATETAXRATE"
					+ " then TG.OLDTAXRATE else TG.TAXRATE end from LEDGERACCOUNT LA join TAXGROUP TG on TG.TAXGROUP_ID = LA.TAXGROUP_ID"
					+ " left outer join ARTRANSACTION AR on AR.ARTRANSACTION_ID = ? where LA.LEDGERACCOUNT_ID = ?");
			stmt.setLong(1, arTransactionID);
			stmt.setLong(2, groupinvoinceLineTaxesID);
			rs = stmt.executeQuery();
			// Only the first row is read.
			if (rs.next()) {
				l.add(rs.getString(1));
				l.add(Double.valueOf(rs.getDouble(2)));
				// One extra query to test the ledger account's type.
				l.add(Integer.valueOf(isVATLineFIBU(groupinvoinceLineTaxesID) ? 1 : 0));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return l;
	}

	// ---- drivers

	/**
	 * The driver of the invoice's delivery: the route of its route control, or of its stop's route
	 * control, on the invoice date; -1 when there is none.
	 */
	@Override
	public long getDriverForInvoiceHeaderRoute(long systemID) throws ServerArchipelException {
		// The invoice's own route control is tried first.
		long routeId = selectLong("select RC.ROUTE_ID from INVOICEHEADER IH join ROUTECONTROL RC on RC.ROUTECONTROL_ID = IH.ROUTECONTROL_ID"
				+ " where IH.INVOICEHEADER_ID = ?", params(systemID));
		// Only when that gives no route, the route control of the invoice's stop is tried.
		if (routeId <= 0)
			routeId = selectLong("select RC.ROUTE_ID from INVOICEHEADER IH join STOP S on S.STOP_ID = IH.STOP_ID"
					+ " join ROUTECONTROL RC on RC.ROUTECONTROL_ID = S.ROUTECONTROL_ID where IH.INVOICEHEADER_ID = ?", params(systemID));
		// A missing invoice date means no driving-date check below.
		Object date = selectValue("select INVOICEDATE from INVOICEHEADER where INVOICEHEADER_ID = ?", params(systemID));
		return routeId > 0 ? getDriverForRoute(routeId, date == null ? null : new Date(((java.util.Date) date).getTime())) : -1;
	}

	/** The route's driver (ROUTE.DRIVER_ID), when the route drives on that date (a route control), -1 otherwise. */
	@Override
	public long getDriverForRoute(long routeID, Date requiredDate) throws ServerArchipelException {
		// With a date, the route must have a route control on it, or -1 is returned.
		if (requiredDate != null && selectLong("select count(*) from ROUTECONTROL where ROUTE_ID = ? and DRIVINGDATE = ?",
				params(routeID, requiredDate)) == 0)
			return -1;
		// -1 when the route is missing or has no driver.
		return selectLong("select DRIVER_ID from ROUTE where ROUTE_ID = ?", params(routeID));
	}

	// ---- export

	/**
	 * Writes the debits of the process's plant that are not exported yet (EXPORTSTATUS 0) into an
	 * XML file in the Axapta export directory (setting EXPDIRAXAPTA), as the customer export does,
	 * and marks them exported (EXPORTSTATUS = the export process number 46).
	 */
	@Override
	public void exportInvoicesToAxapta(PlantProcess process) throws ServerArchipelException {
		// The directory is read for the process's plant.
		String exportDir = systemSettingsAndModulesMgr.getStringSettingValue(process.getPlant(), "EXPDIRAXAPTA");
		// Debits of every business unit of the plant; closed and zero ones included.
		ArrayList<ARTransaction> l = select("AR.DEBITCREDIT = 'D' and AR.EXPORTSTATUS = 0 and AR.BUSINESSUNIT_ID in (select BU.BUSINESSUNIT_ID"
				+ " from BUSINESSUNIT BU where BU.PLANT_ID = ?)", params(process.getPlant().getID()));
		// Without debits or without a directory, no file is written and nothing is marked.
		if (l.isEmpty() || exportDir == null)
			return;
		// The name is built from the current time to the second.
		String fileName = "INV_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new java.util.Date()) + ".xml";
		OutputStreamWriter osw = null;
		try {
			// Written as UTF-8, which the declaration on the first line states.
			osw = new OutputStreamWriter(new FileOutputStream(new File(exportDir, fileName)), "UTF-8");
			osw.write("<?xml version=\"1.0\" encoding =\"UTF-8\"?>\r\n<Invoices>\r\n");
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			for (ARTransaction ar : l) {
				// ACCOUNTNR is the customer link's ID; a missing date is written as an empty
				// attribute.
				osw.write("\t<Invoice INVOICENR=\"" + ar.getInvoiceNumber() + "\" ACCOUNTNR=\""
						+ (ar.getBillToCustomerLinK() == null ? "" : "" + ar.getBillToCustomerLinK().getID()) + "\" DATE=\""
						+ (ar.getArtransactionDate() == null ? "" : df.format(ar.getArtransactionDate())) + "\" AMOUNT=\"" + ar.getAmount()
						+ "\" TAXAMOUNT=\"" + ar.getTaxAmount() + "\"/>\r\n");
			}
			osw.write("</Invoices>\r\n");
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
			// On a write failure the debits keep status 0, so a later run picks them up again.
			return;
		} finally {
			try {
				if (osw != null)
					osw.close();
			} catch (Exception e) {
				// An error on close is only logged.
				ExceptionHandlerServer.handleWithLogOnly(e, "");
			}
		}
		// Only the debits selected before writing are marked, one update each.
		for (ARTransaction ar : l)
			execute("update ARTRANSACTION set EXPORTSTATUS = 46 where ARTRANSACTION_ID = ?", params(ar.getID()));
	}
}
