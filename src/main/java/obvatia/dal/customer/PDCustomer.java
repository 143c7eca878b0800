package obvatia.dal.customer;

import obvatia.bl.applicationaccess.Contact;
import obvatia.bl.billing.InvoiceFrequency;
import obvatia.bl.customer.Address;
import obvatia.bl.customer.AddressTaxArea;
import obvatia.bl.customer.Chain;
import obvatia.bl.customer.Cluster;
import obvatia.bl.customer.Country;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerBillingInfo;
import obvatia.bl.customer.CustomerExtraInfo;
import obvatia.bl.customer.CustomerInternetOptions;
import obvatia.bl.customer.Debtor;
import obvatia.bl.customer.DeliveryDay;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.MarketSegment;
import obvatia.bl.customer.MasterAccount;
import obvatia.bl.customer.NationalAccount;
import obvatia.bl.customer.SalesArea;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Employee;
import obvatia.bl.plant.Plant;
import obvatia.bl.pwb.CustomerResidentialSettings;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.StatementHelper;
import obvatia.dal.Transaction;
import obvatia.dto.la.LACustomerDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ProxyCallbackProgressListener;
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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for CUSTOMER rows: number, names, contact data, active period, the customer's own settings
 * and the IDs of its debtor (bill-to customer), master account, common and other customer, business units,
 * addresses and reference data. The billing info, extra info and internet options live in their own tables
 * (CUSTOMERBILLINGINFO, CUSTOMEREXTRAINFO, CUSTOMERINTERNETOPTIONS, keyed by CUSTOMER_ID) and are loaded with the details;
 * create and store write them, and the customer's addresses, with the customer's row.
 */
@Repository
public final class PDCustomer extends PersistenceDelegate<Customer> implements IPDCustomer {

	private static final String COLUMN_NAMES = "CUSTOMER_ID, CUSTOMERNUMBER, NAME, LEGALNAME, SEARCHNAME, EXTRANAME1, EXTRANAME2, PHONENO, FAXNO, "
			+ "EMAIL, DATEACTIVE, DATEINACTIVE, SICCODE, REMARK, LEGACYCUSTOMERNUMBER, CURRENCY_ID, MASTERACCOUNT, MASTERACCOUNT_ID, DEBTOR_ID, "
			+ "LANGUAGE_ID, COUNTRY_ID, SALESAREA_ID, MARKETSEGMENT_ID, INVOICEADDRESS_ID, VISITADDRESS_ID, MAILADDRESS_ID, "
			+ "DEFAULTBUSINESSUNIT_ID, DEFAULTINVOICEBUSINESSUNIT_ID, CHAIN_ID, NATIONALACCOUNT_ID, COMMONCUSTOMER_ID, OTHERCUSTOMER_ID, "
			+ "INVOICECLUSTER_ID, INVOICEFREQUENCY_ID, SERVICEEMPLOYEE_ID, CUSTOMERRELATED, CUSTOMERTYPE, ASSOCIATIONTYPE, PAYMENTTYPE, TAXABLE, "
			+ "VATNUMBER, INVOICECOUPLINGCODE, USESGARMENTDISPENSER, BULKDELIVERY, CHARGEWASHFIRSTISSUE, SUPPRESSPRINTDELNOTE, "
			+ "SUPPRESSPRINTDELNOTEBATCH, EXPORTDELNOTEINFO, SENDINVOICETO, USEWEARERGARMENTSBUDGET, SUBCONTRACTOR, LOADINGPROGRAM, "
			+ "EXPORTDATEFIN, SYSTEMUSER_ID, TIMESTAMP";

	/**
	 * Counts one name per comma-separated entry, 55 here. CREATE's placeholders, bindValues and
	 * read all rely on this count and order, so a new column is added to all three.
	 */
	private static final int COLUMN_COUNT = COLUMN_NAMES.split(",").length;

	// the customer columns under the alias C
	private static final String C_COLUMNS = "C." + COLUMN_NAMES.replace(", ", ", C.");

	private IPDCustomerInterface pdCustomerInterface;
	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

	public PDCustomer() {
		CREATE = "insert into CUSTOMER (" + COLUMN_NAMES + ") values (" + getParams(COLUMN_COUNT) + ")";
		LOAD = "select " + C_COLUMNS + " from CUSTOMER C where C.CUSTOMER_ID = ?";
		// Drops "CUSTOMER_ID, " (the comma and its space) and turns each remaining comma into " =
		// ?,". For example, "CUSTOMERNUMBER, NAME" becomes "CUSTOMERNUMBER = ?, NAME = ?". This
		// needs CUSTOMER_ID to be the first name in COLUMN_NAMES. The 54 set parameters are
		// followed by the ID as the 55th.
		STORE = "update CUSTOMER set " + COLUMN_NAMES.substring(COLUMN_NAMES.indexOf(',') + 2).replace(",", " = ?,") + " = ? where CUSTOMER_ID = ?";
		REMOVE = "delete from CUSTOMER where CUSTOMER_ID = ?";
		// "for update" holds a lock on the customer row until the transaction ends.
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from CUSTOMER where CUSTOMER_ID = ? for update";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		return getDBColumnByPropertyName(property);
	}

	/**
	 * The columns carry the alias C, so the result only fits statements that name CUSTOMER as C.
	 */
	public static String getDBColumnByPropertyName(String property) {
		if ("number".equals(property))
			return "C.CUSTOMERNUMBER";
		if ("name".equals(property))
			return "C.NAME";
		if ("searchName".equals(property))
			return "C.SEARCHNAME";
		if ("legacyCustomerNumber".equals(property))
			return "C.LEGACYCUSTOMERNUMBER";
		if ("debtor".equals(property))
			return "C.DEBTOR_ID";
		if ("masterAccount".equals(property))
			return "C.MASTERACCOUNT_ID";
		if ("defaultBU".equals(property))
			return "C.DEFAULTBUSINESSUNIT_ID";
		if ("defaultInvoiceBU".equals(property))
			return "C.DEFAULTINVOICEBUSINESSUNIT_ID";
		if ("chain".equals(property))
			return "C.CHAIN_ID";
		if ("country".equals(property))
			return "C.COUNTRY_ID";
		if ("dateActive".equals(property))
			return "C.DATEACTIVE";
		if ("dateInactive".equals(property))
			return "C.DATEINACTIVE";
		// Lower-case aliases of "number" and "defaultBU", mapping to the same columns.
		if ("customernumber".equals(property))
			return "C.CUSTOMERNUMBER";
		if ("businessunit_id".equals(property))
			return "C.DEFAULTBUSINESSUNIT_ID";
		// A customer whose end date is today already counts as 'N'. Only a null or later end date
		// gives 'Y'.
		if ("active_YN".equals(property))
			return "(case when C.DATEINACTIVE is null or C.DATEINACTIVE > current_date then 'Y' else 'N' end)";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	// ---------------------------------------------------------------- create, store, load

	@Override
	public long create(PreparedStatement stmt, Customer customer, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "CUSTOMER");
		// The ID is set before binding because a master account or debtor without an ID of its own
		// is bound as this ID.
		customer.setID(id);
		// Addresses are written before binding because bindValues reads their IDs for the three
		// address columns.
		storeAddresses(customer);
		stmt.setLong(1, id);
		bindValues(stmt, 2, customer, sysUserID);
		stmt.executeUpdate();
		// The billing info, extra info and internet options are written after the insert, as they
		// take the customer's ID as their own.
		storeOwnRows(customer);
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, Customer customer, long sysUserID) throws Exception {
		// Same order as create: addresses before the row, own rows after it.
		storeAddresses(customer);
		int index = bindValues(stmt, 1, customer, sysUserID);
		stmt.setLong(index, customer.getID());
		// When no row is found, the addresses are already written and the exception comes after
		// them.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		storeOwnRows(customer);
	}

	// the customer's addresses: one without an ID yet is created, the others stored
	private void storeAddresses(Customer customer) throws ServerArchipelException {
		for (Address address : new Address[] { customer.getInvoiceAddress(), customer.getVisitAddress(), customer.getMailAddress() }) {
			// An ID above 0 marks an address that already has a row, and null entries are skipped.
			if (address != null && address.getID() > 0)
				genericStore(address);
			else if (address != null)
				genericCreate(address);
		}
	}

	// the billing info, extra info and internet options under the customer's ID: stored, or created when it has no row yet
	private void storeOwnRows(Customer customer) throws ServerArchipelException {
		for (obvatia.bl.PersistentObject row : new obvatia.bl.PersistentObject[] { customer.getCustomerBillingInfo(), customer.getCustomerExtraInfo(),
				customer.getCustomerInternetOptions() }) {
			if (row == null)
				continue;
			// These rows share the customer's ID as their key.
			row.setID(customer.getID());
			// The table name is the class's simple name in upper case, so CustomerBillingInfo
			// gives CUSTOMERBILLINGINFO. Renaming the class changes the table looked up.
			if (exists("select 1 from " + row.getClass().getSimpleName().toUpperCase() + " where CUSTOMER_ID = ?", customer.getID()))
				genericStore(row);
			else
				genericCreate(row);
		}
	}

	// binds the columns after CUSTOMER_ID, in the order of COLUMN_NAMES
	private int bindValues(PreparedStatement stmt, int index, Customer c, long sysUserID) throws SQLException {
		// The order must match COLUMN_NAMES from CUSTOMERNUMBER on. The returned index is the one
		// STORE needs for the ID in its where clause.
		stmt.setLong(index++, c.getNumber());
		stmt.setString(index++, c.getName());
		stmt.setString(index++, c.getLegalName());
		stmt.setString(index++, c.getSearchName());
		stmt.setString(index++, c.getExtraname1());
		stmt.setString(index++, c.getExtraname2());
		stmt.setString(index++, c.getPhoneNo());
		stmt.setString(index++, c.getFaxNo());
		stmt.setString(index++, c.getEMail());
		stmt.setDate(index++, c.getDateActive());
		stmt.setDate(index++, c.getDateInactive());
		stmt.setString(index++, c.getSicCode());
		stmt.setString(index++, c.getRemark());
		stmt.setString(index++, c.getLegacyCustomerNumber());
		index = bindID(stmt, index, c.getCurrency() == null ? 0 : c.getCurrency().getID());
		stmt.setInt(index++, c.getUseMasterAccount());
		// a customer that is its own master account or debtor (ID not known before the create) refers to itself
		index = bindID(stmt, index, c.getMasterAccount() == null ? 0 : c.getMasterAccount().getID() > 0 ? c.getMasterAccount().getID() : c.getID());
		index = bindID(stmt, index, c.getDebtor() == null ? 0 : c.getDebtor().getID() > 0 ? c.getDebtor().getID() : c.getID());
		index = bindID(stmt, index, c.getLanguage() == null ? 0 : c.getLanguage().getID());
		index = bindID(stmt, index, c.getCountry() == null ? 0 : c.getCountry().getID());
		index = bindID(stmt, index, c.getSalesArea() == null ? 0 : c.getSalesArea().getID());
		index = bindID(stmt, index, c.getMarketSegment() == null ? 0 : c.getMarketSegment().getID());
		index = bindID(stmt, index, c.getInvoiceAddress() == null ? 0 : c.getInvoiceAddress().getID());
		index = bindID(stmt, index, c.getVisitAddress() == null ? 0 : c.getVisitAddress().getID());
		index = bindID(stmt, index, c.getMailAddress() == null ? 0 : c.getMailAddress().getID());
		index = bindID(stmt, index, c.getDefaultBU() == null ? 0 : c.getDefaultBU().getID());
		index = bindID(stmt, index, c.getDefaultInvoiceBU() == null ? 0 : c.getDefaultInvoiceBU().getID());
		index = bindID(stmt, index, c.getChain() == null ? 0 : c.getChain().getID());
		index = bindID(stmt, index, c.getNationalAccount() == null ? 0 : c.getNationalAccount().getID());
		index = bindID(stmt, index, c.getCommonCustomer() == null ? 0 : c.getCommonCustomer().getID());
		index = bindID(stmt, index, c.getOtherCustomer() == null ? 0 : c.getOtherCustomer().getID());
		index = bindID(stmt, index, c.getInvoiceCluster() == null ? 0 : c.getInvoiceCluster().getID());
		index = bindID(stmt, index, c.getInvoiceFrequency() == null ? 0 : c.getInvoiceFrequency().getID());
		index = bindID(stmt, index, c.getServiceEmployee() == null ? 0 : c.getServiceEmployee().getID());
		stmt.setInt(index++, c.getCustomerRelated());
		stmt.setInt(index++, c.getCustomerType());
		stmt.setInt(index++, c.getAssociationType());
		stmt.setInt(index++, c.getPaymentType());
		// Flags are written as 'Y' or 'N'. Read takes anything other than 'Y', null included, as
		// false.
		stmt.setString(index++, c.isTaxable() ? "Y" : "N");
		stmt.setString(index++, c.getVatNumber());
		stmt.setString(index++, c.getInvoiceCouplingCode());
		stmt.setString(index++, c.isUsesGarmentDispenser() ? "Y" : "N");
		stmt.setString(index++, c.isBulkDelivery() ? "Y" : "N");
		stmt.setString(index++, c.isChargeWashFirstIssue() ? "Y" : "N");
		stmt.setString(index++, c.isSuppressPrintDelNote() ? "Y" : "N");
		stmt.setString(index++, c.isSuppressPrintDelNoteBatch() ? "Y" : "N");
		stmt.setString(index++, c.isExportDelNoteInfo() ? "Y" : "N");
		stmt.setInt(index++, c.getSendInvoiceTo());
		stmt.setString(index++, c.isWearerGarmentsBudget() ? "Y" : "N");
		stmt.setInt(index++, c.getSubcontractor());
		stmt.setString(index++, c.getLoadingProgram());
		stmt.setTimestamp(index++, c.getExportDateFin());
		stmt.setLong(index++, sysUserID);
		// Holds the time of the write, not a value held by the customer.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	// binds a reference ID, or null when there is none (0 or below)
	private static int bindID(PreparedStatement stmt, int index, long id) throws SQLException {
		// IDs of 0 and below both become SQL null, so an unset reference and one of -1 are stored
		// alike.
		if (id > 0)
			stmt.setLong(index, id);
		else
			stmt.setNull(index, Types.NUMERIC);
		return index + 1;
	}

	// the ID in the column, or -1 when it is null
	private static long readID(ResultSet rs, int column) throws SQLException {
		long id = rs.getLong(column);
		// getLong returns 0 for SQL null, so only wasNull tells null from a stored 0. The -1 then
		// fails the id > 0 tests in read.
		return rs.wasNull() ? -1 : id;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, Customer customer) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, customer.getID());
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			read(rs, 1, customer);
		} finally {
			DbUtils.close(rs);
		}
	}

	/**
	 * Reads the columns of COLUMN_NAMES from the column index on into the customer; references are set by ID only.
	 */
	private static Customer read(ResultSet rs, int index, Customer c) throws SQLException {
		long id;
		c.setID(rs.getLong(index++));
		c.setNumber(rs.getLong(index++));
		c.setName(rs.getString(index++));
		c.setLegalName(rs.getString(index++));
		c.setSearchName(rs.getString(index++));
		c.setExtraname1(rs.getString(index++));
		c.setExtraname2(rs.getString(index++));
		c.setPhoneNo(rs.getString(index++));
		c.setFaxNo(rs.getString(index++));
		c.setEMail(rs.getString(index++));
		c.setDateActive(rs.getDate(index++));
		c.setDateInactive(rs.getDate(index++));
		c.setSicCode(rs.getString(index++));
		c.setRemark(rs.getString(index++));
		c.setLegacyCustomerNumber(rs.getString(index++));
		id = readID(rs, index++);
		c.setCurrency(id > 0 ? new Currency(id) : null);
		c.setUseMasterAccount(rs.getInt(index++));
		id = readID(rs, index++);
		c.setMasterAccount(id > 0 ? new MasterAccount(id) : null);
		// The customer is its own master account when the stored ID equals its own. This is how
		// the self-reference written by bindValues reads back.
		c.setOwnMasterAccount(id == c.getID());
		id = readID(rs, index++);
		c.setDebtor(id > 0 ? new Debtor(id) : null);
		c.setOwnDebtor(id == c.getID());
		id = readID(rs, index++);
		c.setLanguage(id > 0 ? new Language(id) : null);
		id = readID(rs, index++);
		c.setCountry(id > 0 ? new Country(id) : null);
		id = readID(rs, index++);
		c.setSalesArea(id > 0 ? new SalesArea(id) : null);
		id = readID(rs, index++);
		c.setMarketSegment(id > 0 ? new MarketSegment(id) : null);
		id = readID(rs, index++);
		c.setInvoiceAddress(id > 0 ? new Address(id) : null);
		id = readID(rs, index++);
		c.setVisitAddress(id > 0 ? new Address(id) : null);
		id = readID(rs, index++);
		c.setMailAddress(id > 0 ? new Address(id) : null);
		id = readID(rs, index++);
		c.setDefaultBU(id > 0 ? new BusinessUnit(id) : null);
		id = readID(rs, index++);
		c.setDefaultInvoiceBU(id > 0 ? new BusinessUnit(id) : null);
		id = readID(rs, index++);
		c.setChain(id > 0 ? new Chain(id) : null);
		id = readID(rs, index++);
		c.setNationalAccount(id > 0 ? new NationalAccount(id) : null);
		id = readID(rs, index++);
		c.setCommonCustomer(id > 0 ? new Customer(id) : null);
		id = readID(rs, index++);
		c.setOtherCustomer(id > 0 ? new Customer(id) : null);
		id = readID(rs, index++);
		c.setInvoiceCluster(id > 0 ? new Cluster(id) : null);
		id = readID(rs, index++);
		c.setInvoiceFrequency(id > 0 ? new InvoiceFrequency(id) : null);
		id = readID(rs, index++);
		c.setServiceEmployee(id > 0 ? new Employee(id) : null);
		c.setCustomerRelated(rs.getInt(index++));
		c.setCustomerType(rs.getInt(index++));
		c.setAssociationType(rs.getInt(index++));
		c.setPaymentType(rs.getInt(index++));
		c.setTaxable("Y".equals(rs.getString(index++)));
		c.setVatNumber(rs.getString(index++));
		c.setInvoiceCouplingCode(rs.getString(index++));
		c.setUsesGarmentDispenser("Y".equals(rs.getString(index++)));
		c.setBulkDelivery("Y".equals(rs.getString(index++)));
		c.setChargeWashFirstIssue("Y".equals(rs.getString(index++)));
		c.setSuppressPrintDelNote("Y".equals(rs.getString(index++)));
		c.setSuppressPrintDelNoteBatch("Y".equals(rs.getString(index++)));
		c.setExportDelNoteInfo("Y".equals(rs.getString(index++)));
		c.setSendInvoiceTo(rs.getInt(index++));
		c.setWearerGarmentsBudget("Y".equals(rs.getString(index++)));
		c.setSubcontractor(rs.getInt(index++));
		c.setLoadingProgram(rs.getString(index++));
		c.setExportDateFin(rs.getTimestamp(index++));
		c.setSystemUserID(rs.getLong(index++));
		c.setTimestamp(rs.getTimestamp(index++));
		return c;
	}

	@Override
	public void loadDetails(Customer customer) throws ServerArchipelException {
		loadCustomerDetails(customer, true);
	}

	/**
	 * Loads the reference data of a customer whose own row is loaded: currency, country, language, sales area, market
	 * segment, chain, national account, its addresses, debtor and master account (number and name); with loadAll also
	 * its billing info, extra info, internet options and linen and garment delivery days.
	 */
	@Override
	public void loadCustomerDetails(Customer customer, boolean loadAll) throws ServerArchipelException {
		if (customer.getCurrency() != null)
			genericLoadInfo(customer.getCurrency());
		if (customer.getCountry() != null)
			genericLoadInfo(customer.getCountry());
		if (customer.getLanguage() != null)
			genericLoadInfo(customer.getLanguage());
		if (customer.getSalesArea() != null)
			genericLoadInfo(customer.getSalesArea());
		if (customer.getMarketSegment() != null)
			genericLoadInfo(customer.getMarketSegment());
		if (customer.getChain() != null)
			genericLoadInfo(customer.getChain());
		if (customer.getNationalAccount() != null)
			genericLoadInfo(customer.getNationalAccount());
		for (Address address : new Address[] { customer.getInvoiceAddress(), customer.getVisitAddress(), customer.getMailAddress() }) {
			if (address != null)
				genericLoadInfo(address);
		}
		loadBusinessUnits(customer);
		loadRelatedCustomerNames(customer);
		// Without loadAll, the billing info, extra info, internet options and delivery days stay
		// as the customer holds them.
		if (loadAll) {
			customer.setCustomerBillingInfo(loadOwnRow(new CustomerBillingInfo(customer.getID())));
			customer.setCustomerExtraInfo(loadOwnRow(new CustomerExtraInfo(customer.getID())));
			customer.setCustomerInternetOptions(loadOwnRow(new CustomerInternetOptions(customer.getID())));
			customer.setLinenDeliveryDays(loadDeliveryDays(customer.getID(), Customer.LINEN_TYPE));
			customer.setGarmentDeliveryDays(loadDeliveryDays(customer.getID(), Customer.GARMENT_TYPE));
		}
	}

	// the row of a table keyed by the customer's ID, or null when the customer has none
	private <P extends obvatia.bl.PersistentObject> P loadOwnRow(P po) throws ServerArchipelException {
		// Uses the same table-name rule as storeOwnRows. When no row exists, null replaces
		// whatever the customer held.
		if (!exists("select 1 from " + po.getClass().getSimpleName().toUpperCase() + " where CUSTOMER_ID = ?", po.getID()))
			return null;
		return genericLoadInfo(po);
	}

	// code, description and plant of the customer's business units
	private void loadBusinessUnits(Customer customer) throws ServerArchipelException {
		for (BusinessUnit bu : new BusinessUnit[] { customer.getDefaultBU(), customer.getDefaultInvoiceBU() }) {
			if (bu == null)
				continue;
			Connection con = Transaction.getConnection();
			PreparedStatement stmt = null;
			ResultSet rs = null;
			try {
				// The outer join keeps the code and description of a unit without a plant row, and
				// the language is then null.
				stmt = con.prepareStatement("select BU.CODE, BU.DESCRIPTION, BU.PLANT_ID, P.LANGUAGE_ID from BUSINESSUNIT BU left outer join PLANT P "
						+ "on P.PLANT_ID = BU.PLANT_ID where BU.BUSINESSUNIT_ID = ?");
				stmt.setLong(1, bu.getID());
				rs = stmt.executeQuery();
				// A unit with no row keeps only its ID.
				if (rs.next()) {
					bu.setCode(rs.getString(1));
					bu.setDescription(rs.getString(2));
					long plantID = readID(rs, 3);
					if (plantID > 0) {
						Plant plant = new Plant(plantID);
						long languageID = readID(rs, 4);
						plant.setLanguage(languageID > 0 ? new Language(languageID) : null);
						bu.setPlant(plant);
					}
				}
			} catch (SQLException e) {
				ExceptionHandlerServer.handle(e);
			} finally {
				DbUtils.close(rs, stmt);
			}
		}
	}

	// number and name of the debtor, master account, common and other customer
	private void loadRelatedCustomerNames(Customer customer) throws ServerArchipelException {
		for (Customer related : new Customer[] { customer.getDebtor(), customer.getMasterAccount(), customer.getCommonCustomer(),
				customer.getOtherCustomer() }) {
			if (related != null)
				loadCustomerNumberAndName(related);
		}
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		String sqlWhere = getSQLWhere(sc);
		// Without criteria, or with criteria that give no condition, every customer is selected.
		return selectCustomers("select " + C_COLUMNS + " from CUSTOMER C" + (sqlWhere != null ? " where " + sqlWhere : "") + " order by C.CUSTOMERNUMBER",
				sc);
	}

	/**
	 * The customers (their own row) that the statement selects, its leading parameters the given values (Long, String
	 * or Date), then the criteria's values.
	 */
	private ArrayList<Customer> selectCustomers(String sql, SelectionCriteria sc, Object... params) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<Customer> al = new ArrayList<Customer>();
		try {
			stmt = con.prepareStatement(sql);
			int index = bindParams(stmt, params);
			// The criteria's values follow the leading parameters, starting at the index
			// bindParams returns. None are bound when the criteria give no condition, which
			// matches a statement without one.
			if (sc != null && getSQLWhere(sc) != null)
				doBindVariables(index, stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, 1, new Customer()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	private static int bindParams(PreparedStatement stmt, Object... params) throws SQLException {
		int index = 1;
		for (Object param : params) {
			// Any other parameter is taken as a Number, so a null parameter or another type fails
			// here.
			if (param instanceof Date)
				stmt.setDate(index++, (Date) param);
			else if (param instanceof String)
				stmt.setString(index++, (String) param);
			else if (param instanceof Integer)
				stmt.setInt(index++, (Integer) param);
			else
				stmt.setLong(index++, ((Number) param).longValue());
		}
		return index;
	}

	// the first column of the rows that the statement selects, read as long
	private ArrayList<Long> selectIDs(String sql, Object... params) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<Long> al = new ArrayList<Long>();
		try {
			stmt = con.prepareStatement(sql);
			bindParams(stmt, params);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(rs.getLong(1));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	// whether the statement selects a row
	private boolean exists(String sql, Object... params) throws ServerArchipelException {
		return !selectIDs(sql, params).isEmpty();
	}

	// the customer's CUSTOMER flag column is 'Y'
	private boolean isFlagSet(long customerID, String column) throws ServerArchipelException {
		// The column name goes into the statement text, so only the fixed names passed by the
		// callers below belong here.
		return exists("select 1 from CUSTOMER where CUSTOMER_ID = ? and " + column + " = 'Y'", customerID);
	}

	private static Customer first(List<Customer> customers) {
		return customers.isEmpty() ? null : customers.get(0);
	}

	private static Date today() {
		// Holds the current instant, time of day included, not midnight.
		return new Date(System.currentTimeMillis());
	}

	// ---------------------------------------------------------------- the customer's data

	/**
	 * Loads the customer's number and name.
	 */
	@Override
	public void loadCustomerNumberAndName(Customer customer) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.prepareStatement("select CUSTOMERNUMBER, NAME from CUSTOMER where CUSTOMER_ID = ?");
			stmt.setLong(1, customer.getID());
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			customer.setNumber(rs.getLong(1));
			customer.setName(rs.getString(2));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	/**
	 * Loads the customer's own row and its currency.
	 */
	@Override
	public void loadCustomerShortInfo(Customer customer) throws ServerArchipelException {
		loadInfo(customer);
		if (customer.getCurrency() != null)
			genericLoadInfo(customer.getCurrency());
	}

	/**
	 * The customer's own row (number, name, currency ID, ...), or null when there is no customer with the ID.
	 */
	@Override
	public Customer getCustomerMinimalInfo(long customerID) throws ServerArchipelException {
		return first(selectCustomers("select " + C_COLUMNS + " from CUSTOMER C where C.CUSTOMER_ID = ?", null, customerID));
	}

	@Override
	public Customer loadCustInfoForCCT(long customerID) throws ServerArchipelException {
		Customer customer = getCustomerMinimalInfo(customerID);
		if (customer != null)
			customer.setCustomerBillingInfo(loadOwnRow(new CustomerBillingInfo(customerID)));
		return customer;
	}

	/**
	 * The customer's own row with its default business unit (code, plant) for a work order, or null.
	 */
	@Override
	public Customer getCustomerMinimalInfoForWO(long customerID) throws ServerArchipelException {
		Customer customer = getCustomerMinimalInfo(customerID);
		if (customer != null)
			loadBusinessUnits(customer);
		return customer;
	}

	/**
	 * The customer with the number (its own row), or null.
	 */
	@Override
	public Customer getCustomerInfoByNumber(long customerNumber) throws ServerArchipelException {
		return first(selectCustomers("select " + C_COLUMNS + " from CUSTOMER C where C.CUSTOMERNUMBER = ?", null, customerNumber));
	}

	/**
	 * The customer (its own row) as its activity is checked: active when it has not ended today,
	 * without an end date the ABS maximum date as its end.
	 */
	@Override
	public Customer getCustomerInfoForActive(long customerID) throws ServerArchipelException {
		Customer customer = first(selectCustomers("select " + C_COLUMNS + " from CUSTOMER C where C.CUSTOMER_ID = ?", null, customerID));
		if (customer.getDateInactive() == null) {
			// A missing end date becomes the ABS maximum date on the returned customer, so callers
			// never see null here.
			customer.setDateInactive(ABSDateUtils.getABSMaxDate());
		}
		// The customer is active only when its end date is after today's truncated date, so one
		// ending today is inactive.
		customer.setActive(customer.getDateInactive().compareTo(ABSDateUtils.getTruncSysdate()) > 0);
		return customer;
	}

	/**
	 * The customer with the name and the lowest number (its own row and its residential settings, which the HL7 import
	 * checks), or null.
	 */
	@Override
	public Customer getFirstCustomerByName(String customerName) throws ServerArchipelException {
		// Among customers that share the name, the one with the lowest number comes first.
		Customer customer = first(selectCustomers("select " + C_COLUMNS + " from CUSTOMER C where C.NAME = ? order by C.CUSTOMERNUMBER", null, customerName));
		if (customer != null)
			loadCustomerResidentialSettings(customer);
		return customer;
	}

	/**
	 * The customer of the delivery point (its own row), or null.
	 */
	@Override
	public Customer getCustomerForDeliveryPoint(long deliveryPointID) throws ServerArchipelException {
		return first(selectCustomers("select " + C_COLUMNS + " from CUSTOMER C, DELIVERYPOINT DP where DP.DELIVERYPOINT_ID = ? "
				+ "and C.CUSTOMER_ID = DP.CUSTOMER_ID", null, deliveryPointID));
	}

	/**
	 * The customer that the customer is related to (Customer.getRelatedCustomer: itself, its debtor, master account,
	 * common or other customer, by CUSTOMERRELATED), with its number and name; null when it is related to none.
	 */
	@Override
	public Customer getCustomerRelatedInfo(long customerID) throws ServerArchipelException {
		Customer customer = getCustomerMinimalInfo(customerID);
		Customer related = customer == null ? null : customer.getRelatedCustomer();
		// A customer related to itself already has its number and name from its own row.
		if (related != null && related != customer)
			loadCustomerNumberAndName(related);
		return related;
	}

	/**
	 * The customer with what a statement needs: its own row, billing info and business units, and its debtor with the
	 * debtor's own row, currency (whose decimals the amounts are rounded to) and billing info; null when there is no
	 * customer with the ID.
	 */
	@Override
	public Customer getCustomerForStatement(long customerID) throws ServerArchipelException {
		Customer customer = getCustomerMinimalInfo(customerID);
		if (customer == null)
			return null;
		customer.setCustomerBillingInfo(loadOwnRow(new CustomerBillingInfo(customerID)));
		loadBusinessUnits(customer);
		if (customer.getDebtor() != null) {
			// Only the debtor's ID came with the customer, so its own row is read in full here.
			loadInfo(customer.getDebtor());
			if (customer.getDebtor().getCurrency() != null)
				genericLoadInfo(customer.getDebtor().getCurrency());
			customer.getDebtor().setCustomerBillingInfo(loadOwnRow(new CustomerBillingInfo(customer.getDebtor().getID())));
		}
		return customer;
	}

	/**
	 * Loads what an invoice or statement prints of the customer: its addresses, country, currency and language, its
	 * billing info and its debtor's number and name.
	 */
	@Override
	public void loadCustomerInfoForInvoice(Customer customer) throws ServerArchipelException {
		loadCustomerDetails(customer, false);
		// loadCustomerDetails with false does not load the billing info, so it is loaded here
		// unless the customer already holds it.
		if (customer.getCustomerBillingInfo() == null)
			customer.setCustomerBillingInfo(loadOwnRow(new CustomerBillingInfo(customer.getID())));
	}

	/**
	 * Loads, for each customer of a print queue, its own row and its default business unit with plant and plant
	 * language.
	 */
	@Override
	public void loadInfoForPrintQueue(List<Customer> customers) throws ServerArchipelException {
		for (Customer customer : customers) {
			// Null entries in the list are skipped.
			if (customer == null)
				continue;
			loadInfo(customer);
			loadBusinessUnits(customer);
		}
	}

	/**
	 * Loads the residential settings of the customer (CUSTOMERRESIDENTIALSETTINGS); none when the customer has no row.
	 */
	@Override
	public void loadCustomerResidentialSettings(Customer customer) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.prepareStatement("select CUSTOMERCLIENTS, SYSTEMUSER_ID, TIMESTAMP from CUSTOMERRESIDENTIALSETTINGS where CUSTOMER_ID = ?");
			stmt.setLong(1, customer.getID());
			rs = stmt.executeQuery();
			if (rs.next()) {
				CustomerResidentialSettings settings = new CustomerResidentialSettings(customer.getID());
				settings.setCustomerClients(rs.getInt(1));
				settings.setSystemUserID(rs.getLong(2));
				settings.setTimestamp(rs.getTimestamp(3));
				customer.setCustomerResidentialSettings(settings);
			} else {
				customer.setCustomerResidentialSettings(null);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	/**
	 * The days on which the customer is delivered for the type of merchandise (CUSTOMERDELIVERYDAY), by day.
	 */
	@Override
	public ArrayList<DeliveryDay> loadDeliveryDays(long customerID, int typeOfMerchandise) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<DeliveryDay> days = new ArrayList<DeliveryDay>();
		try {
			stmt = con.prepareStatement("select CDD.DAY_ID, CDD.DELIVERYTYPE, D.DAYNUMBER from CUSTOMERDELIVERYDAY CDD, DAY D "
					+ "where CDD.CUSTOMER_ID = ? and CDD.TYPEOFMERCHADISE = ? and D.DAY_ID = CDD.DAY_ID order by D.DAYNUMBER");
			stmt.setLong(1, customerID);
			stmt.setInt(2, typeOfMerchandise);
			rs = stmt.executeQuery();
			while (rs.next()) {
				DeliveryDay day = new DeliveryDay(rs.getLong(1));
				String deliveryType = rs.getString(2);
				// Only the first character of DELIVERYTYPE is kept. A null or empty value leaves
				// the day's default.
				if (deliveryType != null && !deliveryType.isEmpty())
					day.setDeliveryType(deliveryType.charAt(0));
				day.setDayNumber(rs.getByte(3));
				days.add(day);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return days;
	}

	/**
	 * The IDs of the days on which the customer is visited, for a type of merchandise and a delivery type (the
	 * character code of CUSTOMERDELIVERYDAY.DELIVERYTYPE); -1 for any.
	 */
	@Override
	public List<Integer> getVisitDaysOfCustomer(long customerID, int typeOfMerchandise, int deliveryType) throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		params.add(customerID);
		String sql = "select distinct CDD.DAY_ID from CUSTOMERDELIVERYDAY CDD where CDD.CUSTOMER_ID = ?";
		// A value of -1 leaves the filter out, and any other value is compared.
		if (typeOfMerchandise != -1) {
			sql += " and CDD.TYPEOFMERCHADISE = ?";
			params.add(typeOfMerchandise);
		}
		if (deliveryType != -1) {
			sql += " and CDD.DELIVERYTYPE = ?";
			// The code becomes a one-character string; for example, 68 gives "D".
			params.add(String.valueOf((char) deliveryType));
		}
		List<Integer> days = new ArrayList<Integer>();
		for (Long dayID : selectIDs(sql + " order by CDD.DAY_ID", params.toArray()))
			days.add(dayID.intValue());
		return days;
	}

	/**
	 * The send-invoice-to choice of the customer (SENDINVOICETO), -1 when there is no customer with the ID.
	 */
	@Override
	public int getSendInvoiceTo(Customer customer) throws ServerArchipelException {
		ArrayList<Long> value = selectIDs("select SENDINVOICETO from CUSTOMER where CUSTOMER_ID = ?", customer.getID());
		// A null SENDINVOICETO reads as 0, not -1.
		return value.isEmpty() ? -1 : value.get(0).intValue();
	}

	/**
	 * The difference in hours between the time zone of the plant of the customer's default business unit and that of
	 * the database (PLANT.TIMEZONEHRSDIFF); 0 when unknown.
	 */
	@Override
	public long getTimeZoneHrsDiff(long customerID) throws ServerArchipelException {
		ArrayList<Long> diff = selectIDs("select P.TIMEZONEHRSDIFF from CUSTOMER C, BUSINESSUNIT BU, PLANT P where C.CUSTOMER_ID = ? "
				+ "and BU.BUSINESSUNIT_ID = C.DEFAULTBUSINESSUNIT_ID and P.PLANT_ID = BU.PLANT_ID", customerID);
		// Also 0 when the plant's value is null.
		return diff.isEmpty() ? 0 : diff.get(0);
	}

	@Override
	public boolean isCustomerChargeWashFirstIssue(long customerID) throws ServerArchipelException {
		return isFlagSet(customerID, "CHARGEWASHFIRSTISSUE");
	}

	@Override
	public boolean isWearerGarmentBudget(long customerID) throws ServerArchipelException {
		return isFlagSet(customerID, "USEWEARERGARMENTSBUDGET");
	}

	@Override
	public boolean isCustomerSuppressPrintDelNote(long customerID) throws ServerArchipelException {
		return isFlagSet(customerID, "SUPPRESSPRINTDELNOTE");
	}

	@Override
	public boolean isCustomerSuppressPrintDelNoteBatch(long customerID) throws ServerArchipelException {
		return isFlagSet(customerID, "SUPPRESSPRINTDELNOTEBATCH");
	}

	@Override
	public boolean isExportDeliveryNotesToCSV(long customerID) throws ServerArchipelException {
		return isFlagSet(customerID, "EXPORTDELNOTEINFO");
	}

	/**
	 * Whether a business unit processes activities of the customer (CUSTOMERACTIVITIES.PROCESSBUSINESSUNIT_ID).
	 */
	@Override
	public boolean isCustomerProcessedByBusinessUnit(long customerID, long businessUnitID) throws ServerArchipelException {
		return exists("select 1 from CUSTOMERACTIVITIES CA where CA.CUSTOMER_ID = ? and CA.PROCESSBUSINESSUNIT_ID = ?", customerID, businessUnitID);
	}

	/**
	 * Whether the customer has a standard delivery line (of its product list lines) that is not active today.
	 */
	@Override
	public boolean existsNonActiveSDLPerCustomer(long customerID) throws ServerArchipelException {
		Date today = today();
		// With a null DATEINACTIVE the inner condition is unknown, and so is its negation, so such
		// lines are not counted.
		return exists("select 1 from STANDARDDELIVERYLINE SDL, PRODUCTLISTPERCUSTOMER PLPC where PLPC.CUSTOMER_ID = ? "
				+ "and SDL.PRODUCTLISTPERCUSTOMER_ID = PLPC.PRODUCTLISTPERCUSTOMER_ID and not (SDL.DATEACTIVE <= ? and SDL.DATEINACTIVE > ?)",
				customerID, today, today);
	}

	/**
	 * The ID of the customer's department for bulk deliveries (DEPARTMENT.BULKDELIVERIESDEPT), or -1.
	 */
	@Override
	public long getBulkDeliveryDepartment(long customerID) throws ServerArchipelException {
		ArrayList<Long> ids = selectIDs("select DEPARTMENT_ID from DEPARTMENT where CUSTOMER_ID = ? and BULKDELIVERIESDEPT = 'Y' order by DEPARTMENT_ID",
				customerID);
		return ids.isEmpty() ? -1 : ids.get(0);
	}

	/**
	 * The number of active customers that use a garment dispenser, which the dispenser licences limit.
	 */
	@Override
	public long getNoCustomersUsingGarmentDispenser() throws ServerArchipelException {
		Date today = today();
		ArrayList<Long> count = selectIDs("select count(*) from CUSTOMER where USESGARMENTDISPENSER = 'Y' and (DATEINACTIVE is null or DATEINACTIVE > ?)",
				today);
		// count(*) always yields one row, so the list is never empty.
		return count.get(0);
	}

	/**
	 * Whether other customers use the customer as their common customer.
	 */
	@Override
	public boolean existsCommonCustomer(long customerID) throws ServerArchipelException {
		// The customer's reference to itself is not counted.
		return exists("select 1 from CUSTOMER where COMMONCUSTOMER_ID = ? and CUSTOMER_ID <> ?", customerID, customerID);
	}

	/**
	 * The other customers that use the customer as their master account (their own rows).
	 */
	@Override
	public ArrayList existsCustomersForMasterAccount(long customerID) throws ServerArchipelException {
		return selectCustomers("select " + C_COLUMNS + " from CUSTOMER C where C.MASTERACCOUNT_ID = ? and C.CUSTOMER_ID <> ? order by C.CUSTOMERNUMBER",
				null, customerID, customerID);
	}

	/**
	 * One customer per address of a customer that has a tax area (ADDRESSTAXAREAID): the address as invoice address,
	 * with its tax area, the customer's country, and the kind of address (VISIT, MAIL or INVOICE) as its dummy string.
	 */
	@Override
	public List<Customer> getCollectionForProcessVertexAddressCleaning() throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<Customer> al = new ArrayList<Customer>();
		try {
			StringBuilder sql = new StringBuilder();
			String[] kinds = { "VISIT", "MAIL", "INVOICE" };
			for (int i = 0; i < kinds.length; i++) {
				if (i > 0)
					sql.append(" union all ");
				// Each branch joins on the address column of its kind (VISITADDRESS_ID,
				// MAILADDRESS_ID, INVOICEADDRESS_ID) and adds four columns after the customer's
				// own.
				sql.append("select " + C_COLUMNS + ", '" + kinds[i] + "' ADDRESSKIND, ATA.ADDRESS_ID, ATA.TAXAREAID, ATA.MANUALLYSET "
						+ "from CUSTOMER C, ADDRESSTAXAREAID ATA where ATA.ADDRESS_ID = C." + kinds[i] + "ADDRESS_ID");
			}
			// Sorted by the second and first columns, CUSTOMERNUMBER then CUSTOMER_ID. A customer
			// appears once for each of its addresses with a tax area, up to three times.
			stmt = con.prepareStatement("select * from (" + sql + ") order by 2, 1");
			rs = stmt.executeQuery();
			while (rs.next()) {
				Customer customer = read(rs, 1, new Customer());
				// The extra columns follow the customer's 55, starting at 56.
				int index = COLUMN_COUNT + 1;
				customer.setDummyString(rs.getString(index++));
				Address address = new Address(rs.getLong(index++));
				AddressTaxArea taxArea = new AddressTaxArea(address.getID());
				taxArea.setTaxAreaID(rs.getString(index++));
				taxArea.setManuallySet("Y".equals(rs.getString(index++)));
				address.setTaxArea(taxArea);
				// Whatever its kind, the address is set as the invoice address; the kind appears
				// only in the dummy string.
				customer.setInvoiceAddress(address);
				al.add(customer);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		// Addresses and countries are loaded after the result set is closed.
		for (Customer customer : al) {
			genericLoadInfo(customer.getInvoiceAddress());
			if (customer.getCountry() != null)
				genericLoadInfo(customer.getCountry());
		}
		return al;
	}

	// ---------------------------------------------------------------- updates

	/**
	 * Marks the customer as exported to the point-of-sale (Proteus) system now (EXPORTDATEFIN).
	 */
	@Override
	public void updateCustomerForPosExport(long customerID) throws ServerArchipelException {
		updateColumn("CUSTOMER", "EXPORTDATEFIN", customerID, new Timestamp(System.currentTimeMillis()), Types.TIMESTAMP);
	}

	/**
	 * Sets the plant's subcontractor setting on the customers whose default business unit belongs to the plant.
	 */
	@Override
	public void updateCustomerSubContractor(int subcontractor, long plantID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		try {
			// Customers without a default business unit, or with one of another plant, are not
			// changed.
			stmt = con.prepareStatement("update CUSTOMER set SUBCONTRACTOR = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where DEFAULTBUSINESSUNIT_ID in "
					+ "(select BU.BUSINESSUNIT_ID from BUSINESSUNIT BU where BU.PLANT_ID = ?)");
			stmt.setInt(1, subcontractor);
			stmt.setLong(2, getSysUserID());
			stmt.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
			stmt.setLong(4, plantID);
			stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	/**
	 * Exports the customer, once loaded in full, to the Axapta ERP system as the bill-to customer file of its plant
	 * (IPDCustomerInterface.exportCustomerInterface, status "C": changed), when the plant has an export directory for
	 * Axapta (setting EXPDIRAXAPTA). The contact is the change that triggers the export.
	 */
	@Override
	public void export_AxaptaDK(Customer customer, Contact contact) throws ServerArchipelException {
		// Business units are loaded only when the default unit or its plant is not yet known. If
		// there is still no plant, there is nothing to export.
		if (customer.getDefaultBU() == null || customer.getDefaultBU().getPlant() == null)
			loadBusinessUnits(customer);
		if (customer.getDefaultBU() == null || customer.getDefaultBU().getPlant() == null)
			return;
		Plant plant = customer.getDefaultBU().getPlant();
		String exportDirectory = systemSettingsAndModulesMgr.getStringSettingValue(plant, "EXPDIRAXAPTA");
		if (exportDirectory == null || exportDirectory.trim().isEmpty())
			return;
		pdCustomerInterface.exportCustomerInterface(plant, customer, null, "C");
	}

	// ---------------------------------------------------------------- selections of processes

	/**
	 * The customers with a number between the limits (-1 for either: all customers) for the export to Proteus, with
	 * their reference data: all (selection 0), only those never exported (1: no EXPORTDATEFIN), or those never exported
	 * or changed since (2).
	 */
	@Override
	public ArrayList<Customer> exportCustomerToProteus(long customerNumberFrom, long customerNumberTo, int selection) throws ServerArchipelException {
		// A limit of -1 on either side drops both limits. Otherwise the range includes both
		// limits.
		boolean allCustomers = customerNumberFrom == -1 || customerNumberTo == -1;
		// "0 = 0" lets every condition start with "and". A selection other than 1 or 2 adds no
		// condition.
		String sql = "select " + C_COLUMNS + " from CUSTOMER C where 0 = 0 " + (allCustomers ? "" : "and C.CUSTOMERNUMBER between ? and ? ")
				+ (selection == 1 ? "and C.EXPORTDATEFIN is null " : "")
				+ (selection == 2 ? "and (C.EXPORTDATEFIN is null or C.TIMESTAMP > C.EXPORTDATEFIN) " : "") + "order by C.CUSTOMERNUMBER";
		// The limits are bound only when the range is in the statement, so the parameters match
		// its placeholders.
		ArrayList<Customer> customers = allCustomers ? selectCustomers(sql, null) : selectCustomers(sql, null, customerNumberFrom, customerNumberTo);
		for (Customer customer : customers) {
			loadCustomerDetails(customer, true);
			if (customer.getServiceEmployee() != null)
				genericLoadInfo(customer.getServiceEmployee());
			if (customer.getInvoiceCluster() != null)
				genericLoadInfo(customer.getInvoiceCluster());
		}
		return customers;
	}

	/**
	 * Every debtor: each customer that is its own bill-to customer, by number.
	 */
	@Override
	public ArrayList getAllDebtors() throws ServerArchipelException {
		ArrayList<Debtor> debtors = new ArrayList<Debtor>();
		for (Long id : selectIDs("select CUSTOMER_ID from CUSTOMER where DEBTOR_ID = CUSTOMER_ID order by CUSTOMERNUMBER"))
			debtors.add(new Debtor(id));
		return debtors;
	}

	/**
	 * The debtor (bill-to customer) of the customer, loaded: its DEBTOR_ID, the customer itself when it has none. Throws
	 * when the customer does not exist.
	 */
	@Override
	public Customer getDebtorForCustomer(long customerID) throws ServerArchipelException {
		// A null or 0 DEBTOR_ID falls back to the customer's own ID, so a customer without a
		// debtor is returned as its own debtor.
		List<Long> ids = selectIDs("select coalesce(nullif(DEBTOR_ID, 0), CUSTOMER_ID) from CUSTOMER where CUSTOMER_ID = ?", customerID);
		if (ids.isEmpty())
			throw new ServerArchipelException("Customer " + customerID + " does not exist");
		Customer debtor = new Customer(ids.get(0));
		load(debtor);
		return debtor;
	}

	/**
	 * The extra columns of a debtor for the Aspect4 bookkeeping export: street, zip code and city of its visit address
	 * and of its mail address, its chain code and its national account code; empty when there is no such debtor.
	 */
	@Override
	public ArrayList getCustomerInfoForAspect4(long debtorID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<String> row = new ArrayList<String>();
		try {
			stmt = con.prepareStatement("select VA.STREET, VA.ZIPCODE, VA.CITY, MA.STREET, MA.ZIPCODE, MA.CITY, CH.CODE, NA.CODE from CUSTOMER C "
					+ "left outer join ADDRESS VA on VA.ADDRESS_ID = C.VISITADDRESS_ID left outer join ADDRESS MA on MA.ADDRESS_ID = C.MAILADDRESS_ID "
					+ "left outer join CHAIN CH on CH.CHAIN_ID = C.CHAIN_ID left outer join NATIONALACCOUNT NA on NA.NATIONALACCOUNT_ID = C.NATIONALACCOUNT_ID "
					+ "where C.CUSTOMER_ID = ?");
			stmt.setLong(1, debtorID);
			rs = stmt.executeQuery();
			if (rs.next()) {
				// Always eight entries when the debtor exists. A missing address, chain or
				// national account gives null entries.
				for (int i = 1; i <= 8; i++)
					row.add(rs.getString(i));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return row;
	}

	/**
	 * The customers that pay for other customers (CUSTOMERBILLINGINFO.PAYBYCUSTOMER_LINK_ID of another customer) of the
	 * plant's business units, that send their invoices by e-mail (direct invoices: SENDDIRECTINVOICEBYEMAIL, others:
	 * SENDINVOICEBYEMAIL; statements, document type 2: SENDSTATEMENTBYEMAIL), with their default business unit and plant.
	 */
	@Override
	public ArrayList<Customer> getAllPayByCustomersForEmailInvoices(long plantID, int documentType, boolean directInvoice) throws ServerArchipelException {
		// Statements (document type 2) use their own column whatever directInvoice says.
		String emailColumn = documentType == 2 ? "SENDSTATEMENTBYEMAIL" : directInvoice ? "SENDDIRECTINVOICEBYEMAIL" : "SENDINVOICEBYEMAIL";
		ArrayList<Customer> customers = selectCustomers("select " + C_COLUMNS + " from CUSTOMER C, BUSINESSUNIT BU, CUSTOMERBILLINGINFO CBI "
				+ "where BU.BUSINESSUNIT_ID = C.DEFAULTBUSINESSUNIT_ID and BU.PLANT_ID = ? and CBI.CUSTOMER_ID = C.CUSTOMER_ID and CBI." + emailColumn
				+ " = 'Y' and exists (select 1 from CUSTOMERBILLINGINFO OTHER, CUSTOMER_LINK CL where CL.CUSTOMER_LINK_ID = OTHER.PAYBYCUSTOMER_LINK_ID "
				+ "and CL.CUSTOMER_ID = C.CUSTOMER_ID and OTHER.CUSTOMER_ID <> C.CUSTOMER_ID) "
				+ "order by C.DEFAULTBUSINESSUNIT_ID, C.CUSTOMERNUMBER", null, plantID);
		for (Customer customer : customers)
			loadBusinessUnits(customer);
		return customers;
	}

	/**
	 * The IDs of the customers of the invoice cluster, with an activity invoiced by the business unit whose cut-off date
	 * lies before the date, that this invoicing did not invoice; each is listed with its number on the progress.
	 */
	@Override
	public ArrayList getCustomerInACluster(ProxyCallbackProgressListener proxyPL, ArrayList customersInvoiced, long clusterID, Date date,
			long businessUnitID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<Long> ids = new ArrayList<Long>();
		try {
			stmt = con.prepareStatement("select distinct C.CUSTOMER_ID, C.CUSTOMERNUMBER from CUSTOMERSPERCLUSTER CPC, CUSTOMER C, CUSTOMERACTIVITIES CA "
					+ "where CPC.CLUSTER_ID = ? and C.CUSTOMER_ID = CPC.CUSTOMER_ID and CA.CUSTOMER_ID = C.CUSTOMER_ID "
					+ "and CA.INVOICEBUSINESSUNIT_ID = ? and CA.CUTOFFDATE < ? order by C.CUSTOMERNUMBER");
			stmt.setLong(1, clusterID);
			stmt.setLong(2, businessUnitID);
			stmt.setDate(3, date);
			rs = stmt.executeQuery();
			while (rs.next()) {
				long id = rs.getLong(1);
				// contains compares a boxed Long, so the list must hold Long IDs; Integer entries
				// never match.
				if (customersInvoiced != null && customersInvoiced.contains(id))
					continue;
				ids.add(id);
				if (proxyPL != null)
					proxyPL.setMessage(String.format("%20d%20d", id, rs.getLong(2)));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return ids;
	}

	/**
	 * The active customers for the route planning export, by number (their own rows).
	 */
	@Override
	public ArrayList getCustomersForRoutePlanningExport() throws ServerArchipelException {
		Date today = today();
		return selectCustomers("select " + C_COLUMNS + " from CUSTOMER C where C.DATEACTIVE <= ? and (C.DATEINACTIVE is null or C.DATEINACTIVE > ?) "
				+ "order by C.CUSTOMERNUMBER", null, today, today);
	}

	/**
	 * The debtors (their own bill-to customer) invoiced by the business unit (the default invoice business unit, else the
	 * default business unit), only the active ones when asked, with their billing info.
	 */
	@Override
	public List<Customer> getDebtorsForFinanceChargeGeneration(long businessUnitID, boolean onlyActive) throws ServerArchipelException {
		Date today = today();
		String sql = "select " + C_COLUMNS + " from CUSTOMER C where C.DEBTOR_ID = C.CUSTOMER_ID "
				+ "and coalesce(C.DEFAULTINVOICEBUSINESSUNIT_ID, C.DEFAULTBUSINESSUNIT_ID) = ? "
				+ (onlyActive ? "and C.DATEACTIVE <= ? and (C.DATEINACTIVE is null or C.DATEINACTIVE > ?) " : "") + "order by C.CUSTOMERNUMBER";
		List<Customer> debtors = onlyActive ? selectCustomers(sql, null, businessUnitID, today, today) : selectCustomers(sql, null, businessUnitID);
		for (Customer debtor : debtors)
			debtor.setCustomerBillingInfo(loadOwnRow(new CustomerBillingInfo(debtor.getID())));
		return debtors;
	}

	/**
	 * The debtors of getDebtorsForFinanceChargeGeneration, each with the other customers that it is the bill-to customer
	 * of (only the active ones when asked), with their billing info.
	 */
	@Override
	public HashMap<Customer, ArrayList<Customer>> getDebtorsForFinanceChargeGenerationMap(long businessUnitID, boolean onlyActive)
			throws ServerArchipelException {
		Date today = today();
		// A LinkedHashMap keeps the debtors in the order of their numbers.
		HashMap<Customer, ArrayList<Customer>> map = new LinkedHashMap<Customer, ArrayList<Customer>>();
		// The debtor itself is left out of its own list.
		String sql = "select " + C_COLUMNS + " from CUSTOMER C where C.DEBTOR_ID = ? and C.CUSTOMER_ID <> C.DEBTOR_ID "
				+ (onlyActive ? "and C.DATEACTIVE <= ? and (C.DATEINACTIVE is null or C.DATEINACTIVE > ?) " : "") + "order by C.CUSTOMERNUMBER";
		for (Customer debtor : getDebtorsForFinanceChargeGeneration(businessUnitID, onlyActive)) {
			ArrayList<Customer> children = onlyActive ? selectCustomers(sql, null, debtor.getID(), today, today)
					: selectCustomers(sql, null, debtor.getID());
			for (Customer child : children)
				child.setCustomerBillingInfo(loadOwnRow(new CustomerBillingInfo(child.getID())));
			map.put(debtor, children);
		}
		return map;
	}

	/**
	 * The IDs of the debtors that get a statement, within the limits that are given (numbers above 0, chain codes not
	 * empty, statement frequency, statement layout and default business unit above 0), sorted by name (sortOn 2) or by
	 * number.
	 */
	@Override
	public ArrayList<Long> getSelectedCustomersForStatement(int sortOn, long minCustomerNumber, long maxCustomerNumber, long frequencyID,
			String minChainCode, String maxChainCode, long layoutID, long defaultBusinessUnitID) throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		// The inner join leaves out debtors without billing info. The chain is an outer join, so
		// debtors without a chain stay in unless a chain limit is given.
		StringBuilder sql = new StringBuilder("select C.CUSTOMER_ID from CUSTOMER C join CUSTOMERBILLINGINFO CBI on CBI.CUSTOMER_ID = C.CUSTOMER_ID "
				+ "left outer join CHAIN CH on CH.CHAIN_ID = C.CHAIN_ID where C.DEBTOR_ID = C.CUSTOMER_ID");
		// A limit of 0 or below, or a null or empty chain code, adds no condition.
		if (minCustomerNumber > 0) {
			sql.append(" and C.CUSTOMERNUMBER >= ?");
			params.add(minCustomerNumber);
		}
		if (maxCustomerNumber > 0) {
			sql.append(" and C.CUSTOMERNUMBER <= ?");
			params.add(maxCustomerNumber);
		}
		if (frequencyID > 0) {
			sql.append(" and CBI.STATEMENTFREQUENCY_ID = ?");
			params.add(frequencyID);
		}
		if (minChainCode != null && !minChainCode.isEmpty()) {
			sql.append(" and CH.CODE >= ?");
			params.add(minChainCode);
		}
		if (maxChainCode != null && !maxChainCode.isEmpty()) {
			sql.append(" and CH.CODE <= ?");
			params.add(maxChainCode);
		}
		if (layoutID > 0) {
			sql.append(" and CBI.STATEMENTLAYOUT_ID = ?");
			params.add(layoutID);
		}
		if (defaultBusinessUnitID > 0) {
			sql.append(" and C.DEFAULTBUSINESSUNIT_ID = ?");
			params.add(defaultBusinessUnitID);
		}
		sql.append(sortOn == 2 ? " order by C.NAME, C.CUSTOMERNUMBER" : " order by C.CUSTOMERNUMBER");
		return selectIDs(sql.toString(), params.toArray());
	}

	/**
	 * Whether the customer inherits the price lists of its master account (CUSTOMER.INHERITMAPRICELIST = 'Y').
	 */
	@Override
	public boolean isMasterAccountInheritPriceList(long customerID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		boolean inherit = false;
		try {
			stmt = con.prepareStatement("select INHERITMAPRICELIST from CUSTOMER where CUSTOMER_ID = ?");
			stmt.setLong(1, customerID);
			rs = stmt.executeQuery();
			// A null value, any value other than 'Y', or a missing customer all mean no.
			if (rs.next()) {
				inherit = "Y".equals(rs.getString(1));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return inherit;
	}

	@Override
	public ArrayList<Long> getCustomersToInvoice(long invoiceBusinessUnitID, long invoiceFrequencyID, long minCustomerNumber, long maxCustomerNumber, Date date)
			throws ServerArchipelException {
		// Only the first column is read; CUSTOMERNUMBER is selected so the distinct rows can be
		// ordered by it. Each limit is passed twice, once for the -1 test and once for the
		// comparison. A null cut-off date counts as due, and the activity's invoice frequency
		// falls back on the customer's.
		return selectIDs("select distinct C.CUSTOMER_ID, C.CUSTOMERNUMBER from CUSTOMER C, CUSTOMERACTIVITIES CA where CA.CUSTOMER_ID = C.CUSTOMER_ID "
				+ "and CA.INVOICEBUSINESSUNIT_ID = ? and coalesce(CA.INVOICEFREQUENCY_ID, C.INVOICEFREQUENCY_ID) = ? and (CA.CUTOFFDATE is null or CA.CUTOFFDATE < ?) "
				+ "and (? = -1 or C.CUSTOMERNUMBER >= ?) and (? = -1 or C.CUSTOMERNUMBER <= ?) order by C.CUSTOMERNUMBER", invoiceBusinessUnitID,
				invoiceFrequencyID, date, minCustomerNumber, minCustomerNumber, maxCustomerNumber, maxCustomerNumber);
	}

	@Override
	public Date getLastInvoiceDate(long customerID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.prepareStatement("select max(IH.INVOICEDATE) from INVOICEHEADER IH where IH.DELTOCUSTOMER_LINK_ID = ? and IH.DOCUMENTTYPE = 1");
			stmt.setLong(1, customerID);
			rs = stmt.executeQuery();
			// max() yields one row even when there is no invoice, with the value then null.
			return rs.next() ? rs.getDate(1) : null;
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return null;
	}

	/**
	 * How many delivery days of the customer (CUSTOMERDELIVERYDAY) fall on the day of the week (1 Monday ... 7 Sunday)
	 * for the type of merchandise; 0 when the customer is not delivered that day.
	 */
	@Override
	public int isDeliveryDay(long customerID, int dayNumber, int typeOfMerchandise) throws ServerArchipelException {
		// Returns the number of matching rows, not a yes or no.
		return selectIDs("select CDD.DAY_ID from CUSTOMERDELIVERYDAY CDD, DAY D where CDD.CUSTOMER_ID = ? and D.DAY_ID = CDD.DAY_ID "
				+ "and D.DAYNUMBER = ? and CDD.TYPEOFMERCHADISE = ?", customerID, dayNumber, typeOfMerchandise).size();
	}

	@Override
	public List<Customer> getCustomersForProductConversion(long customerID, int customerSelection) throws ServerArchipelException {
		// Selection 1 gives the customers of the debtor, 2 those of the master account, and any
		// other value the customer itself.
		String column = customerSelection == 1 ? "C.DEBTOR_ID" : customerSelection == 2 ? "C.MASTERACCOUNT_ID" : "C.CUSTOMER_ID";
		return selectCustomers("select " + C_COLUMNS + " from CUSTOMER C where " + column + " = ? order by C.CUSTOMERNUMBER", null, customerID);
	}

	@Override
	public ArrayList getCollectionForSearchField(SelectionCriteria sc) throws ServerArchipelException {
		return getCollection(sc);
	}

	/** The customers of the IDs by number, each marked as check scanning its shipments when the plant has that module. */
	@Override
	public List<LACustomerDTO> getLACustomers(List<Long> customerIDs, boolean shipmentCheckScan)
			throws ServerArchipelException {
		List<Object> params = new ArrayList<Object>();
		String in = StatementHelper.in(customerIDs, params);
		List<LACustomerDTO> customers = new ArrayList<LACustomerDTO>();
		for (Object[] row : StatementHelper.rows("select C.CUSTOMER_ID, C.CUSTOMERNUMBER, C.NAME from CUSTOMER C where C.CUSTOMER_ID in "
				+ in + " order by C.CUSTOMERNUMBER", params.toArray())) {
			LACustomerDTO dto = new LACustomerDTO();
			dto.setCustomerID(StatementHelper.toLong(row[0]));
			dto.setCustomerNumber(StatementHelper.toText(row[1]));
			dto.setName(StatementHelper.toText(row[2]));
			dto.setShipmentCheckScan(shipmentCheckScan);
			customers.add(dto);
		}
		return customers;
	}
}
