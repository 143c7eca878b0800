/*
 * Maps the rent prices of customers' product list lines between CUSTOMERRENTPRICE rows and
 * CustomerRentPrice objects. The constructor sets the SQL that PersistenceDelegate runs. create
 * takes a new ID from the table and binds through bindValues. loadInfo and getCollection build
 * objects through read, and getDBColumnByProperty turns property names into columns for criteria.
 * COLUMNS, CREATE, STORE, bindValues and read all share one column order, so a column added to one
 * must go into all of them at the same place. Each write stamps the system user and the current
 * time, and a missing size billing group or ratification user is stored as NULL.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.CustomerRentPrice;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.product.SizeBillingGroup;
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
 * Persistence delegate for CUSTOMERRENTPRICE rows: the rent price of a product list line of a customer, per changes a week, type of rent, invoice frequency and maximum inventory, from its start date on (the key of the anniversary update: PRODUCTLISTPERCUSTOMER_ID, STARTDATE, CHANGESPERWEEK, TYPEOFRENT, INVOICEFREQUENCYNUMBER).
 */
@Repository
public final class PDCustomerRentPrice extends PersistenceDelegate<CustomerRentPrice> implements IPDCustomerRentPrice {

	/**
	 * Columns carry the alias P, so any statement that uses them must name the table P, as LOAD
	 * and getCollection do. Being package-visible, it can be used with the static read by other
	 * classes of this package.
	 */
	static final String COLUMNS = "P.CUSTOMERRENTPRICE_ID, P.PRODUCTLISTPERCUSTOMER_ID, P.PRICE, P.STARTDATE, P.CHANGESPERWEEK, P.TYPEOFRENT, P.INVOICEFREQUENCYNUMBER, P.MAXINVENTORY, P.COEFFICIENT, P.SIZEBILLINGGROUP_ID, P.RATIFICATIONSTARTDATE, P.RATIFICATIONUSER_ID, P.RATIFICATIONTIMESTAMP, P.SYSTEMUSER_ID, P.TIMESTAMP";

	public PDCustomerRentPrice() {
		// There are fifteen placeholders: the ID first, then the fourteen values in the order
		// bindValues binds them.
		CREATE = "insert into CUSTOMERRENTPRICE (CUSTOMERRENTPRICE_ID, PRODUCTLISTPERCUSTOMER_ID, PRICE, STARTDATE, CHANGESPERWEEK, TYPEOFRENT, INVOICEFREQUENCYNUMBER, MAXINVENTORY, COEFFICIENT, SIZEBILLINGGROUP_ID, RATIFICATIONSTARTDATE, RATIFICATIONUSER_ID, RATIFICATIONTIMESTAMP, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(15) + ")";
		LOAD = "select " + COLUMNS + " from CUSTOMERRENTPRICE P where P.CUSTOMERRENTPRICE_ID = ?";
		STORE = "update CUSTOMERRENTPRICE set PRODUCTLISTPERCUSTOMER_ID = ?, PRICE = ?, STARTDATE = ?, CHANGESPERWEEK = ?, TYPEOFRENT = ?, INVOICEFREQUENCYNUMBER = ?, MAXINVENTORY = ?, COEFFICIENT = ?, SIZEBILLINGGROUP_ID = ?, RATIFICATIONSTARTDATE = ?, RATIFICATIONUSER_ID = ?, RATIFICATIONTIMESTAMP = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CUSTOMERRENTPRICE_ID = ?";
		REMOVE = "delete from CUSTOMERRENTPRICE where CUSTOMERRENTPRICE_ID = ?";
	}

	/**
	 * Criteria use this mapping. Each property maps to its P-qualified column, so its conditions
	 * fit statements that alias the table as P. The ID, system user and timestamp have no mapping,
	 * and any unknown name throws IllegalArgumentException.
	 */
	@Override
	public String getDBColumnByProperty(String property) {
		if ("productListPerCustomer".equals(property))
			return "P.PRODUCTLISTPERCUSTOMER_ID";
		if ("price".equals(property))
			return "P.PRICE";
		if ("startDate".equals(property))
			return "P.STARTDATE";
		if ("changesPerWeek".equals(property))
			return "P.CHANGESPERWEEK";
		if ("typeOfRent".equals(property))
			return "P.TYPEOFRENT";
		if ("invoiceFrequencyNumber".equals(property))
			return "P.INVOICEFREQUENCYNUMBER";
		if ("maxInventory".equals(property))
			return "P.MAXINVENTORY";
		if ("coefficient".equals(property))
			return "P.COEFFICIENT";
		if ("sizeBillingGroup".equals(property))
			return "P.SIZEBILLINGGROUP_ID";
		if ("ratificationStartDate".equals(property))
			return "P.RATIFICATIONSTARTDATE";
		if ("ratificationUserID".equals(property))
			return "P.RATIFICATIONUSER_ID";
		if ("ratificationTimestamp".equals(property))
			return "P.RATIFICATIONTIMESTAMP";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	@Override
	public long create(PreparedStatement stmt, CustomerRentPrice po, long sysUserID) throws Exception {
		// The new ID is set on the object before binding, so the caller finds it on the object as
		// well as in the return value.
		long id = getTableNextID(Transaction.getConnection(), "CUSTOMERRENTPRICE");
		po.setID(id);
		stmt.setLong(1, id);
		// The values fill parameters 2 to 15. The returned index, 16, is not needed here.
		bindValues(stmt, 2, po, sysUserID);
		stmt.executeUpdate();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, CustomerRentPrice po, long sysUserID) throws Exception {
		// The fourteen values take parameters 1 to 14, so index is 15, the ID in the where clause.
		int index = bindValues(stmt, 1, po, sysUserID);
		stmt.setLong(index, po.getID());
		// No updated row means the ID has no row, and it is raised with the NO_DATA_FOUND vendor
		// code.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	/**
	 * Binds the fourteen values that follow the ID, from the given index on, and returns the next
	 * index. The product list line must be set, because its ID is read without a null check.
	 */
	private int bindValues(PreparedStatement stmt, int index, CustomerRentPrice po, long sysUserID) throws SQLException {
		stmt.setLong(index++, po.getProductListPerCustomer().getID());
		stmt.setDouble(index++, po.getPrice());
		stmt.setDate(index++, po.getStartDate());
		stmt.setInt(index++, po.getChangesPerWeek());
		stmt.setInt(index++, po.getTypeOfRent());
		stmt.setInt(index++, po.getInvoiceFrequencyNumber());
		stmt.setInt(index++, po.getMaxInventory());
		stmt.setDouble(index++, po.getCoefficient());
		// A missing size billing group is written as NULL, and read leaves the group unset when it
		// finds NULL.
		if (po.getSizeBillingGroup() != null)
			stmt.setLong(index++, po.getSizeBillingGroup().getID());
		else
			stmt.setNull(index++, Types.NUMERIC);
		stmt.setDate(index++, po.getRatificationStartDate());
		// A ratification user ID of 0 is written as NULL, and read gets 0 back from NULL, so 0
		// stands for no ratification user in both directions.
		if (po.getRatificationUserID() != 0)
			stmt.setLong(index++, po.getRatificationUserID());
		else
			stmt.setNull(index++, Types.NUMERIC);
		stmt.setTimestamp(index++, po.getRatificationTimestamp());
		stmt.setLong(index++, sysUserID);
		// The time of this write is stored, so the object's own timestamp is not written.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, CustomerRentPrice po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			read(rs, po, 1);
		} finally {
			DbUtils.close(rs);
		}
	}

	/** Reads the columns of COLUMNS, from the index on, into the object. */
	static CustomerRentPrice read(ResultSet rs, CustomerRentPrice po, int index) throws SQLException {
		po.setID(rs.getLong(index++));
		// Only the ID of the product list line comes from this row, and the object is built from
		// that ID alone.
		po.setProductListPerCustomer(new ProductListPerCustomer(rs.getLong(index++)));
		po.setPrice(rs.getDouble(index++));
		po.setStartDate(rs.getDate(index++));
		po.setChangesPerWeek(rs.getInt(index++));
		po.setTypeOfRent(rs.getInt(index++));
		po.setInvoiceFrequencyNumber(rs.getInt(index++));
		po.setMaxInventory(rs.getInt(index++));
		po.setCoefficient(rs.getDouble(index++));
		// getLong gives 0 for NULL, so wasNull is what tells a missing group apart from a real ID.
		long sizeBillingGroupID = rs.getLong(index++);
		if (!rs.wasNull())
			po.setSizeBillingGroup(new SizeBillingGroup(sizeBillingGroupID));
		po.setRatificationStartDate(rs.getDate(index++));
		po.setRatificationUserID(rs.getLong(index++));
		po.setRatificationTimestamp(rs.getTimestamp(index++));
		po.setSystemUserID(rs.getLong(index++));
		// The last column is read without incrementing. Starting at 1, the fifteen columns sit at
		// 1 to 15.
		po.setTimestamp(rs.getTimestamp(index));
		return po;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<CustomerRentPrice> al = new ArrayList<CustomerRentPrice>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// Rows are ordered by product list line, then changes a week, then start date, so the
			// prices of a line for one change rate follow each other by date.
			stmt = con.prepareStatement("select " + COLUMNS + " from CUSTOMERRENTPRICE P" + (sqlWhere != null ? " where " + sqlWhere : "")
					+ " order by P.PRODUCTLISTPERCUSTOMER_ID, P.CHANGESPERWEEK, P.STARTDATE");
			// Criteria are bound only when they produced a where clause.
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new CustomerRentPrice(), 1));
		} catch (SQLException e) {
			// If handle returns, the rows read so far are returned.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}
}
