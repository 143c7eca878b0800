/*
 * Maps the rent prices of residential rents between CustomerResidentialRentPrice objects and their
 * table. The constructor sets the inherited CREATE, LOAD, STORE and REMOVE statements. COLUMNS,
 * the statements, bindValues and read all use one column order: create and store bind through
 * bindValues, and loadInfo and getCollection read rows through read. getCollection turns
 * SelectionCriteria property names into columns through getDBColumnByProperty.
 * deleteAllForResidentialRentPLPC clears every price that shares the four keys of one
 * RESIDENTIALRENT row.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerResidentialRentPrice;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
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
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for CUSTOMERRESIDENTIALRENTPRICE rows: the rent price of a residential rent (customer, product, size, finishing method as in RESIDENTIALRENT), from its start date on.
 */
@Repository
public final class PDCustomerResidentialRentPrice extends PersistenceDelegate<CustomerResidentialRentPrice> implements IPDCustomerResidentialRentPrice {

	/**
	 * The order here must match the indexes read uses. The list is package-visible, so other
	 * queries that alias this table as P can reuse it with read.
	 */
	static final String COLUMNS = "P.CUSTOMERRESIDENTIALRENTPRICE_ID, P.CUSTOMER_ID, P.PRODUCT_ID, P.SIZEDEFINITION_ID, P.FINISHINGMETHOD_ID, P.PRICE, P.STARTDATE, P.SYSTEMUSER_ID, P.TIMESTAMP";

	public PDCustomerResidentialRentPrice() {
		// Parameter 1 is the ID and parameters 2 to 9 follow bindValues. getParams gets nine, one
		// for each listed column.
		CREATE = "insert into CUSTOMERRESIDENTIALRENTPRICE (CUSTOMERRESIDENTIALRENTPRICE_ID, CUSTOMER_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, PRICE, STARTDATE, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(9) + ")";
		LOAD = "select " + COLUMNS + " from CUSTOMERRESIDENTIALRENTPRICE P where P.CUSTOMERRESIDENTIALRENTPRICE_ID = ?";
		// The ID is the last parameter because store binds it after the eight values set by
		// bindValues.
		STORE = "update CUSTOMERRESIDENTIALRENTPRICE set CUSTOMER_ID = ?, PRODUCT_ID = ?, SIZEDEFINITION_ID = ?, FINISHINGMETHOD_ID = ?, PRICE = ?, STARTDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CUSTOMERRESIDENTIALRENTPRICE_ID = ?";
		REMOVE = "delete from CUSTOMERRESIDENTIALRENTPRICE where CUSTOMERRESIDENTIALRENTPRICE_ID = ?";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// The literal is compared to the property, so a null property also falls through to the
		// exception. Filters on the ID, the user or the timestamp are rejected.
		if ("customer".equals(property))
			return "P.CUSTOMER_ID";
		if ("product".equals(property))
			return "P.PRODUCT_ID";
		if ("sizeDefinition".equals(property))
			return "P.SIZEDEFINITION_ID";
		if ("finishingMethod".equals(property))
			return "P.FINISHINGMETHOD_ID";
		if ("price".equals(property))
			return "P.PRICE";
		if ("startDate".equals(property))
			return "P.STARTDATE";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	@Override
	public long create(PreparedStatement stmt, CustomerResidentialRentPrice po, long sysUserID) throws Exception {
		// The new ID comes from getTableNextID on the transaction's connection. It is set on the
		// object before binding, so the caller holds the ID of the inserted row.
		long id = getTableNextID(Transaction.getConnection(), "CUSTOMERRESIDENTIALRENTPRICE");
		po.setID(id);
		stmt.setLong(1, id);
		// Values start at parameter 2 because parameter 1 is the ID.
		bindValues(stmt, 2, po, sysUserID);
		stmt.executeUpdate();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, CustomerResidentialRentPrice po, long sysUserID) throws Exception {
		// bindValues fills parameters 1 to 8 and returns 9, the position of the ID in the where
		// clause.
		int index = bindValues(stmt, 1, po, sysUserID);
		stmt.setLong(index, po.getID());
		// Zero updated rows means the ID is not in the table. That case raises an SQLException
		// with NO_DATA_FOUND as its vendor code.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	/**
	 * Binds the eight non-ID columns from the given index on and returns the next free index, so
	 * create can put the ID before them and store after them. Customer, product, size definition
	 * and finishing method must be set, because their IDs are read directly. The user comes from
	 * sysUserID and the timestamp from the current clock, not from the object.
	 */
	private int bindValues(PreparedStatement stmt, int index, CustomerResidentialRentPrice po, long sysUserID) throws SQLException {
		stmt.setLong(index++, po.getCustomer().getID());
		stmt.setLong(index++, po.getProduct().getID());
		stmt.setLong(index++, po.getSizeDefinition().getID());
		stmt.setLong(index++, po.getFinishingMethod().getID());
		stmt.setDouble(index++, po.getPrice());
		stmt.setDate(index++, po.getStartDate());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, CustomerResidentialRentPrice po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			// A missing row raises the same NO_DATA_FOUND SQLException as store.
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			read(rs, po, 1);
		} finally {
			// Only the result set is closed here, because the statement belongs to the caller.
			DbUtils.close(rs);
		}
	}

	/** Reads the columns of COLUMNS, from the index on, into the object. */
	static CustomerResidentialRentPrice read(ResultSet rs, CustomerResidentialRentPrice po, int index) throws SQLException {
		po.setID(rs.getLong(index++));
		// The related objects are built from their IDs alone, and nothing else of them is read
		// here.
		po.setCustomer(new Customer(rs.getLong(index++)));
		po.setProduct(new Product(rs.getLong(index++)));
		po.setSizeDefinition(new SizeDefinition(rs.getLong(index++)));
		po.setFinishingMethod(new FinishingMethod(rs.getLong(index++)));
		po.setPrice(rs.getDouble(index++));
		po.setStartDate(rs.getDate(index++));
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index));
		return po;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<CustomerResidentialRentPrice> al = new ArrayList<CustomerResidentialRentPrice>();
		try {
			// A null result means there is no condition, so both the where clause and the variable
			// binding are left out.
			String sqlWhere = getSQLWhere(sc);
			// Ordering by the four keys and then STARTDATE keeps each rent's prices together,
			// oldest start date first.
			stmt = con.prepareStatement("select " + COLUMNS + " from CUSTOMERRESIDENTIALRENTPRICE P" + (sqlWhere != null ? " where " + sqlWhere : "")
					+ " order by P.CUSTOMER_ID, P.PRODUCT_ID, P.SIZEDEFINITION_ID, P.FINISHINGMETHOD_ID, P.STARTDATE");
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new CustomerResidentialRentPrice(), 1));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * Removes the prices of the residential rent: those of its customer, product, size and finishing method.
	 */
	@Override
	public void deleteAllForResidentialRentPLPC(long id) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			// The target table has no alias, so the subquery names it in full to match each price
			// row against the four keys of one RESIDENTIALRENT row. If the ID matches no rent,
			// nothing is deleted. Example: a rent for customer 4, product 9, size 2 and finishing
			// method 1 removes every price row with those four IDs, whatever its start date.
			stmt = Transaction.getConnection().prepareStatement("delete from CUSTOMERRESIDENTIALRENTPRICE where exists (select 1 from RESIDENTIALRENT R "
					+ "where R.RESIDENTIALRENT_ID = ? and R.CUSTOMER_ID = CUSTOMERRESIDENTIALRENTPRICE.CUSTOMER_ID and R.PRODUCT_ID = CUSTOMERRESIDENTIALRENTPRICE.PRODUCT_ID "
					+ "and R.SIZEDEFINITION_ID = CUSTOMERRESIDENTIALRENTPRICE.SIZEDEFINITION_ID and R.FINISHINGMETHOD_ID = CUSTOMERRESIDENTIALRENTPRICE.FINISHINGMETHOD_ID)");
			stmt.setLong(1, id);
			stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}
}
