/*
 * Persists the standard inventory a contract lays down for its customers. The constructor sets
 * insert, update, load and delete SQL whose placeholders line up with the binds in create, store
 * and loadInfo, while getCollection and the customer removal run their own SQL. Each write stamps
 * the system user and the current time, and create draws the row ID from getTableNextID before
 * inserting. Reads map by column position, and wasNull turns NULL links back into null references,
 * so the order of COLUMNS, bind and read must agree.
 */
package obvatia.dal.contract;

import obvatia.bl.contract.ContractCustomer;
import obvatia.bl.contract.ContractStdInventory;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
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
 * Persistence delegate for CONTRACTSTDINVENTORY rows: the standard inventory (quantity of a product and size) that a
 * contract lays down for one of its customers (CONTRACTCUSTOMER_ID).
 */
@Repository
public final class PDContractStdInventory extends PersistenceDelegate<ContractStdInventory> implements IPDContractStdInventory {

	/**
	 * The insert column list, the selects and read's positions 1 to 7 all follow this order, so
	 * reordering it without changing bind and read puts values into the wrong columns.
	 */
	private static final String COLUMNS = "CONTRACTSTDINVENTORY_ID, CONTRACTCUSTOMER_ID, PRODUCT_ID, SIZEDEFINITION_ID, QUANTITY, SYSTEMUSER_ID, TIMESTAMP";

	public PDContractStdInventory() {
		CREATE = "insert into CONTRACTSTDINVENTORY (" + COLUMNS + ") values (" + getParams(7) + ")";
		STORE = "update CONTRACTSTDINVENTORY set CONTRACTCUSTOMER_ID = ?, PRODUCT_ID = ?, SIZEDEFINITION_ID = ?, QUANTITY = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
				+ "where CONTRACTSTDINVENTORY_ID = ?";
		LOAD = "select " + COLUMNS + " from CONTRACTSTDINVENTORY where CONTRACTSTDINVENTORY_ID = ?";
		REMOVE = "delete from CONTRACTSTDINVENTORY where CONTRACTSTDINVENTORY_ID = ?";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		if ("id".equals(property)) return "CONTRACTSTDINVENTORY_ID";
		if ("contractCustomer".equals(property)) return "CONTRACTCUSTOMER_ID";
		if ("product".equals(property)) return "PRODUCT_ID";
		if ("sizeDefinition".equals(property)) return "SIZEDEFINITION_ID";
		if ("quantity".equals(property)) return "QUANTITY";
		// Only these five properties can be used in selection criteria. The system user and time
		// stamp columns have no mapping, and any other name throws.
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	/**
	 * Binds the six non-ID columns in COLUMNS order, starting at index, and returns the next free
	 * index. Starting from 1 it fills 1 to 6 and returns 7, which store uses for the WHERE ID.
	 * Starting from 2 it fills 2 to 7, after create's ID.
	 */
	private static int bind(PreparedStatement stmt, int index, ContractStdInventory po, long sysUserID) throws SQLException {
		stmt.setObject(index++, nullableID(po.getContractCustomer()));
		stmt.setObject(index++, nullableID(po.getProduct()));
		stmt.setObject(index++, nullableID(po.getSizeDefinition()));
		stmt.setInt(index++, po.getQuantity());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public long create(PreparedStatement stmt, ContractStdInventory po, long sysUserID) throws Exception {
		// The ID is set on the object before the insert runs, so if execute throws, the object
		// still carries the drawn ID.
		long id = getTableNextID(Transaction.getConnection(), "CONTRACTSTDINVENTORY");
		po.setID(id);
		stmt.setLong(1, id);
		bind(stmt, 2, po, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, ContractStdInventory po, long sysUserID) throws Exception {
		stmt.setLong(bind(stmt, 1, po, sysUserID), po.getID());
		// Zero updated rows means no row has that ID.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private static ContractStdInventory read(ResultSet rs, ContractStdInventory po) throws SQLException {
		po.setID(rs.getLong(1));
		// wasNull must be checked right after each getLong, because getLong returns 0 for SQL
		// NULL. A NULL link becomes a null reference rather than an object with ID 0.
		long id = rs.getLong(2);
		po.setContractCustomer(rs.wasNull() ? null : new ContractCustomer(id));
		id = rs.getLong(3);
		po.setProduct(rs.wasNull() ? null : new Product(id));
		id = rs.getLong(4);
		po.setSizeDefinition(rs.wasNull() ? null : new SizeDefinition(id));
		po.setQuantity(rs.getInt(5));
		po.setSystemUserID(rs.getLong(6));
		po.setTimestamp(rs.getTimestamp(7));
		return po;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, ContractStdInventory po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			read(rs, po);
		} finally {
			// Only the result set is closed here; the statement is left open.
			DbUtils.close(rs);
		}
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		String sqlWhere = getSQLWhere(sc);
		ArrayList<ContractStdInventory> all = new ArrayList<ContractStdInventory>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("select " + COLUMNS + " from CONTRACTSTDINVENTORY" + (sqlWhere == null ? "" : " where " + sqlWhere)
					+ " order by CONTRACTCUSTOMER_ID, PRODUCT_ID, SIZEDEFINITION_ID");
			// Variables are bound only when the criteria produced a WHERE clause. With none, every
			// row is read.
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				all.add(read(rs, new ContractStdInventory()));
		} catch (SQLException e) {
			// If handle returns instead of throwing, the rows read before the failure are
			// returned.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return all;
	}

	/** Removes the standard inventory of the customer's links to the contract (ProcessEndCustomerContract). */
	@Override
	public void removeContractCustomerStandardInventory(long contractID, long customerID) throws ServerArchipelException {
		// Matches every CONTRACTCUSTOMER row of the contract linked to the customer, so a customer
		// linked several times loses the inventory of all those links.
		executeSql("delete from CONTRACTSTDINVENTORY where CONTRACTCUSTOMER_ID in (select CC.CONTRACTCUSTOMER_ID from CONTRACTCUSTOMER CC "
				+ "where CC.CONTRACT_ID = ? and CC.CUSTOMER_LINK_ID = ?)", contractID, customerID);
	}
}
