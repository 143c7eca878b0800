/*
 * Reads and writes general price lists and the data around them through JDBC statements on the
 * connection that Transaction provides. Single lists go through the inherited create, store, load
 * and remove cycle: the constructor sets the four SQL texts, createOrStore and loadInfo bind and
 * read them by position in the same column order, and the after-store hook then saves price lines
 * and user-group links. The collection and combo queries build their SQL by hand. They first pull
 * special conditions out of the SelectionCriteria, then bind their own placeholders before the
 * generic ones, in exactly the order the SQL pieces were appended. A second group of methods lists
 * price lines awaiting ratification across the per-type general price tables and then confirms or
 * deletes them. Most methods pass SQL failures to ExceptionHandlerServer.handle and then return;
 * loadInfo, createOrStore and the three stored-procedure calls let SQLException reach the caller.
 */
package obvatia.dal.customer;

import obvatia.bl.ABSModules;
import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.applicationaccess.UserGroup;
import obvatia.bl.contract.Contract;
import obvatia.bl.contract.ContractCustomer;
import obvatia.bl.contract.ContractPriceList;
import obvatia.bl.customer.Chain;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.GeneralPriceList;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.customer.PriceListUserGroup;
import obvatia.bl.customer.PriceUpdates;
import obvatia.dal.DbUtils;
import obvatia.dal.IPDPOChild;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.PersistenceDelegateHelper;
import obvatia.dal.Transaction;
import obvatia.dto.customer.DTOPriceRatification;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSCollectionsUtils;
import obvatia.util.ABSDateUtils;
import obvatia.util.SelectionCriteria;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * Spring repository bean that acts as the persistence delegate for GeneralPriceList; the unchecked
 * suppression covers casts such as the line-class cast in loadPriceLines and the raw ArrayList
 * results many methods return.
 */
@SuppressWarnings("unchecked")
@Repository
public final class PDGeneralPriceList extends PersistenceDelegate<GeneralPriceList> implements IPDGeneralPriceList {

	/**
	 * Module manager consulted by hasPriceListUserGroupAccess; its answer decides whether the
	 * user-group links of a list are loaded in loadDetails and saved in actionsAfterStorePO.
	 */
	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

	/**
	 * Sets the four statement texts that the inherited cycle runs; their column orders are the
	 * contract that createOrStore follows when binding and loadInfo follows when reading, both
	 * purely by position.
	 */
	public PDGeneralPriceList() {

		// Eighteen columns and getParams(18) placeholders; createOrStore binds GENERALPRICELIST_ID
		// first, then the other seventeen columns in the listed order, ending with
		// SALESVOLUMEPRICE and then DEFAULTPRICELIST.
		CREATE = "insert into GENERALPRICELIST (GENERALPRICELIST_ID, PRICETYPE, CODE, DESCRIPTION, ACTIVE, AUTOPRICEUPDATE,"
				+ "PRICEINDEXCODE, CURRENCY_ID, SYSTEMUSER_ID, TIMESTAMP, USAGE, USERGROUP_ID, "
				+ "AUTHORISED_ID,AUTHORISEDTIMESTAMP, CHAIN_ID, PRICEUPDATELOCKDATE, SALESVOLUMEPRICE, DEFAULTPRICELIST) "
				+ "values (" + getParams(18) + ")";

		// Seventeen SET placeholders followed by the ID in the WHERE clause, so an update binds
		// the same values as an insert but with the ID moved from the first to the last position.
		STORE = "update GENERALPRICELIST set PRICETYPE = ?, CODE = ?, DESCRIPTION = ?, ACTIVE = ?, "
				+ "AUTOPRICEUPDATE = ?, PRICEINDEXCODE = ?, CURRENCY_ID = ?, "
				+ "SYSTEMUSER_ID = ?, TIMESTAMP = ?, USAGE = ?, "
				+ "USERGROUP_ID = ?, AUTHORISED_ID = ?, AUTHORISEDTIMESTAMP = ?, CHAIN_ID = ?, "
				+ "PRICEUPDATELOCKDATE = ?, SALESVOLUMEPRICE = ?, DEFAULTPRICELIST = ?"
				+ "where GENERALPRICELIST_ID = ? ";

		// The ID is both the only parameter and the first selected column; DEFAULTPRICELIST comes
		// before SALESVOLUMEPRICE here, the reverse of the insert order, and loadInfo reads the
		// two in this order.
		LOAD = "select GENERALPRICELIST_ID, PRICETYPE, CODE, DESCRIPTION, ACTIVE, AUTOPRICEUPDATE, "
				+ "PRICEINDEXCODE, CURRENCY_ID, SYSTEMUSER_ID, TIMESTAMP, "
				+ "USAGE, USERGROUP_ID, AUTHORISED_ID,AUTHORISEDTIMESTAMP, CHAIN_ID, PRICEUPDATELOCKDATE, DEFAULTPRICELIST, SALESVOLUMEPRICE from GENERALPRICELIST where GENERALPRICELIST_ID = ? ";

		REMOVE = "delete from GENERALPRICELIST where GENERALPRICELIST_ID = ? ";
	}

	/**
	 * Runs after the list row is written, so gpl.getID() is already the stored key. Price lines
	 * are always handed to genericStoreAll under that key; user-group links only when the module
	 * is active and the list carries a collection, otherwise this method does not touch the links
	 * at all.
	 */
	@Override
	public void actionsAfterStorePO(GeneralPriceList obj) throws ServerArchipelException {
		GeneralPriceList gpl = obj;
		genericStoreAll(gpl.getID(), gpl.getPriceLines());

		if ((hasPriceListUserGroupAccess() && (gpl.getAllUserGroupsPerPriceList() != null))) {
			genericStoreAll(gpl.getID(), gpl.getAllUserGroupsPerPriceList());
		}

	}

	/**
	 * Create reuses the store hook, so a new list saves its price lines and user-group links the
	 * same way; createOrStore has already set the new ID on the object before the insert ran.
	 */
	@Override
	public void actionsAfterCreatePO(GeneralPriceList obj) throws ServerArchipelException {
		actionsAfterStorePO(obj);
	}

	/**
	 * Loads every list matching the criteria, loads each distinct currency once and, unless
	 * switched off, attaches the newest contract price list of each list. Three pseudo-conditions
	 * are consumed before the generic WHERE text is built: chainIdOrNull, loadcontractpricelist
	 * and currentUserGroup. The criteria object is changed in place, so a caller reusing it
	 * afterwards no longer finds those conditions.
	 */
	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<GeneralPriceList> al = null;
		boolean loadContractPriceList = true;
		// Cache of loaded currencies by ID; lists sharing a currency end up holding the same
		// Currency instance. Example: three rows with currency IDs 5, 5 and 7 cause two
		// genericLoadInfo calls, and both lists in currency 5 point to one object.
		HashMap<Long, Currency> currencies = new HashMap<Long, Currency>();

		try {
			// The inner join with CURRENCY under alias B drops lists whose currency row is missing
			// and makes B.CODE available for the currency_code property mapped in
			// getDBColumnByProperty.
			String sqlStatement = "SELECT A.GENERALPRICELIST_ID, A.PRICETYPE, A.CODE, A.DESCRIPTION, A.ACTIVE, "
					+ "A.AUTOPRICEUPDATE, A.PRICEINDEXCODE, A.CURRENCY_ID, A.SYSTEMUSER_ID, A.TIMESTAMP, A.USAGE, A.USERGROUP_ID, A.AUTHORISED_ID, A.AUTHORISEDTIMESTAMP , A.CHAIN_ID, A.PRICEUPDATELOCKDATE, A.DEFAULTPRICELIST "
					+ "FROM GENERALPRICELIST A, CURRENCY B "
					+ "WHERE A.CURRENCY_ID = B.CURRENCY_ID ";

			long chainId = -1;
			boolean filterOnChain = false;
			SelectionCriteria.ConditionObject co = sc.getConditionForField("chainIdOrNull");
			if (co != null) {
				chainId = (Long) co.value;
				// Keeps lists with no chain as well as lists of the given chain; this placeholder
				// is the first one in the statement and is bound first below.
				sqlStatement = sqlStatement + "\n   and (a.chain_id is null or a.chain_id = ?) ";
				sc.removeCondition(co); // is added with different operation and unless removed it would be added twice (and this is not valid for
										// create statement)
				filterOnChain = true;
			}

			// if set to N it will NOT load contractPriceList
			co = sc.getConditionForField("loadcontractpricelist");
			// Any value other than "N", and an absent condition, keep loading on; the condition is
			// removed either way so it never reaches the generic WHERE builder.
			if (co != null) {
				if ("N".equals(co.value))
					loadContractPriceList = false;
				sc.removeCondition(co);
			}

			// get curenntUserGroup condition to be able to remove from additional join selection.
			long currentUserGroupID = -1;
			if (sc != null) {
				co = sc.getConditionForField("currentUserGroup");
				if (co != null) {
					// The EXISTS clause restricts the result to lists that have a link row for
					// this user group in PRICELISTUSERGROUP, so lists without any link row are
					// left out whenever the clause is added.
					currentUserGroupID = (Long) co.value;
					// add additional condition to avoid tricky bindvariables setting in case no user group exists
					// in such case simply do not set any usergroup
					// check whether the user has any User Group
					// if not provide all price lists to him

					if (currentUserGroupID > -1l)
						sqlStatement = sqlStatement + " AND EXISTS (SELECT 1 FROM PRICELISTUSERGROUP PLUG"
								+ " WHERE PLUG.GENERALPRICELIST_ID = A.GENERALPRICELIST_ID AND PLUG.USERGROUP_ID = ?)";
					sc.removeCondition(co);// not part of normal binding ..
				}
			}

			// Built only after the special conditions are removed, so the generic text holds just
			// the remaining conditions; null means nothing is left and no AND is appended.
			String sqlWhere = getSQLWhere(sc);
			if (sqlWhere != null)
				sqlStatement = sqlStatement.concat(" AND " + sqlWhere);

			stmt = con.prepareStatement(sqlStatement);

			// Placeholders are bound in the order their SQL was appended: chain, then user group,
			// then the generic conditions starting at whatever index is left. Example: with chain
			// and user group both present the generic conditions start at index 3.
			int idx = 1;

			if (filterOnChain)
				stmt.setLong(idx++, chainId);

			if (currentUserGroupID > 0L)
				stmt.setLong(idx++, currentUserGroupID);
			if (sqlWhere != null)
				// remaining SelectionCriteria conditions
				doBindVariables(idx, stmt, sc);

			rs = stmt.executeQuery();

			// The fetch size only sets the initial capacity of the list; the list grows as rows
			// arrive.
			al = new ArrayList<GeneralPriceList>(rs.getFetchSize());

			idx = 1;
			long id = 0;
			// IDs collected during the loop feed one batched contract-price-list query after it,
			// instead of one query per row.
			List<Long> gplIdList = new ArrayList<Long>();
			while (rs.next()) {
				// Reads follow the SELECT column order exactly, so idx is reset to 1 for every
				// row.
				idx = 1;
				id = rs.getLong(idx++);
				gplIdList.add(id);
				GeneralPriceList generalpricelist = new GeneralPriceList(id);
				generalpricelist.setPriceType(rs.getShort(idx++));
				generalpricelist.setCode(rs.getString(idx++));
				generalpricelist.setDescription(rs.getString(idx++));
				generalpricelist.setActive("Y".equals(rs.getString(idx++)));
				generalpricelist.setAutoPriceUpdate("Y".equals(rs.getString(idx++)));
				generalpricelist.setPriceIndexCode(rs.getString(idx++));

				generalpricelist.setCurrency(new Currency(rs.getLong(idx++)));
				generalpricelist.setSystemUserID(rs.getLong(idx++));
				generalpricelist.setTimestamp(rs.getTimestamp(idx++));
				generalpricelist.setUsage(rs.getInt(idx++));

				// USERGROUP_ID, AUTHORISED_ID and CHAIN_ID are nullable; getLong returns 0 for SQL
				// NULL, so wasNull is checked to leave the reference null instead of building an
				// object with ID 0.
				id = rs.getLong(idx++);
				if (rs.wasNull())
					generalpricelist.setUserGroup(null);
				else
					generalpricelist.setUserGroup(new UserGroup(id));

				id = rs.getLong(idx++);
				if (rs.wasNull())
					generalpricelist.setAuthorisedUser(null);
				else
					generalpricelist.setAuthorisedUser(new SysUserProfile(id));

				generalpricelist.setAuthorisedTimestamp(rs.getTimestamp(idx++));

				id = rs.getLong(idx++);
				if (rs.wasNull())
					generalpricelist.setChain(null);
				else
					generalpricelist.setChain(new Chain(id));

				generalpricelist.setPriceUpdateLockDate(rs.getDate(idx++));
				generalpricelist.setDefaultPriceList("Y".equals(rs.getString(idx++)));

				// Each Currency starts as an object holding only its ID; the first occurrence of
				// an ID is loaded and cached, and every row then gets the cached instance.
				if (!currencies.containsKey(generalpricelist.getCurrency().getID())) {
					genericLoadInfo(generalpricelist.getCurrency());
					currencies.put(generalpricelist.getCurrency().getID(), generalpricelist.getCurrency());
				}
				generalpricelist.setCurrency(currencies.get(generalpricelist.getCurrency().getID()));

				al.add(generalpricelist);

			}

			// Passing -1 as the contract means getContractPriceList adds no contract filter and
			// keeps the newest contract price list per list over all contracts.
			if (loadContractPriceList)
				setContractPriceList(-1, al, gplIdList);

		} catch (SQLException e) {
			// After the handler runs, the list built up to the failure is returned, or null if the
			// failure came before the list was created.
			ExceptionHandlerServer.handle(e);
			return al;
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * Hands the visible column specification, the criteria and this delegate to
	 * GeneralPDPriceListHelper, which builds and runs the grid query.
	 */
	@Override
	public ArrayList getCollectionForGrid(String visibleColumnsSpecification, SelectionCriteria c) throws ServerArchipelException {
		return new GeneralPDPriceListHelper().dynamicGetCollection(visibleColumnsSpecification, c, this);
	}

	/**
	 * Loads lists for a combo in two modes chosen by the contractUsage condition. With 0 it
	 * returns lists that belong to no contract at all. With 1 it returns the lists of the given
	 * customer's contracts whose contract customer and contract price list both end after today,
	 * optionally followed by the contract-free lists when custAllowsOtherPriceLists is set. Both
	 * shapes produce the same column layout, so one reader handles every row.
	 */
	@Override
	public ArrayList getCollectionForCombo_MAManagement(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList al = null;
		long customerID = 0;
		long masterAccountID = 0;
		boolean custAllowsOtherPriceLists = false;
		int contractUsage = 0;
		String sqlStatementB = "";

		// One date value of the current moment is bound for both end-date comparisons, so they
		// compare against the same instant.
		Date today = new Date(System.currentTimeMillis());
		try {
			String sqlColumns = " SELECT A.GENERALPRICELIST_ID, A.PRICETYPE, A.CODE, A.DESCRIPTION, A.ACTIVE, A.AUTOPRICEUPDATE, A.PRICEINDEXCODE, A.CURRENCY_ID, \n"
					+ "A.SYSTEMUSER_ID, A.TIMESTAMP, A.USAGE, A.USERGROUP_ID, A.AUTHORISED_ID, A.AUTHORISEDTIMESTAMP, priceUpdateLockDate \n ";

			String sqlTables = " FROM GENERALPRICELIST A, CURRENCY B ";
			String sqlWhereClause = " WHERE A.CURRENCY_ID = B.CURRENCY_ID ";

			// contractUsage keeps its default 0 when the condition is absent, which selects the
			// contract-free mode; only the values 0 and 1 prepare a statement.
			SelectionCriteria.ConditionObject co = sc.getConditionForField("contractUsage");
			if (co != null) {
				contractUsage = (Integer) co.value;
				sc.removeCondition(co);
			}

			long chainId = -1;
			boolean addChainSelection = false;
			co = sc.getConditionForField("chainIdOrNull");
			if (co != null) {
				chainId = (Long) co.value;
				addChainSelection = true;
				sc.removeCondition(co); // is added with different operation and unless removed it would be added twice
			}

			// The chain filter goes into the shared WHERE text, so in mode 1 it applies to both
			// halves of the union and must be bound twice.
			if (addChainSelection)
				sqlWhereClause = sqlWhereClause + "\n   and (a.chain_id is null or a.chain_id = ?) ";

			// get curenntUserGroup condition to be able to remove from additional join selection.
			long currentUserGroupID = -1;
			if (sc != null) {
				co = sc.getConditionForField("currentUserGroup");
				if (co != null) {
					currentUserGroupID = (Long) co.value;
					// add additional condition to avoid tricky bindvariables setting in case no user group exists
					// in such case simply do not set any usergroup

					if (currentUserGroupID > -1l)
						sqlWhereClause = sqlWhereClause + " AND EXISTS (SELECT 1 FROM PRICELISTUSERGROUP PLUG"
								+ " WHERE PLUG.GENERALPRICELIST_ID = A.GENERALPRICELIST_ID AND PLUG.USERGROUP_ID = ?)";
					sc.removeCondition(co);// not part of normal binding ..
				}
			}

			// In mode 1 the customer, master account and permission flag are taken out before the
			// WHERE text is built; they shape the query and its binds rather than becoming generic
			// conditions. Missing values keep their defaults 0, 0 and false.
			if (contractUsage == 1) {
				co = sc.getConditionForField("customerID");
				if (co != null) {
					customerID = (Long) co.value;
					sc.removeCondition(co);
				}
				co = sc.getConditionForField("masterAccountID");
				if (co != null) {
					masterAccountID = (Long) co.value;
					sc.removeCondition(co);
				}
				co = sc.getConditionForField("custAllowsOtherPriceLists");
				if (co != null) {
					custAllowsOtherPriceLists = (Boolean) co.value;
					sc.removeCondition(co);
				}
			} else if (contractUsage == 0) {
				// SelectionCriteria can contain/ have bindvariables
				// so function getSQLWhere MUST be called before PreparedStatement creation
				// to have all fields properly populated
				String sqlWhere = getSQLWhere(sc);
				if (sqlWhere != null)
					sqlWhereClause = sqlWhereClause + " AND " + sqlWhere;

				// Ten constant columns give this query the same width as the contract query, with
				// -1 in the contract price list column so the reader sets no contract price list;
				// the NOT EXISTS keeps only lists that appear in no contract.
				sqlStatementB = sqlColumns + ", -1, null, -1, -1, null, null, null, null, null, -1 " + sqlTables + sqlWhereClause
						+ " AND not exists (select CP.CONTRACTPRICELIST_ID FROM CONTRACTPRICELIST CP WHERE CP.GENERALPRICELIST_ID = A.GENERALPRICELIST_ID )";

				stmt = con.prepareStatement(sqlStatementB);
				// Same binding order as the SQL text: chain, user group, then the generic
				// conditions.
				int positionToBindVar = 1;

				if (addChainSelection)
					stmt.setLong(positionToBindVar++, chainId);

				if (currentUserGroupID > 0L)
					stmt.setLong(positionToBindVar++, currentUserGroupID);

				if (sqlWhere != null)
					// remaining SelectionCriteria conditions
					doBindVariables(positionToBindVar, stmt, sc);
			}

			// SelectionCriteria can contain/ have bindvariables
			// so function getSQLWhere MUST be called before PreparedStatement creation
			// to have all fields properly populated

			if (contractUsage == 1) {

				// The WHERE text is built once but appears twice in the final statement when the
				// union is added, which is why the binds further down are repeated for the second
				// half.
				String sqlWhere = getSQLWhere(sc);
				if (sqlWhere != null)
					sqlWhereClause = sqlWhereClause + " AND " + sqlWhere;

				// The last of the ten contract columns checks whether the same contract also
				// covers the master account. It is a subselect only when a master account other
				// than the customer is set, and then its placeholder sits in the SELECT list and
				// so comes first in the statement; otherwise CC.CONTRACT_ID fills the column so
				// the width stays ten.
				String sqlStatement = sqlColumns + ", CPL.CONTRACTPRICELIST_ID, CPL.AGREED, CC.CONTRACT_ID, CONTRACTCUSTOMER_ID, CC.STARTDATE, CC.ENDDATE, " + " C.CODE, C.DESCRIPTION, C.terminationdate "
						+ ((masterAccountID > 0 && masterAccountID != customerID) ? ", (SELECT CC_MA.CONTRACT_ID FROM CONTRACTCUSTOMER CC_MA WHERE CC_MA.CUSTOMER_LINK_ID = ? AND CC_MA.CONTRACT_ID = C.CONTRACT_ID) "
								: ", CC.CONTRACT_ID ")
						+ sqlTables + ", CONTRACTPRICELIST CPL, CONTRACTCUSTOMER CC, CONTRACT C \n " + sqlWhereClause + " AND "
						+ "A.GENERALPRICELIST_ID = CPL.GENERALPRICELIST_ID AND\n" + "CPL.CONTRACT_ID = CC.CONTRACT_ID AND\n" + "C.CONTRACT_ID = CC.CONTRACT_ID AND\n" + "CC.CUSTOMER_LINK_ID = ? AND\n"
								+ "CC.ENDDATE > ? AND\n" + "CPL.ENDDATE > ? \n ";

				// UNION ALL appends the contract-free lists under the same WHERE text; no
				// duplicates can arise because the first half only returns lists with a contract
				// price list and the second half only lists without one.
				if (custAllowsOtherPriceLists) {
					sqlStatement = sqlStatement + " UNION ALL \n ";
					sqlStatementB = sqlColumns + ", -1, null, -1, -1, null, null, null, null, null, -1 " + sqlTables + sqlWhereClause
							+ " AND not exists (select CP.CONTRACTPRICELIST_ID FROM CONTRACTPRICELIST CP WHERE CP.GENERALPRICELIST_ID = A.GENERALPRICELIST_ID )";

					sqlStatement = sqlStatement + sqlStatementB;
				}

				stmt = con.prepareStatement(sqlStatement);
				int positionToBindVar = 1;

				// Binding order mirrors the text: master-account subselect, chain, user group,
				// generic conditions, then customer and the two end dates.
				if (masterAccountID > 0L && masterAccountID != customerID)
					stmt.setLong(positionToBindVar++, masterAccountID);

				if (addChainSelection)
					stmt.setLong(positionToBindVar++, chainId);

				if (currentUserGroupID > 0L)
					stmt.setLong(positionToBindVar++, currentUserGroupID);

				// all sc conditions must be bound one more time, because they appear twice in the WHERE clause in order to sort the different lines
				int noOfExtraConditions = positionToBindVar;
				if (sqlWhere != null)
					// remaining SelectionCriteria conditions
					doBindVariables(positionToBindVar, stmt, sc);

				// subselect already has all conditions bound, now the rest of the second part of the statement
				positionToBindVar = (sc.getNoConditions() + noOfExtraConditions);

				// The index after the generic conditions is recomputed as their count plus their
				// first index, which treats each remaining condition as one placeholder. Example:
				// master account and chain bound at 1 and 2 make the generic start 3; two
				// remaining conditions take 3 and 4, so the customer goes to 5 and the two dates
				// to 6 and 7.
				stmt.setLong(positionToBindVar++, customerID);
				stmt.setDate(positionToBindVar++, today);
				stmt.setDate(positionToBindVar++, today);

				// rebind all sc data for Union..
				if (custAllowsOtherPriceLists) {

					// The union half repeats the chain, user-group and generic binds in the same
					// order, continuing after the dates; the master-account bind is not repeated
					// because its subselect exists only in the first half's SELECT list.
					if (addChainSelection)
						stmt.setLong(positionToBindVar++, chainId);

					if (currentUserGroupID > 0L)
						stmt.setLong(positionToBindVar++, currentUserGroupID);

					if (sqlWhere != null)
						doBindVariables(positionToBindVar, stmt, sc);
				}
			}

			rs = stmt.executeQuery();
			al = new ArrayList<GeneralPriceList>(rs.getFetchSize());
			// Columns 1 to 15 are the list's own fields; from 16 on come the ten contract columns,
			// which are read only when the contract price list ID is non-null and above -1, so
			// rows from the contract-free query end with no contract price list.
			while (rs.next()) {
				long id = rs.getLong(1);
				GeneralPriceList generalpricelist = new GeneralPriceList(id);
				generalpricelist.setPriceType(rs.getShort(2));
				generalpricelist.setCode(rs.getString(3));
				generalpricelist.setDescription(rs.getString(4));
				generalpricelist.setActive("Y".equals(rs.getString(5)));
				generalpricelist.setAutoPriceUpdate("Y".equals(rs.getString(6)));
				generalpricelist.setPriceIndexCode(rs.getString(7));
				generalpricelist.setCurrency(new Currency(rs.getLong(8)));
				generalpricelist.setSystemUserID(rs.getLong(9));
				generalpricelist.setTimestamp(rs.getTimestamp(10));
				generalpricelist.setUsage(rs.getInt(11));
				id = rs.getLong(12);
				if (rs.wasNull())
					generalpricelist.setUserGroup(null);
				else
					generalpricelist.setUserGroup(new UserGroup(id));

				id = rs.getLong(13);
				if (rs.wasNull())
					generalpricelist.setAuthorisedUser(null);
				else
					generalpricelist.setAuthorisedUser(new SysUserProfile(id));
				generalpricelist.setAuthorisedTimestamp(rs.getTimestamp(14));

				int idx = 15;
				generalpricelist.setPriceUpdateLockDate(rs.getDate(idx++));

				long contractPriceList = rs.getLong(idx++);
				if (!rs.wasNull() && contractPriceList > -1) {
					generalpricelist.setContractPriceList(new ContractPriceList(contractPriceList));
					generalpricelist.getContractPriceList().setAgreed("Y".equals(rs.getString(idx++)));
					generalpricelist.getContractPriceList().setContract(new Contract(rs.getLong(idx++)));
					generalpricelist.getContractPriceList().setContractCustomer(new ContractCustomer(rs.getLong(idx++)));

					// A null CONTRACTCUSTOMER_ID leaves the contract customer unset and skips its
					// two date columns, keeping the following reads aligned with the contract
					// code, description and termination date.
					if (rs.wasNull()) // no contract to that customer available
					{
						generalpricelist.getContractPriceList().setContractCustomer(null);
						idx++;
						idx++;
					} else {
						generalpricelist.getContractPriceList().getContractCustomer().setStartDate(rs.getDate(idx++));
						generalpricelist.getContractPriceList().getContractCustomer().setEndDate(rs.getDate(idx++));
					}
					generalpricelist.getContractPriceList().getContract().setCode(rs.getString(idx++));
					generalpricelist.getContractPriceList().getContract().setDescription(rs.getString(idx++));
					generalpricelist.getContractPriceList().getContract().setTerminationDate(rs.getDate(idx++));

					// The tenth contract column holds a contract ID only when the contract also
					// covers the master account, and it is read only when it was built as the
					// subselect; when the customer is its own master account the flag is set
					// without reading it.
					if (masterAccountID > 0 && masterAccountID != customerID) {
						// see if contract is also for master account
						long idContractMA = rs.getLong(idx++);
						if ((idContractMA > 0) && (!rs.wasNull()))
							generalpricelist.getContractPriceList().getContract().setContractAlsoForMasterAccount(true);
					} else if (masterAccountID > 0 && masterAccountID == customerID)
						generalpricelist.getContractPriceList().getContract().setContractAlsoForMasterAccount(true);
				} else
					generalpricelist.setContractPriceList(null);

				al.add(generalpricelist);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
			return al;
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * Returns, per general price list ID, the contract price list with the latest start date,
	 * optionally limited to one contract; IDs with no contract price list are absent from the map.
	 * An empty ID list returns an empty map without a query.
	 */
	@Override
	public Map<Long, ContractPriceList> getContractPriceList(List<Long> generalPriceListIDList, long contractID) throws ServerArchipelException {
		if (ABSCollectionsUtils.isEmpty(generalPriceListIDList))
			return new HashMap<Long, ContractPriceList>();
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Map<Long, ContractPriceList> cplMap = new HashMap<Long, ContractPriceList>();
		try {
			// The contract condition starts with AND because it follows the generated IN
			// conditions in the WHERE clause of the inner query.
			String contractIdSqlCond = (contractID > 0) ? "and C.CONTRACT_ID = ? " : "";
			// ROW_NUMBER ranks each list's contract price lists by start date descending and RN <=
			// 1 keeps only the first, so a list linked to an older and a newer contract returns
			// just the newer link.
			String sqlStatement = "WITH CONTRACTGENERALPRICELIST AS " + " (SELECT CPL.GENERALPRICELIST_ID, "
					+ "         CPL.CONTRACTPRICELIST_ID, "
					+ "         CPL.CONTRACT_ID, "
					+ "         CPL.STARTDATE, "
					+ "         CPL.ENDDATE CPLENDDATE, "
					+ "         CPL.AGREED, "
					+ "         C.CODE, "
					+ "         C.DESCRIPTION, "
					+ "         C.ENDDATE CTRENDDATE, "
					+ "         CPL.SYSTEMUSER_ID, "
					+ "         CPL.TIMESTAMP, "
					+ "         C.ALLOWNOTAGREEDPRICELISTS, "
					+ "         ROW_NUMBER() OVER(PARTITION BY CPL.GENERALPRICELIST_ID ORDER BY CPL.STARTDATE DESC) RN "
					+ "    FROM CONTRACTPRICELIST CPL " + "    JOIN CONTRACT C " + "      ON CPL.CONTRACT_ID = C.CONTRACT_ID "
					+ "   WHERE " + prepareConditionsForSqlInSplitted("CPL.GENERALPRICELIST_ID", generalPriceListIDList.size())
					+ contractIdSqlCond + 
					" ) " + 
					"SELECT R.GENERALPRICELIST_ID, " + 
					"       R.CONTRACTPRICELIST_ID, " + 
					"       R.CONTRACT_ID, " + 
					"       R.STARTDATE, " + 
					"       R.CPLENDDATE, " + 
					"       R.AGREED, " + 
					"       R.CODE, " +                    
					"       R.DESCRIPTION, " + 
					"       R.CTRENDDATE, " + 
					"       R.SYSTEMUSER_ID, " + 
					"       R.TIMESTAMP, " + 
					"       R.ALLOWNOTAGREEDPRICELISTS " + 
					"  FROM CONTRACTGENERALPRICELIST R " + 
					" WHERE R.RN <= 1";

			stmt = con.prepareStatement(sqlStatement);
			int idx = 1;
			// The generated IN condition holds one placeholder per ID, bound in list order; a
			// positive contract ID then takes the next index. Example: three IDs use 1 to 3 and
			// the contract goes to 4.
			for (long generalPriceListID : generalPriceListIDList) {
				stmt.setLong(idx++, generalPriceListID);
			}
			if (contractID > 0) {
				stmt.setLong(idx++, contractID);
			}

			rs = stmt.executeQuery();
			while (rs.next()) {
				idx = 1;
				long generalPriceListID = rs.getLong(idx++);
				ContractPriceList cpl = new ContractPriceList(rs.getLong(idx++), false);
				cpl.setContract(new Contract(rs.getLong(idx++), false));

				cpl.setStartDate(rs.getDate(idx++));
				cpl.setEndDate(rs.getDate(idx++));
				cpl.setAgreed("Y".equals(rs.getString(idx++)));
				cpl.getContract().setCode(rs.getString(idx++));
				cpl.getContract().setDescription(rs.getString(idx++));
				cpl.getContract().setEndDate(rs.getDate(idx++));
				cpl.setSystemUserID(rs.getLong(idx++));
				cpl.setTimestamp(rs.getTimestamp(idx++));
				cpl.getContract().setAllowNotAgreedPriceLists("Y".equals(rs.getString(idx++)));
				cpl.setDbFlag('X');

				// ROW_NUMBER gives one row per list even when start dates tie, so each key is put
				// only once and no entry is overwritten.
				cplMap.put(generalPriceListID, cpl);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
			return cplMap;
		} finally {
			DbUtils.close(rs, stmt);
		}
		return cplMap;
	}

	/**
	 * Fills an existing object from the LOAD statement. Binding the ID at index 1 leaves idx at 2,
	 * which is exactly the first column after the selected ID, so one counter serves the bind and
	 * the reads. No row raises SQLException with the NO_DATA_FOUND vendor code.
	 */
	@Override
	public void loadInfo(PreparedStatement stmt, GeneralPriceList po) throws Exception {
		ResultSet rs = null;

		try {
			GeneralPriceList generalpricelist = po;
			int idx = 1;
			stmt.setLong(idx++, generalpricelist.getID());

			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			generalpricelist.setPriceType(rs.getShort(idx++));
			generalpricelist.setCode(rs.getString(idx++));
			generalpricelist.setDescription(rs.getString(idx++));
			generalpricelist.setActive("Y".equals(rs.getString(idx++)));
			generalpricelist.setAutoPriceUpdate("Y".equals(rs.getString(idx++)));
			generalpricelist.setPriceIndexCode(rs.getString(idx++));
			generalpricelist.setCurrency(new Currency(rs.getLong(idx++)));
			generalpricelist.setSystemUserID(rs.getLong(idx++));
			generalpricelist.setTimestamp(rs.getTimestamp(idx++));
			generalpricelist.setUsage(rs.getInt(idx++));
			long id = rs.getLong(idx++);

			if (rs.wasNull())
				generalpricelist.setUserGroup(null);
			else
				generalpricelist.setUserGroup(new UserGroup(id));

			id = rs.getLong(idx++);
			if (rs.wasNull())
				generalpricelist.setAuthorisedUser(null);
			else
				generalpricelist.setAuthorisedUser(new SysUserProfile(id));

			generalpricelist.setAuthorisedTimestamp(rs.getTimestamp(idx++));

			id = rs.getLong(idx++);
			if (rs.wasNull())
				generalpricelist.setChain(null);
			else
				generalpricelist.setChain(new Chain(id));

			generalpricelist.setPriceUpdateLockDate(rs.getDate(idx++));

			// A NULL DEFAULTPRICELIST and any value other than "Y" both give false; idx is
			// advanced separately because the column is read twice.
			generalpricelist.setDefaultPriceList((rs.getString(idx) != null) ? "Y".equals(rs.getString(idx)) : false);
			idx++;

			// SALESVOLUMEPRICE is the last column of LOAD, after DEFAULTPRICELIST.
			generalpricelist.setSalesVolumePrice("Y".equals(rs.getString(idx++)));
		} finally {
			DbUtils.close(rs);
		}

	}

	/**
	 * Loads the general price lists linked to one contract, ordered by contract priority, each
	 * with currency, references and price lines, and then attaches each list's newest contract
	 * price list of that contract. The conditions ActivePriceListCond,
	 * DefaultReplacementPriceList, code and PriceType are removed from the criteria and turned
	 * into SQL of their own.
	 */
	@Override
	public ArrayList loadBothPricelists(SelectionCriteria sc, long contractID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<GeneralPriceList> all = new ArrayList<GeneralPriceList>();
		GeneralPriceList gpl = null;
		Date today = new Date(System.currentTimeMillis());

		try {
			// CPL.SYSTEMUSER_ID and CPL.TIMESTAMP come from the contract link, so the audit fields
			// of the returned lists reflect the link rather than the list row.
			String sqlStatement = "  select CPL.GENERALPRICELIST_ID, GPL.PRICETYPE, GPL.CODE, GPL.DESCRIPTION, "
					+ "        GPL.ACTIVE, GPL.AUTOPRICEUPDATE, "
					+ "        GPL.PRICEINDEXCODE, GPL.CURRENCY_ID, CPL.SYSTEMUSER_ID, CPL.TIMESTAMP, "
					+ "        GPL.USAGE, GPL.USERGROUP_ID, GPL.AUTHORISED_ID, GPL.AUTHORISEDTIMESTAMP, "
					+ "         GPL.DEFAULTPRICELIST " + "         from CONTRACTPRICELIST CPL, GENERALPRICELIST GPL "
					+ "         where  CPL.CONTRACT_ID = ? and " + "          GPL.GENERALPRICELIST_ID = CPL.GENERALPRICELIST_ID ";

			boolean filterOnActivePriceList = false;
			String code = null;
			int priceType = 0;

			if (sc != null) {
				SelectionCriteria.ConditionObject co = sc.getConditionForField("ActivePriceListCond");
				// Only a condition whose value is Boolean true enables the filter: active lists
				// whose contract link starts on or before today and ends on or after today, both
				// ends inclusive.
				filterOnActivePriceList = (co != null) && (Boolean) co.value;
				sc.removeCondition(co);// not part of normal binding ..

				if (filterOnActivePriceList)
					sqlStatement = sqlStatement + "\n   and (GPL.ACTIVE = 'Y' and  CPL.STARTDATE <= ? and ? <= CPL.ENDDATE ) ";

				// NOT A BIND VARIABLE
				boolean includeDefaultReplacementPriceList = ((sc.getConditionForField("DefaultReplacementPriceList") != null));
				sc.removeCondition(sc.getConditionForField("DefaultReplacementPriceList"));

				if ((co = sc.getConditionForField("code")) != null) {
					code = co.value.toString();
					sc.removeCondition(co);

					sqlStatement = sqlStatement + "\n   and (GPL.CODE = ?  "
							+ (includeDefaultReplacementPriceList ? " or (GPL.DEFAULTPRICELIST = 'Y' and GPL.PRICETYPE = 3)" : "") + ") ";
				}

				if ((co = sc.getConditionForField("PriceType")) != null) {
					priceType = (Integer) co.value;
					sc.removeCondition(co);
				}
				// A price type of 0 or less, including an absent condition, adds no price-type
				// filter.
				if (priceType > 0)
					sqlStatement = sqlStatement + "\n and GPL.PRICETYPE = ? ";
			}
			String sqlWhere = getSQLWhere(sc);

			if (sqlWhere != null)
				sqlStatement = sqlStatement.concat(" and " + sqlWhere);

			sqlStatement = sqlStatement.concat(" order by CPL.PRIORITY");

			stmt = con.prepareStatement(sqlStatement);
			// Binds follow the append order: contract, the two dates, code, price type, then the
			// generic conditions. Example: with the active filter and a code the code goes to
			// index 4 and the generic conditions start at 5.
			int idx = 1;
			stmt.setLong(idx++, contractID);

			if (filterOnActivePriceList) {
				stmt.setDate(idx++, today);
				stmt.setDate(idx++, today);
			}

			if (code != null)
				stmt.setString(idx++, code);

			if (priceType > 0)
				stmt.setInt(idx++, priceType);

			if (sqlWhere != null)
				// remaining SelectionCriteria conditions
				doBindVariables(idx, stmt, sc);

			rs = stmt.executeQuery();

			List<Long> gplIdList = new ArrayList<Long>();
			while (rs.next()) {
				idx = 1;
				long gplId = rs.getLong(idx++);
				gplIdList.add(gplId);
				gpl = new GeneralPriceList(gplId, false);
				gpl.setPriceType(rs.getShort(idx++));
				gpl.setCode(rs.getString(idx++));
				gpl.setDescription(rs.getString(idx++));
				gpl.setActive("Y".equals(rs.getString(idx++)));
				gpl.setAutoPriceUpdate("Y".equals(rs.getString(idx++)));
				gpl.setPriceIndexCode(rs.getString(idx++));
				gpl.setCurrency(new Currency(rs.getLong(idx++)));
				gpl.setSystemUserID(rs.getLong(idx++));
				gpl.setTimestamp(rs.getTimestamp(idx++));
				gpl.setUsage(rs.getInt(idx++));

				long id = rs.getLong(idx++);
				if (!rs.wasNull())
					gpl.setUserGroup(new UserGroup(id));

				id = rs.getLong(idx++);
				if (!rs.wasNull())
					gpl.setAuthorisedUser(new SysUserProfile(id));

				gpl.setAuthorisedTimestamp(rs.getTimestamp(idx++));
				// DEFAULTPRICELIST is the fifteenth and last column, so idx is not advanced after
				// it.
				gpl.setDefaultPriceList("Y".equals(rs.getString(idx)));

				// Details are loaded without the contract price list; the batched call after the
				// loop attaches it for all rows at once, limited to this contract.
				loadDetails(gpl, false);

				gpl.setDbFlag('X');
				all.add(gpl);
			}

			setContractPriceList(contractID, all, gplIdList);

		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			return all;
		} finally {
			DbUtils.close(rs, stmt);
		}

		return all;
	}

	/**
	 * Runs one query for all IDs and sets each list's contract price list from the resulting map;
	 * lists missing from the map get null, and an empty ID list leaves every list with null.
	 */
	private void setContractPriceList(long contractID, ArrayList<GeneralPriceList> gplList, List<Long> gplIdList)
			throws ServerArchipelException {
		Map<Long, ContractPriceList> contractPriceListMap = getContractPriceList(gplIdList, contractID);
		gplList.stream().forEach(g -> g.setContractPriceList(contractPriceListMap.get(g.getID())));
	}

	@Override
	public void loadDetails(GeneralPriceList po) throws ServerArchipelException {
		loadDetails(po, true);
	}

	/**
	 * Loads details without the unfiltered contract lookup and then attaches the newest contract
	 * price list of the given contract; a contract ID of zero or less applies no contract filter,
	 * and a list with no match ends with null.
	 */
	@Override
	public GeneralPriceList loadDetailsWithContract(GeneralPriceList gpl, Long contractID) throws ServerArchipelException {
		loadDetails(gpl, false);
		Map<Long, ContractPriceList> contractPriceListMap = getContractPriceList(Arrays.asList(gpl.getID()), contractID);
		gpl.setContractPriceList(contractPriceListMap.get(gpl.getID()));
		return gpl;
	}

	/**
	 * The price lines of the list: the rows of the general price table of its price type that belong to it, each
	 * loaded by the delegate of its class (the lines of a list when that delegate keeps them as lines).
	 */
	@SuppressWarnings("unchecked")
	private ArrayList<GenericPrice> loadPriceLines(GeneralPriceList gpl) throws ServerArchipelException {
		ArrayList<GenericPrice> lines = new ArrayList<GenericPrice>();
		// The helper's array supplies the table name at index 0 and the line class at index 2; a
		// null array yields an empty list.
		Object[] lineTable = PricesPDHelper.generalTableWithKeys(gpl.getPriceType(), 0);
		if (lineTable == null)
			return lines;
		Class<? extends GenericPrice> lineClass = (Class<? extends GenericPrice>) lineTable[2];
		IPersistenceDelegate pd = getPersistenceDelegateByPO(lineClass);
		// Delegates that implement IPDPOChild load all lines of a parent in one call keyed by the
		// list ID.
		if (pd instanceof IPDPOChild) {
			lines.addAll(((IPDPOChild) pd).loadAll(gpl.getID()));
			return lines;
		}
		try {
			// Otherwise line IDs are read from the table's own ID column in start-date order, and
			// each line is built through its long constructor, linked back to this list and loaded
			// one by one.
			for (Long lineID : queryList("select " + lineTable[0] + "_ID from " + lineTable[0] + " where GENERALPRICELIST_ID = ? order by STARTDATE",
					rs -> rs.getLong(1), gpl.getID())) {
				GenericPrice line = lineClass.getConstructor(long.class).newInstance(lineID);
				line.setGeneralPriceList(gpl);
				lines.add(genericLoad(line));
			}
		} catch (ReflectiveOperationException e) {
			ExceptionHandlerServer.handle(e);
		}
		return lines;
	}

	/**
	 * Loads the referenced objects and child collections of a list whose own row is already read.
	 * The currency is loaded unconditionally, so the list must carry one; user group, authorised
	 * user and chain only when set. With loadCPL the newest contract price list over all contracts
	 * is attached, and with the user-group module active the list's links are loaded too.
	 */
	public void loadDetails(PersistentObject po, boolean loadCPL) throws ServerArchipelException {
		GeneralPriceList generalpricelist = (GeneralPriceList) po;

		genericLoadInfo(generalpricelist.getCurrency());

		if (generalpricelist.getUserGroup() != null)
			genericLoadInfo(generalpricelist.getUserGroup());

		if (generalpricelist.getAuthorisedUser() != null)
			genericLoadInfo(generalpricelist.getAuthorisedUser());

		if (generalpricelist.getChain() != null)
			genericLoadInfo(generalpricelist.getChain());

		generalpricelist.setPriceLines(loadPriceLines(generalpricelist));

		if (loadCPL) {
			Map<Long, ContractPriceList> contractPriceListMap = getContractPriceList(Arrays.asList(generalpricelist.getID()), -1);
			generalpricelist.setContractPriceList(contractPriceListMap.get(generalpricelist.getID()));
		}

		if (hasPriceListUserGroupAccess())
			generalpricelist.setAllUserGroupsPerPriceList(genericLoadAll(generalpricelist.getID(), PriceListUserGroup.class));
	}


	/**
	 * Binds in CREATE order when createOperation is true and in STORE order otherwise: the ID goes
	 * first for an insert and last for an update, with the seventeen other columns in between. The
	 * system user and a fresh timestamp are written on every call, whatever the object holds.
	 * Returns the new ID on create and 0 on store.
	 */
	public long createOrStore(PreparedStatement stmt, PersistentObject po, long sysUserID, boolean createOperation) throws Exception {
		long id = 0;
		GeneralPriceList generalpricelist = (GeneralPriceList) po;
		int idx = 1;

		if (createOperation) {
			// The next key comes from getTableNextID and is set on the object before the insert
			// runs, so the after-create hook and the caller see it.
			id = getTableNextID(Transaction.getConnection(), "GENERALPRICELIST");
			stmt.setLong(idx++, id);
			po.setID(id);
		}
		
		stmt.setInt(idx++, generalpricelist.getPriceType());
		stmt.setString(idx++, generalpricelist.getCode());
		stmt.setString(idx++, generalpricelist.getDescription());
		stmt.setString(idx++, generalpricelist.isActive() ? "Y" : "N");
		stmt.setString(idx++, generalpricelist.isAutoPriceUpdate() ? "Y" : "N");
		stmt.setString(idx++, generalpricelist.getPriceIndexCode());

		// Optional references are written as SQL NULL of the matching type when absent.
		if (generalpricelist.getCurrency() != null)
			stmt.setLong(idx++, generalpricelist.getCurrency().getID());
		else
			stmt.setNull(idx++, Types.NUMERIC);

		stmt.setLong(idx++, sysUserID); // SystemuserID
		stmt.setTimestamp(idx++, new Timestamp(System.currentTimeMillis())); // Timestamp
		stmt.setInt(idx++, generalpricelist.getUsage());

		if (generalpricelist.getUserGroup() != null)
			stmt.setLong(idx++, generalpricelist.getUserGroup().getID());
		else
			stmt.setNull(idx++, Types.NUMERIC);

		if (generalpricelist.getAuthorisedUser() != null)
			stmt.setLong(idx++, generalpricelist.getAuthorisedUser().getID());
		else
			stmt.setNull(idx++, Types.NUMERIC);

		if (generalpricelist.getAuthorisedTimestamp() != null)
			stmt.setTimestamp(idx++, generalpricelist.getAuthorisedTimestamp());
		else
			stmt.setNull(idx++, Types.TIMESTAMP);

		if (generalpricelist.getChain() != null)
			stmt.setLong(idx++, generalpricelist.getChain().getID());
		else
			stmt.setNull(idx++, Types.NUMERIC);

		stmt.setDate(idx++, generalpricelist.getPriceUpdateLockDate());
		stmt.setString(idx++, generalpricelist.isSalesVolumePrice() ? "Y" : "N");
		stmt.setString(idx++, generalpricelist.isDefaultPriceList() ? "Y" : "N");

		if (!createOperation)
			stmt.setLong(idx++, po.getID());

		int rows = stmt.executeUpdate();

		// An update that matches no row raises SQLException with the NO_DATA_FOUND code; an insert
		// does not check the row count.
		if (!createOperation && rows == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);

		return id;
	}

	/**
	 * True when the PRICELISTUSERGROUPACCESS module is enabled; it gates both loading and saving
	 * of user-group links.
	 */
	private boolean hasPriceListUserGroupAccess() {
		return systemSettingsAndModulesMgr.hasModule(ABSModules.PRICELISTUSERGROUPACCESS);
	}

	@Override
	public long create(PreparedStatement stmt, GeneralPriceList po, long sysUserID) throws Exception {
		return createOrStore(stmt, po, sysUserID, true);
	}

	@Override
	public void store(PreparedStatement stmt, GeneralPriceList po, long sysUserID) throws Exception {
		createOrStore(stmt, po, sysUserID, false);
	}

	/**
	 * Returns each distinct non-null price index code matching the criteria, in the order the
	 * database returns them; null comes back when a failure occurs before the list is created.
	 */
	@Override
	public java.util.List<String> getPriceIndexCodes(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		java.util.List<String> al = null;
		try {
			String sqlStatement = "SELECT DISTINCT A.PRICEINDEXCODE FROM GENERALPRICELIST A WHERE A.PRICEINDEXCODE is not null ";

			// SelectionCriteria can contain/ have bindvariables
			// so function getSQLWhere MUST be called before PreparedStatement creation
			// to have all fields properly populated
			String sqlWhere = getSQLWhere(sc);
			if (sqlWhere != null) {
				sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
			}
			stmt = con.prepareStatement(sqlStatement);
			if (sqlWhere != null) {
				// The variant without a start index is used because the generic conditions are
				// this statement's only placeholders.
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();

			al = new ArrayList<String>(rs.getFetchSize());
			while (rs.next()) {
				al.add(rs.getString(1));
			}

		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}

		return al;
	}

	/**
	 * Maps property names to qualified columns for the A (GENERALPRICELIST) and B (CURRENCY)
	 * aliases of getCollection and the combo query. Matching is exact and case sensitive, so
	 * "pricetype" maps but "PriceType" does not; any unknown name throws IllegalArgumentException.
	 */
	@Override
	public String getDBColumnByProperty(String property) {
		if (property.equals("GENERALPRICELIST_ID"))
			return "A.GENERALPRICELIST_ID";
		if (property.equals("pricetype")) // TODO refactor in cleaner way
			return "A.PRICETYPE";
		if (property.equals("active"))
			return "A.ACTIVE";

		if (property.equals("currency"))
			return "A.CURRENCY_ID";
		if (property.equals("AUTOPRICEUPDATE"))
			return "A.AUTOPRICEUPDATE";

		if (property.equals("code"))
			return "A.CODE";
		if (property.equals("description"))
			return "A.DESCRIPTION";
		if (("currency_code").equals(property))
			return "B.CODE";

		if (property.equals("priceIndexCode"))
			return "A.PRICEINDEXCODE";

		if (property.equals("usage"))
			return "A.USAGE";

		if (property.equals("defaultpricelist"))
			return "A.DEFAULTPRICELIST";

		throw new IllegalArgumentException("Wrong property : " + property);

	}

	/**
	 * Returns active lists of the given price type with usage 0, in code order, each filled by a
	 * separate loadInfo call. A positive currency ID restricts to that currency and a positive
	 * contract ID drops lists already linked to that contract; zero or less skips either filter.
	 */
	@Override
	public ArrayList getAllGeneralPriceListsForContractPriceListCombo(int priceType, long contractID, long contractCurrencyID)
			throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList al = null;
		try {
			String sqlStatement = "select GPL.GENERALPRICELIST_ID "
					+ " from GENERALPRICELIST GPL "
					+ " where GPL.ACTIVE = 'Y' "
					+ "   and GPL.PRICETYPE = ? "
					+ "   and GPL.USAGE = 0  "
					+ (contractCurrencyID <= 0 ? " " : "  and GPL.CURRENCY_ID = ?  ")
					+ (contractID <= 0 ? " "
							: "  and not exists ( "
							+ "       select CPL.CONTRACT_ID "
							+ "         from CONTRACTPRICELIST CPL "
							+ "        where CPL.GENERALPRICELIST_ID = GPL.GENERALPRICELIST_ID "
							+ "          and CPL.CONTRACT_ID = ?) ")
					+ "order by GPL.CODE ";

			stmt = con.prepareStatement(sqlStatement);

			// Bind order follows the optional clauses: price type, then currency if positive, then
			// contract if positive.
			int idx = 1;
			stmt.setInt(idx++, priceType);
			if (contractCurrencyID > 0)
				stmt.setLong(idx++, contractCurrencyID);
			if (contractID > 0)
				stmt.setLong(idx++, contractID);

			rs = stmt.executeQuery();

			al = new ArrayList(rs.getFetchSize());

			GeneralPriceList gpl = null;
			while (rs.next()) {
				gpl = new GeneralPriceList(rs.getLong(1));
				loadInfo(gpl);
				al.add(gpl);
			}

		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
			return al;
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * Ends one contract price list at endDate and, if asked, ends the customer assignments of the
	 * same general price list for every customer of the contract. Only assignments still active
	 * after endDate change, so one that already ends earlier keeps its own date. Every update
	 * writes the current user and timestamp.
	 */
	@Override
	public void inactivateContractPriceList(long contractPriceListID, long contractID, long generalPriceListID, Date endDate, boolean putEndDateOnCustomerPriceList) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		PreparedStatement stmtUpd = null;
		ResultSet rs = null;

		try {
			// first update the contractpricelist itself
			String sqlStatement = "update contractpricelist \n"
					+ " set enddate = ?, systemuser_id = ?, timestamp = ? \n"
					+ " where contractpricelist_id = ? ";

			stmtUpd = con.prepareStatement(sqlStatement);
			stmtUpd.setDate(1, endDate);
			stmtUpd.setLong(2, getSysUserID());
			stmtUpd.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
			stmtUpd.setLong(4, contractPriceListID);
			// The first statement is closed before the variable is reused for the per-customer
			// update.
			stmtUpd.executeUpdate();

			if (stmtUpd != null)
				stmtUpd.close();

			if (putEndDateOnCustomerPriceList) {

				sqlStatement = "update pricelistpercustomer set dateinactive = ?, systemuser_id = ?, timestamp = ? where pricelistpercustomer_id = ?";
				// The per-customer update is prepared once and rebound for each row the select
				// returns.
				stmtUpd = con.prepareStatement(sqlStatement);

				sqlStatement = "select distinct plc.pricelistpercustomer_id \n"
						+ " from pricelistpercustomer plc \n"
						+ " where plc.generalpricelist_id = ? \n"
						+ "       and plc.customer_id in (select distinct cc.customer_link_id from contractcustomer cc \n"
						+ "                              where cc.contract_id = ?) \n"
						+ "       and plc.dateinactive > ? ";

				stmt = con.prepareStatement(sqlStatement);
				stmt.setLong(1, generalPriceListID);
				stmt.setLong(2, contractID);
				stmt.setDate(3, endDate);

				rs = stmt.executeQuery();

				long id = -1;

				while (rs.next()) {
					id = rs.getLong(1);
					stmtUpd.setDate(1, endDate);
					stmtUpd.setLong(2, getSysUserID());
					stmtUpd.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
					stmtUpd.setLong(4, id);
					stmtUpd.executeUpdate();
				}

			}

		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			try {
				DbUtils.close(rs, stmt);
				if (stmtUpd != null)
					stmtUpd.close();
			} catch (Exception e) {
				ExceptionHandlerServer.handle(e);
			}
		}
	}

	/**
	 * Suggests the next numeric code for a price type: the highest code that parses as a positive
	 * long, plus one, or "1" when there is none. The query sorts by numeric value descending using
	 * database functions, so the loop usually stops at the first row.
	 */
	@Override
	public String getMaxNumericCodeForType(int priceType) throws ServerArchipelException {
		String ret = "1"; // first pricelist 1 for all types that are numeric
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// go in order from the highest values down to get the max as quick as possible
			String sqlStatement = "select gpl.code from generalpricelist gpl where gpl.pricetype = ? \n"
					+ " order by (case when isnumeric(gpl.code) = 1 then castVarcharAsNumber(gpl.code)  else 0 end) desc ";
			stmt = con.prepareStatement(sqlStatement);
			stmt.setInt(1, priceType);

			rs = stmt.executeQuery();

			String hlp = "";
			boolean found = false;
			long nr = 0;

			// Codes that do not parse as a long, such as text, a decimal or a value beyond the
			// long range, count as 0 and the loop moves to the next row. Example: codes 12, 7 and
			// ABC give "13"; only ABC gives "1".
			while ((!found) && rs.next()) {
				hlp = rs.getString(1);
				try {
					nr = Long.parseLong(hlp);
				} catch (NumberFormatException nfe) {
					nr = 0;
				}
				if (nr > 0) {
					found = true; // if nr found none will match soon and loop stops
					nr++;
					ret = "" + nr;
				}
			}

		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
			return ret;
		} finally {
			DbUtils.close(rs, stmt);
		}

		return ret;
	}

	@Override
	public String getSQLWhere(SelectionCriteria sc) {
		return super.getSQLWhere(sc);
	}

	@Override
	public void doBindVariables(PreparedStatement stmt, SelectionCriteria sc) throws SQLException {
		super.doBindVariables(stmt, sc);
	}

	/**
	 * Fills the list's contract price list from the customer's contracts that include it, newest
	 * contract start first and then by code, and takes the list's usage from that row; with no
	 * matching contract the list is left as it was.
	 */
	@Override
	public void fillGenericPriceForMasterAccManagement(GeneralPriceList gpl, long customerID) throws ServerArchipelException {

		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			String sqlStatement = "select cpl.agreed, c.contract_id, c.code, c.description, gpl.usage \n"
					+ "from contractpricelist cpl, contract c, contractcustomer cc, generalpricelist gpl \n"
					+ "where gpl.generalpricelist_id = ? \n"
					+ "      and cpl.generalpricelist_id = gpl.generalpricelist_id \n"
					+ "      and cpl.contract_id = c.contract_id \n"
					+ "      and c.contract_id = cc.contract_id \n"
					+ "      and cc.customer_link_id = ? \n"
					+"ORDER BY C.STARTDATE DESC, C.CODE ASC ";

			stmt = con.prepareStatement(sqlStatement);
			int idx = 1;
			stmt.setLong(idx++, gpl.getID());
			stmt.setLong(idx++, customerID);

			rs = stmt.executeQuery();
			// first row shows listed values
			if (rs.next()) {
				idx = 1;
				// A new ContractPriceList without an ID is created; only the agreed flag and the
				// contract's ID, code and description are taken from the row.
				gpl.setContractPriceList(new ContractPriceList());
				gpl.getContractPriceList().setAgreed("Y".equals(rs.getString(idx++)));
				gpl.getContractPriceList().setContract(new Contract(rs.getLong(idx++)));
				gpl.getContractPriceList().getContract().setCode(rs.getString(idx++));
				gpl.getContractPriceList().getContract().setDescription(rs.getString(idx++));
				gpl.setUsage(rs.getInt(idx++));
			}

			// check if more records exist for info msg
			if (rs.next()) {
				// The two entries mark that the customer has more than one contract containing
				// this list; their values do not come from the rows.
				ArrayList ccList = new ArrayList();
				ccList.add(new String("1"));
				ccList.add(new String("2"));
				gpl.getContractPriceList().getContract().setContractCustomer(ccList);
			}

		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return;
	}

	/**
	 * Returns null when no list has this code and price type, true when the matching list is
	 * active and false when it is inactive. The first query finds an ID, the second checks whether
	 * that ID is active.
	 */
	@Override
	public Boolean existsCodeAndPriceTypeCombination(String priceListCode, int priceType) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		long gpl_id = -1;
		Boolean ret = false;

		try {
			String sqlStatement = " select gpl.generalpricelist_id from generalpricelist gpl\n"
					+ " where gpl.code = ? \n"
					+ "   and gpl.pricetype = ?  ";

			stmt = con.prepareStatement(sqlStatement);
			stmt.setString(1, priceListCode);
			stmt.setInt(2, priceType);

			rs = stmt.executeQuery();

			// Only the first matching row is used when several lists share the combination.
			if (rs.next())
				gpl_id = rs.getLong(1);

			if (gpl_id == -1)
				// no record found for the empty query with the combination of code and pricetype
				return null;

			// check whether the record found is for active or for inactive price list
			DbUtils.close(stmt);

			sqlStatement = " select gpl.generalpricelist_id from generalpricelist gpl\n"
					+ " where gpl.active = 'Y' and\n"
					+ "       gpl.generalpricelist_id = ?  ";

			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, gpl_id);

			long activeGPL_id = -1;

			rs = stmt.executeQuery();
			if (rs.next())
				activeGPL_id = rs.getLong(1);

			if (activeGPL_id != -1)
				ret = true;

		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return ret;
	}

	/**
	 * True only when the list has at least one line in any of the eight price tables named here
	 * and the list's currency equals currencyID. UNION removes duplicates and every branch returns
	 * the same list's currency, so the result has at most one row.
	 */
	@Override
	public boolean isLineLinkedToGeneralPriceList(long generalPriceListID, long currencyID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		boolean isLineLinked = false;

		try {
			String sqlStatement = "select gpl.currency_id from generalpricelist gpl, generalwashprice gwp where gpl.generalpricelist_id = gwp.generalpricelist_id  and gpl.generalpricelist_id = ? "
					+ "union select gpl.currency_id from generalpricelist gpl, generalrentprice grp where gpl.generalpricelist_id = grp.generalpricelist_id  and gpl.generalpricelist_id = ? "
					+ "union select gpl.currency_id from generalpricelist gpl, generalreplacementprice greplacep where gpl.generalpricelist_id = greplacep.generalpricelist_id  and gpl.generalpricelist_id = ? "
					+ "union select gpl.currency_id from generalpricelist gpl, generalsalesprice gsp where gpl.generalpricelist_id = gsp.generalpricelist_id  and gpl.generalpricelist_id = ? "
					+ "union select gpl.currency_id from generalpricelist gpl, generalweightprice gwp where gpl.generalpricelist_id = gwp.generalpricelist_id  and gpl.generalpricelist_id = ? "
					+ "union select gpl.currency_id from generalpricelist gpl, generalrepairprice grepairp where gpl.generalpricelist_id = grepairp.generalpricelist_id  and gpl.generalpricelist_id = ? "
					+ "union select gpl.currency_id from generalpricelist gpl, generalemblemprice gep where gpl.generalpricelist_id = gep.generalpricelist_id  and gpl.generalpricelist_id = ? "
					+ "union select gpl.currency_id from generalpricelist gpl, generalinsuranceprice gip where gpl.generalpricelist_id = gip.generalpricelist_id  and gpl.generalpricelist_id = ? ";

			stmt = con.prepareStatement(sqlStatement);

			// Eight branches with one placeholder each, all bound to the same list ID at indexes 1
			// to 8.
			for (int i = 1; i < 9; i++)
				stmt.setLong(i, generalPriceListID);

			rs = stmt.executeQuery();

			if (rs.next())
				if (rs.getLong(1) == currencyID)
					isLineLinked = true;

		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return isLineLinked;
	}

	/**
	 * Uses the master-account scope.
	 */
	@Override
	public ArrayList notAllowedPriceListsDefined(SelectionCriteria sc) throws ServerArchipelException {
		return notAllowedPriceListsDefined(sc, false);
	}

	/**
	 * Returns lists assigned to customers through PRICELISTPERCUSTOMER that no contract uses. By
	 * default the customer ID from the criteria is matched as a master account and every customer
	 * under it is checked; with isForCurrentCustomerOnly only that customer is. Only ID, price
	 * type, code and description are filled.
	 */
	@Override
	public ArrayList notAllowedPriceListsDefined(SelectionCriteria sc, boolean isForCurrentCustomerOnly) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList al = null;
		long customerID = -1;
		String sqlStatementB = "";

		try {
			String sqlColumns = " SELECT A.GENERALPRICELIST_ID, A.PRICETYPE, A.CODE, A.DESCRIPTION\n ";

			String sqlTables = " FROM GENERALPRICELIST A, CURRENCY B, PRICELISTPERCUSTOMER PC ";
			String sqlWhereClause = " WHERE A.CURRENCY_ID = B.CURRENCY_ID AND  PC.GENERALPRICELIST_ID = A.GENERALPRICELIST_ID AND ";
			if (!isForCurrentCustomerOnly)
				sqlWhereClause += " PC.CUSTOMER_ID in (select cu.customer_id from customer cu where cu.masteraccount_id = ? )\n ";
			else
				sqlWhereClause += "PC.CUSTOMER_ID = ? \n";

			SelectionCriteria.ConditionObject co = sc.getConditionForField("contractUsage");

			// customerID stays -1 when the condition is absent; the contractUsage lookup above has
			// no effect on the query.
			co = sc.getConditionForField("customerID");
			if (co != null) {
				customerID = (Long) co.value;
				sc.removeCondition(co);
			}

			// SelectionCriteria can contain/ have bindvariables
			// so function getSQLWhere MUST be called before PreparedStatement creation
			// to have all fields properly populated
			String sqlWhere = getSQLWhere(sc);
			if (sqlWhere != null)
				sqlWhereClause = sqlWhereClause + " AND " + sqlWhere;

			sqlStatementB = sqlColumns + ", -1, null, -1, -1, null, null, null, null, null, -1 " + sqlTables + sqlWhereClause
					+ " AND not exists (select CP.CONTRACTPRICELIST_ID FROM CONTRACTPRICELIST CP WHERE CP.GENERALPRICELIST_ID = A.GENERALPRICELIST_ID )";

			stmt = con.prepareStatement(sqlStatementB);
			// The customer ID is always the first placeholder, so the generic conditions start at
			// index 2.
			stmt.setLong(1, customerID);

			if (sqlWhere != null)
				// remaining SelectionCriteria conditions
				doBindVariables(2, stmt, sc);

			rs = stmt.executeQuery();

			al = new ArrayList(rs.getFetchSize());

			while (rs.next()) {
				long id = rs.getLong(1);
				GeneralPriceList generalpricelist = new GeneralPriceList(id);
				generalpricelist.setPriceType(rs.getShort(2));
				generalpricelist.setCode(rs.getString(3));
				generalpricelist.setDescription(rs.getString(4));
				al.add(generalpricelist);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
			return al;
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * Updates the price index code and the lock date of one list, each only when non-null, so a
	 * null argument leaves that column unchanged; user and timestamp are always rewritten.
	 */
	@Override
	public void updatePerChain(long generalPriceListID, String newPriceIndexCode, Date newLockDate) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmtUpd = null;

		try {
			String sqlStatement = "update generalpricelist set "
					+ ((newPriceIndexCode != null) ? "priceindexcode = ?, " : "")
					+ ((newLockDate != null) ? "priceUpdateLockDate = ?, " : "")
					+ "systemuser_id = ?, timestamp = ? where generalpricelist_id = ? ";

			stmtUpd = con.prepareStatement(sqlStatement);
			// The bind index follows the optional SET parts. Example: only a lock date puts it at
			// 1, the user at 2, the timestamp at 3 and the ID at 4.
			int idx = 1;
			if (newPriceIndexCode != null)
				stmtUpd.setString(idx++, newPriceIndexCode);
			if (newLockDate != null)
				stmtUpd.setDate(idx++, newLockDate);
			stmtUpd.setLong(idx++, getSysUserID());
			stmtUpd.setTimestamp(idx++, new Timestamp(System.currentTimeMillis()));
			stmtUpd.setLong(idx++, generalPriceListID);
			stmtUpd.executeUpdate();

		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			try {
				if (stmtUpd != null)
					stmtUpd.close();
			} catch (Exception e) {
				ExceptionHandlerServer.handle(e);
			}
		}
	}

	/**
	 * Returns the ID of a default list of price type 9, which the switches in this class tie to
	 * the insurance price tables, or -1 when none is marked default; with several defaults the
	 * first row returned wins.
	 */
	@Override
	public long getDefaultGeneralPriceList() throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		long gpl_id = -1;

		try {
			String sqlStatement = "SELECT gpl.generalpricelist_id FROM generalpricelist gpl WHERE gpl.pricetype = ? AND gpl.defaultpricelist = 'Y'";

			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, 9L);

			rs = stmt.executeQuery();

			if (rs.next())
				gpl_id = rs.getLong(1);

			DbUtils.close(stmt);
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
			return gpl_id;
		} finally {
			DbUtils.close(rs, stmt);
		}
		return gpl_id;
	}

	/**
	 * True when the general price table of the given type holds at least one line for the list;
	 * the switch picks the table, and types not listed leave the table name empty.
	 */
	@Override
	public boolean arePricesDefinedForPriceList(long generalPriceListID, int priceType) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		boolean arePricesDefinedForPriceList = false;
		String tableName = "";

		switch (priceType) {
		case 1:
			tableName = "GENERALWASHPRICE";
			break;
		case 2:
			tableName = "GENERALRENTPRICE";
			break;
		case 3:
			tableName = "GENERALREPLACEMENTPRICE";
			break;
		case 4:
			tableName = "GENERALSALESPRICE";
			break;
		case 5:
			tableName = "GENERALWEIGHTPRICE";
			break;
		case 6:
			tableName = "GENERALREPAIRPRICE";
			break;
		case 7:
			tableName = "GENERALEMBLEMPRICE";
			break;
		case 9:
			tableName = "GENERALINSURANCEPRICE";
			break;
		case 10:
			tableName = "GENERALSPECIALCHARGEPRICE";
			break;
		case 12:
			tableName = "GENERALSPECSIZECHARGEPRICE";
			break;
		case 13:
			tableName = "GENERALCONTAINERRENTPRICE";
			break;
		case 14:
			tableName = "GENERALCONTAINERDELPRICE";
			break;
		case 15:
			tableName = "GENERALCONTAINERRETCREDIT";
			break;
		case 16:
			tableName = "GENERALSERVICEEVENTPRICE";
			break;
		}

		try {
			String sqlStatement = "select GP.GENERALPRICELIST_ID\n from "+tableName+" GP\n where GP.GENERALPRICELIST_ID = ? \n";

			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, generalPriceListID);

			rs = stmt.executeQuery();

			// return true as soon as at least one record is found - prices defined
			if (rs.next())
				arePricesDefinedForPriceList = true;

		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
			return arePricesDefinedForPriceList;
		} finally {
			DbUtils.close(rs, stmt);
		}
		return arePricesDefinedForPriceList;
	}

	/**
	 * True when the customer has at least one assigned list flagged for sales volume pricing that
	 * contains a sales price line for the product and size; false when there is none and after a
	 * handled failure.
	 */
	@Override
	public boolean hasGeneralPriceListWithVolumePricing(long cust_id, long prod_id, long size_id) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			String sqlStatement = "SELECT 1\n"
					+ "  FROM generalpricelist gpl\n"
					+ " WHERE gpl.generalpricelist_id IN (\n"
					+ "       SELECT DISTINCT gsp.generalpricelist_id\n"
					+ "         FROM generalsalesprice gsp\n"
					+ "        WHERE gsp.generalpricelist_id IN\n"
					+ "              (SELECT DISTINCT plc.generalpricelist_id\n"
					+ "                 FROM pricelistpercustomer plc\n"
					+ "                WHERE plc.customer_id = ?\n"
					+ "                  AND plc.generalpricelist_id IS NOT NULL)\n"
					+ "          AND gsp.product_id = ?\n"
					+ "          AND gsp.sizedefinition_id = ?)\n"
					+ "   AND gpl.salesvolumeprice = 'Y'";

			stmt = con.prepareStatement(sqlStatement);

			stmt.setLong(1, cust_id);
			stmt.setLong(2, prod_id);
			stmt.setLong(3, size_id);

			rs = stmt.executeQuery();
			if (rs.next())
				return true;

			DbUtils.close(stmt);

		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
			return false;
		} finally {
			DbUtils.close(rs, stmt);
		}

		return false;
	}

	/**
	 * Lists price lines awaiting ratification, either of one type or of all nine supported types
	 * joined by UNION ALL, optionally for one list or one currency. Pending lines are those whose
	 * start date still equals the maximum date from ABSDateUtils; confirmRatification replaces it
	 * with the ratification start date. Every builder returns the same 28 columns in the same
	 * order, which the single reader relies on, and each has a mapper called in the same order.
	 */
	@Override
	public List<DTOPriceRatification> getGeneralPricesForRatificationDialog(int priceType, long generalPriceListID, long currencyID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		// The empty list is what comes back when preparing or running fails before the result list
		// is created.
		List<DTOPriceRatification> resultList = Collections.emptyList();
		String sqlStatement = null;

		if (priceType > 0) {
			// get prices for one type of price
			switch (priceType) {
			case 1:
				sqlStatement = getSQLStatementForWashPrice(generalPriceListID, currencyID);
				break;
			case 2:
				sqlStatement = getSQLStatementForRentPrice(generalPriceListID, currencyID);
				break;
			case 3:
				sqlStatement = getSQLStatementForReplacementPrice(generalPriceListID, currencyID);
				break;
			case 4:
				sqlStatement = getSQLStatementForSalesPrice(generalPriceListID, currencyID);
				break;
			case 5:
				sqlStatement = getSQLStatementForWeightPrice(generalPriceListID, currencyID);
				break;
			case 6:
				sqlStatement = getSQLStatementForRepairPrice(generalPriceListID, currencyID);
				break;
			case 7:
				sqlStatement = getSQLStatementForEmblemPrice(generalPriceListID, currencyID);
				break;
			case 9:
				sqlStatement = getSQLStatementForInsurancePrice(generalPriceListID, currencyID);
				break;
			case 10:
				sqlStatement = getSQLStatementForSpecialChargePrice(generalPriceListID, currencyID);
				break;
			}
		} else {
			// get prices for all types ...
			StringBuilder sb = new StringBuilder();
			// Each part is wrapped in parentheses so UNION ALL joins complete statements in a
			// fixed order that the mapper calls below repeat.
			sb.append("(").append(getSQLStatementForWashPrice(generalPriceListID, currencyID)).append(")\r\n");
			sb.append("union all\r\n");
			sb.append("(").append(getSQLStatementForRentPrice(generalPriceListID, currencyID)).append(")\r\n");
			sb.append("union all\r\n");
			sb.append("(").append(getSQLStatementForReplacementPrice(generalPriceListID, currencyID)).append(")\r\n");
			sb.append("union all\r\n");
			sb.append("(").append(getSQLStatementForSalesPrice(generalPriceListID, currencyID)).append(")\r\n");
			sb.append("union all\r\n");
			sb.append("(").append(getSQLStatementForWeightPrice(generalPriceListID, currencyID)).append(")\r\n");
			sb.append("union all\r\n");
			sb.append("(").append(getSQLStatementForRepairPrice(generalPriceListID, currencyID)).append(")\r\n");
			sb.append("union all\r\n");
			sb.append("(").append(getSQLStatementForEmblemPrice(generalPriceListID, currencyID)).append(")\r\n");
			sb.append("union all\r\n");
			sb.append("(").append(getSQLStatementForInsurancePrice(generalPriceListID, currencyID)).append(")\r\n");
			sb.append("union all\r\n");
			sb.append("(").append(getSQLStatementForSpecialChargePrice(generalPriceListID, currencyID)).append(")\r\n");

			sqlStatement = sb.toString();
		}

		try {

			stmt = con.prepareStatement(sqlStatement);

			// set parameters
			int idx = 1;
			// The language ID fills the description sub-selects; each getCFsDescriptionSubSelect
			// call in a builder matches one language bind in its mapper.
			long languageID = getSession().getCurrentLanguage().getID();

			if (priceType > 0) {
				switch (priceType) {
				case 1:
					idx = mapParametersForWashPrice(stmt, idx, generalPriceListID, currencyID, languageID);
					break;
				case 2:
					idx = mapParametersForRentPrice(stmt, idx, generalPriceListID, currencyID, languageID);
					break;
				case 3:
					idx = mapParametersForReplacementPrice(stmt, idx, generalPriceListID, currencyID, languageID);
					break;
				case 4:
					idx = mapParametersForSalesPrice(stmt, idx, generalPriceListID, currencyID, languageID);
					break;
				case 5:
					idx = mapParametersForWeightPrice(stmt, idx, generalPriceListID, currencyID, languageID);
					break;
				case 6:
					idx = mapParametersForRepairPrice(stmt, idx, generalPriceListID, currencyID, languageID);
					break;
				case 7:
					idx = mapParametersForEmblemPrice(stmt, idx, generalPriceListID, currencyID, languageID);
					break;
				case 9:
					idx = mapParametersForInsurancePrice(stmt, idx, generalPriceListID, currencyID, languageID);
					break;
				case 10:
					idx = mapParametersForSpecialChargePrice(stmt, idx, generalPriceListID, currencyID, languageID);
					break;

				}
			} else {
				// get prices for all types ...
				idx = mapParametersForWashPrice(stmt, idx, generalPriceListID, currencyID, languageID);
				idx = mapParametersForRentPrice(stmt, idx, generalPriceListID, currencyID, languageID);
				idx = mapParametersForReplacementPrice(stmt, idx, generalPriceListID, currencyID, languageID);
				idx = mapParametersForSalesPrice(stmt, idx, generalPriceListID, currencyID, languageID);
				idx = mapParametersForWeightPrice(stmt, idx, generalPriceListID, currencyID, languageID);
				idx = mapParametersForRepairPrice(stmt, idx, generalPriceListID, currencyID, languageID);
				idx = mapParametersForEmblemPrice(stmt, idx, generalPriceListID, currencyID, languageID);
				idx = mapParametersForInsurancePrice(stmt, idx, generalPriceListID, currencyID, languageID);
				idx = mapParametersForSpecialChargePrice(stmt, idx, generalPriceListID, currencyID, languageID);
			}

			rs = stmt.executeQuery();

			resultList = new ArrayList<DTOPriceRatification>();

			while (rs.next()) {

				idx = 1;

				DTOPriceRatification gp = new DTOPriceRatification();
				// The list's code and description land in the customer number and name fields, and
				// soil is true only for "Y".
				gp.setPriceListType(rs.getInt(idx++));
				gp.setID(rs.getLong(idx++));
				gp.setCustomerNumber(rs.getString(idx++));
				gp.setCustomerName(rs.getString(idx++));
				gp.setCurrencyCode(rs.getString(idx++));
				gp.setPrice(rs.getDouble(idx++));
				gp.setRatificationStartDate(rs.getDate(idx++));
				gp.setCreationUser(rs.getString(idx++));
				gp.setCreationTimestamp(rs.getTimestamp(idx++));
				gp.setSystemUser(rs.getString(idx++));
				gp.setTimestamp(rs.getTimestamp(idx++));
				gp.setProductCode(rs.getString(idx++));
				gp.setProductDescription(rs.getString(idx++));
				gp.setSizeCode(rs.getString(idx++));
				gp.setSizeDescription(rs.getString(idx++));
				gp.setFinishingMethodCode(rs.getString(idx++));
				gp.setFinishingMethodDescription(rs.getString(idx++));
				gp.setPriceType(rs.getInt(idx++));
				gp.setChangesPerWeek(rs.getInt(idx++));
				gp.setTypeOfRent(rs.getInt(idx++));
				gp.setInvoiceFrequencyNumber(rs.getInt(idx++));
				gp.setVolumePrice(rs.getInt(idx++)); // this will be 0 or 1
				gp.setPercentage(rs.getDouble(idx++));
				gp.setMinimumAmount(rs.getDouble(idx++));
				gp.setMaximumAmount(rs.getDouble(idx++));
				gp.setPricePerMinute(rs.getDouble(idx++));
				gp.setSelectableFor(rs.getInt(idx++));
				gp.setSoil("Y".equals(rs.getString(idx++)));

				resultList.add(gp);

			}
		} catch (SQLException sqlex) {
			ExceptionHandlerServer.handle(sqlex);
			return resultList;
		} finally {
			DbUtils.close(rs, stmt);
		}

		return resultList;
	}

	/**
	 * Wash part: list price type, line ID, list code and description, currency code, price and
	 * ratification data, audit user names, then product, size and finishing method codes with
	 * their descriptions. Columns wash lines do not have are filled with 0 or empty strings so the
	 * part has the 28 columns of the shared layout; only lines whose truncated start date equals
	 * the bound date are returned.
	 */
	private String getSQLStatementForWashPrice(long generalPriceListID, long currencyID) {
		// pricetype,gwprice_id,genpricell_code,genpricel_desc,curr_code,price,ratstartdate,creationuser,creationtimestamp,systemuser,timestamp,product_code,product_desc,sd_code,sd_desc,fm_code,fm_desc,pricetype,changesperweek,typeofrent,invoicefreqnbr,volumeprice,percentage,minimumAmount,maximumAmount,priceperminute,selectablefor;soil

		return "select gpl.pricetype,\r\n" + "       gwp.generalwashprice_id,\r\n" + "       gpl.code,\r\n" + "       gpl.description,\r\n"
				+ "       (select c.code from currency c where gpl.currency_id = c.currency_id),\r\n" + "       gwp.price,\r\n"
				+ "       gwp.ratificationstartdate,\r\n" + "       (select su.username\r\n" + "          from systemuser su\r\n"
				+ "         where su.systemuser_id = gwp.creationuser_id),\r\n" + "       gwp.creationtimestamp,\r\n"
				+ "       (select su.username\r\n" + "          from systemuser su\r\n" + "         where su.systemuser_id = gwp.systemuser_id),\r\n"
				+ "       gwp.timestamp,\r\n" + "       (select p.code from product p where p.product_id = gwp.product_id) p_code,\r\n"
				+ getCFsDescriptionSubSelect("gwp.product_id", "product") + ",\r\n"
				+ "       (select sd.code\r\n" + "          from sizedefinition sd\r\n"
				+ "         where sd.sizedefinition_id = gwp.sizedefinition_id) sd_code,\r\n"
				+ getCFsDescriptionSubSelect("gwp.sizedefinition_id", "sizedefinition") + ",\r\n"
				+ "       (select fm.code\r\n" + "          from finishingmethod fm\r\n"
				+ "         where fm.finishingmethod_id = gwp.finishingmethod_id) fm_code,\r\n"
				+ getCFsDescriptionSubSelect("gwp.finishingmethod_id", "finishingmethod") + ",\r\n" + "       gwp.pricetype,\r\n" + "       0 changesperweek,\r\n"
				+ "       0 typeofrent,\r\n" + "       0 invoicefrequencynumber,\r\n" + "       0 volumeprice,\r\n" + "       0 percentage,\r\n" + "       0 minimumAmount,\r\n"
				+ "       0 maximumAmount,\r\n" + "       0 priceperminute,\r\n" + "       0 selectableFor,\r\n" + "       '' soil\r\n"
				+ "  from generalpricelist gpl, generalwashprice gwp\r\n" + " where gwp.generalpricelist_id = gpl.generalpricelist_id\r\n" + "   and gpl.pricetype = ?\r\n"
				+ "   and trunc(gwp.startdate) = trunc(?)\r\n" + getSQLWhereForRatification(generalPriceListID, currencyID);
	}

	/**
	 * Binds the wash placeholders in text order: three language IDs, price type 1, the maximum
	 * date, then the list or currency filter.
	 */
	private int mapParametersForWashPrice(PreparedStatement stmt, int idx, long generalPriceListID, long currencyID, long languageID) throws java.sql.SQLException {

		stmt.setLong(idx++, languageID);// product description
		stmt.setLong(idx++, languageID);// size description
		stmt.setLong(idx++, languageID);// finishing method description
		stmt.setInt(idx++, 1); // pricetype
		stmt.setDate(idx++, ABSDateUtils.getABSMaxDate()); // startdate
		idx = mapParametersWhereForRatification(stmt, idx, generalPriceListID, currencyID);

		return idx;
	}

	/**
	 * Rent part: adds changes per week, type of rent and invoice frequency number from the rent
	 * line and writes 0 into the per-line price type column.
	 */
	private String getSQLStatementForRentPrice(long generalPriceListID, long currencyID) {
		// pricetype,gwprice_id,genpricell_code,genpricel_desc,curr_code,price,ratstartdate,creationuser,creationtimestamp,systemuser,timestamp,product_code,product_desc,sd_code,sd_desc,fm_code,fm_desc,pricetype,changesperweek,typeofrent,invoicefreqnbr,volumeprice,percentage,minimumAmount,maximumAmount,priceperminute,selectablefor;soil

		return "select gpl.pricetype,\r\n" + "       grp.generalrentprice_id,\r\n" + "       gpl.code,\r\n" + "       gpl.description,\r\n"
				+ "       (select c.code from currency c where gpl.currency_id = c.currency_id),\r\n" + "       grp.price,\r\n"
				+ "       grp.ratificationstartdate,\r\n" + "       (select su.username\r\n" + "          from systemuser su\r\n"
				+ "         where su.systemuser_id = grp.creationuser_id),\r\n" + "       grp.creationtimestamp,\r\n"
				+ "       (select su.username\r\n" + "          from systemuser su\r\n" + "         where su.systemuser_id = grp.systemuser_id),\r\n"
				+ "       grp.timestamp,\r\n" + "       (select p.code from product p where p.product_id = grp.product_id) p_code,\r\n"
				+ getCFsDescriptionSubSelect("grp.product_id", "product") + ",\r\n"
				+ "       (select sd.code\r\n" + "          from sizedefinition sd\r\n"
				+ "         where sd.sizedefinition_id = grp.sizedefinition_id) sd_code,\r\n"
				+ getCFsDescriptionSubSelect("grp.sizedefinition_id", "sizedefinition") + ",\r\n"
				+ "       (select fm.code\r\n" + "          from finishingmethod fm\r\n"
				+ "         where fm.finishingmethod_id = grp.finishingmethod_id) fm_code,\r\n"
				+ getCFsDescriptionSubSelect("grp.finishingmethod_id", "finishingmethod") + ",\r\n" + "       0 pricetype,\r\n"
				+ "       grp.changesperweek,\r\n" + "       grp.typeofrent,\r\n" + "       grp.invoicefrequencynumber,\r\n" + "       0 volumeprice,\r\n" + "       0 percentage,\r\n"
				+ "       0 minimumAmount,\r\n" + "       0 maximumAmount,\r\n" + "       0 priceperminute,\r\n" + "       0 selectableFor,\r\n" + "       '' soil\r\n"
				+ "  from generalpricelist gpl, generalrentprice grp\r\n" + " where grp.generalpricelist_id = gpl.generalpricelist_id\r\n" + "   and gpl.pricetype = ?\r\n"
				+ "   and trunc(grp.startdate) = trunc(?)\r\n" + getSQLWhereForRatification(generalPriceListID, currencyID);

	}

	/**
	 * Same bind sequence as wash, with price type 2.
	 */
	private int mapParametersForRentPrice(PreparedStatement stmt, int idx, long generalPriceListID, long currencyID, long languageID) throws java.sql.SQLException {
		stmt.setLong(idx++, languageID);// product description
		stmt.setLong(idx++, languageID);// size description
		stmt.setLong(idx++, languageID);// finishing method description
		stmt.setInt(idx++, 2); // pricetype
		stmt.setDate(idx++, ABSDateUtils.getABSMaxDate()); // startdate
		idx = mapParametersWhereForRatification(stmt, idx, generalPriceListID, currencyID);

		return idx;
	}

	/**
	 * Replacement part: no finishing method, so its code and description are empty strings and
	 * only two description sub-selects remain.
	 */
	private String getSQLStatementForReplacementPrice(long generalPriceListID, long currencyID) {

		// pricetype,gwprice_id,genpricell_code,genpricel_desc,curr_code,price,ratstartdate,creationuser,creationtimestamp,systemuser,timestamp,
		// product_code,product_desc,sd_code,sd_desc,fm_code,fm_desc,pricetype,changesperweek,
		// typeofrent,invoicefreqnbr,volumeprice,percentage,minimumAmount,maximumAmount,priceperminute,selectablefor,soil

		return "select gpl.pricetype,\r\n" + "       grpp.generalreplacementprice_id,\r\n" + "       gpl.code,\r\n" + "       gpl.description,\r\n"
				+ "       (select c.code from currency c where gpl.currency_id = c.currency_id),\r\n" + "       grpp.price,\r\n"
				+ "       grpp.ratificationstartdate,\r\n" + "       (select su.username\r\n" + "          from systemuser su\r\n"
				+ "         where su.systemuser_id = grpp.creationuser_id),\r\n" + "       grpp.creationtimestamp,\r\n"
				+ "       (select su.username\r\n" + "          from systemuser su\r\n" + "         where su.systemuser_id = grpp.systemuser_id),\r\n"
				+ "       grpp.timestamp,\r\n" + "       (select p.code from product p where p.product_id = grpp.product_id) p_code,\r\n"
				+ getCFsDescriptionSubSelect("grpp.product_id", "product") + ",\r\n"
				+ "       (select sd.code\r\n" + "          from sizedefinition sd\r\n"
				+ "         where sd.sizedefinition_id = grpp.sizedefinition_id) sd_code,\r\n"
				+ getCFsDescriptionSubSelect("grpp.sizedefinition_id", "sizedefinition") + ",\r\n" + "       '' fm_code,\r\n" + "       '' fm_desc,\r\n"
				+ "       0 pricetype,\r\n" + "       0 changesperweek,\r\n" + "       0 typeofrent,\r\n" + "       0 invoicefrequencynumber,\r\n" + "       0 volumeprice,\r\n"
				+ "       0 percentage,\r\n" + "       0 minimumAmount,\r\n" + "       0 maximumAmount,\r\n" + "       0 priceperminute,\r\n" + "       0 selectableFor,\r\n"
				+ "       '' soil\r\n" + "  from generalpricelist gpl, generalreplacementprice grpp\r\n" + " where grpp.generalpricelist_id = gpl.generalpricelist_id\r\n"
				+ "   and gpl.pricetype = ?\r\n" + "   and trunc(grpp.startdate) = trunc(?)\r\n" + getSQLWhereForRatification(generalPriceListID, currencyID);

	}

	/**
	 * Two language binds to match the two sub-selects, then price type 3.
	 */
	private int mapParametersForReplacementPrice(PreparedStatement stmt, int idx, long generalPriceListID, long currencyID, long languageID) throws java.sql.SQLException {

		stmt.setLong(idx++, languageID);// product description
		stmt.setLong(idx++, languageID);// size description
		stmt.setInt(idx++, 3); // pricetype
		stmt.setDate(idx++, ABSDateUtils.getABSMaxDate()); // startdate
		idx = mapParametersWhereForRatification(stmt, idx, generalPriceListID, currencyID);

		return idx;
	}

	/**
	 * Sales part: like replacement, but carries the line's own volume price column.
	 */
	private String getSQLStatementForSalesPrice(long generalPriceListID, long currencyID) {
		// pricetype,gwprice_id,genpricell_code,genpricel_desc,curr_code,price,ratstartdate,creationuser,creationtimestamp,systemuser,
		// timestamp,product_code,product_desc,sd_code,sd_desc,fm_code,fm_desc,pricetype,changesperweek,typeofrent,
		// invoicefreqnbr,volumeprice,percentage,minimumAmount,maximumAmount,priceperminute,selectablefor,soil

		return "select gpl.pricetype,\r\n" + "       gsp.generalsalesprice_id,\r\n" + "       gpl.code,\r\n" + "       gpl.description,\r\n"
				+ "       (select c.code from currency c where gpl.currency_id = c.currency_id),\r\n" + "       gsp.price,\r\n"
				+ "       gsp.ratificationstartdate,\r\n" + "       (select su.username\r\n" + "          from systemuser su\r\n"
				+ "         where su.systemuser_id = gsp.creationuser_id),\r\n" + "       gsp.creationtimestamp,\r\n"
				+ "       (select su.username\r\n" + "          from systemuser su\r\n" + "         where su.systemuser_id = gsp.systemuser_id),\r\n"
				+ "       gsp.timestamp,\r\n" + "       (select p.code from product p where p.product_id = gsp.product_id) p_code,\r\n"
				+ getCFsDescriptionSubSelect("gsp.product_id", "product") + ",\r\n"
				+ "       (select sd.code\r\n" + "          from sizedefinition sd\r\n"
				+ "         where sd.sizedefinition_id = gsp.sizedefinition_id) sd_code,\r\n"
				+ getCFsDescriptionSubSelect("gsp.sizedefinition_id", "sizedefinition") + ",\r\n" + "       '' fm_code,\r\n" + "       '' fm_desc,\r\n"
				+ "       0 pricetype,\r\n" + "       0 changesperweek,\r\n" + "       0 typeofrent,\r\n" + "       0 invoicefrequencynumber,\r\n"
				+ "       gsp.volumeprice,\r\n" + "       0 percentage,\r\n" + "       0 minimumAmount,\r\n" + "       0 maximumAmount,\r\n" + "       0 priceperminute,\r\n"
				+ "       0 selectableFor,\r\n" + "       '' soil\r\n" + "  from generalpricelist gpl, generalsalesprice gsp\r\n" + " where gsp.generalpricelist_id = gpl.generalpricelist_id\r\n"
				+ "   and gpl.pricetype = ?\r\n" + "   and trunc(gsp.startdate) = trunc(?)\r\n" + getSQLWhereForRatification(generalPriceListID, currencyID);

	}

	/**
	 * Two language binds, then price type 4.
	 */
	private int mapParametersForSalesPrice(PreparedStatement stmt, int idx, long generalPriceListID, long currencyID, long languageID) throws java.sql.SQLException {

		stmt.setLong(idx++, languageID);// product description
		stmt.setLong(idx++, languageID);// size description
		stmt.setInt(idx++, 4); // pricetype // TODO chek
		stmt.setDate(idx++, ABSDateUtils.getABSMaxDate()); // startdate
		idx = mapParametersWhereForRatification(stmt, idx, generalPriceListID, currencyID);

		return idx;
	}

	/**
	 * Weight part: the product columns hold the weighing category code and description, the size
	 * and finishing columns are empty, and the soil flag comes from the line.
	 */
	private String getSQLStatementForWeightPrice(long generalPriceListID, long currencyID) {

		// pricetype,gwprice_id,genpricell_code,genpricel_desc,curr_code,price,ratstartdate,creationuser,creationtimestamp,systemuser,
		// timestamp,product_code,product_desc,sd_code,sd_desc,fm_code,fm_desc,pricetype,changesperweek,
		// typeofrent,invoicefreqnbr,volumeprice,percentage,minimumAmount,maximumAmount,priceperminute,selectablefor,soil

		return "select gpl.pricetype,\r\n" + "       gwgp.generalweightprice_id,\r\n" + "       gpl.code,\r\n" + "       gpl.description,\r\n"
				+ "       (select c.code from currency c where gpl.currency_id = c.currency_id),\r\n" + "       gwgp.price,\r\n"
				+ "       gwgp.ratificationstartdate,\r\n" + "       (select su.username\r\n" + "          from systemuser su\r\n"
				+ "         where su.systemuser_id = gwgp.creationuser_id),\r\n" + "       gwgp.creationtimestamp,\r\n"
				+ "       (select su.username\r\n" + "          from systemuser su\r\n" + "         where su.systemuser_id = gwgp.systemuser_id),\r\n"
				+ "       gwgp.timestamp,\r\n" + "       (select w.code\r\n" + "          from weighingcategory w\r\n"
				+ "         where w.weighingcategory_id = gwgp.weighingcategory_id) w_code,\r\n"
				+ getCFsDescriptionSubSelect("gwgp.weighingcategory_id", "weighingcategory") + ",\r\n" + "       '' sd_code,\r\n" + "       '' sd_desc,\r\n"
				+ "       '' fm_code,\r\n" + "       '' fm_desc,\r\n" + "       0 pricetype,\r\n" + "       0 changesperweek,\r\n" + "       0 typeofrent,\r\n"
				+ "       0 invoicefrequencynumber,\r\n" + "       0 volumeprice,\r\n" + "       0 percentage,\r\n" + "       0 minimumAmount,\r\n" + "       0 maximumAmount,\r\n"
				+ "       0 priceperminute,\r\n" + "       0 selectableFor,\r\n" + "       gwgp.soil\r\n" + "  from generalpricelist gpl, generalweightprice gwgp\r\n"
				+ " where gwgp.generalpricelist_id = gpl.generalpricelist_id\r\n" + "   and gpl.pricetype = ?\r\n" + "   and trunc(gwgp.startdate) = trunc(?)\r\n"
				+ getSQLWhereForRatification(generalPriceListID, currencyID);

	}

	/**
	 * One language bind for the weighing category description, then price type 5.
	 */
	private int mapParametersForWeightPrice(PreparedStatement stmt, int idx, long generalPriceListID, long currencyID, long languageID) throws java.sql.SQLException {

		stmt.setLong(idx++, languageID);// weighing category description
		stmt.setInt(idx++, 5); // pricetype // TODO chek
		stmt.setDate(idx++, ABSDateUtils.getABSMaxDate()); // startdate
		idx = mapParametersWhereForRatification(stmt, idx, generalPriceListID, currencyID);

		return idx;
	}

	/**
	 * Repair part: joins repairtype directly for its code and selectable-for value, reports the
	 * line's price per minute and has only one description sub-select.
	 */
	private String getSQLStatementForRepairPrice(long generalPriceListID, long currencyID) {
		// pricetype,gwprice_id,genpricell_code,genpricel_desc,curr_code,price,ratstartdate,creationuser,creationtimestamp,systemuser,
		// timestamp,rt_code,rt_desc,sd_code,sd_desc,fm_code,fm_desc,pricetype,changesperweek,typeofrent,invoicefreqnbr,volumeprice,
		// percentage,minimumAmount,maximumAmount,priceperminute,selectablefor,soil

		return "select gpl.pricetype,\r\n" + "       grep.generalrepairprice_id,\r\n" + "       gpl.code,\r\n" + "       gpl.description,\r\n"
				+ "       (select c.code from currency c where gpl.currency_id = c.currency_id),\r\n" + "       grep.price,\r\n"
				+ "       grep.ratificationstartdate,\r\n" + "       (select su.username\r\n" + "          from systemuser su\r\n"
				+ "         where su.systemuser_id = grep.creationuser_id),\r\n" + "       grep.creationtimestamp,\r\n"
				+ "       (select su.username\r\n" + "          from systemuser su\r\n" + "         where su.systemuser_id = grep.systemuser_id),\r\n"
				+ "       grep.timestamp,\r\n" + "       rt.code rt_code,\r\n"
				+ getCFsDescriptionSubSelect("grep.repairtype_id", "repairtype") + ",\r\n" + "       '' sd_code,\r\n" + "       '' sd_desc,\r\n"
				+ "       '' fm_code,\r\n" + "       '' fm_desc,\r\n" + "       0 pricetype,\r\n" + "       0 changesperweek,\r\n" + "       0 typeofrent,\r\n"
				+ "       0 invoicefrequencynumber,\r\n" + "       0 volumeprice,\r\n" + "       0 percentage,\r\n" + "       0 minimumAmount,\r\n" + "       0 maximumAmount,\r\n"
				+ "       grep.priceperminute,\r\n" + "       rt.selectableFor,\r\n" + "       '' soil\r\n" + "  from generalpricelist gpl, generalrepairprice grep, repairtype rt\r\n"
				+ " where grep.generalpricelist_id = gpl.generalpricelist_id\r\n" + "   and grep.repairtype_id = rt.repairtype_id\r\n" + "   and gpl.pricetype = ?\r\n"
				+ "   and trunc(grep.startdate) = trunc(?)\r\n" + getSQLWhereForRatification(generalPriceListID, currencyID);

	}

	/**
	 * One language bind for the repair type, then price type 6.
	 */
	private int mapParametersForRepairPrice(PreparedStatement stmt, int idx, long generalPriceListID, long currencyID, long languageID) throws java.sql.SQLException {

		stmt.setLong(idx++, languageID);// repair type description
		stmt.setInt(idx++, 6); // pricetype // TODO chek
		stmt.setDate(idx++, ABSDateUtils.getABSMaxDate()); // startdate
		idx = mapParametersWhereForRatification(stmt, idx, generalPriceListID, currencyID);

		return idx;
	}

	/**
	 * Emblem part: product and size like sales, no finishing method and a 0 volume price.
	 */
	private String getSQLStatementForEmblemPrice(long generalPriceListID, long currencyID) {
		// pricetype,gwprice_id,genpricell_code,genpricel_desc,curr_code,price,ratstartdate,creationuser,creationtimestamp,systemuser,
		// timestamp,prod_code,prod_desc,sd_code,sd_desc,fm_code,fm_desc,pricetype,changesperweek,typeofrent,invoicefreqnbr,volumeprice,
		// percentage,minimumAmount,maximumAmount,priceperminute,selectablefor,soil

		return "select gpl.pricetype,\r\n" + "       gep.generalemblemprice_id,\r\n" + "       gpl.code,\r\n" + "       gpl.description,\r\n"
				+ "       (select c.code from currency c where gpl.currency_id = c.currency_id),\r\n" + "       gep.price,\r\n"
				+ "       gep.ratificationstartdate,\r\n" + "       (select su.username\r\n" + "          from systemuser su\r\n"
				+ "         where su.systemuser_id = gep.creationuser_id),\r\n" + "       gep.creationtimestamp,\r\n"
				+ "       (select su.username\r\n" + "          from systemuser su\r\n" + "         where su.systemuser_id = gep.systemuser_id),\r\n"
				+ "       gep.timestamp,\r\n" + "       (select p.code from product p where p.product_id = gep.product_id) p_code,\r\n"
				+ getCFsDescriptionSubSelect("gep.product_id", "product") + ",\r\n"
				+ "       (select sd.code\r\n" + "          from sizedefinition sd\r\n"
				+ "         where sd.sizedefinition_id = gep.sizedefinition_id) sd_code,\r\n"
				+ getCFsDescriptionSubSelect("gep.sizedefinition_id", "sizedefinition") + ",\r\n" + "       '' fm_code,\r\n" + "       '' fm_desc,\r\n"
				+ "       0 pricetype,\r\n" + "       0 changesperweek,\r\n" + "       0 typeofrent,\r\n" + "       0 invoicefrequencynumber,\r\n" + "       0 volumeprice,\r\n"
				+ "       0 percentage,\r\n" + "       0 minimumAmount,\r\n" + "       0 maximumAmount,\r\n" + "       0 priceperminute,\r\n" + "       0 selectableFor,\r\n"
				+ "       '' soil\r\n" + "  from generalpricelist gpl, generalemblemprice gep\r\n" + " where gep.generalpricelist_id = gpl.generalpricelist_id\r\n"
				+ "   and gpl.pricetype = ?\r\n" + "   and trunc(gep.startdate) = trunc(?)\r\n" + getSQLWhereForRatification(generalPriceListID, currencyID);

	}

	/**
	 * Two language binds, then price type 7.
	 */
	private int mapParametersForEmblemPrice(PreparedStatement stmt, int idx, long generalPriceListID, long currencyID, long languageID) throws java.sql.SQLException {

		stmt.setLong(idx++, languageID);// product description
		stmt.setLong(idx++, languageID);// size description
		stmt.setInt(idx++, 7); // pricetype
		stmt.setDate(idx++, ABSDateUtils.getABSMaxDate()); // startdate
		idx = mapParametersWhereForRatification(stmt, idx, generalPriceListID, currencyID);

		return idx;
	}

	/**
	 * Insurance part: same column sources as wash, including the finishing method.
	 */
	private String getSQLStatementForInsurancePrice(long generalPriceListID, long currencyID) {
		// pricetype,gwprice_id,genpricell_code,genpricel_desc,curr_code,price,ratstartdate,creationuser,creationtimestamp,systemuser,
		// timestamp,product_code,product_desc,sd_code,sd_desc,fm_code,fm_desc,pricetype,changesperweek,typeofrent,invoicefreqnbr,volumeprice,
		// percentage,minimumAmount,maximumAmount,priceperminute,selectablefor,soil

		return "select gpl.pricetype,\r\n" + "       gip.generalinsuranceprice_id,\r\n" + "       gpl.code,\r\n" + "       gpl.description,\r\n"
				+ "       (select c.code from currency c where gpl.currency_id = c.currency_id),\r\n" + "       gip.price,\r\n"
				+ "       gip.ratificationstartdate,\r\n" + "       (select su.username\r\n" + "          from systemuser su\r\n"
				+ "         where su.systemuser_id = gip.creationuser_id),\r\n" + "       gip.creationtimestamp,\r\n"
				+ "       (select su.username\r\n" + "          from systemuser su\r\n" + "         where su.systemuser_id = gip.systemuser_id),\r\n"
				+ "       gip.timestamp,\r\n" + "       (select p.code from product p where p.product_id = gip.product_id) p_code,\r\n"
				+ getCFsDescriptionSubSelect("gip.product_id", "product") + ",\r\n"
				+ "       (select sd.code\r\n" + "          from sizedefinition sd\r\n"
				+ "         where sd.sizedefinition_id = gip.sizedefinition_id) sd_code,\r\n"
				+ getCFsDescriptionSubSelect("gip.sizedefinition_id", "sizedefinition") + ",\r\n" + "       (select fm.code\r\n" + "          from finishingmethod fm\r\n"
				+ "         where fm.finishingmethod_id = gip.finishingmethod_id) fm_code,\r\n"
				+ getCFsDescriptionSubSelect("gip.finishingmethod_id", "finishingmethod") + ",\r\n" + "       0 pricetype,\r\n" + "       0 changesperweek,\r\n"
				+ "       0 typeofrent,\r\n" + "       0 invoicefrequencynumber,\r\n" + "       0 volumeprice,\r\n" + "       0 percentage,\r\n" + "       0 minimumAmount,\r\n"
				+ "       0 maximumAmount,\r\n" + "       0 priceperminute,\r\n" + "       0 selectableFor,\r\n" + "       '' soil\r\n"
				+ "  from generalpricelist gpl, generalinsuranceprice gip\r\n" + " where gip.generalpricelist_id = gpl.generalpricelist_id\r\n" + "   and gpl.pricetype = ?\r\n"
				+ "   and trunc(gip.startdate) = trunc(?)\r\n" + getSQLWhereForRatification(generalPriceListID, currencyID);

	}

	/**
	 * Three language binds like wash, then price type 9.
	 */
	private int mapParametersForInsurancePrice(PreparedStatement stmt, int idx, long generalPriceListID, long currencyID, long languageID) throws java.sql.SQLException {

		stmt.setLong(idx++, languageID);// product description
		stmt.setLong(idx++, languageID);// size description
		stmt.setLong(idx++, languageID);// finishing method description
		stmt.setInt(idx++, 9); // pricetype // TODO chek
		stmt.setDate(idx++, ABSDateUtils.getABSMaxDate()); // startdate
		idx = mapParametersWhereForRatification(stmt, idx, generalPriceListID, currencyID);

		return idx;
	}

	/**
	 * Special charge part: the product columns hold the special charge code and description, and
	 * percentage, minimum and maximum amount come from the line.
	 */
	private String getSQLStatementForSpecialChargePrice(long generalPriceListID, long currencyID) {
		// pricetype,gwprice_id,genpricell_code,genpricel_desc,curr_code,price,ratstartdate,creationuser,creationtimestamp,systemuser,
		// timestamp,sc_code,sc_desc,sd_code,sd_desc,fm_code,fm_desc,pricetype,changesperweek,typeofrent,
		// invoicefreqnbr,volumeprice,percentage,minimumAmount,maximumAmount,priceperminute,selectablefor,soil

		return "select gpl.pricetype,\r\n" + "       gscp.generalspecialchargeprice_id,\r\n" + "       gpl.code,\r\n" + "       gpl.description,\r\n"
				+ "       (select c.code from currency c where gpl.currency_id = c.currency_id),\r\n" + "       gscp.price,\r\n"
				+ "       gscp.ratificationstartdate,\r\n" + "       (select su.username\r\n" + "          from systemuser su\r\n"
				+ "         where su.systemuser_id = gscp.creationuser_id),\r\n" + "       gscp.creationtimestamp,\r\n"
				+ "       (select su.username\r\n" + "          from systemuser su\r\n" + "         where su.systemuser_id = gscp.systemuser_id),\r\n"
				+ "       gscp.timestamp,\r\n" + "       (select sc.code\r\n" + "          from specialcharge sc\r\n"
				+ "         where sc.specialcharge_id = gscp.specialcharge_id) sc_code,\r\n"
				+ getCFsDescriptionSubSelect("gscp.specialcharge_id", "specialcharge") + ",\r\n" + "       '' sd_code,\r\n" + "       '' sd_desc,\r\n"
				+ "       '' fm_code,\r\n" + "       '' fm_desc,\r\n" + "       0 pricetype,\r\n" + "       0 changesperweek,\r\n" + "       0 typeofrent,\r\n"
				+ "       0 invoicefrequencynumber,\r\n" + "       0 volumeprice,\r\n" + "       gscp.percentage,\r\n" + "       gscp.minimumAmount,\r\n"
				+ "       gscp.maximumAmount,\r\n" + "       0 priceperminute,\r\n" + "       0 selectableFor,\r\n" + "       '' soil\r\n"
				+ "  from generalpricelist gpl, generalspecialchargeprice gscp\r\n" + " where gscp.generalpricelist_id = gpl.generalpricelist_id\r\n"
				+ "   and gpl.pricetype = ?\r\n" + "   and trunc(gscp.startdate) = trunc(?)\r\n" + getSQLWhereForRatification(generalPriceListID, currencyID);

	}

	/**
	 * One language bind for the special charge description, then price type 10.
	 */
	private int mapParametersForSpecialChargePrice(PreparedStatement stmt, int idx, long generalPriceListID, long currencyID, long languageID) throws java.sql.SQLException {

		stmt.setLong(idx++, languageID);// special charge description
		stmt.setInt(idx++, 10); // pricetype // TODO
		stmt.setDate(idx++, ABSDateUtils.getABSMaxDate()); // startdate
		idx = mapParametersWhereForRatification(stmt, idx, generalPriceListID, currencyID);

		return idx;
	}

	/**
	 * A positive list ID filters by list and ignores the currency; the currency filter applies
	 * only when no list ID is given. Example: (17, 4) filters on list 17, (0, 4) on currency 4,
	 * (0, 0) adds nothing.
	 */
	private String getSQLWhereForRatification(long generalPriceListID, long currencyID) {
		return ((generalPriceListID > 0) ? "   and gpl.generalpricelist_id = ?\r\n" : "") + ((generalPriceListID <= 0 && currencyID > 0) ? "   and gpl.currency_id = ?\r\n" : "");
	}

	/**
	 * Binds exactly the placeholders getSQLWhereForRatification emits for the same arguments, so
	 * the two must change together.
	 */
	private int mapParametersWhereForRatification(PreparedStatement stmt, int idx, long generalPriceListID, long currencyID) throws java.sql.SQLException {
		if (generalPriceListID > 0)
			stmt.setLong(idx++, generalPriceListID);
		if (generalPriceListID <= 0 && currencyID > 0) //if generalPriceListID > 0 then it will be filtered by generalPriceListID, if generalPriceListID <= 0 then filter by currencyID
			stmt.setLong(idx++, currencyID);
		return idx;
	}

	/**
	 * Mark records in the corresponding general price table as ratified (the start date is set to the ratification start date).
	 *
	 * @param prices
	 * @throws ServerArchipelException
	 */
	@Override
	public void confirmRatification(List<DTOPriceRatification> prices) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;

		String tableName = "";

		try {
			String sqlStatement;

			for (DTOPriceRatification gp : prices) {

				// The price list type picks the name fragment that forms both the table
				// general<type>price and its key column general<type>price_id.
				switch (gp.getPriceListType()) {
				case 1:
					tableName = "WASH";
					break;
				case 2:
					tableName = "RENT";
					break;
				case 3:
					tableName = "REPLACEMENT";
					break;
				case 4:
					tableName = "SALES";
					break;
				case 5:
					tableName = "WEIGHT";
					break;
				case 6:
					tableName = "REPAIR";
					break;
				case 7:
					tableName = "EMBLEM";
					break;
				case 9:
					tableName = "INSURANCE";
					break;
				case 10:
					tableName = "SPECIALCHARGE";
					break;
				}

				// Ratifying copies the ratification start date into the start date, so the line no
				// longer matches the dialog's maximum-date filter, and records who ratified it and
				// when.
				sqlStatement = "update general" + tableName + "price gp \r\n" 
						+ "   set gp.startdate             = gp.ratificationstartdate,\r\n"
						+ "       gp.ratificationuser_id   = ?,\r\n"
						+ "       gp.ratificationtimestamp = ?,\r\n" 
						+ "       gp.systemuser_id         = ?,\r\n"
						+ "       gp.timestamp             = ? \r\n"
						+ " where gp.general" + tableName + "price_id = ?\r\n";

				// The previous price's statement is closed before the next is prepared, since the
				// table can differ from one price to the next.
				DbUtils.close(stmt);
				stmt = con.prepareStatement(sqlStatement);

				// bind variables
				int idx = 1;

				stmt.setLong(idx++, getSysUserID());
				stmt.setTimestamp(idx++, new Timestamp(System.currentTimeMillis()));
				stmt.setLong(idx++, getSysUserID());
				stmt.setTimestamp(idx++, new Timestamp(System.currentTimeMillis()));
				stmt.setLong(idx++, gp.getID());

				try {
					// execute update
					stmt.executeUpdate();

				} catch (java.sql.SQLException e) {
					// A unique-index or primary-key violation becomes a ServerArchipelException
					// with a localized message naming the price type and ratification start date;
					// any other SQL error is rethrown to the outer handler, which ends the loop.
					int sqlErrorCode = e.getErrorCode();
					if (sqlErrorCode == ExceptionHandlerServer.DUP_VAL_ON_INDEX || sqlErrorCode == ExceptionHandlerServer.PRIMARY_KEY_VIOLATED) {
						// duplicate price exists for given time interval ..

						String msg = getResourceBundle("PriceRatification_Res").getString("msgOverlappingPrices")
								+ " " + PriceUpdates.getPriceListTypeCode(gp.getPriceListType(), getSession().getLocale())
								+ ", " + getResourceBundle("PriceRatification_Res").getString("msgRatificationStartDate")
								+ " " + gp.getRatificationStartDate();

						throw new ServerArchipelException(msg);
					}
					throw e;
				}

			}

		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			return;
		} finally {
			DbUtils.close(stmt);
		}

	}

	/**
	 * Delete given prices from general price tables.
	 *
	 * @param prices
	 * @throws ServerArchipelException
	 */
	@Override
	public void deleteForRatification(List<DTOPriceRatification> prices) throws ServerArchipelException {
		// Deletes each given line from its type's table with one statement per price; the first
		// failure is handled and stops the remaining deletes.
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;

		String tableName = "";

		try {
			String sqlStatement;

			for (DTOPriceRatification gp : prices) {

				switch (gp.getPriceListType()) {
				case 1:
					tableName = "WASH";
					break;
				case 2:
					tableName = "RENT";
					break;
				case 3:
					tableName = "REPLACEMENT";
					break;
				case 4:
					tableName = "SALES";
					break;
				case 5:
					tableName = "WEIGHT";
					break;
				case 6:
					tableName = "REPAIR";
					break;
				case 7:
					tableName = "EMBLEM";
					break;
				case 9:
					tableName = "INSURANCE";
					break;
				case 10:
					tableName = "SPECIALCHARGE";
					break;
				}

				sqlStatement = "delete from general" + tableName + "price gp \r\n" + " where gp.general" + tableName + "price_id = ?\r\n";

				DbUtils.close(stmt);
				stmt = con.prepareStatement(sqlStatement);

				// bind variables
				int idx = 1;

				stmt.setLong(idx++, gp.getID());

				stmt.executeUpdate();

			}

		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
			return;
		} finally {
			DbUtils.close(stmt);
		}

	}

	/**
	 * Returns the lists of one price type linked to the contract whose link ends after the
	 * database's current date, with the link's priority, dates and agreed flag, in database order
	 * since no ORDER BY is given.
	 */
	@Override
	public ArrayList<GeneralPriceList> getAllGeneralPriceListForCombo(long contractID, int priceType) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		String sqlStatement = null;
		ResultSet rs = null;
		ArrayList<GeneralPriceList> generalPriceLists = new ArrayList<GeneralPriceList>();

		try {
			sqlStatement =
					"select gpl.generalpricelist_id, gpl.code, gpl.description, cpl.contractpricelist_id, cpl.priority, cpl.startdate, cpl.enddate, cpl.agreed "
							+ "  from generalpricelist gpl, contractpricelist cpl " + " where cpl.contract_id = ? " + "   and cpl.generalpricelist_id = gpl.generalpricelist_id "
							+ "   and gpl.pricetype = ? " + "   and cpl.enddate > sysdate ";

			stmt = con.prepareStatement(sqlStatement);

			stmt.setLong(1, contractID);
			stmt.setInt(2, priceType);

			rs = stmt.executeQuery();

			while (rs.next()) {

				int index = 1;
				GeneralPriceList gpl = new GeneralPriceList(rs.getLong(index++));
				gpl.setCode(rs.getString(index++));
				gpl.setDescription(rs.getString(index++));
				gpl.setContractPriceList(new ContractPriceList(rs.getLong(index++)));
				gpl.getContractPriceList().setPriority(rs.getShort(index++));
				gpl.getContractPriceList().setStartDate(rs.getDate(index++));
				gpl.getContractPriceList().setEndDate(rs.getDate(index++));
				gpl.getContractPriceList().setAgreed("Y".equals(rs.getString(index++)));

				generalPriceLists.add(gpl);
			}

		} catch (java.sql.SQLException e) {
			ExceptionHandlerServer.handle(e);
			return generalPriceLists;
		} finally {
			try {
				if (rs != null)
					rs.close();
				DbUtils.close(stmt);
			} catch (Exception e) {
				ExceptionHandlerServer.handle(e);
			}
		}
		return generalPriceLists;
	}

	/**
	 * Runs the export_generalpricelists stored procedure with the six list IDs, the job part ID
	 * and the session user's ID. SQLException is not handled here and reaches the caller; only the
	 * statement is closed, since the connection belongs to Transaction.
	 */
	@Override
	public void externalUpdatePrices(long generalWashPriceListID, long generalRentPriceListID, long generalReplacementPriceListID, long generalSalesPriceListID, long generalWeightsPriceListID,
			long generalRepairPriceListID, long absLogProcessJobPartID) throws SQLException {

		Connection conn = null;
		CallableStatement stmt = null;

		conn = Transaction.getConnection();

		try {
			stmt = conn.prepareCall("{call bgg_excel_pricelist.export_generalpricelists(?, ?, ?, ?, ?, ?, ?, ?)}");
			int idx = 1;
			stmt.setLong(idx++, generalWashPriceListID);
			stmt.setLong(idx++, generalRentPriceListID);
			stmt.setLong(idx++, generalRepairPriceListID);
			stmt.setLong(idx++, generalReplacementPriceListID);
			stmt.setLong(idx++, generalSalesPriceListID);
			stmt.setLong(idx++, generalWeightsPriceListID);
			stmt.setLong(idx++, absLogProcessJobPartID);
			stmt.setLong(idx++, getSession().getSysUserProfile().getID());
			stmt.execute();

		} finally {
			DbUtils.close(stmt);
		}

	}

	/**
	 * Runs export_customerpricelists for one customer with the job part ID and the session user;
	 * errors reach the caller as in the list export.
	 */
	@Override
	public void externalUpdatePrices(long customerID, long absLogProcessJobPartID) throws SQLException {
		Connection conn = null;
		CallableStatement stmt = null;

		conn = Transaction.getConnection();

		try {
			stmt = conn.prepareCall("{call bgg_excel_pricelist.export_customerpricelists(?, ?, ?)}");
			int idx = 1;
			stmt.setLong(idx++, customerID);
			stmt.setLong(idx++, absLogProcessJobPartID);
			stmt.setLong(idx++, getSession().getSysUserProfile().getID());
			stmt.execute();

		} finally {
			DbUtils.close(stmt);
		}

	}

	/**
	 * Runs import_pricelist with the job part ID and the session user's ID; errors reach the
	 * caller.
	 */
	@Override
	public void importExternalPrices(long absLogProcessJobPartID) throws SQLException {

		Connection conn = null;
		CallableStatement stmt = null;

		conn = Transaction.getConnection();

		try {
			stmt = conn.prepareCall("{call bgg_excel_pricelist.import_pricelist(?, ?)}");
			int idx = 1;

			stmt.setLong(idx++, absLogProcessJobPartID);
			stmt.setLong(idx++, getSession().getSysUserProfile().getID());
			stmt.execute();

		} finally {
			DbUtils.close(stmt);
		}
	}
	
	/**
	 * Sets one list active and records the user and time; an unknown ID updates no row and raises
	 * no error here.
	 */
	@Override
	public void activateGPL(long generalPriceListID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmtUpd = null;

		try {

			String sqlStatement = "update GENERALPRICELIST set ACTIVE = ?,  SYSTEMUSER_ID = ?, TIMESTAMP = ? "
					+ "where GENERALPRICELIST_ID = ? ";

			stmtUpd = con.prepareStatement(sqlStatement);

			int idx = 1;

			stmtUpd.setString(idx++, "Y");
			stmtUpd.setLong(idx++, getSysUserID());
			stmtUpd.setTimestamp(idx++, new Timestamp(System.currentTimeMillis()));
			stmtUpd.setLong(idx++, generalPriceListID);

			stmtUpd.executeUpdate();

		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmtUpd);
		}

	}
	
	@Override
	public PersistenceDelegateHelper getPersistenceDelegate() {
		return persistenceDelegateHelper;
	}
	
	/**
	 * True when a different list of the same price type and currency is already marked default;
	 * passing the edited list's own ID excludes it. Example: checking list 12 while list 30 is the
	 * default returns true, checking list 30 itself returns false; a handled failure returns
	 * false.
	 */
	@Override
	public boolean hasDefaultPriceForSelectedCurrency(int priceType, long currencyID, long generalPriceListID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();

		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			String sqlStatement = "select * \n"
					+ "from   GENERALPRICELIST gpl \n"
					+ "where  GPL.DEFAULTPRICELIST = 'Y' \n"
					+ "and    GPL.PRICETYPE = ? \n"
					+ "and    GPL.CURRENCY_ID = ?"
					+ "and \tGPL.GENERALPRICELIST_ID != ?";

			stmt = con.prepareStatement(sqlStatement);

			int idx = 1;
			stmt.setInt(idx++, priceType);
			stmt.setLong(idx++, currencyID);
			stmt.setLong(idx++, generalPriceListID);

			rs = stmt.executeQuery();
			if (!rs.next())
				return false;

			return true;

		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
			return false;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

}
