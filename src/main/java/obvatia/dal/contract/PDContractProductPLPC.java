/*
 * Stores links between a contract product and customers' product lists in CONTRACTPRODUCTPLPC.
 * Each link row has its own CONTRACTPRODUCTPLPC_ID, but the persisted object is keyed by the
 * contract product's ID. Single-object load and store work on the lowest-ID row, create adds one
 * more row, and both removes delete many rows at once. getCollection returns one object per row,
 * so several objects can share an ID.
 */
package obvatia.dal.contract;

import obvatia.bl.contract.ContractProductPLPC;
import obvatia.bl.customer.ProductListPerCustomer;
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

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for CONTRACTPRODUCTPLPC rows: the customers' product lines that follow a contract product. The
 * object's ID is the contract product's (ProcessAddPLPCToContract creates it so); a contract product has a row per line.
 * Loaded, the object holds the line of the contract product's first row; removed, all its rows go.
 */
@Repository
public final class PDContractProductPLPC extends PersistenceDelegate<ContractProductPLPC> implements IPDContractProductPLPC {

	public PDContractProductPLPC() {
		CREATE = "insert into CONTRACTPRODUCTPLPC (CONTRACTPRODUCTPLPC_ID, CONTRACTPRODUCT_ID, PRODUCTLISTPERCUSTOMER_ID, SYSTEMUSER_ID, TIMESTAMP) values ("
				+ getParams(5) + ")";
		// Updates only the contract product's row with the smallest CONTRACTPRODUCTPLPC_ID, the
		// row loadInfo reads first. With no rows the subquery yields NULL, nothing matches, and
		// store reports no data.
		STORE = "update CONTRACTPRODUCTPLPC set PRODUCTLISTPERCUSTOMER_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CONTRACTPRODUCTPLPC_ID = "
				+ "(select min(X.CONTRACTPRODUCTPLPC_ID) from CONTRACTPRODUCTPLPC X where X.CONTRACTPRODUCT_ID = ?)";
		LOAD = "select PRODUCTLISTPERCUSTOMER_ID, SYSTEMUSER_ID, TIMESTAMP from CONTRACTPRODUCTPLPC where CONTRACTPRODUCT_ID = ? order by CONTRACTPRODUCTPLPC_ID";
		// Deletes every link of the contract product, not just the row loaded.
		REMOVE = "delete from CONTRACTPRODUCTPLPC where CONTRACTPRODUCT_ID = ?";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// Both the object's ID and its contract product resolve to CONTRACTPRODUCT_ID. Any
		// property other than these and plpc throws.
		if ("id".equals(property) || "contractProduct".equals(property)) return "CONTRACTPRODUCT_ID";
		if ("plpc".equals(property)) return "PRODUCTLISTPERCUSTOMER_ID";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	@Override
	public long create(PreparedStatement stmt, ContractProductPLPC po, long sysUserID) throws Exception {
		// Each call inserts a new row, so creating twice for one contract product leaves two
		// links. The object keeps, and returns, the contract product's ID.
		stmt.setLong(1, getTableNextID(Transaction.getConnection(), "CONTRACTPRODUCTPLPC"));
		stmt.setLong(2, po.getID());
		stmt.setLong(3, po.getPlpc().getID());
		stmt.setLong(4, sysUserID);
		stmt.setTimestamp(5, new Timestamp(System.currentTimeMillis()));
		stmt.execute();
		return po.getID();
	}

	@Override
	public void store(PreparedStatement stmt, ContractProductPLPC po, long sysUserID) throws Exception {
		stmt.setLong(1, po.getPlpc().getID());
		stmt.setLong(2, sysUserID);
		stmt.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
		stmt.setLong(4, po.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	@Override
	public void loadInfo(PreparedStatement stmt, ContractProductPLPC po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			// Unlike the settings delegates, a missing row is an error here rather than a load of
			// defaults.
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			po.setPlpc(new ProductListPerCustomer(rs.getLong(1)));
			po.setSystemUserID(rs.getLong(2));
			po.setTimestamp(rs.getTimestamp(3));
		} finally {
			DbUtils.close(rs);
		}
	}

	/** One object a row: the contract product's ID with the row's product line. */
	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		String sqlWhere = getSQLWhere(sc);
		ArrayList<ContractProductPLPC> all = new ArrayList<ContractProductPLPC>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("select CONTRACTPRODUCT_ID, PRODUCTLISTPERCUSTOMER_ID, SYSTEMUSER_ID, TIMESTAMP from "
					+ "CONTRACTPRODUCTPLPC" + (sqlWhere == null ? "" : " where " + sqlWhere) + " order by CONTRACTPRODUCT_ID, CONTRACTPRODUCTPLPC_ID");
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next()) {
				// Objects are keyed by contract product, so a product with two lines yields two
				// objects with the same ID, ordered by row key.
				ContractProductPLPC po = new ContractProductPLPC(rs.getLong(1));
				po.setPlpc(new ProductListPerCustomer(rs.getLong(2)));
				po.setSystemUserID(rs.getLong(3));
				po.setTimestamp(rs.getTimestamp(4));
				all.add(po);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return all;
	}

	// the links of the contract's products to the customer's product lists (contract and customer bound)
	private static final String OF_CONTRACT_AND_CUSTOMER = "CONTRACTPRODUCT_ID in (select CP.CONTRACTPRODUCT_ID from CONTRACTPRODUCT CP where CP.CONTRACT_ID = ?) "
			+ "and PRODUCTLISTPERCUSTOMER_ID in (select PLPC.PRODUCTLISTPERCUSTOMER_ID from PRODUCTLISTPERCUSTOMER PLPC where PLPC.CUSTOMER_ID = ?)";

	/**
	 * True when the contract customer's end date is before the current date and none of the
	 * contract's products still link to that customer's lists. The second query runs only if the
	 * first finds a row. Example: ended yesterday with no links, true; ended yesterday with one
	 * link, false; no end date, false.
	 */
	@Override
	public boolean isContractCustomerEndedAndContractProductDeleted(long contractID, long customerID) throws ServerArchipelException {
		return queryExists("select 1 from CONTRACTCUSTOMER CC where CC.CONTRACT_ID = ? and CC.CUSTOMER_LINK_ID = ? and CC.ENDDATE < ?", contractID, customerID,
				new java.sql.Date(System.currentTimeMillis()))
				&& !queryExists("select 1 from CONTRACTPRODUCTPLPC where " + OF_CONTRACT_AND_CUSTOMER, contractID, customerID);
	}

	@Override
	public void remove(long contractID, long customerID) throws ServerArchipelException {
		// Removes only the links between this contract's products and this customer's lists; other
		// customers' links on the same products stay.
		executeSql("delete from CONTRACTPRODUCTPLPC where " + OF_CONTRACT_AND_CUSTOMER, contractID, customerID);
	}
}
