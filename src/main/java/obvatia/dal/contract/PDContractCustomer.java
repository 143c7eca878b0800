package obvatia.dal.contract;

import obvatia.bl.PersistentObject;
import obvatia.bl.contract.Contract;
import obvatia.bl.contract.ContractCustomer;
import obvatia.bl.contract.ContractCustomerDTO;
import obvatia.bl.customer.Customer;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
import obvatia.dal.Transaction;
import obvatia.dto.DTOCode;
import obvatia.dto.contract.DTOContractCustomerForQuantityControl;
import obvatia.dto.contract.DTOCustomerContractCompliancy;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for CONTRACTCUSTOMER rows, the customers of a contract: the link of a contract and a customer
 * (CUSTOMER_LINK_ID) for a period (STARTDATE ... ENDDATE, no end date: open), with its install and termination date
 * and whether the quantities of its contract products are controlled. A link is active on a date within its period.
 * Read with it are the contract's code and period (code, start/end date of the customer's contract).
 * The contract's category (CONTRACT.CATEGORY) tells a basic contract (1), the customer's primary contract, from an
 * all-inclusive one (2); CONTRACT.CONTRACTTYPE is the type of contract (basic, prepayroll, VIP ...).
 * The compliancy rules of a contract are CONTRACTCOMPLIANCY rows: a rule (COMPLIANCY above 0) on a field or a group
 * of fields (CONTRACTFIELDNAME as IContractFields names them, e.g. Table_CONTRACTPRODUCTBILLING).
 */
@Repository
public final class PDContractCustomer extends PDPOChild<ContractCustomer> implements IPDContractCustomer {

	static final int CATEGORY_BASIC = 1;

	private static final String COLUMNS = "CC.CONTRACTCUSTOMER_ID, CC.CONTRACT_ID, CC.CUSTOMER_LINK_ID, C.CUSTOMERNUMBER, C.NAME, CC.STARTDATE, CC.ENDDATE, "
			+ "CT.CODE, CT.STARTDATE, CT.ENDDATE, CC.SYSTEMUSER_ID, CC.TIMESTAMP ";
	private static final String FROM = "from CONTRACTCUSTOMER CC join CONTRACT CT on CT.CONTRACT_ID = CC.CONTRACT_ID "
			+ "left outer join CUSTOMER C on C.CUSTOMER_ID = CC.CUSTOMER_LINK_ID ";
	// the link is active on the date given as the next two parameters
	private static final String ACTIVE_ON = "CC.STARTDATE <= ? and (CC.ENDDATE is null or CC.ENDDATE >= ?) ";
	private static final String ORDER = "order by C.CUSTOMERNUMBER, CC.STARTDATE";
	// the compliancy rows with a rule of the contract on a field (group) name
	private static final String COMPLIANCY_ON = "exists (select 1 from CONTRACTCOMPLIANCY COM where COM.CONTRACT_ID = CC.CONTRACT_ID "
			+ "and COM.CONTRACTFIELDNAME = ? and COM.COMPLIANCY > 0) ";

	public PDContractCustomer() {
		CREATE = "insert into CONTRACTCUSTOMER (CONTRACTCUSTOMER_ID, CONTRACT_ID, CUSTOMER_LINK_ID, STARTDATE, ENDDATE, SYSTEMUSER_ID, TIMESTAMP) values ("
				+ getParams(7) + ")";
		STORE = "update CONTRACTCUSTOMER set CONTRACT_ID = ?, CUSTOMER_LINK_ID = ?, STARTDATE = ?, ENDDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
				+ "where CONTRACTCUSTOMER_ID = ?";
		LOAD = "select " + COLUMNS + FROM + "where CC.CONTRACTCUSTOMER_ID = ?";
		REMOVE = "delete from CONTRACTCUSTOMER where CONTRACTCUSTOMER_ID = ?";
		REMOVE_ALL = "delete from CONTRACTCUSTOMER where CONTRACT_ID = ?";
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from CONTRACTCUSTOMER where CONTRACTCUSTOMER_ID = ? for update";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		if ("id".equals(property)) return "CC.CONTRACTCUSTOMER_ID";
		if ("contract".equals(property)) return "CC.CONTRACT_ID";
		if ("customer".equals(property)) return "CC.CUSTOMER_LINK_ID";
		if ("startDate".equals(property)) return "CC.STARTDATE";
		if ("endDate".equals(property)) return "CC.ENDDATE";
		if ("code".equals(property)) return "CT.CODE";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	// ---------------------------------------------------------------- the row

	@Override
	protected long getParentID(PersistentObject po) {
		ContractCustomer cc = (ContractCustomer) po;
		return cc.getContract() == null ? 0 : cc.getContract().getID();
	}

	@Override
	protected String getErrorMessage(PersistentObject po) {
		ContractCustomer cc = (ContractCustomer) po;
		return "Customer " + (cc.getCustomer() == null ? "-" : String.valueOf(cc.getCustomer().getID())) + " of contract " + getParentID(po);
	}

	@Override
	protected long create(PreparedStatement stmt, long parentID, ContractCustomer cc, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "CONTRACTCUSTOMER");
		cc.setID(id);
		if (cc.getContract() == null)
			cc.setContract(new Contract(parentID));
		stmt.setLong(1, id);
		bindRow(stmt, 2, parentID, cc, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	protected void store(PreparedStatement stmt, long parentID, ContractCustomer cc, long sysUserID) throws Exception {
		int index = bindRow(stmt, 1, parentID, cc, sysUserID);
		stmt.setLong(index, cc.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private static int bindRow(PreparedStatement stmt, int index, long contractID, ContractCustomer cc, long sysUserID) throws SQLException {
		stmt.setLong(index++, contractID);
		stmt.setLong(index++, cc.getCustomer().getID());
		stmt.setDate(index++, cc.getStartDate());
		stmt.setDate(index++, cc.getEndDate());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, ContractCustomer cc) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, cc.getID());
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			read(rs, cc);
		} finally {
			DbUtils.close(rs);
		}
	}

	// reads the columns of COLUMNS, in their order
	private static ContractCustomer read(ResultSet rs, ContractCustomer cc) throws SQLException {
		cc.setID(rs.getLong(1));
		Contract contract = new Contract(rs.getLong(2));
		cc.setContract(contract);
		Customer customer = new Customer(rs.getLong(3));
		customer.setNumber(rs.getLong(4));
		customer.setName(rs.getString(5));
		cc.setCustomer(customer);
		cc.setStartDate(rs.getDate(6));
		cc.setEndDate(rs.getDate(7));
		cc.setCode(rs.getString(8));
		contract.setCode(cc.getCode());
		cc.setStartDateCustomerContract(rs.getDate(6));
		cc.setEndDateCustomerContract(rs.getDate(10));
		cc.setSystemUserID(rs.getLong(11));
		cc.setTimestamp(rs.getTimestamp(12));
		return cc;
	}

	private ArrayList<ContractCustomer> select(String where, Object... values) throws ServerArchipelException {
		return queryList("select " + COLUMNS + FROM + where, rs -> read(rs, new ContractCustomer()), values);
	}

	private static Date today() {
		return ABSDateUtils.getTruncSysdate();
	}

	@Override
	public ArrayList<ContractCustomer> loadAll(long contractID) throws ServerArchipelException {
		return select("where CC.CONTRACT_ID = ? " + ORDER, contractID);
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		String sqlWhere = getSQLWhere(sc);
		ArrayList<ContractCustomer> al = new ArrayList<ContractCustomer>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("select " + COLUMNS + FROM + (sqlWhere == null ? "" : "where " + sqlWhere + " ") + ORDER);
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new ContractCustomer()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	// ---------------------------------------------------------------- the customers of a contract

	/** Stores the links of the contract by their database flags (as storeAll). */
	@Override
	public void storeContractCustomer(long contractID, ArrayList contractCustomers) throws ServerArchipelException {
		storeAll(contractID, contractCustomers);
	}

	/** Stores the link's own row. */
	@Override
	public void updatePO(ContractCustomer contractCustomer) throws ServerArchipelException {
		store(contractCustomer);
	}

	@Override
	public void updateContractCustomer(ContractCustomer pContractCustomer) throws ServerArchipelException {
		store(pContractCustomer);
	}

	@Override
	public void updateEndDateOnCustContract(ContractCustomer contractCustomer) throws ServerArchipelException {
		executeSql("update CONTRACTCUSTOMER set ENDDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CONTRACTCUSTOMER_ID = ?",
				contractCustomer.getEndDate() != null ? contractCustomer.getEndDate() : contractCustomer.getEndDateCustomerContract(),
				getSysUserID(), new Timestamp(System.currentTimeMillis()), contractCustomer.getID());
	}

	/**
	 * The customer's price lists that come from the contract (the general price lists of the contract's price lists)
	 * end on the link's end date; commitTransaction commits this change at once.
	 */
	@Override
	public void putEndDateOnCustPriceLists(ContractCustomer cc, boolean commitTransaction) throws ServerArchipelException {
		executeSql("update PRICELISTPERCUSTOMER set DATEINACTIVE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CUSTOMER_ID = ? and GENERALPRICELIST_ID in "
				+ "(select GENERALPRICELIST_ID from CONTRACTPRICELIST where CONTRACT_ID = ?) and (DATEINACTIVE is null or DATEINACTIVE > ?)",
				cc.getEndDate(), getSysUserID(), new Timestamp(System.currentTimeMillis()), cc.getCustomer().getID(), getParentID(cc), cc.getEndDate());
		if (commitTransaction)
			Transaction.commit();
	}

	/** The customer's link to its primary (basic) contract active on the date; null when none. */
	@Override
	public ContractCustomer getActiveContractCustomer(long customerID, Date date) throws ServerArchipelException {
		ArrayList<ContractCustomer> links = select("where CC.CUSTOMER_LINK_ID = ? and CT.CATEGORY = ? and " + ACTIVE_ON + ORDER, customerID, CATEGORY_BASIC,
				date, date);
		return links.isEmpty() ? null : links.get(0);
	}

	/**
	 * Ends the customer's links active on the date on that date, and those that start after it on their start date
	 * (with its price lists of the contracts), and returns the contracts whose links were ended.
	 */
	@Override
	public ArrayList<Contract> setContractsPerCustomerInactive(ProxyCallbackProgressListener progressListener, Customer customer, Date date)
			throws ServerArchipelException {
		ArrayList<Contract> contracts = new ArrayList<Contract>();
		for (ContractCustomer cc : select("where CC.CUSTOMER_LINK_ID = ? and (CC.ENDDATE is null or CC.ENDDATE > ?) " + ORDER, customer.getID(), date)) {
			if (progressListener != null)
				progressListener.setMessage(cc.getCode());
			cc.setEndDate(cc.getStartDate() != null && cc.getStartDate().after(date) ? cc.getStartDate() : date);
			updateEndDateOnCustContract(cc);
			putEndDateOnCustPriceLists(cc, false);
			contracts.add(cc.getContract());
		}
		return contracts;
	}

	@Override
	public boolean hasCustomerDefinedAnyContract(long customerID) throws ServerArchipelException {
		return queryExists("select 1 from CONTRACTCUSTOMER where CUSTOMER_LINK_ID = ?", customerID);
	}

	/** The links of the contract of the contract price list, or with PRPL the link that the price list belongs to. */
	@Override
	public ArrayList loadAll(long contractPriceListID, boolean PRPL) throws ServerArchipelException {
		if (PRPL)
			return select("where CC.CONTRACTCUSTOMER_ID = (select CPL.CONTRACTCUSTOMER_ID from CONTRACTPRICELIST CPL where CPL.CONTRACTPRICELIST_ID = ?) "
					+ ORDER, contractPriceListID);
		return select("where CC.CONTRACT_ID = (select CPL.CONTRACT_ID from CONTRACTPRICELIST CPL where CPL.CONTRACTPRICELIST_ID = ?) " + ORDER,
				contractPriceListID);
	}

	/** Whether a customer of the contract has another master account than the given one. */
	@Override
	public boolean hasDifferentMasterAccount(long contractID, long masterAccountID) throws ServerArchipelException {
		return queryExists("select 1 from CONTRACTCUSTOMER CC join CUSTOMER C on C.CUSTOMER_ID = CC.CUSTOMER_LINK_ID where CC.CONTRACT_ID = ? "
				+ "and coalesce(C.MASTERACCOUNT_ID, C.CUSTOMER_ID) <> ?", contractID, masterAccountID);
	}

	/** The contract's links active today; getOnlyAlad: only those that have an install date. */
	@Override
	public ArrayList<ContractCustomer> getActiveContractCustomersForContractID(long pContractID, boolean getOnlyAlad) throws ServerArchipelException {
		return select("where CC.CONTRACT_ID = ? and " + ACTIVE_ON + (getOnlyAlad ? "and CC.INSTALLDATE is not null " : "") + ORDER, pContractID, today(),
				today());
	}

	@Override
	public ArrayList<ContractCustomer> getContractCustomersForContractIDAndEndDate(long pContractID, long pEndDate) throws ServerArchipelException {
		return select("where CC.CONTRACT_ID = ? and CC.ENDDATE = ? " + ORDER, pContractID, ABSDateUtils.fromLongToDate(pEndDate));
	}

	@Override
	public ArrayList<ContractCustomer> getContractCustomersForContractIDAndTerminationDate(long pContractID, long pTerminationDate)
			throws ServerArchipelException {
		return select("where CC.CONTRACT_ID = ? and CC.TERMINATIONDATE = ? " + ORDER, pContractID, ABSDateUtils.fromLongToDate(pTerminationDate));
	}

	@Override
	public ArrayList<ContractCustomer> getContractCustomerForContractIDAndSameEndDate(long pContractId, long pEndDate) throws ServerArchipelException {
		return getContractCustomersForContractIDAndEndDate(pContractId, pEndDate);
	}

	/**
	 * The links move to the new contract from the continue date: each ends the day before on its contract, and a new
	 * link of the customer on the new contract starts on the continue date with the old end date.
	 */
	@Override
	public void updateContractCustomersForExtendedContract(List<ContractCustomer> contractCustomerList, long pNewContractID, long pContinueDate)
			throws ServerArchipelException {
		Date continueDate = ABSDateUtils.fromLongToDate(pContinueDate);
		for (ContractCustomer cc : contractCustomerList) {
			ContractCustomer next = new ContractCustomer();
			next.setContract(new Contract(pNewContractID));
			next.setCustomer(cc.getCustomer());
			next.setStartDate(continueDate);
			next.setEndDate(cc.getEndDate());
			next.setDbFlag('I');
			cc.setEndDate(ABSDateUtils.getDatePlusDays(continueDate, -1));
			updateEndDateOnCustContract(cc);
			List<ContractCustomer> created = new ArrayList<ContractCustomer>();
			created.add(next);
			storeAll(pNewContractID, created);
		}
	}

	/** The links end on the termination date, which they keep as their termination date. */
	@Override
	public void updateContractCustomersForTerminatedContract(ArrayList<ContractCustomer> contractCustomerList, long pTerminationDate)
			throws ServerArchipelException {
		Date terminationDate = ABSDateUtils.fromLongToDate(pTerminationDate);
		for (ContractCustomer cc : contractCustomerList) {
			cc.setEndDate(terminationDate);
			executeSql("update CONTRACTCUSTOMER set ENDDATE = ?, TERMINATIONDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CONTRACTCUSTOMER_ID = ?",
					terminationDate, terminationDate, getSysUserID(), new Timestamp(System.currentTimeMillis()), cc.getID());
		}
	}

	/** The links of the contract active today; pLoadAll: all its links. */
	@Override
	public ArrayList<ContractCustomer> getContractCustomerForContractID(long pContractID, boolean pLoadAll) throws ServerArchipelException {
		if (pLoadAll)
			return loadAll(pContractID);
		return select("where CC.CONTRACT_ID = ? and " + ACTIVE_ON + ORDER, pContractID, today(), today());
	}

	/**
	 * The contract's customers active today, each once; with a wearer only the wearer's customer, with a product line
	 * only the customer of the line.
	 */
	@Override
	public ArrayList<ContractCustomer> getContractCustomerCollectionForCombo(long pContractID, long pWearerID, long pPLPCID) throws ServerArchipelException {
		return select("where CC.CONTRACT_ID = ? and " + ACTIVE_ON
				+ "and (? <= 0 or CC.CUSTOMER_LINK_ID = (select W.CUSTOMER_ID from WEARER W where W.WEARER_ID = ?)) "
				+ "and (? <= 0 or CC.CUSTOMER_LINK_ID = (select PLPC.CUSTOMER_ID from PRODUCTLISTPERCUSTOMER PLPC where PLPC.PRODUCTLISTPERCUSTOMER_ID = ?)) "
				+ "and CC.CONTRACTCUSTOMER_ID = (select min(CC2.CONTRACTCUSTOMER_ID) from CONTRACTCUSTOMER CC2 where CC2.CONTRACT_ID = CC.CONTRACT_ID "
				+ "and CC2.CUSTOMER_LINK_ID = CC.CUSTOMER_LINK_ID) " + ORDER, pContractID, today(), today(), pWearerID, pWearerID, pPLPCID, pPLPCID);
	}

	/**
	 * Whether the customer of the link has an active link to another contract of the category (a basic or an
	 * all-inclusive contract): a customer takes one contract of a category at a time.
	 */
	@Override
	public boolean hasCustomerAlreadyBillingOrAllInclusiveContract(long pContractId, long pContractCustomerId, long pCategoryType)
			throws ServerArchipelException {
		return queryExists("select 1 from CONTRACTCUSTOMER CC join CONTRACT CT on CT.CONTRACT_ID = CC.CONTRACT_ID where CC.CUSTOMER_LINK_ID = "
				+ "(select X.CUSTOMER_LINK_ID from CONTRACTCUSTOMER X where X.CONTRACTCUSTOMER_ID = ?) and CC.CONTRACTCUSTOMER_ID <> ? and CT.CATEGORY = ? and "
				+ ACTIVE_ON, pContractCustomerId, pContractCustomerId, pCategoryType, today(), today());
	}

	/** All links of the contract, by customer and start date. */
	@Override
	public ArrayList<ContractCustomer> getAllContractCustomerForProcessing(long pContractID) throws ServerArchipelException {
		return loadAll(pContractID);
	}

	/**
	 * The other contracts active today of the type and category, without the customer of the link among their
	 * customers; null when there are none.
	 */
	@Override
	public ArrayList<Contract> getAllActiveContractAs(long pContractID, long pContractCustomerID, long pContractType, long pCategoryType)
			throws ServerArchipelException {
		ArrayList<Contract> contracts = queryList("select CT.CONTRACT_ID, CT.CODE, CT.DESCRIPTION from CONTRACT CT where CT.CONTRACT_ID <> ? "
				+ "and (? <= 0 or CT.CONTRACTTYPE = ?) and (? <= 0 or CT.CATEGORY = ?) and CT.STARTDATE <= ? and (CT.ENDDATE is null or CT.ENDDATE >= ?) "
				+ "and not exists (select 1 from CONTRACTCUSTOMER CC where CC.CONTRACT_ID = CT.CONTRACT_ID and CC.CUSTOMER_LINK_ID = "
				+ "(select X.CUSTOMER_LINK_ID from CONTRACTCUSTOMER X where X.CONTRACTCUSTOMER_ID = ?)) order by CT.CODE", rs -> {
					Contract contract = new Contract(rs.getLong(1));
					contract.setCode(rs.getString(2));
					contract.setDescription(rs.getString(3));
					return contract;
				}, pContractID, pContractType, pContractType, pCategoryType, pCategoryType, today(), today(), pContractCustomerID);
		return contracts.isEmpty() ? null : contracts;
	}

	// ---------------------------------------------------------------- compliancy of the customer's contracts

	// the customer's active links (or those of the contract) whose contract has a rule on the field group
	private ArrayList<DTOCustomerContractCompliancy> compliancy(String keyColumn, long key, String fieldName) throws ServerArchipelException {
		return queryList("select distinct CC.CONTRACT_ID, CC.CUSTOMER_LINK_ID, C.CUSTOMERNUMBER, C.NAME " + FROM + "where " + keyColumn + " = ? and "
				+ ACTIVE_ON + (fieldName == null ? "" : "and " + COMPLIANCY_ON) + "order by C.CUSTOMERNUMBER", rs -> {
					DTOCustomerContractCompliancy dto = new DTOCustomerContractCompliancy();
					dto.setContractID(rs.getLong(1));
					dto.setCustomerID(rs.getLong(2));
					dto.setCustomerNumber(rs.getLong(3));
					dto.setCustomerName(rs.getString(4));
					return dto;
				}, fieldName == null ? new Object[] { key, today(), today() } : new Object[] { key, today(), today(), fieldName });
	}

	/** The customer's active contracts with any compliancy rule. */
	@Override
	public ArrayList<DTOCustomerContractCompliancy> getCustomerContractCompliancyList(long customerId) throws ServerArchipelException {
		return queryList("select distinct CC.CONTRACT_ID, CC.CUSTOMER_LINK_ID, C.CUSTOMERNUMBER, C.NAME " + FROM + "where CC.CUSTOMER_LINK_ID = ? and "
				+ ACTIVE_ON + "and exists (select 1 from CONTRACTCOMPLIANCY COM where COM.CONTRACT_ID = CC.CONTRACT_ID and COM.COMPLIANCY > 0) "
				+ "order by C.CUSTOMERNUMBER", rs -> {
					DTOCustomerContractCompliancy dto = new DTOCustomerContractCompliancy();
					dto.setContractID(rs.getLong(1));
					dto.setCustomerID(rs.getLong(2));
					dto.setCustomerNumber(rs.getLong(3));
					dto.setCustomerName(rs.getString(4));
					return dto;
				}, customerId, today(), today());
	}

	@Override
	public List<DTOCustomerContractCompliancy> getCustomerContractProductBillingCompliancy(long customerID) throws ServerArchipelException {
		return compliancy("CC.CUSTOMER_LINK_ID", customerID, "Table_CONTRACTPRODUCTBILLING");
	}

	@Override
	public List<DTOCustomerContractCompliancy> getCustomerContractProductLogisticsCompliancy(long customerID) throws ServerArchipelException {
		return compliancy("CC.CUSTOMER_LINK_ID", customerID, "Table_CONTRACTPRODUCTORDERDELIVERY");
	}

	@Override
	public List<DTOCustomerContractCompliancy> getCustomerContractProductMiscellaneousCompliancy(long customerID) throws ServerArchipelException {
		return compliancy("CC.CUSTOMER_LINK_ID", customerID, "Table_CONTRACTPRODUCTMISCELLANEOUS");
	}

	@Override
	public List<DTOCustomerContractCompliancy> getCustomerContractProductBudgetProtection(long customerID) throws ServerArchipelException {
		return compliancy("CC.CUSTOMER_LINK_ID", customerID, "Table_CONTRACTPRODUCTBGPROTECTION");
	}

	@Override
	public List<DTOCustomerContractCompliancy> getCustomerContractProductImageCare(long customerID) throws ServerArchipelException {
		return compliancy("CC.CUSTOMER_LINK_ID", customerID, "ContractProductImageCare");
	}

	/** The customers of the contract whose contract has a pricing rule. */
	@Override
	public List<DTOCustomerContractCompliancy> getCustomerContractProductPricingCompliancy(long pContractID) throws ServerArchipelException {
		return compliancy("CC.CONTRACT_ID", pContractID, "ContractProductPricing");
	}

	/** The customers of the contract whose contract has a rule on the delivery frequency of its products. */
	@Override
	public List<DTOCustomerContractCompliancy> getCustomerContractProductDeliveryFrequencyCompliancy(long pContractId) throws ServerArchipelException {
		return compliancy("CC.CONTRACT_ID", pContractId, "Table_CONTRACTPRODUCTDELFREQCOMPL");
	}

	@Override
	public List<DTOCustomerContractCompliancy> getCustomerBillingCompliancyForContractProduct(long customerID) throws ServerArchipelException {
		return productCompliancy(customerID, "Table_CONTRACTPRODUCTBILLING");
	}

	@Override
	public List<DTOCustomerContractCompliancy> getCustomerLogisticsCompliancyForContractProduct(long customerID) throws ServerArchipelException {
		return productCompliancy(customerID, "Table_CONTRACTPRODUCTORDERDELIVERY");
	}

	@Override
	public List<DTOCustomerContractCompliancy> getCustomerMiscellaneousCompliancyForContractProduct(long customerID) throws ServerArchipelException {
		return productCompliancy(customerID, "Table_CONTRACTPRODUCTMISCELLANEOUS");
	}

	@Override
	public List<DTOCustomerContractCompliancy> getCustomerImageCareCompliancyForContractProduct(long customerID) throws ServerArchipelException {
		return productCompliancy(customerID, "ContractProductImageCare");
	}

	@Override
	public List<DTOCustomerContractCompliancy> getCustomerBudgetProtectionForContractProduct(long customerID) throws ServerArchipelException {
		return productCompliancy(customerID, "Table_CONTRACTPRODUCTBGPROTECTION");
	}

	@Override
	public List<DTOCustomerContractCompliancy> getCustomerPricingCompliancyForContractProduct(long pCustomerID) throws ServerArchipelException {
		return productCompliancy(pCustomerID, "ContractProductPricing");
	}

	@Override
	public List<DTOCustomerContractCompliancy> getCustomerDeliveryFrequencyForContractProduct(long pCustomerID) throws ServerArchipelException {
		return productCompliancy(pCustomerID, "Table_CONTRACTPRODUCTDELFREQCOMPL");
	}

	/** The active links of customers that have a product line of the product whose contract has an additional billing rule. */
	@Override
	public List<DTOCustomerContractCompliancy> getCustomerAddBillingCompliancyForContractProduct(long productID) throws ServerArchipelException {
		return queryList("select distinct CC.CONTRACT_ID, CC.CUSTOMER_LINK_ID, C.CUSTOMERNUMBER, C.NAME " + FROM + "where " + ACTIVE_ON + "and "
				+ COMPLIANCY_ON + "and exists (select 1 from PRODUCTLISTPERCUSTOMER PLPC where PLPC.CUSTOMER_ID = CC.CUSTOMER_LINK_ID and PLPC.PRODUCT_ID = ?) "
				+ "order by C.CUSTOMERNUMBER", rs -> {
					DTOCustomerContractCompliancy dto = new DTOCustomerContractCompliancy();
					dto.setContractID(rs.getLong(1));
					dto.setCustomerID(rs.getLong(2));
					dto.setCustomerNumber(rs.getLong(3));
					dto.setCustomerName(rs.getString(4));
					return dto;
				}, today(), today(), "Table_CONTRACTPRODUCTADDBILLING", productID);
	}

	// the customer's active links whose contract has a rule on the group and products of which the customer has lines
	private List<DTOCustomerContractCompliancy> productCompliancy(long customerID, String fieldName) throws ServerArchipelException {
		List<DTOCustomerContractCompliancy> all = compliancy("CC.CUSTOMER_LINK_ID", customerID, fieldName);
		List<DTOCustomerContractCompliancy> withProducts = new ArrayList<DTOCustomerContractCompliancy>();
		for (DTOCustomerContractCompliancy dto : all)
			if (queryExists("select 1 from CONTRACTPRODUCT CP join PRODUCTLISTPERCUSTOMER PLPC on PLPC.PRODUCT_ID = CP.PRODUCT_ID "
					+ "where CP.CONTRACT_ID = ? and PLPC.CUSTOMER_ID = ?", dto.getContractID(), dto.getCustomerID()))
				withProducts.add(dto);
		return withProducts;
	}

	// ---------------------------------------------------------------- customers that a product, function or template may be added for

	// the contract's active links of customers without a product line of the product under a basic contract product
	private static final String WITHOUT_BASIC_PRODUCT = "not exists (select 1 from PRODUCTLISTPERCUSTOMER PLPC join CONTRACTPRODUCTPLPC CPP on "
			+ "CPP.PRODUCTLISTPERCUSTOMER_ID = PLPC.PRODUCTLISTPERCUSTOMER_ID join CONTRACTPRODUCT CP on CP.CONTRACTPRODUCT_ID = CPP.CONTRACTPRODUCT_ID "
			+ "join CONTRACT CT2 on CT2.CONTRACT_ID = CP.CONTRACT_ID where PLPC.CUSTOMER_ID = CC.CUSTOMER_LINK_ID and PLPC.PRODUCT_ID = ? and CT2.CATEGORY = "
			+ CATEGORY_BASIC + ") ";

	/**
	 * The contract's customers active today that may get the product: without a line of it under a basic contract; for
	 * a basic product also without a line of it at all.
	 */
	@Override
	public ArrayList<ContractCustomer> getAvailableContractCustomersForAddingProduct(long pContractID, long pProductID, boolean pIsBasicProduct)
			throws ServerArchipelException {
		if (!pIsBasicProduct)
			return select("where CC.CONTRACT_ID = ? and " + ACTIVE_ON + "and " + WITHOUT_BASIC_PRODUCT + ORDER, pContractID, today(), today(), pProductID);
		return select("where CC.CONTRACT_ID = ? and " + ACTIVE_ON + "and " + WITHOUT_BASIC_PRODUCT + "and not exists (select 1 from PRODUCTLISTPERCUSTOMER "
				+ "PLPC2 where PLPC2.CUSTOMER_ID = CC.CUSTOMER_LINK_ID and PLPC2.PRODUCT_ID = ?) " + ORDER, pContractID, today(), today(), pProductID, pProductID);
	}

	@Override
	public boolean existsAvailableContractCustomersForAddingProduct(long pContractID, long pProductID, boolean pIsBasicProduct)
			throws ServerArchipelException {
		return !getAvailableContractCustomersForAddingProduct(pContractID, pProductID, pIsBasicProduct).isEmpty();
	}

	/** Whether the customer has no active link to a basic contract, so that products outside a contract may be added. */
	@Override
	public boolean allowNonContractProductsForSpecificCustomer(long customerID) throws ServerArchipelException {
		return getActiveContractCustomer(customerID, today()) == null;
	}

	/** Whether contracts list the customer among their customers. */
	@Override
	public boolean existCustomersLinkedToContract(long customerID) throws ServerArchipelException {
		return hasCustomerDefinedAnyContract(customerID);
	}

	/** Whether the customer has a link active today. */
	@Override
	public boolean existContractsLinkedToCustomer(long customerID) throws ServerArchipelException {
		return queryExists("select 1 from CONTRACTCUSTOMER CC where CC.CUSTOMER_LINK_ID = ? and " + ACTIVE_ON, customerID, today(), today());
	}

	// the customers of the contract active today (with the wearer only the wearer's customer) of the category, or of the
	// other categories, without the function in a contract of theirs; the customer ID text narrows them to one customer
	private ArrayList<ContractCustomer> customersForFunction(long contractID, long wearerID, long functionID, String customerID, boolean primary)
			throws ServerArchipelException {
		long customer = customerID == null || customerID.trim().isEmpty() ? 0 : Long.parseLong(customerID.trim());
		return select("where CC.CONTRACT_ID = ? and " + ACTIVE_ON + "and CT.CATEGORY " + (primary ? "= " : "<> ") + CATEGORY_BASIC + " "
				+ "and (? <= 0 or CC.CUSTOMER_LINK_ID = (select W.CUSTOMER_ID from WEARER W where W.WEARER_ID = ?)) and (? <= 0 or CC.CUSTOMER_LINK_ID = ?) "
				+ "and not exists (select 1 from CONTRACTWEARERFUNCTION CWF join CONTRACTCUSTOMER CC3 on CC3.CONTRACT_ID = CWF.CONTRACT_ID where "
				+ "CC3.CUSTOMER_LINK_ID = CC.CUSTOMER_LINK_ID and CWF.WEARERFUNCTION_ID = ?) " + ORDER, contractID, today(), today(), wearerID, wearerID,
				customer, customer, functionID);
	}

	@Override
	public ArrayList<ContractCustomer> getAvailableCustomersForAddingToPrimaryContract(long pContractId, long pWearerId, long pProductFunctionId,
			long pContractProductId, String pContractCustomerId, long pContratId2) throws ServerArchipelException {
		return customersForFunction(pContractId > 0 ? pContractId : pContratId2, pWearerId, pProductFunctionId, pContractCustomerId, true);
	}

	@Override
	public ArrayList<ContractCustomer> getAvailableCustomersForAddingToSecondaryContract(long pContractId, long pWearerId, long pProductFunctionId,
			long pContractProductId, String pContractCustomerId, long pContratId2) throws ServerArchipelException {
		return customersForFunction(pContractId > 0 ? pContractId : pContratId2, pWearerId, pProductFunctionId, pContractCustomerId, false);
	}

	/** The contract's primary customers active today that have no wearer function of the contract (with the wearer: its customer). */
	@Override
	public List<ContractCustomer> getAvailableContractCustomersForAddingWearerFunction(long pContractId, long pWearerId) throws ServerArchipelException {
		return select("where CC.CONTRACT_ID = ? and " + ACTIVE_ON + "and CT.CATEGORY = " + CATEGORY_BASIC + " "
				+ "and (? <= 0 or CC.CUSTOMER_LINK_ID = (select W.CUSTOMER_ID from WEARER W where W.WEARER_ID = ?)) "
				+ "and not exists (select 1 from CONTRACTWEARERFUNCTION CWF where CWF.CONTRACT_ID = CC.CONTRACT_ID and CWF.CONTRACTCUSTOMER_ID = CC.CONTRACTCUSTOMER_ID) "
				+ ORDER, pContractId, today(), today(), pWearerId, pWearerId);
	}

	@Override
	public boolean existAvailableContractCustomersForAddingWearerFunction(long pContractId, long pWearerId) throws ServerArchipelException {
		return !getAvailableContractCustomersForAddingWearerFunction(pContractId, pWearerId).isEmpty();
	}

	/** The contract's primary customers active today that have not taken the contract's emblem templates yet. */
	@Override
	public List<ContractCustomer> getAvailableContractCustomersForAddingEmblemTemplates(long pContractId, long pWearerId) throws ServerArchipelException {
		return select("where CC.CONTRACT_ID = ? and " + ACTIVE_ON + "and CT.CATEGORY = " + CATEGORY_BASIC + " "
				+ "and (? <= 0 or CC.CUSTOMER_LINK_ID = (select W.CUSTOMER_ID from WEARER W where W.WEARER_ID = ?)) "
				+ "and not exists (select 1 from CONTRACTEMBTEMPCUST CETC where CETC.CONTRACTCUSTOMER_ID = CC.CONTRACTCUSTOMER_ID) " + ORDER, pContractId, today(),
				today(), pWearerId, pWearerId);
	}

	@Override
	public boolean existAvailableContractCustomersForAddingEmblemTemplate(long pContractId, long customerId) throws ServerArchipelException {
		return queryExists("select 1 from CONTRACTCUSTOMER CC join CONTRACT CT on CT.CONTRACT_ID = CC.CONTRACT_ID where CC.CONTRACT_ID = ? and "
				+ "(? <= 0 or CC.CUSTOMER_LINK_ID = ?) and CT.CATEGORY = " + CATEGORY_BASIC + " and " + ACTIVE_ON
				+ "and not exists (select 1 from CONTRACTEMBTEMPCUST CETC where CETC.CONTRACTCUSTOMER_ID = CC.CONTRACTCUSTOMER_ID)", pContractId, customerId,
				customerId, today(), today());
	}

	/** The contract's customers active today that have not taken the contract's special charges yet (all when the link is 0). */
	@Override
	public List<ContractCustomer> getAvailableContractCustomersForAddingSpecialCharges(long pContractId, long pContractCustomerID)
			throws ServerArchipelException {
		return select("where CC.CONTRACT_ID = ? and " + ACTIVE_ON + "and (? <= 0 or CC.CONTRACTCUSTOMER_ID = ?) "
				+ "and not exists (select 1 from CONTRACTSPECIALCHARGECUST CSCC where CSCC.CONTRACTCUSTOMER_ID = CC.CONTRACTCUSTOMER_ID) " + ORDER, pContractId,
				today(), today(), pContractCustomerID, pContractCustomerID);
	}

	@Override
	public boolean existAvailableContractCustomersForAddingSpecialCharge(long pContractId, long customerID) throws ServerArchipelException {
		return queryExists("select 1 from CONTRACTCUSTOMER CC where CC.CONTRACT_ID = ? and (? <= 0 or CC.CUSTOMER_LINK_ID = ?) and " + ACTIVE_ON
				+ "and not exists (select 1 from CONTRACTSPECIALCHARGECUST CSCC where CSCC.CONTRACTCUSTOMER_ID = CC.CONTRACTCUSTOMER_ID)", pContractId, customerID,
				customerID, today(), today());
	}

	// ---------------------------------------------------------------- links by contract and customer

	@Override
	public long getContractCustomerID(long pContract, long pCustomerID) throws ServerArchipelException {
		ContractCustomer cc = getContractCustomer(pContract, pCustomerID);
		return cc == null ? 0 : cc.getID();
	}

	/** The customer's link to the contract: the one active today, else the last one; null when none. */
	@Override
	public ContractCustomer getContractCustomer(long pContractID, long pCusomerID) throws ServerArchipelException {
		ArrayList<ContractCustomer> links = select("where CC.CONTRACT_ID = ? and CC.CUSTOMER_LINK_ID = ? order by case when " + ACTIVE_ON
				+ "then 0 else 1 end, CC.STARTDATE desc", pContractID, pCusomerID, today(), today());
		return links.isEmpty() ? null : links.get(0);
	}

	/** Whether a link of the contract active today has no install date. */
	@Override
	public boolean existsActiveContractCustomerWithoutInstallDate(long pContratId) throws ServerArchipelException {
		return queryExists("select 1 from CONTRACTCUSTOMER CC where CC.CONTRACT_ID = ? and CC.INSTALLDATE is null and " + ACTIVE_ON, pContratId, today(),
				today());
	}

	@Override
	public void updateInstallDate(long pId, long pTerminationDate) throws ServerArchipelException {
		executeSql("update CONTRACTCUSTOMER set INSTALLDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CONTRACTCUSTOMER_ID = ?",
				ABSDateUtils.fromLongToDate(pTerminationDate), getSysUserID(), new Timestamp(System.currentTimeMillis()), pId);
	}

	/** The install dates of the links of the customer of the link that are active on the date, by link. */
	@Override
	public Map<Long, Date> getContractCustomerInstallDate(long pContractCustomerID, Date pToday) throws ServerArchipelException {
		Map<Long, Date> dates = new LinkedHashMap<Long, Date>();
		for (Object[] row : queryList("select CC.CONTRACTCUSTOMER_ID, CC.INSTALLDATE from CONTRACTCUSTOMER CC where CC.CUSTOMER_LINK_ID = "
				+ "(select X.CUSTOMER_LINK_ID from CONTRACTCUSTOMER X where X.CONTRACTCUSTOMER_ID = ?) and " + ACTIVE_ON + "order by CC.STARTDATE",
				rs -> new Object[] { rs.getLong(1), rs.getDate(2) }, pContractCustomerID, pToday, pToday))
			dates.put((Long) row[0], (Date) row[1]);
		return dates;
	}

	@Override
	public List<Long> getContractCustomerIDsFromContractIDsList(List<Long> pContractIDs) throws ServerArchipelException {
		if (pContractIDs == null || pContractIDs.isEmpty())
			return new ArrayList<Long>();
		return queryList("select CONTRACTCUSTOMER_ID from CONTRACTCUSTOMER where " + prepareConditionsForSqlInSplitted("CONTRACT_ID", pContractIDs,
				pContractIDs.size()) + " order by CONTRACTCUSTOMER_ID", rs -> rs.getLong(1));
	}

	/** The quantity control of the contract's customers, by customer. */
	@Override
	public List<DTOContractCustomerForQuantityControl> getContractCustomersForQuantityControl(long pContractId) throws ServerArchipelException {
		return queryList("select CC.CONTRACTCUSTOMER_ID, C.CUSTOMERNUMBER, C.NAME, CC.QUANTITYCONTROL " + FROM + "where CC.CONTRACT_ID = ? " + ORDER, rs -> {
			DTOContractCustomerForQuantityControl dto = new DTOContractCustomerForQuantityControl();
			dto.setContractCustomerID(rs.getLong(1));
			dto.setCustomerNumber(rs.getLong(2));
			dto.setCustomerName(rs.getString(3));
			dto.setQuantityControl("Y".equals(rs.getString(4)));
			return dto;
		}, pContractId);
	}

	@Override
	public void updateContractCustomersForQuantityControl(List<DTOContractCustomerForQuantityControl> pContractCustomers) throws ServerArchipelException {
		for (DTOContractCustomerForQuantityControl dto : pContractCustomers)
			executeSql("update CONTRACTCUSTOMER set QUANTITYCONTROL = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CONTRACTCUSTOMER_ID = ?",
					dto.isQuantityControl() ? "Y" : "N", getSysUserID(), new Timestamp(System.currentTimeMillis()), dto.getContractCustomerID());
	}

	/** The contract's links active today of customers whose product lines follow the product of the price type, to correct or all. */
	@Override
	public List<ContractCustomer> getContractCustomersForActivePLPC(long pProductID, long pPriceTypeID, boolean pLoadToCorrect)
			throws ServerArchipelException {
		String withLine = "where " + ACTIVE_ON + "and exists (select 1 from PRODUCTLISTPERCUSTOMER PLPC join CONTRACTPRODUCTPLPC CPP on "
				+ "CPP.PRODUCTLISTPERCUSTOMER_ID = PLPC.PRODUCTLISTPERCUSTOMER_ID join CONTRACTPRODUCT CP on CP.CONTRACTPRODUCT_ID = CPP.CONTRACTPRODUCT_ID "
				+ "where CP.CONTRACT_ID = CC.CONTRACT_ID and PLPC.CUSTOMER_ID = CC.CUSTOMER_LINK_ID and PLPC.PRODUCT_ID = ? "
				+ "and (PLPC.DATEINACTIVE is null or PLPC.DATEINACTIVE >= ?)) ";
		if (!pLoadToCorrect)
			return select(withLine + ORDER, today(), today(), pProductID, today());
		// to correct: the contract has no price list of the price type
		return select(withLine + "and not exists (select 1 from CONTRACTPRICELIST CPL where CPL.CONTRACT_ID = CC.CONTRACT_ID and CPL.PRICETYPE = ?) "
				+ ORDER, today(), today(), pProductID, today(), pPriceTypeID);
	}

	/**
	 * The code of another contract of the customer whose link overlaps the period (of a basic contract when the
	 * link's contract is basic); null when none.
	 */
	@Override
	public String getContractCodeForCustomersThatOverlapOnDifferentContracts(ContractCustomer pContractCustomer, Date pStartDate, Date pEndDate)
			throws ServerArchipelException {
		return queryOne("select CT.CODE from CONTRACTCUSTOMER CC join CONTRACT CT on CT.CONTRACT_ID = CC.CONTRACT_ID where CC.CUSTOMER_LINK_ID = ? "
				+ "and CC.CONTRACT_ID <> ? and CT.CATEGORY = (select X.CATEGORY from CONTRACT X where X.CONTRACT_ID = ?) and CC.STARTDATE <= ? "
				+ "and (CC.ENDDATE is null or CC.ENDDATE >= ?) order by CC.STARTDATE", rs -> rs.getString(1), pContractCustomer.getCustomer().getID(),
				getParentID(pContractCustomer), getParentID(pContractCustomer), pEndDate == null ? ABSDateUtils.getABSMaxDate() : pEndDate, pStartDate);
	}

	// the links as DTOs that the statement selects (contract customer, contract, code, customer, number, name, start, end)
	private List<ContractCustomerDTO> dtos(String sql, Object... values) throws ServerArchipelException {
		return queryList(sql, rs -> {
			ContractCustomerDTO dto = new ContractCustomerDTO();
			dto.setContractCustomerID(rs.getLong(1));
			dto.setContractID(rs.getLong(2));
			dto.setContractCode(rs.getString(3));
			dto.setCustomerID(rs.getLong(4));
			dto.setCustomerNumber(rs.getLong(5));
			dto.setCustomerName(rs.getString(6));
			dto.setStartDate(rs.getDate(7));
			dto.setEndDate(rs.getDate(8));
			return dto;
		}, values);
	}

	private static final String DTO_COLUMNS = "select CC2.CONTRACTCUSTOMER_ID, CC2.CONTRACT_ID, CT2.CODE, CC2.CUSTOMER_LINK_ID, C.CUSTOMERNUMBER, C.NAME, "
			+ "CC2.STARTDATE, CC2.ENDDATE ";

	/**
	 * The links of other contracts of the same category that the customers of the contract have from the start date
	 * on, overlapping their links to the contract.
	 */
	@Override
	public List<ContractCustomerDTO> getOverlappingContractCustomersByContract(long pContractId, Date pStartDate) throws ServerArchipelException {
		return dtos(DTO_COLUMNS + "from CONTRACTCUSTOMER CC join CONTRACT CT on CT.CONTRACT_ID = CC.CONTRACT_ID join CONTRACTCUSTOMER CC2 on "
				+ "CC2.CUSTOMER_LINK_ID = CC.CUSTOMER_LINK_ID and CC2.CONTRACT_ID <> CC.CONTRACT_ID join CONTRACT CT2 on CT2.CONTRACT_ID = CC2.CONTRACT_ID "
				+ "and CT2.CATEGORY = CT.CATEGORY left outer join CUSTOMER C on C.CUSTOMER_ID = CC2.CUSTOMER_LINK_ID where CC.CONTRACT_ID = ? "
				+ "and (CC2.ENDDATE is null or CC2.ENDDATE >= ?) and (CC.ENDDATE is null or CC2.STARTDATE <= CC.ENDDATE) "
				+ "and (CC2.ENDDATE is null or CC2.ENDDATE >= CC.STARTDATE) order by C.CUSTOMERNUMBER, CT2.CODE", pContractId, pStartDate);
	}

	/** The links active today whose contract is of the type and another category than the given one. */
	@Override
	public List<ContractCustomerDTO> getContractCustomersWithDifferentContractUsage(long pContractType, int pContractCategory) throws ServerArchipelException {
		return dtos(DTO_COLUMNS + "from CONTRACTCUSTOMER CC2 join CONTRACT CT2 on CT2.CONTRACT_ID = CC2.CONTRACT_ID left outer join CUSTOMER C on "
				+ "C.CUSTOMER_ID = CC2.CUSTOMER_LINK_ID where CT2.CONTRACTTYPE = ? and CT2.CATEGORY <> ? and CC2.STARTDATE <= ? and (CC2.ENDDATE is null or "
				+ "CC2.ENDDATE >= ?) order by C.CUSTOMERNUMBER", pContractType, pContractCategory, today(), today());
	}

	/** The contract's links active today with their customers and contract. */
	@Override
	public ArrayList<ContractCustomer> getActiveContractCustomersWithInfoForContractID(long pContractID) throws ServerArchipelException {
		return getContractCustomerForContractID(pContractID, false);
	}

	@Override
	public ArrayList<ContractCustomer> getAlInfoForActiveContractCustomersByContractID(long pContractID) throws ServerArchipelException {
		return getContractCustomerForContractID(pContractID, false);
	}

	/** The customer's primary (basic) contract active on the date (ID, code, description); null when none. */
	@Override
	public DTOCode getPrimaryContractInfoForCustomerID(long pCustomerID, Date pDate) throws ServerArchipelException {
		return queryOne("select CT.CONTRACT_ID, CT.CODE, CT.DESCRIPTION from CONTRACTCUSTOMER CC join CONTRACT CT on CT.CONTRACT_ID = CC.CONTRACT_ID "
				+ "where CC.CUSTOMER_LINK_ID = ? and CT.CATEGORY = " + CATEGORY_BASIC + " and " + ACTIVE_ON + "order by CC.STARTDATE",
				rs -> new DTOCode(rs.getLong(1), rs.getString(2), rs.getString(3)), pCustomerID, pDate, pDate);
	}

	/** The customer's links that ended last (the IDs of those with the latest end date). */
	@Override
	public List<Long> getLastInactiveContractCustomer(long pCustomerID) throws ServerArchipelException {
		return queryList("select CONTRACTCUSTOMER_ID from CONTRACTCUSTOMER where CUSTOMER_LINK_ID = ? and ENDDATE = (select max(X.ENDDATE) from "
				+ "CONTRACTCUSTOMER X where X.CUSTOMER_LINK_ID = ? and X.ENDDATE < ?) order by CONTRACTCUSTOMER_ID", rs -> rs.getLong(1), pCustomerID,
				pCustomerID, today());
	}

	/**
	 * The links now ended of the given links keep their end date: the link of each given ID ends on the end date, and
	 * the contract runs until then too when it ended before.
	 */
	@Override
	public void changeEndDateOnReactivatedContract(Contract pContray, long pEndDate, List<Long> contractCustomerList) throws ServerArchipelException {
		Date endDate = ABSDateUtils.fromLongToDate(pEndDate);
		for (Long id : contractCustomerList)
			executeSql("update CONTRACTCUSTOMER set ENDDATE = ?, TERMINATIONDATE = null, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CONTRACTCUSTOMER_ID = ?",
					endDate, getSysUserID(), new Timestamp(System.currentTimeMillis()), id);
		executeSql("update CONTRACT set ENDDATE = ?, TERMINATIONDATE = null, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CONTRACT_ID = ? and "
				+ "(ENDDATE is null or ENDDATE < ?)", endDate, getSysUserID(), new Timestamp(System.currentTimeMillis()), pContray.getID(), endDate);
	}

	// ---------------------------------------------------------------- the contracts a customer may be added to

	/**
	 * The contracts (CODE, DESCRIPTION searched for the text) active today that the customer is not a customer of, one
	 * page (from startRow on) of the contracts that the criteria select; with a parent contract only the others.
	 */
	@Override
	public ArrayList loadAllAvailableContracts(SelectionCriteria sc, int startRow, String searchString, long customerID, long parentID)
			throws ServerArchipelException {
		String sqlWhere = sc == null ? null : getSQLWhere(sc);
		String search = searchString == null ? "" : searchString.trim().toUpperCase();
		ArrayList<Contract> contracts = new ArrayList<Contract>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("select CT.CONTRACT_ID, CT.CODE, CT.DESCRIPTION, CT.STARTDATE, CT.ENDDATE from CONTRACT CT "
					+ "where CT.CONTRACT_ID <> ? and CT.STARTDATE <= ? and (CT.ENDDATE is null or CT.ENDDATE >= ?) "
					+ "and (upper(CT.CODE) like ? or upper(CT.DESCRIPTION) like ?) and not exists (select 1 from CONTRACTCUSTOMER CC "
					+ "where CC.CONTRACT_ID = CT.CONTRACT_ID and CC.CUSTOMER_LINK_ID = ?)" + (sqlWhere == null ? "" : " and " + sqlWhere) + " order by CT.CODE");
			int index = 1;
			stmt.setLong(index++, parentID);
			stmt.setDate(index++, today());
			stmt.setDate(index++, today());
			stmt.setString(index++, "%" + search + "%");
			stmt.setString(index++, "%" + search + "%");
			stmt.setLong(index++, customerID);
			if (sqlWhere != null)
				doBindVariables(index, stmt, sc);
			rs = stmt.executeQuery();
			for (int row = 0; rs.next(); row++) {
				if (row < startRow)
					continue;
				Contract contract = new Contract(rs.getLong(1));
				contract.setCode(rs.getString(2));
				contract.setDescription(rs.getString(3));
				contract.setStartDate(rs.getDate(4));
				contract.setEndDate(rs.getDate(5));
				contracts.add(contract);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return contracts;
	}
}
