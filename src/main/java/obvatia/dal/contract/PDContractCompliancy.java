/*
 * Stores contract compliancy rules in CONTRACTCOMPLIANCY through the generic create, store and
 * load hooks, and offers bulk reads and writes keyed by contract with attribute, field name or
 * combined rule. bind writes the seven non-key columns in one order for the insert (from index 2)
 * and the update (from index 1, ID last), turning zero IDs into NULL; read follows COLUMNS and
 * turns those NULLs back into zero. The bulk methods use executeSql, queryList, queryOne and
 * queryExists, and updateCompliancyRuleForAllContractProducts uses executeSql's row count to
 * choose between updating and creating. The emblem template and wearer function updates write to
 * other tables.
 */
package obvatia.dal.contract;

import obvatia.bl.contract.Contract;
import obvatia.bl.contract.ContractCompliancy;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for CONTRACTCOMPLIANCY rows: a compliancy rule of a contract on a field or group of fields of its
 * products (CONTRACTFIELDNAME, as IContractFields names them) or on a contract attribute (CONTRACTATTRIBUTE_ID),
 * possibly combined with another rule (COMBINEDWITH_ID). The product group rules have the product group's ID as their
 * attribute and the field name ProductGroup; a contract's emblem template and wearer function rules stand beside their
 * contract rows (CONTRACTEMBTEMP, CONTRACTWEARERFUNCTION).
 */
@Repository
public final class PDContractCompliancy extends PersistenceDelegate<ContractCompliancy> implements IPDContractCompliancy {

	/**
	 * Field name that marks a product group rule; getCompliancyRulesForContractProductGroups
	 * selects by it.
	 */
	static final String PRODUCT_GROUP = "ProductGroup";
	/**
	 * Returned by getContractCompliancyForContractAttributeName when no row matches, so callers
	 * must test for it rather than use it as a stored compliancy.
	 */
	private static final int NOT_STORED = 999;
	/**
	 * Eight columns, ID first; the insert placeholders and read's positions follow this order.
	 */
	private static final String COLUMNS = "CONTRACTCOMPLIANCY_ID, CONTRACT_ID, CONTRACTATTRIBUTE_ID, CONTRACTFIELDNAME, COMBINEDWITH_ID, COMPLIANCY, "
			+ "SYSTEMUSER_ID, TIMESTAMP";

	public PDContractCompliancy() {
		CREATE = "insert into CONTRACTCOMPLIANCY (" + COLUMNS + ") values (" + getParams(8) + ")";
		STORE = "update CONTRACTCOMPLIANCY set CONTRACT_ID = ?, CONTRACTATTRIBUTE_ID = ?, CONTRACTFIELDNAME = ?, COMBINEDWITH_ID = ?, COMPLIANCY = ?, "
				+ "SYSTEMUSER_ID = ?, TIMESTAMP = ? where CONTRACTCOMPLIANCY_ID = ?";
		LOAD = "select " + COLUMNS + " from CONTRACTCOMPLIANCY where CONTRACTCOMPLIANCY_ID = ?";
		REMOVE = "delete from CONTRACTCOMPLIANCY where CONTRACTCOMPLIANCY_ID = ?";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// Maps the properties usable in selection criteria; any other name throws
		// IllegalArgumentException.
		if ("id".equals(property)) return "CONTRACTCOMPLIANCY_ID";
		if ("contract".equals(property)) return "CONTRACT_ID";
		if ("contractAttributeID".equals(property)) return "CONTRACTATTRIBUTE_ID";
		if ("contractFieldName".equals(property)) return "CONTRACTFIELDNAME";
		if ("combinedWithID".equals(property)) return "COMBINEDWITH_ID";
		if ("compliancy".equals(property)) return "COMPLIANCY";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	/**
	 * Binds seven values and returns the next index: from 2 it returns 9, from 1 it returns 8, the
	 * where-clause slot of the update.
	 */
	private static int bind(PreparedStatement stmt, int index, ContractCompliancy po, long sysUserID) throws SQLException {
		stmt.setObject(index++, nullableID(po.getContract()));
		// An attribute ID of 0 or below is written as NULL, and read turns NULL back into 0.
		stmt.setObject(index++, po.getContractAttributeID() > 0 ? Long.valueOf(po.getContractAttributeID()) : null);
		stmt.setString(index++, po.getContractFieldName());
		// The combined rule ID follows the same rule: 0 or below is stored as NULL.
		stmt.setObject(index++, po.getCombinedWithID() > 0 ? Long.valueOf(po.getCombinedWithID()) : null);
		stmt.setInt(index++, po.getCompliancy());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public long create(PreparedStatement stmt, ContractCompliancy po, long sysUserID) throws Exception {
		// The ID is drawn from CONTRACTCOMPLIANCY's next ID and set on the rule before binding.
		long id = getTableNextID(Transaction.getConnection(), "CONTRACTCOMPLIANCY");
		po.setID(id);
		stmt.setLong(1, id);
		bind(stmt, 2, po, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, ContractCompliancy po, long sysUserID) throws Exception {
		// bind ends at index 7 and returns 8, where the rule ID goes; zero updated rows means the
		// rule is gone and raises NO_DATA_FOUND.
		stmt.setLong(bind(stmt, 1, po, sysUserID), po.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private static ContractCompliancy read(ResultSet rs, ContractCompliancy po) throws SQLException {
		po.setID(rs.getLong(1));
		long contractID = rs.getLong(2);
		// A NULL contract column gives a null contract, told apart from ID 0 by wasNull.
		po.setContract(rs.wasNull() ? null : new Contract(contractID));
		// A NULL attribute or combined rule comes back as 0, matching what bind writes for 0.
		po.setContractAttributeID(rs.getLong(3));
		po.setContractFieldName(rs.getString(4));
		po.setCombinedWithID(rs.getLong(5));
		po.setCompliancy(rs.getInt(6));
		po.setSystemUserID(rs.getLong(7));
		po.setTimestamp(rs.getTimestamp(8));
		return po;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, ContractCompliancy po) throws Exception {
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

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		String sqlWhere = getSQLWhere(sc);
		ArrayList<ContractCompliancy> all = new ArrayList<ContractCompliancy>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// Without criteria every rule is returned, always ordered by contract and then field
			// name.
			stmt = Transaction.getConnection().prepareStatement("select " + COLUMNS + " from CONTRACTCOMPLIANCY" + (sqlWhere == null ? "" : " where " + sqlWhere)
					+ " order by CONTRACT_ID, CONTRACTFIELDNAME");
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				all.add(read(rs, new ContractCompliancy()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return all;
	}

	@Override
	public void deleteContractCompliancyForContractIDAndContractAttributeID(long contractID, long contractAttributeID) throws ServerArchipelException {
		// Removes every rule of the contract on the attribute, whatever its field name.
		executeSql("delete from CONTRACTCOMPLIANCY where CONTRACT_ID = ? and CONTRACTATTRIBUTE_ID = ?", contractID, contractAttributeID);
	}

	@Override
	public void deleteContractCompliancyForContractIDAndContractAttributeName(long contractID, String contractFieldName) throws ServerArchipelException {
		executeSql("delete from CONTRACTCOMPLIANCY where CONTRACT_ID = ? and CONTRACTFIELDNAME = ?", contractID, contractFieldName);
	}

	/** Sets the compliancy of the contract's rules that are combined with the given rule. */
	@Override
	public void updateContractCompliancyForContractIDAndCombinedWithID(long contractID, long combinedWithID, int compliancy) throws ServerArchipelException {
		// The bind order is compliancy, user, time, contract, combined rule, matching the
		// placeholders.
		executeSql("update CONTRACTCOMPLIANCY set COMPLIANCY = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CONTRACT_ID = ? and COMBINEDWITH_ID = ?", compliancy,
				getSysUserID(), new Timestamp(System.currentTimeMillis()), contractID, combinedWithID);
	}

	/** The compliancy of the field rules on the contract attribute, by field name. */
	@Override
	public HashMap<String, Integer> getComplianceRulesForContractAttribute(long contractAttributeID) throws ServerArchipelException {
		HashMap<String, Integer> rules = new HashMap<String, Integer>();
		// Rows without a field name are skipped, so keys are never null; if two rows share a field
		// name, the one read last wins.
		for (Object[] row : queryList("select CONTRACTFIELDNAME, COMPLIANCY from CONTRACTCOMPLIANCY where CONTRACTATTRIBUTE_ID = ? and CONTRACTFIELDNAME is not null",
				rs -> new Object[] { rs.getString(1), rs.getInt(2) }, contractAttributeID))
			rules.put((String) row[0], (Integer) row[1]);
		return rules;
	}

	/** Sets the contract's rule on the field (group) of its products, creating the rule when the contract has none. */
	@Override
	public void updateCompliancyRuleForAllContractProducts(long contractID, int compliancyRule, String contractFieldName) throws ServerArchipelException {
		// The update comes first; when it changes at least one row the method returns. Otherwise,
		// e.g. contract 5 with no row for the field, zero rows change and a new rule is created
		// below.
		if (executeSql("update CONTRACTCOMPLIANCY set COMPLIANCY = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CONTRACT_ID = ? and CONTRACTFIELDNAME = ?",
				compliancyRule, getSysUserID(), new Timestamp(System.currentTimeMillis()), contractID, contractFieldName) > 0)
			return;
		// The new rule has no attribute or combined rule, so bind stores both as NULL.
		ContractCompliancy rule = new ContractCompliancy();
		rule.setContract(new Contract(contractID));
		rule.setContractFieldName(contractFieldName);
		rule.setCompliancy(compliancyRule);
		create(rule);
	}

	/** The contract's rule on the field (group); 999 when none is stored (getCompliancy then takes the caller's rule). */
	@Override
	public int getContractCompliancyForContractAttributeName(long contractID, String contractFieldName) throws ServerArchipelException {
		Integer compliancy = queryOne("select COMPLIANCY from CONTRACTCOMPLIANCY where CONTRACT_ID = ? and CONTRACTFIELDNAME = ?", rs -> rs.getInt(1),
				contractID, contractFieldName);
		// A null result means no matching row and maps to NOT_STORED.
		return compliancy == null ? NOT_STORED : compliancy.intValue();
	}

	/** The contract's rules per product group (the group's ID by its compliancy). */
	@Override
	public HashMap<Integer, Integer> getCompliancyRulesForContractProductGroups(long contractID) throws ServerArchipelException {
		HashMap<Integer, Integer> rules = new HashMap<Integer, Integer>();
		// The attribute ID is read with getInt, so the map key is the group ID as an int; a NULL
		// attribute gives key 0, and a repeated group keeps the row read last.
		for (int[] row : queryList("select CONTRACTATTRIBUTE_ID, COMPLIANCY from CONTRACTCOMPLIANCY where CONTRACT_ID = ? and CONTRACTFIELDNAME = ?",
				rs -> new int[] { rs.getInt(1), rs.getInt(2) }, contractID, PRODUCT_GROUP))
			rules.put(row[0], row[1]);
		return rules;
	}

	@Override
	public void updateCompliancyRuleForEmblemTemplates(long contractId, int compliancyRule) throws ServerArchipelException {
		// Sets the compliancy on all of the contract's CONTRACTEMBTEMP rows; if it has none,
		// nothing changes and no row is created.
		executeSql("update CONTRACTEMBTEMP set COMPLIANCY = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CONTRACT_ID = ?", compliancyRule, getSysUserID(),
				new Timestamp(System.currentTimeMillis()), contractId);
	}

	@Override
	public void updateCompliancyRuleForWearerFunctions(long contractId, int compliancyRule) throws ServerArchipelException {
		// Same for the contract's CONTRACTWEARERFUNCTION rows; nothing is created when none exist.
		executeSql("update CONTRACTWEARERFUNCTION set COMPLIANCY = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CONTRACT_ID = ?", compliancyRule, getSysUserID(),
				new Timestamp(System.currentTimeMillis()), contractId);
	}

	/** Whether the contract has a rule on a field (group) of its products (a rule of the product lines that follow them). */
	@Override
	public boolean existContractProductCompliancyRuleForPLPC(long contractID) throws ServerArchipelException {
		// Only rules with a field name and a compliancy above 0 count, so a stored rule with
		// compliancy 0 gives false.
		return queryExists("select 1 from CONTRACTCOMPLIANCY where CONTRACT_ID = ? and CONTRACTFIELDNAME is not null and COMPLIANCY > 0", contractID);
	}
}
