/*
 * Stores each customer's price per weighing category, valid from a start date, as
 * CUSTOMERWEIGHTPRICE rows. The constructor sets the insert, load, update and delete SQL. create,
 * store and loadInfo fill the parameters of a prepared statement for that SQL and run it. create
 * and store share bindValues, so the insert's columns after the ID and the update's set list must
 * both follow its order. read turns a row of COLUMNS into an object, and getCollection uses it to
 * return the rows that match selection criteria.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerWeightPrice;
import obvatia.bl.product.WeighingCategory;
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
 * Persistence delegate for CUSTOMERWEIGHTPRICE rows: the weight price of a weighing category for a customer, from its start date on.
 */
@Repository
public final class PDCustomerWeightPrice extends PersistenceDelegate<CustomerWeightPrice> implements IPDCustomerWeightPrice {

	/**
	 * read takes these columns by position from a start index, so their order here is the order
	 * read expects.
	 */
	static final String COLUMNS = "P.CUSTOMERWEIGHTPRICE_ID, P.CUSTOMER_ID, P.WEIGHINGCATEGORY_ID, P.PRICE, P.STARTDATE, P.SYSTEMUSER_ID, P.TIMESTAMP";

	public PDCustomerWeightPrice() {
		// ID comes first, then the six values of bindValues in the same order, seven placeholders
		// in all.
		CREATE = "insert into CUSTOMERWEIGHTPRICE (CUSTOMERWEIGHTPRICE_ID, CUSTOMER_ID, WEIGHINGCATEGORY_ID, PRICE, STARTDATE, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(7) + ")";
		LOAD = "select " + COLUMNS + " from CUSTOMERWEIGHTPRICE P where P.CUSTOMERWEIGHTPRICE_ID = ?";
		// bindValues fills the first six parameters in this set order; the row ID is the seventh.
		STORE = "update CUSTOMERWEIGHTPRICE set CUSTOMER_ID = ?, WEIGHINGCATEGORY_ID = ?, PRICE = ?, STARTDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CUSTOMERWEIGHTPRICE_ID = ?";
		REMOVE = "delete from CUSTOMERWEIGHTPRICE where CUSTOMERWEIGHTPRICE_ID = ?";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// Any other property, including an ID, throws IllegalArgumentException.
		if ("customer".equals(property))
			return "P.CUSTOMER_ID";
		if ("weighingCategory".equals(property))
			return "P.WEIGHINGCATEGORY_ID";
		if ("price".equals(property))
			return "P.PRICE";
		if ("startDate".equals(property))
			return "P.STARTDATE";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	@Override
	public long create(PreparedStatement stmt, CustomerWeightPrice po, long sysUserID) throws Exception {
		// The object takes its new ID before the insert runs, so it keeps that ID even when
		// executeUpdate throws.
		long id = getTableNextID(Transaction.getConnection(), "CUSTOMERWEIGHTPRICE");
		po.setID(id);
		stmt.setLong(1, id);
		// Values start at parameter 2 because parameter 1 is the ID.
		bindValues(stmt, 2, po, sysUserID);
		stmt.executeUpdate();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, CustomerWeightPrice po, long sysUserID) throws Exception {
		// bindValues returns the index after its last value: from 1 it binds 1 to 6 and returns 7,
		// the where-clause ID.
		int index = bindValues(stmt, 1, po, sysUserID);
		stmt.setLong(index, po.getID());
		// No updated row means no row has this ID; that is reported as a SQLException carrying the
		// NO_DATA_FOUND code.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private int bindValues(PreparedStatement stmt, int index, CustomerWeightPrice po, long sysUserID) throws SQLException {
		// Customer and weighing category must not be null here, or this throws
		// NullPointerException.
		stmt.setLong(index++, po.getCustomer().getID());
		stmt.setLong(index++, po.getWeighingCategory().getID());
		stmt.setDouble(index++, po.getPrice());
		stmt.setDate(index++, po.getStartDate());
		stmt.setLong(index++, sysUserID);
		// The stored timestamp is the server's current time, not the object's timestamp.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, CustomerWeightPrice po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			// Index 1, because LOAD selects exactly COLUMNS.
			read(rs, po, 1);
		} finally {
			DbUtils.close(rs);
		}
	}

	/** Reads the columns of COLUMNS, from the index on, into the object. */
	static CustomerWeightPrice read(ResultSet rs, CustomerWeightPrice po, int index) throws SQLException {
		po.setID(rs.getLong(index++));
		// Customer and weighing category come back holding only their IDs.
		po.setCustomer(new Customer(rs.getLong(index++)));
		po.setWeighingCategory(new WeighingCategory(rs.getLong(index++)));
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
		ArrayList<CustomerWeightPrice> al = new ArrayList<CustomerWeightPrice>();
		try {
			// A null condition means the criteria set nothing; then the statement has no where
			// clause and nothing is bound.
			String sqlWhere = getSQLWhere(sc);
			stmt = con.prepareStatement("select " + COLUMNS + " from CUSTOMERWEIGHTPRICE P" + (sqlWhere != null ? " where " + sqlWhere : "")
					+ " order by P.CUSTOMER_ID, P.WEIGHINGCATEGORY_ID, P.STARTDATE");
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new CustomerWeightPrice(), 1));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}
}
