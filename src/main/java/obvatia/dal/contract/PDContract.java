/*
 * Reads and writes CONTRACT rows and, through the generic child helpers, the contract's customer
 * lines. create draws the next CONTRACT ID, and bindValues writes the shared columns in one order
 * for both insert and update: create binds them from index 2 after the ID, while store binds them
 * from index 1 and puts the ID at the index bindValues returns. read follows COLUMNS and serves
 * both single loads and getCollection. Customer lines are loaded in loadDetails and written after
 * both create and store. getPurchaseOrderTypeForCustomer reads one column of CUSTOMER.
 */
package obvatia.dal.contract;

import obvatia.bl.contract.Contract;
import obvatia.bl.contract.ContractCustomer;
import obvatia.bl.customer.Currency;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for CONTRACT rows: code, description, start, end and termination date, currency and
 * whether price lists that are not agreed are allowed (ALLOWNOTAGREEDPRICELISTS 'Y'/'N').
 */
@Repository
public final class PDContract extends PersistenceDelegate<Contract> implements IPDContract {

	/**
	 * This order fixes the insert's parameter indexes and the positions read uses: ten columns,
	 * with the ID first.
	 */
	private static final String COLUMNS = "CONTRACT_ID, CODE, DESCRIPTION, STARTDATE, ENDDATE, TERMINATIONDATE, CURRENCY_ID, "
			+ "ALLOWNOTAGREEDPRICELISTS, SYSTEMUSER_ID, TIMESTAMP";

	public PDContract() {
		// getParams(10) yields one placeholder per column of COLUMNS.
		CREATE = "insert into CONTRACT (" + COLUMNS + ") values (" + getParams(10) + ")";
		LOAD = "select " + COLUMNS + " from CONTRACT where CONTRACT_ID = ?";
		STORE = "update CONTRACT set CODE = ?, DESCRIPTION = ?, STARTDATE = ?, ENDDATE = ?, TERMINATIONDATE = ?, CURRENCY_ID = ?, "
				+ "ALLOWNOTAGREEDPRICELISTS = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CONTRACT_ID = ?";
		REMOVE = "delete from CONTRACT where CONTRACT_ID = ?";
		// The select takes a row lock with "for update" and returns the last user and timestamp of
		// the contract.
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from CONTRACT where CONTRACT_ID = ? for update";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// Only these six properties map to columns; any other name, including the Y/N flag's
		// property, throws IllegalArgumentException.
		if ("code".equals(property)) return "CODE";
		if ("description".equals(property)) return "DESCRIPTION";
		if ("startDate".equals(property)) return "STARTDATE";
		if ("endDate".equals(property)) return "ENDDATE";
		if ("terminationDate".equals(property)) return "TERMINATIONDATE";
		if ("currency".equals(property)) return "CURRENCY_ID";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	@Override
	public long create(PreparedStatement stmt, Contract contract, long sysUserID) throws Exception {
		// The ID is drawn on the transaction's connection and set on the contract before the
		// insert, so actionsAfterCreatePO can store customers under it.
		long id = getTableNextID(Transaction.getConnection(), "CONTRACT");
		contract.setID(id);
		stmt.setLong(1, id);
		// bindValues fills indexes 2 to 10, matching the ten insert placeholders.
		bindValues(stmt, 2, contract, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, Contract contract, long sysUserID) throws Exception {
		// Starting at 1, bindValues binds nine values (1 to 9) and returns 10, the where-clause
		// slot for CONTRACT_ID.
		int index = bindValues(stmt, 1, contract, sysUserID);
		stmt.setLong(index, contract.getID());
		// No updated row means the contract was deleted meanwhile; this is reported as
		// NO_DATA_FOUND.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	/**
	 * Binds nine values from index on and returns the next free index, e.g. from 2 it returns 11.
	 */
	private int bindValues(PreparedStatement stmt, int index, Contract contract, long sysUserID) throws SQLException {
		stmt.setString(index++, contract.getCode());
		stmt.setString(index++, contract.getDescription());
		stmt.setDate(index++, contract.getStartDate());
		stmt.setDate(index++, contract.getEndDate());
		stmt.setDate(index++, contract.getTerminationDate());
		// A contract without currency is stored as a NULL NUMERIC; read restores it as null
		// through wasNull.
		if (contract.getCurrency() == null) {
			stmt.setNull(index++, Types.NUMERIC);
		} else {
			stmt.setLong(index++, contract.getCurrency().getID());
		}
		// The boolean is stored as "Y" or "N".
		stmt.setString(index++, contract.isAllowNotAgreedPriceLists() ? "Y" : "N");
		stmt.setLong(index++, sysUserID);
		// The timestamp is the server's time at binding, not a value held on the contract.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	/** The contract's customers (CONTRACTCUSTOMER). */
	@Override
	public void loadDetails(Contract contract) throws ServerArchipelException {
		// The contract ID serves as the parent key of its ContractCustomer lines.
		contract.setContractCustomer(genericLoadAll(contract.getID(), ContractCustomer.class));
	}

	/** Stores the contract's customers by their database flags. */
	@Override
	protected void actionsAfterStorePO(Contract contract) throws ServerArchipelException {
		genericStoreAll(contract.getID(), contract.getContractCustomer());
	}

	@Override
	protected void actionsAfterCreatePO(Contract contract) throws ServerArchipelException {
		// By now create has set the new ID on the contract, so its customers are written under
		// that ID.
		genericStoreAll(contract.getID(), contract.getContractCustomer());
	}

	@Override
	public void loadInfo(PreparedStatement stmt, Contract contract) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, contract.getID());
			rs = stmt.executeQuery();
			// A missing row is raised as NO_DATA_FOUND rather than leaving the contract half
			// filled.
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			read(rs, contract);
		} finally {
			DbUtils.close(rs);
		}
	}

	// reads the columns of COLUMNS, in their order
	private static Contract read(ResultSet rs, Contract contract) throws SQLException {
		contract.setID(rs.getLong(1));
		contract.setCode(rs.getString(2));
		contract.setDescription(rs.getString(3));
		contract.setStartDate(rs.getDate(4));
		contract.setEndDate(rs.getDate(5));
		contract.setTerminationDate(rs.getDate(6));
		// getLong returns 0 for a NULL column, so wasNull is what tells an absent currency from ID
		// 0.
		long currencyID = rs.getLong(7);
		contract.setCurrency(rs.wasNull() ? null : new Currency(currencyID));
		// Any value other than "Y", including NULL, reads as false.
		contract.setAllowNotAgreedPriceLists("Y".equals(rs.getString(8)));
		contract.setSystemUserID(rs.getLong(9));
		contract.setTimestamp(rs.getTimestamp(10));
		return contract;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<Contract> al = new ArrayList<Contract>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// Without criteria no where clause is added; the rows are always sorted by CODE.
			stmt = con.prepareStatement("select " + COLUMNS + " from CONTRACT" + (sqlWhere != null ? " where " + sqlWhere : " ") + " order by CODE");
			if (sqlWhere != null) {
				// Bind variables exist only when getSQLWhere produced a clause, so binding is
				// skipped otherwise.
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new Contract()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * The contract purchase order type of the customer (Customer.contractPurchaseOrderType, 0 when none is set):
	 * ContractPurchaseOrderService treats 0 and 3 differently when it lists the POs of an invoice.
	 */
	@Override
	public int getPurchaseOrderTypeForCustomer(long customerID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.prepareStatement("select CONTRACTPURCHASEORDERTYPE from CUSTOMER where CUSTOMER_ID = ?");
			stmt.setLong(1, customerID);
			rs = stmt.executeQuery();
			// Only the first row is used; a NULL column reads as 0 through getInt.
			if (rs.next()) {
				return rs.getInt(1);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		// Reached when no CUSTOMER row has the ID.
		return 0;
	}
}
