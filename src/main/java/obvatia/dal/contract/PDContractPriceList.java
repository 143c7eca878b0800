package obvatia.dal.contract;

import obvatia.bl.PersistentObject;
import obvatia.bl.contract.Contract;
import obvatia.bl.contract.ContractCustomer;
import obvatia.bl.contract.ContractPriceList;
import obvatia.bl.customer.GeneralBgProtectionPrice;
import obvatia.bl.customer.GeneralPriceList;
import obvatia.bl.customer.GenericPrice;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
import obvatia.dal.Transaction;
import obvatia.dal.StatementHelper;
import obvatia.dal.customer.IPDGeneralPriceList;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;

import java.sql.Date;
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
 * Persistence delegate for CONTRACTPRICELIST rows, the children of a contract: a general price list (GENERALPRICELIST_ID)
 * of a price type (1 wash, 2 rent, 3 replacement, 4 sales, ...) that the contract's customers get from STARTDATE to ENDDATE
 * (null: open), whether it is agreed (AGREED 'Y'/'N'), its priority and, optionally, the contract customer it is for.
 * A customer has a list attached when it has an active PRICELISTPERCUSTOMER row of the list (DISCOUNTLISTPERCUSTOMER for
 * the discount lists, CONTRACTDISCOUNTLIST for a contract's discount lists). A customer's own prices for a contract
 * product are CUSTOMERWASHPRICE / CUSTOMERRENTPRICE rows of its product-list lines of the contract product
 * (CONTRACTPRODUCTPLPC) and CUSTOMERSALESPRICE / CUSTOMERREPLACEMENTPRICE / CUSTOMERBGPROTECTIONPRICE rows of the contract
 * product's product; a customer whose prices all come from the contract's lists is compliant.
 */
@Repository
public final class PDContractPriceList extends PDPOChild<ContractPriceList> implements IPDContractPriceList {

	/**
	 * These are the PRICETYPE codes. ownPriceSql sends SALES and any other value to the sales
	 * prices.
	 */
	private static final int WASH = 1;
	private static final int RENT = 2;
	private static final int REPLACEMENT = 3;
	private static final int SALES = 4;

	/**
	 * read() takes these columns by position 1 to 11. SELECT prefixes each one with "CPL." (for
	 * example "CPL.CONTRACTPRICELIST_ID, CPL.CONTRACT_ID") and adds the general price list's CODE,
	 * DESCRIPTION and ACTIVE as 12 to 14. Its outer join keeps rows that have no general price
	 * list; their 12 to 14 read as null.
	 */
	private static final String COLUMNS = "CONTRACTPRICELIST_ID, CONTRACT_ID, GENERALPRICELIST_ID, PRICETYPE, STARTDATE, ENDDATE, AGREED, "
			+ "CONTRACTCUSTOMER_ID, PRIORITY, SYSTEMUSER_ID, TIMESTAMP";
	// the columns of COLUMNS of the alias CPL, with the code, description and active flag of its general price list
	private static final String SELECT = "select CPL." + COLUMNS.replace(", ", ", CPL.") + ", GPL.CODE, GPL.DESCRIPTION, GPL.ACTIVE "
			+ "from CONTRACTPRICELIST CPL left outer join GENERALPRICELIST GPL on GPL.GENERALPRICELIST_ID = CPL.GENERALPRICELIST_ID ";
	// active on a date (bound twice)
	private static final String ACTIVE_ON = "CPL.STARTDATE <= ? and (CPL.ENDDATE is null or CPL.ENDDATE >= ?) ";
	// the general price lists of the contract (CONTRACT_ID bound)
	private static final String CONTRACT_GPLS = "select CPL.GENERALPRICELIST_ID from CONTRACTPRICELIST CPL where CPL.CONTRACT_ID = ?";
	// the customer's product-list lines of the contract product (CONTRACTPRODUCT_ID, CUSTOMER_ID bound)
	private static final String CP_LINES = "select CPP.PRODUCTLISTPERCUSTOMER_ID from CONTRACTPRODUCTPLPC CPP, PRODUCTLISTPERCUSTOMER PLPC "
			+ "where PLPC.PRODUCTLISTPERCUSTOMER_ID = CPP.PRODUCTLISTPERCUSTOMER_ID and CPP.CONTRACTPRODUCT_ID = ? and PLPC.CUSTOMER_ID = ?";

	private IPDGeneralPriceList pdGeneralPriceList;

	public PDContractPriceList() {
		// getParams(11) gives one placeholder per column of COLUMNS.
		CREATE = "insert into CONTRACTPRICELIST (" + COLUMNS + ") values (" + getParams(11) + ")";
		// The values take placeholders 1 to 10 in bindValues' order, and the ID comes last at 11.
		STORE = "update CONTRACTPRICELIST set CONTRACT_ID = ?, GENERALPRICELIST_ID = ?, PRICETYPE = ?, STARTDATE = ?, ENDDATE = ?, AGREED = ?, "
				+ "CONTRACTCUSTOMER_ID = ?, PRIORITY = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CONTRACTPRICELIST_ID = ?";
		// LOAD uses SELECT, so a loaded row also carries the general price list's code,
		// description and active flag.
		LOAD = SELECT + "where CPL.CONTRACTPRICELIST_ID = ?";
		REMOVE = "delete from CONTRACTPRICELIST where CONTRACTPRICELIST_ID = ?";
		REMOVE_ALL = "delete from CONTRACTPRICELIST where CONTRACT_ID = ?";
		// "for update" locks the row until the transaction ends.
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from CONTRACTPRICELIST where CONTRACTPRICELIST_ID = ? for update";
	}

	// ---------------------------------------------------------------- rows

	@Override
	protected long getParentID(PersistentObject po) {
		ContractPriceList cpl = (ContractPriceList) po;
		// -1 is returned when no contract is set.
		return cpl.getContract() == null ? -1 : cpl.getContract().getID();
	}

	@Override
	protected String getErrorMessage(PersistentObject po) {
		return "Contract price list " + po.getID();
	}

	@Override
	protected long create(PreparedStatement stmt, long parentID, ContractPriceList cpl, long sysUserID) throws Exception {
		// The ID is taken from the table before the insert and set on the object, so the caller
		// sees it.
		long id = getTableNextID(Transaction.getConnection(), "CONTRACTPRICELIST");
		cpl.setID(id);
		stmt.setLong(1, id);
		// The ID takes placeholder 1, so the other values start at 2.
		bindValues(stmt, 2, parentID, cpl, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	protected void store(PreparedStatement stmt, long parentID, ContractPriceList cpl, long sysUserID) throws Exception {
		// Starting at 1, bindValues fills placeholders 1 to 10 and returns 11, the ID's
		// placeholder in STORE.
		int index = bindValues(stmt, 1, parentID, cpl, sysUserID);
		stmt.setLong(index, cpl.getID());
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	// the columns after the ID, in the order of CREATE and STORE
	private static int bindValues(PreparedStatement stmt, int index, long parentID, ContractPriceList cpl, long sysUserID) throws SQLException {
		stmt.setLong(index++, parentID);
		if (cpl.getGeneralPriceList() == null) {
			// A missing general price list or contract customer is stored as a NULL column.
			stmt.setNull(index++, Types.NUMERIC);
		} else {
			stmt.setLong(index++, cpl.getGeneralPriceList().getID());
		}
		stmt.setInt(index++, cpl.getPriceType());
		stmt.setDate(index++, cpl.getStartDate());
		stmt.setDate(index++, cpl.getEndDate());
		// AGREED holds 'Y' or 'N'; read() treats anything but "Y" as not agreed.
		stmt.setString(index++, cpl.isAgreed() ? "Y" : "N");
		if (cpl.getContractCustomer() == null) {
			stmt.setNull(index++, Types.NUMERIC);
		} else {
			stmt.setLong(index++, cpl.getContractCustomer().getID());
		}
		stmt.setShort(index++, cpl.getPriority());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, ContractPriceList cpl) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, cpl.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			read(rs, cpl);
		} finally {
			DbUtils.close(rs);
		}
	}

	// reads the columns of SELECT, in their order
	private static ContractPriceList read(ResultSet rs, ContractPriceList cpl) throws SQLException {
		cpl.setID(rs.getLong(1));
		cpl.setContract(new Contract(rs.getLong(2)));
		long generalPriceListID = rs.getLong(3);
		// getLong returns 0 for NULL, so wasNull is what shows whether a general price list is
		// set.
		if (!rs.wasNull()) {
			GeneralPriceList gpl = new GeneralPriceList(generalPriceListID);
			gpl.setCode(rs.getString(12));
			gpl.setDescription(rs.getString(13));
			// A list is active unless its flag is exactly "N", so a NULL flag reads as active.
			gpl.setActive(!"N".equals(rs.getString(14)));
			// The general price list gets its price type from this row's PRICETYPE.
			gpl.setPriceType(rs.getInt(4));
			cpl.setGeneralPriceList(gpl);
		}
		cpl.setPriceType(rs.getInt(4));
		cpl.setStartDate(rs.getDate(5));
		cpl.setEndDate(rs.getDate(6));
		cpl.setAgreed("Y".equals(rs.getString(7)));
		long contractCustomerID = rs.getLong(8);
		// As for column 3: a NULL contract customer stays null rather than becoming an ID of 0.
		cpl.setContractCustomer(rs.wasNull() ? null : new ContractCustomer(contractCustomerID));
		cpl.setPriority(rs.getShort(9));
		cpl.setSystemUserID(rs.getLong(10));
		cpl.setTimestamp(rs.getTimestamp(11));
		return cpl;
	}

	@Override
	public List<ContractPriceList> loadAll(long parentID) throws ServerArchipelException {
		return getAllContractPriceListsForContractID(parentID);
	}

	// ---------------------------------------------------------------- helpers

	private ArrayList<ContractPriceList> select(String where, Object... values) throws ServerArchipelException {
		ArrayList<ContractPriceList> al = new ArrayList<ContractPriceList>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = prepare(SELECT + where, values);
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new ContractPriceList()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	private static PreparedStatement prepare(String sql, Object... values) throws SQLException {
		PreparedStatement stmt = Transaction.getConnection().prepareStatement(sql);
		for (int i = 0; i < values.length; i++) {
			if (values[i] == null) {
				// A null is bound typed as DATE, which fits the nullable date arguments of this
				// class.
				stmt.setNull(i + 1, Types.DATE);
			} else {
				stmt.setObject(i + 1, values[i]);
			}
		}
		return stmt;
	}

	private boolean exists(String sql, Object... values) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = prepare(sql, values);
			rs = stmt.executeQuery();
			// Only whether a first row exists is read.
			return rs.next();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		// This is reached only after a SQLException that the handler did not rethrow.
		return false;
	}

	private List<Long> selectIDs(String sql, Object... values) throws ServerArchipelException {
		List<Long> ids = new ArrayList<Long>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = prepare(sql, values);
			rs = stmt.executeQuery();
			while (rs.next()) {
				// Column 1 is read as a long; attachedTypes reads PRICETYPE through it.
				ids.add(rs.getLong(1));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return ids;
	}

	private int execute(String sql, Object... values) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			stmt = prepare(sql, values);
			// The number of rows changed is returned;
			// reactivateContractPriceListsForGeneralPriceListPerCustomer passes it on.
			return stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
		return 0;
	}

	private static Date today() {
		return new Date(System.currentTimeMillis());
	}

	// ---------------------------------------------------------------- the contract's price lists

	/**
	 * The contract's price lists (with their general price list's code and description), by price type and priority.
	 */
	@Override
	public ArrayList getAllContractPriceLists(long contractID) throws ServerArchipelException {
		return select("where CPL.CONTRACT_ID = ? order by CPL.PRICETYPE, CPL.PRIORITY, CPL.STARTDATE", contractID);
	}

	@Override
	public List<ContractPriceList> getAllContractPriceListsForContractID(long contractID) throws ServerArchipelException {
		return getAllContractPriceLists(contractID);
	}

	/**
	 * Whether a contract that the customer is a contract customer of today holds a contract product of the product.
	 */
	@Override
	public boolean isProductDefinedInCustomerContract(long customerID, long productID) throws ServerArchipelException {
		// A contract customer counts while its ENDDATE is null or not yet past; its start date is
		// not checked.
		return exists("select 1 from CONTRACTCUSTOMER CC, CONTRACTPRODUCT CP where CP.CONTRACT_ID = CC.CONTRACT_ID and CC.CUSTOMER_LINK_ID = ? "
				+ "and CP.PRODUCT_ID = ? and (CC.ENDDATE is null or CC.ENDDATE >= ?)", customerID, productID, today());
	}

	/**
	 * Loads the contract price list's row; with loadCustPriceList its general price list is loaded whole as well.
	 */
	@Override
	public void loadContractPriceList(ContractPriceList cpl, boolean loadCustPriceList) throws ServerArchipelException {
		load(cpl);
		// The general price list is loaded only when the row has one.
		if (loadCustPriceList && cpl.getGeneralPriceList() != null) {
			pdGeneralPriceList.load(cpl.getGeneralPriceList());
		}
	}

	/**
	 * The contract's price lists that are active on the (termination) date.
	 */
	@Override
	public ArrayList<ContractPriceList> getActiveContractCustomerForContractID(long contractID, long terminationDate) throws ServerArchipelException {
		Date date = ABSDateUtils.fromLongToDate(terminationDate);
		// The date is bound twice, once for each comparison in ACTIVE_ON.
		return select("where CPL.CONTRACT_ID = ? and " + ACTIVE_ON + "order by CPL.PRICETYPE, CPL.PRIORITY", contractID, date, date);
	}

	/**
	 * Renews the contract's price lists that are active on the billing date for the new contract: each gets a copy for
	 * the new contract from the billing date to the contract's end date.
	 */
	@Override
	public void updateContractPriceListsForExtendedContract(Contract contract, long billingDate, long newContractID) throws ServerArchipelException {
		Date date = ABSDateUtils.fromLongToDate(billingDate);
		// No update runs here: the old contract's rows stay as they are, and only the loaded
		// objects are changed and created.
		for (ContractPriceList cpl : getActiveContractCustomerForContractID(contract.getID(), billingDate)) {
			cpl.setContract(new Contract(newContractID));
			cpl.setStartDate(date);
			cpl.setEndDate(contract.getEndDate());
			create(cpl);
		}
	}

	/**
	 * Ends the contract's price lists on the termination date: the ones that start after it are removed, the ones that
	 * run past it (or have no end) end on it. date and allowOldRefunds: they change nothing.
	 */
	@Override
	public void updateContractPriceListsForTerminatedContract(Contract contract, long date, long terminationDate, boolean allowOldRefunds) throws ServerArchipelException {
		Date end = ABSDateUtils.fromLongToDate(terminationDate);
		// Lists starting after the end date go first, so the update shortens only lists begun by
		// then. With an end on day 10, a list from day 12 is removed, an open list from day 1 ends
		// on day 10, and one ending on day 8 is kept.
		execute("delete from CONTRACTPRICELIST where CONTRACT_ID = ? and STARTDATE > ?", contract.getID(), end);
		execute("update CONTRACTPRICELIST set ENDDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CONTRACT_ID = ? and (ENDDATE is null or ENDDATE > ?)",
				end, getSysUserID(), StatementHelper.now(), contract.getID(), end);
	}

	/**
	 * The contract's price lists that are active at some time between the start and the end date (either may be null:
	 * open).
	 */
	@Override
	public ArrayList<ContractPriceList> getAvailableContractPriceLists(long contractID, Date endDate, Date startDate) throws ServerArchipelException {
		// A null date bound into "cast(? as DATE) is null" turns its condition off. endDate is
		// bound twice, then startDate twice; this is an overlap test, with the list starting by
		// the end and ending on or after the start.
		return select("where CPL.CONTRACT_ID = ? and (cast(? as DATE) is null or CPL.STARTDATE <= ?) and (CPL.ENDDATE is null or cast(? as DATE) is null "
				+ "or CPL.ENDDATE >= ?) order by CPL.PRICETYPE, CPL.PRIORITY", contractID, endDate, endDate, startDate, startDate);
	}

	/**
	 * The contract's price lists of the price type, active today, whose general price list the customer has not
	 * attached.
	 */
	@Override
	public List<ContractPriceList> getAvailableContractPriceListsWherePriceListsAreNotOnCustomer(long contractID, long customerID, int type) throws ServerArchipelException {
		Date today = today();
		// Any PRICELISTPERCUSTOMER row of the customer counts as attached here, whatever its
		// DATEACTIVE or DATEINACTIVE.
		return select("where CPL.CONTRACT_ID = ? and CPL.PRICETYPE = ? and " + ACTIVE_ON + "and not exists (select 1 from PRICELISTPERCUSTOMER PLC "
				+ "where PLC.GENERALPRICELIST_ID = CPL.GENERALPRICELIST_ID and PLC.CUSTOMER_ID = ?) order by CPL.PRIORITY", contractID, type, today, today,
				customerID);
	}

	/**
	 * The contract's price list of the price type: the one whose general price list has the contract's code, else the
	 * first by priority; null when the contract has none. includingChildren loads the general price list whole (with its
	 * lines), else only its code, description and active flag are read.
	 */
	@Override
	public ContractPriceList getGeneralPriceListForContract(int priceType, Contract contract, boolean includingChildren) throws ServerArchipelException {
		// The list whose code equals the contract's code sorts first, then the lowest priority,
		// then the latest start; the first row wins.
		ArrayList<ContractPriceList> lists = select("where CPL.CONTRACT_ID = ? and CPL.PRICETYPE = ? order by case when GPL.CODE = ? then 0 else 1 end, "
				+ "CPL.PRIORITY, CPL.STARTDATE desc", contract.getID(), priceType, contract.getCode());
		if (lists.isEmpty()) {
			return null;
		}
		ContractPriceList cpl = lists.get(0);
		// The row's bare Contract is replaced with the one passed in.
		cpl.setContract(contract);
		if (includingChildren && cpl.getGeneralPriceList() != null) {
			pdGeneralPriceList.load(cpl.getGeneralPriceList());
		}
		return cpl;
	}

	/**
	 * The budget protection prices become the lines of the contract's general price list of the price type, as
	 * PricesPDHelper.saveAllGeneralContractPrices does for the other prices: the contract's list with the contract's
	 * code gets them (each by its database flag) and is activated; else a new active list with the contract's code,
	 * description and currency holds them (all inserted) and is linked to the contract for its whole period. The general
	 * price lists given beside them: they change nothing. Returns the contract's list.
	 */
	@Override
	public ContractPriceList createOrUpdateGeneralBgProtectionPriceListForContract(int priceType, Contract contract, List<GeneralBgProtectionPrice> bgPrices, List<GeneralPriceList> generalPrices) throws ServerArchipelException {
		ContractPriceList cpl = getGeneralPriceListForContract(priceType, contract, false);
		ArrayList<GenericPrice> lines = new ArrayList<GenericPrice>(bgPrices);
		// The list is reused only if its code is the contract's code. Otherwise a new list is made
		// and any list found stays linked.
		if (cpl != null && cpl.getGeneralPriceList() != null && contract.getCode().equals(cpl.getGeneralPriceList().getCode())) {
			cpl.getGeneralPriceList().setPriceLines(lines);
			pdGeneralPriceList.actionsAfterStorePO(cpl.getGeneralPriceList());
			if (!cpl.getGeneralPriceList().isActive()) {
				pdGeneralPriceList.activateGPL(cpl.getGeneralPriceList().getID());
			}
			return cpl;
		}
		GeneralPriceList gpl = new GeneralPriceList();
		gpl.setPriceType(priceType);
		gpl.setCode(contract.getCode());
		gpl.setDescription(contract.getDescription());
		gpl.setActive(true);
		gpl.setCurrency(contract.getCurrency());
		gpl.setUsage(1);
		for (GenericPrice line : lines) {
			// Every line is marked 'I', so all of them are inserted into the new list.
			line.setDbFlag('I');
		}
		gpl.setPriceLines(lines);
		// The general price list is created first, because bindValues needs its ID for the
		// CONTRACTPRICELIST row.
		pdGeneralPriceList.create(gpl);
		cpl = new ContractPriceList();
		cpl.setContract(contract);
		cpl.setGeneralPriceList(gpl);
		cpl.setPriceType(priceType);
		cpl.setStartDate(contract.getStartDate());
		cpl.setEndDate(contract.getEndDate());
		// The priority is left as the new object has it.
		cpl.setAgreed(true);
		create(cpl);
		return cpl;
	}

	// ---------------------------------------------------------------- the customer's lists

	/**
	 * Whether the customer has, for each of the price types, the general price list of every contract price list of
	 * that type active today attached (an active PRICELISTPERCUSTOMER row).
	 */
	@Override
	public boolean hasCustomerAllPriceListsFromContract(List<Integer> priceType, long contractID, long customerID) throws ServerArchipelException {
		return hasAllLists("CONTRACTPRICELIST", "GENERALPRICELIST_ID", "PRICELISTPERCUSTOMER", priceType, contractID, customerID, -1);
	}

	/**
	 * As hasCustomerAllPriceListsFromContract for the contract's discount lists (CONTRACTDISCOUNTLIST,
	 * DISCOUNTLISTPERCUSTOMER) of the discount areas (their PRICETYPE).
	 */
	@Override
	public boolean hasCustomerAllDiscountListsFromContract(List<Integer> discountAreas, long contractID, long customerID) throws ServerArchipelException {
		return hasAllLists("CONTRACTDISCOUNTLIST", "GENERALDISCOUNTLIST_ID", "DISCOUNTLISTPERCUSTOMER", discountAreas, contractID, customerID, -1);
	}

	// whether no list of the contract of the types, active today, lacks an active row of the customer (the excluded
	// list, when > 0, does not count as attached)
	private boolean hasAllLists(String contractTable, String listColumn, String customerTable, List<Integer> types, long contractID, long customerID,
			long excludedListID) throws ServerArchipelException {
		// With no types nothing can be missing, and the early return also avoids an empty "in ()".
		if (types == null || types.isEmpty()) {
			return true;
		}
		Date today = today();
		// The values follow the placeholders: contract, each type, today twice for ACTIVE_ON,
		// customer, excluded list, today twice. With 2 types that makes 9 values.
		List<Object> values = new ArrayList<Object>();
		values.add(contractID);
		values.addAll(types);
		values.add(today);
		values.add(today);
		values.add(customerID);
		// Both callers pass -1 when no list is excluded.
		values.add(excludedListID);
		values.add(today);
		values.add(today);
		// This is true when no active contract list of the types lacks an active customer row.
		return !exists("select 1 from " + contractTable + " CPL where CPL.CONTRACT_ID = ? and CPL.PRICETYPE in (" + getParams(types.size()) + ") and "
				+ ACTIVE_ON + "and not exists (select 1 from " + customerTable + " PLC where PLC." + listColumn + " = CPL." + listColumn
				+ " and PLC.CUSTOMER_ID = ? and PLC." + listColumn + " <> ? and (PLC.DATEACTIVE is null or PLC.DATEACTIVE <= ?) "
				+ "and (PLC.DATEINACTIVE is null or PLC.DATEINACTIVE > ?))", values.toArray());
	}

	/**
	 * The price types among the given ones that the customer has a price list of attached today.
	 */
	@Override
	public List<Integer> getPriceTypeForCustomerPriceListAttached(List<Integer> priceType, long customerID) throws ServerArchipelException {
		return attachedTypes("PRICELISTPERCUSTOMER", priceType, customerID);
	}

	/**
	 * The discount types among the given ones that the customer has a discount list of attached today.
	 */
	@Override
	public List<Integer> getPriceTypeForCustomerDiscountListAttached(List<Integer> priceType, long customerID) throws ServerArchipelException {
		return attachedTypes("DISCOUNTLISTPERCUSTOMER", priceType, customerID);
	}

	private List<Integer> attachedTypes(String customerTable, List<Integer> types, long customerID) throws ServerArchipelException {
		List<Integer> attached = new ArrayList<Integer>();
		// With no types the result is an empty list and no statement is run.
		if (types == null || types.isEmpty()) {
			return attached;
		}
		Date today = today();
		List<Object> values = new ArrayList<Object>();
		values.add(customerID);
		values.addAll(types);
		values.add(today);
		values.add(today);
		// The types are read as longs through selectIDs and turned back into ints.
		for (Long type : selectIDs("select distinct PLC.PRICETYPE from " + customerTable + " PLC where PLC.CUSTOMER_ID = ? and PLC.PRICETYPE in ("
				+ getParams(types.size()) + ") and (PLC.DATEACTIVE is null or PLC.DATEACTIVE <= ?) and (PLC.DATEINACTIVE is null or PLC.DATEINACTIVE > ?) "
				+ "order by PLC.PRICETYPE", values.toArray())) {
			attached.add(type.intValue());
		}
		return attached;
	}

	// ---------------------------------------------------------------- the customer's own prices of contract products

	// the query that finds a customer's own price of the price type for the contract product (CONTRACTPRODUCT_ID,
	// CUSTOMER_ID bound)
	private static String ownPriceSql(int priceType) {
		// Wash and rent prices hang off the customer's product-list lines; replacement and sales
		// prices hang off the product itself.
		switch (priceType) {
		case WASH:
			return "select 1 from CUSTOMERWASHPRICE P where P.PRODUCTLISTPERCUSTOMER_ID in (" + CP_LINES + ")";
		case RENT:
			return "select 1 from CUSTOMERRENTPRICE P where P.PRODUCTLISTPERCUSTOMER_ID in (" + CP_LINES + ")";
		case REPLACEMENT:
			return "select 1 from CUSTOMERREPLACEMENTPRICE P, CONTRACTPRODUCT CP where P.PRODUCT_ID = CP.PRODUCT_ID and CP.CONTRACTPRODUCT_ID = ? "
					+ "and P.CUSTOMER_ID = ?";
		default:
			return "select 1 from CUSTOMERSALESPRICE P, CONTRACTPRODUCT CP where P.PRODUCT_ID = CP.PRODUCT_ID and CP.CONTRACTPRODUCT_ID = ? "
					+ "and P.CUSTOMER_ID = ?";
		}
	}

	// whether the customer has own prices of the type for the contract product (of the contract)
	private boolean hasOwnPrice(int priceType, long customerID, long contractProductID, long contractID) throws ServerArchipelException {
		// Binding order: contract product and contract for the outer query, then contract product
		// and customer for the inner one, as each inner query expects. A contract product of
		// another contract gives false.
		return exists("select 1 from CONTRACTPRODUCT CPC where CPC.CONTRACTPRODUCT_ID = ? and CPC.CONTRACT_ID = ? and exists (" + ownPriceSql(priceType)
				+ ")", contractProductID, contractID, contractProductID, customerID);
	}

	// whether the customer has own prices of the type for one of the contract's products
	private boolean hasOwnPrice(int priceType, long customerID, long contractID) throws ServerArchipelException {
		// One query runs per contract product, stopping at the first own price found.
		for (Long contractProductID : contractProducts(contractID)) {
			if (hasOwnPrice(priceType, customerID, contractProductID, contractID)) {
				return true;
			}
		}
		return false;
	}

	private List<Long> contractProducts(long contractID) throws ServerArchipelException {
		return selectIDs("select CONTRACTPRODUCT_ID from CONTRACTPRODUCT where CONTRACT_ID = ? order by CONTRACTPRODUCT_ID", contractID);
	}

	// for each of the contract's products, whether the customer has no own price of the type for it
	private Map<Long, Boolean> compliancy(int priceType, long customerID, long contractID) throws ServerArchipelException {
		// A LinkedHashMap keeps the contract products in ascending ID order, as contractProducts
		// returns them.
		Map<Long, Boolean> map = new LinkedHashMap<Long, Boolean>();
		for (Long contractProductID : contractProducts(contractID)) {
			// true means compliant, that is, no own price.
			map.put(contractProductID, !hasOwnPrice(priceType, customerID, contractProductID, contractID));
		}
		return map;
	}

	/** Whether the customer has own rent prices for one of the contract's products. */
	@Override
	public boolean hasCustomerPriceForRent(long customerID, long contractID) throws ServerArchipelException {
		return hasOwnPrice(RENT, customerID, contractID);
	}

	/** Whether the customer has own wash prices for one of the contract's products. */
	@Override
	public boolean hasCustomerPriceForWash(long customerID, long contractID) throws ServerArchipelException {
		return hasOwnPrice(WASH, customerID, contractID);
	}

	/** Whether the customer has own sales prices for one of the contract's products. */
	@Override
	public boolean hasCustomerPriceForSales(long customerID, long contractID) throws ServerArchipelException {
		return hasOwnPrice(SALES, customerID, contractID);
	}

	/** Whether the customer has own replacement prices for one of the contract's products. */
	@Override
	public boolean hasCustomerPriceForReplacement(long customerID, long contractID) throws ServerArchipelException {
		return hasOwnPrice(REPLACEMENT, customerID, contractID);
	}

	/** For each of the contract's products (by ID), whether the customer has no own wash price for it. */
	@Override
	public Map<Long, Boolean> getContractProductWashPriceCompliancyStatus(long customerID, long contractID) throws ServerArchipelException {
		return compliancy(WASH, customerID, contractID);
	}

	/** For each of the contract's products (by ID), whether the customer has no own rent price for it. */
	@Override
	public Map<Long, Boolean> getContractProductRentPriceCompliancyStatus(long customerID, long contractID) throws ServerArchipelException {
		return compliancy(RENT, customerID, contractID);
	}

	/** For each of the contract's products (by ID), whether the customer has no own replacement price for it. */
	@Override
	public Map<Long, Boolean> getContractProductReplacementPriceCompliancyStatus(long customerID, long contractID) throws ServerArchipelException {
		return compliancy(REPLACEMENT, customerID, contractID);
	}

	/** For each of the contract's products (by ID), whether the customer has no own sales price for it. */
	@Override
	public Map<Long, Boolean> getContractProductSalesPriceCompliancyStatus(long customerID, long contractID) throws ServerArchipelException {
		return compliancy(SALES, customerID, contractID);
	}

	// the codes of the customer's general price lists of the type attached today, by priority
	private List<String> attachedListCodes(int priceType, long customerID) throws ServerArchipelException {
		List<String> codes = new ArrayList<String>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			Date today = today();
			stmt = prepare("select GPL.CODE from PRICELISTPERCUSTOMER PLC, GENERALPRICELIST GPL where GPL.GENERALPRICELIST_ID = PLC.GENERALPRICELIST_ID "
					+ "and PLC.CUSTOMER_ID = ? and PLC.PRICETYPE = ? and (PLC.DATEACTIVE is null or PLC.DATEACTIVE <= ?) "
					+ "and (PLC.DATEINACTIVE is null or PLC.DATEINACTIVE > ?) order by PLC.PRIORITY, GPL.CODE", customerID, priceType, today, today);
			rs = stmt.executeQuery();
			while (rs.next()) {
				codes.add(rs.getString(1));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return codes;
	}

	/**
	 * The codes of the wash price lists that the customer has attached today (by priority): the lists its wash price of
	 * the contract product comes from when it has no own price for it. The contract product and the contract don't
	 * narrow the lists.
	 */
	@Override
	public List<String> getContractProductWashPriceLists(long customerID, long contractProductGroupID, long contractID) throws ServerArchipelException {
		return attachedListCodes(WASH, customerID);
	}

	/** As getContractProductWashPriceLists, for the rent price lists. */
	@Override
	public List<String> getContractProductRentPriceLists(long customerID, long contractProductGroupID, long contractID) throws ServerArchipelException {
		return attachedListCodes(RENT, customerID);
	}

	/** As getContractProductWashPriceLists, for the replacement price lists. */
	@Override
	public List<String> getContractProductReplacementPriceLists(long customerID, long contractProductGroupID, long contractID) throws ServerArchipelException {
		return attachedListCodes(REPLACEMENT, customerID);
	}

	/** As getContractProductWashPriceLists, for the sales price lists. */
	@Override
	public List<String> getContractProductSalesPriceLists(long customerID, long contractProductGroupID, long contractID) throws ServerArchipelException {
		return attachedListCodes(SALES, customerID);
	}

	/** Whether the customer has own rent prices for the contract product of the contract. */
	@Override
	public boolean hasCustomerPriceForRentForContractProduct(long customerID, long contractProductGroupID, long contractID) throws ServerArchipelException {
		return hasOwnPrice(RENT, customerID, contractProductGroupID, contractID);
	}

	/** Whether the customer has own wash prices for the contract product of the contract. */
	@Override
	public boolean hasCustomerPriceForWashForContractProduct(long customerID, long contractProductGroupID, long contractID) throws ServerArchipelException {
		return hasOwnPrice(WASH, customerID, contractProductGroupID, contractID);
	}

	/** Whether the customer has own sales prices for the contract product of the contract. */
	@Override
	public boolean hasCustomerPriceForSalesForContractProduct(long customerID, long contractProductGroupID, long contractID) throws ServerArchipelException {
		return hasOwnPrice(SALES, customerID, contractProductGroupID, contractID);
	}

	/** Whether the customer has own replacement prices for the contract product of the contract. */
	@Override
	public boolean hasCustomerPriceForReplacementForContractProduct(long customerID, long contractProductGroupID, long contractID) throws ServerArchipelException {
		return hasOwnPrice(REPLACEMENT, customerID, contractProductGroupID, contractID);
	}

	/**
	 * Whether, for each of the price types, the customer has no own price for the contract product and has every price
	 * list of the contract of that type attached; the overridden price list (a general price list's ID, 0: none) does not
	 * count as attached.
	 */
	@Override
	public boolean hasCustomerAllPriceListsFromContractForProduct(List<Integer> priceType, long customerID, long contractProductGroupID, long contractID, long overriddenPriceList) throws ServerArchipelException {
		// An own price of any of the types decides false before the lists are checked. A null type
		// list throws a NullPointerException.
		for (Integer type : priceType) {
			if (hasOwnPrice(type, customerID, contractProductGroupID, contractID)) {
				return false;
			}
		}
		// An overridden price list of 0 or less means none, which becomes -1.
		return hasAllLists("CONTRACTPRICELIST", "GENERALPRICELIST_ID", "PRICELISTPERCUSTOMER", priceType, contractID, customerID,
				overriddenPriceList > 0 ? overriddenPriceList : -1);
	}

	/**
	 * For each of the contract's products (by ID), and for each of the budget protection price components given, whether
	 * the customer has no own budget protection price (CUSTOMERBGPROTECTIONPRICE) of that component for its product.
	 */
	@Override
	public Map<Long, Map<Integer, Boolean>> getProductBgProtectionPricingCompliancyStatus(long customerID, long contractID, List<Integer> priceLists) throws ServerArchipelException {
		Map<Long, Map<Integer, Boolean>> map = new LinkedHashMap<Long, Map<Integer, Boolean>>();
		for (Long contractProductID : contractProducts(contractID)) {
			Map<Integer, Boolean> components = new LinkedHashMap<Integer, Boolean>();
			// One query runs per product and component: 5 products with 3 components make 15
			// queries.
			for (Integer component : priceLists) {
				components.put(component, !exists("select 1 from CUSTOMERBGPROTECTIONPRICE P, CONTRACTPRODUCT CP where P.PRODUCT_ID = CP.PRODUCT_ID "
						+ "and CP.CONTRACTPRODUCT_ID = ? and P.CUSTOMER_ID = ? and P.PRICECOMPONENT = ?", contractProductID, customerID, component));
			}
			map.put(contractProductID, components);
		}
		return map;
	}

	// ---------------------------------------------------------------- reactivation

	/**
	 * When the contract is reactivated: its price lists that ended on or after the latest out date (the date the
	 * termination ended them on) run to the contract's end date again.
	 */
	@Override
	public void updateEndDatesForReactivatedContract(Contract contract, long latestOutDate) throws ServerArchipelException {
		// Rows with a NULL ENDDATE fail the comparison and are untouched. A contract with no end
		// date makes the lists open-ended again.
		execute("update CONTRACTPRICELIST set ENDDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CONTRACT_ID = ? and ENDDATE >= ?",
				contract.getEndDate(), getSysUserID(), StatementHelper.now(), contract.getID(), ABSDateUtils.fromLongToDate(latestOutDate));
	}

	/**
	 * When the contract is reactivated: the contract customers' PRICELISTPERCUSTOMER rows of the contract's general
	 * price lists are active again (no DATEINACTIVE).
	 */
	@Override
	public void updateEndDatesForPRPCForReactivatedContract(Contract contract) throws ServerArchipelException {
		// The contract's ID is bound twice, once for CONTRACT_GPLS and once for the contract
		// customers. This applies to all its contract customers, whatever their end dates.
		execute("update PRICELISTPERCUSTOMER set DATEINACTIVE = null, SYSTEMUSER_ID = ?, TIMESTAMP = ? where DATEINACTIVE is not null "
				+ "and GENERALPRICELIST_ID in (" + CONTRACT_GPLS + ") and CUSTOMER_ID in (select CC.CUSTOMER_LINK_ID from CONTRACTCUSTOMER CC "
				+ "where CC.CONTRACT_ID = ?)", getSysUserID(), StatementHelper.now(), contract.getID(), contract.getID());
	}

	/**
	 * The customer's PRICELISTPERCUSTOMER rows of the contract's general price lists are active again (no DATEINACTIVE);
	 * returns how many were.
	 */
	@Override
	public int reactivateContractPriceListsForGeneralPriceListPerCustomer(long contractID, long customerID) throws ServerArchipelException {
		// The customer is bound before the contract, in the order of the placeholders.
		return execute("update PRICELISTPERCUSTOMER set DATEINACTIVE = null, SYSTEMUSER_ID = ?, TIMESTAMP = ? where DATEINACTIVE is not null "
				+ "and CUSTOMER_ID = ? and GENERALPRICELIST_ID in (" + CONTRACT_GPLS + ")", getSysUserID(), StatementHelper.now(), customerID, contractID);
	}

	/**
	 * Whether the customer's charge percentages agree with those of the contract's other customers: the fixed percentages of the customers' contracts in force
	 * today (CONTRACTSPERCUSTOMER, as PDContractsPerCustomer keeps them), with billing those of the wash, rent, sales,
	 * replacement, weight and image care charges, with logistics that of the special charges. True when no other
	 * customer of the contract has other percentages.
	 */
	@Override
	public boolean isCompliantForChargePercentages(long customerID, long contractID, boolean billing, boolean logistics) throws ServerArchipelException {
		List<String> columns = new ArrayList<String>();
		if (billing) {
			columns.addAll(java.util.Arrays.asList("FIXEDWASHPERC", "FIXEDRENTPERC", "FIXEDSALESPERC", "FIXEDREPLACEPERC", "FIXEDWEIGHTPERC",
					"FIXEDIMAGECAREPERC"));
		}
		if (logistics) {
			columns.add("FIXEDSPECCHARGEPERC");
		}
		// With neither billing nor logistics there is nothing to compare, so the result is true
		// without a query.
		if (columns.isEmpty()) {
			return true;
		}
		StringBuilder differs = new StringBuilder();
		for (String column : columns) {
			// nvl maps NULL to -1, so two NULLs count as equal and a NULL against a value differs.
			// Each clause reads like "nvl(O.FIXEDWASHPERC, -1) != nvl(M.FIXEDWASHPERC, -1)", and
			// the clauses are joined by or.
			differs.append(differs.length() == 0 ? "" : " or ").append("nvl(O.").append(column).append(", -1) != nvl(M.").append(column).append(", -1)");
		}
		Date today = today();
		// M is the customer's own row and O is the row of another contract customer still in
		// force, both in force today. One differing column in any pair makes the customer
		// non-compliant.
		return !exists("select 1 from CONTRACTSPERCUSTOMER M, CONTRACTSPERCUSTOMER O, CONTRACTCUSTOMER CC where M.CUSTOMER_ID = ? "
				+ "and M.DATEACTIVE <= ? and (M.DATEINACTIVE is null or M.DATEINACTIVE > ?) and CC.CONTRACT_ID = ? and CC.CUSTOMER_LINK_ID = O.CUSTOMER_ID "
				+ "and O.CUSTOMER_ID != M.CUSTOMER_ID and (CC.ENDDATE is null or CC.ENDDATE >= ?) and O.DATEACTIVE <= ? "
				+ "and (O.DATEINACTIVE is null or O.DATEINACTIVE > ?) and (" + differs + ")", customerID, today, today, contractID, today, today, today);
	}
}
