/*
 * Maps customers' repair prices per repair type between CUSTOMERREPAIRPRICE rows and
 * CustomerRepairPrice objects. Writes go through bindValues and reads through read, both in the
 * column order of COLUMNS, CREATE and STORE, and create first takes a new ID from the table.
 * getDBColumnByProperty lets criteria name properties, and getCollection returns the matching rows
 * grouped by customer and repair type. Each write stamps the system user and the current time.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerRepairPrice;
import obvatia.bl.scan.RepairType;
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
 * Persistence delegate for CUSTOMERREPAIRPRICE rows: the repair price (and price a minute) of a repair type for a customer, from its start date on (the key of the anniversary update: CUSTOMER_ID, REPAIRTYPE_ID, STARTDATE).
 */
@Repository
public final class PDCustomerRepairPrice extends PersistenceDelegate<CustomerRepairPrice> implements IPDCustomerRepairPrice {

	/**
	 * Columns carry the alias P for LOAD and getCollection, and read expects them in this order.
	 */
	static final String COLUMNS = "P.CUSTOMERREPAIRPRICE_ID, P.CUSTOMER_ID, P.REPAIRTYPE_ID, P.PRICE, P.PRICEPERMINUTE, P.STARTDATE, P.SYSTEMUSER_ID, P.TIMESTAMP";

	public PDCustomerRepairPrice() {
		// There are eight placeholders: the ID, then the seven values in the order bindValues
		// binds them.
		CREATE = "insert into CUSTOMERREPAIRPRICE (CUSTOMERREPAIRPRICE_ID, CUSTOMER_ID, REPAIRTYPE_ID, PRICE, PRICEPERMINUTE, STARTDATE, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(8) + ")";
		LOAD = "select " + COLUMNS + " from CUSTOMERREPAIRPRICE P where P.CUSTOMERREPAIRPRICE_ID = ?";
		STORE = "update CUSTOMERREPAIRPRICE set CUSTOMER_ID = ?, REPAIRTYPE_ID = ?, PRICE = ?, PRICEPERMINUTE = ?, STARTDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CUSTOMERREPAIRPRICE_ID = ?";
		REMOVE = "delete from CUSTOMERREPAIRPRICE where CUSTOMERREPAIRPRICE_ID = ?";
	}

	/**
	 * Maps criteria properties to P-qualified columns. The ID, system user and timestamp have no
	 * mapping, and an unknown name throws IllegalArgumentException.
	 */
	@Override
	public String getDBColumnByProperty(String property) {
		if ("customer".equals(property))
			return "P.CUSTOMER_ID";
		if ("repairType".equals(property))
			return "P.REPAIRTYPE_ID";
		if ("price".equals(property))
			return "P.PRICE";
		if ("pricePerMinute".equals(property))
			return "P.PRICEPERMINUTE";
		if ("startDate".equals(property))
			return "P.STARTDATE";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	@Override
	public long create(PreparedStatement stmt, CustomerRepairPrice po, long sysUserID) throws Exception {
		// The new ID is set on the object before the insert, so the caller gets it on the object
		// as well as in the return value.
		long id = getTableNextID(Transaction.getConnection(), "CUSTOMERREPAIRPRICE");
		po.setID(id);
		stmt.setLong(1, id);
		// The values fill parameters 2 to 8.
		bindValues(stmt, 2, po, sysUserID);
		stmt.executeUpdate();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, CustomerRepairPrice po, long sysUserID) throws Exception {
		// The values take parameters 1 to 7, so the ID binds at 8, in the where clause.
		int index = bindValues(stmt, 1, po, sysUserID);
		stmt.setLong(index, po.getID());
		// Zero updated rows is raised as an SQLException with the NO_DATA_FOUND vendor code.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private int bindValues(PreparedStatement stmt, int index, CustomerRepairPrice po, long sysUserID) throws SQLException {
		// Customer and repair type must be set, because their IDs are read without a null check.
		// Only those IDs are stored.
		stmt.setLong(index++, po.getCustomer().getID());
		stmt.setLong(index++, po.getRepairType().getID());
		stmt.setDouble(index++, po.getPrice());
		stmt.setDouble(index++, po.getPricePerMinute());
		stmt.setDate(index++, po.getStartDate());
		stmt.setLong(index++, sysUserID);
		// The stored timestamp is the time of this write.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, CustomerRepairPrice po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			// No row for the ID fails the load with NO_DATA_FOUND.
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			read(rs, po, 1);
		} finally {
			DbUtils.close(rs);
		}
	}

	/** Reads the columns of COLUMNS, from the index on, into the object. */
	static CustomerRepairPrice read(ResultSet rs, CustomerRepairPrice po, int index) throws SQLException {
		po.setID(rs.getLong(index++));
		// Customer and repair type are built from their IDs alone. Nothing else of them is loaded
		// here.
		po.setCustomer(new Customer(rs.getLong(index++)));
		po.setRepairType(new RepairType(rs.getLong(index++)));
		po.setPrice(rs.getDouble(index++));
		po.setPricePerMinute(rs.getDouble(index++));
		po.setStartDate(rs.getDate(index++));
		po.setSystemUserID(rs.getLong(index++));
		// Starting at 1, the eight columns are at 1 to 8, and the last is read without
		// incrementing.
		po.setTimestamp(rs.getTimestamp(index));
		return po;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<CustomerRepairPrice> al = new ArrayList<CustomerRepairPrice>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// Rows are ordered by customer, repair type and start date, so each repair type's
			// prices for a customer come in date order.
			stmt = con.prepareStatement("select " + COLUMNS + " from CUSTOMERREPAIRPRICE P" + (sqlWhere != null ? " where " + sqlWhere : "")
					+ " order by P.CUSTOMER_ID, P.REPAIRTYPE_ID, P.STARTDATE");
			// Criteria are bound only when they produced a where clause.
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new CustomerRepairPrice(), 1));
		} catch (SQLException e) {
			// If handle returns, the list read so far is returned.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}
}
