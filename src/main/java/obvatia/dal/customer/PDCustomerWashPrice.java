/*
 * Maps customer wash prices between CustomerWashPrice objects and their table. Each row belongs to
 * one product list line of a customer and carries a price type, a start date and optional
 * ratification data. COLUMNS and the constructor's statements share one column order. bindValues
 * follows it for create and store, and read follows it for loadInfo and getCollection.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.CustomerWashPrice;
import obvatia.bl.customer.ProductListPerCustomer;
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
 * Persistence delegate for CUSTOMERWASHPRICE rows: the wash price of a product list line of a customer, per wash price type, from its start date on (the key of the anniversary update: PRODUCTLISTPERCUSTOMER_ID, STARTDATE, PRICETYPE).
 */
@Repository
public final class PDCustomerWashPrice extends PersistenceDelegate<CustomerWashPrice> implements IPDCustomerWashPrice {

	/**
	 * The order must match the indexes read uses. The list is package-visible for reuse with read.
	 */
	static final String COLUMNS = "P.CUSTOMERWASHPRICE_ID, P.PRODUCTLISTPERCUSTOMER_ID, P.PRICETYPE, P.PRICE, P.STARTDATE, P.RATIFICATIONSTARTDATE, P.RATIFICATIONUSER_ID, P.RATIFICATIONTIMESTAMP, P.SYSTEMUSER_ID, P.TIMESTAMP";

	public PDCustomerWashPrice() {
		// The insert has ten columns: the ID at 1, then the nine values of bindValues.
		CREATE = "insert into CUSTOMERWASHPRICE (CUSTOMERWASHPRICE_ID, PRODUCTLISTPERCUSTOMER_ID, PRICETYPE, PRICE, STARTDATE, RATIFICATIONSTARTDATE, RATIFICATIONUSER_ID, RATIFICATIONTIMESTAMP, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(10) + ")";
		LOAD = "select " + COLUMNS + " from CUSTOMERWASHPRICE P where P.CUSTOMERWASHPRICE_ID = ?";
		// The ID is tenth, after the nine values bindValues binds.
		STORE = "update CUSTOMERWASHPRICE set PRODUCTLISTPERCUSTOMER_ID = ?, PRICETYPE = ?, PRICE = ?, STARTDATE = ?, RATIFICATIONSTARTDATE = ?, RATIFICATIONUSER_ID = ?, RATIFICATIONTIMESTAMP = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CUSTOMERWASHPRICE_ID = ?";
		REMOVE = "delete from CUSTOMERWASHPRICE where CUSTOMERWASHPRICE_ID = ?";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// Only these seven properties can filter. Other names, or null, throw
		// IllegalArgumentException.
		if ("productListPerCustomer".equals(property))
			return "P.PRODUCTLISTPERCUSTOMER_ID";
		if ("priceType".equals(property))
			return "P.PRICETYPE";
		if ("price".equals(property))
			return "P.PRICE";
		if ("startDate".equals(property))
			return "P.STARTDATE";
		if ("ratificationStartDate".equals(property))
			return "P.RATIFICATIONSTARTDATE";
		if ("ratificationUserID".equals(property))
			return "P.RATIFICATIONUSER_ID";
		if ("ratificationTimestamp".equals(property))
			return "P.RATIFICATIONTIMESTAMP";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	@Override
	public long create(PreparedStatement stmt, CustomerWashPrice po, long sysUserID) throws Exception {
		// The ID is set on the object before the insert, so the caller has it.
		long id = getTableNextID(Transaction.getConnection(), "CUSTOMERWASHPRICE");
		po.setID(id);
		stmt.setLong(1, id);
		bindValues(stmt, 2, po, sysUserID);
		stmt.executeUpdate();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, CustomerWashPrice po, long sysUserID) throws Exception {
		// bindValues fills parameters 1 to 9 and returns 10 for the ID.
		int index = bindValues(stmt, 1, po, sysUserID);
		stmt.setLong(index, po.getID());
		// Zero updated rows means the ID is unknown, which raises an SQLException with
		// NO_DATA_FOUND as vendor code.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	/**
	 * Binds nine columns from the index on and returns the next index. The product list line must
	 * be set. The user comes from sysUserID and the timestamp from the clock.
	 */
	private int bindValues(PreparedStatement stmt, int index, CustomerWashPrice po, long sysUserID) throws SQLException {
		stmt.setLong(index++, po.getProductListPerCustomer().getID());
		stmt.setInt(index++, po.getPriceType());
		stmt.setDouble(index++, po.getPrice());
		stmt.setDate(index++, po.getStartDate());
		stmt.setDate(index++, po.getRatificationStartDate());
		// A ratification user of 0 means none and is stored as NULL. getLong in read returns 0 for
		// NULL, so 0 round-trips.
		if (po.getRatificationUserID() != 0)
			stmt.setLong(index++, po.getRatificationUserID());
		else
			stmt.setNull(index++, Types.NUMERIC);
		stmt.setTimestamp(index++, po.getRatificationTimestamp());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, CustomerWashPrice po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			// A missing row raises the same NO_DATA_FOUND SQLException as store.
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			read(rs, po, 1);
		} finally {
			DbUtils.close(rs);
		}
	}

	/** Reads the columns of COLUMNS, from the index on, into the object. */
	static CustomerWashPrice read(ResultSet rs, CustomerWashPrice po, int index) throws SQLException {
		po.setID(rs.getLong(index++));
		// The product list line is built from its ID alone.
		po.setProductListPerCustomer(new ProductListPerCustomer(rs.getLong(index++)));
		po.setPriceType(rs.getInt(index++));
		po.setPrice(rs.getDouble(index++));
		po.setStartDate(rs.getDate(index++));
		po.setRatificationStartDate(rs.getDate(index++));
		po.setRatificationUserID(rs.getLong(index++));
		po.setRatificationTimestamp(rs.getTimestamp(index++));
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index));
		return po;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<CustomerWashPrice> al = new ArrayList<CustomerWashPrice>();
		try {
			// A null where clause means no condition, and nothing is bound.
			String sqlWhere = getSQLWhere(sc);
			// Rows are ordered by line, then price type, then start date, so each type's prices
			// are grouped in date order.
			stmt = con.prepareStatement("select " + COLUMNS + " from CUSTOMERWASHPRICE P" + (sqlWhere != null ? " where " + sqlWhere : "")
					+ " order by P.PRODUCTLISTPERCUSTOMER_ID, P.PRICETYPE, P.STARTDATE");
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new CustomerWashPrice(), 1));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}
}
